/*
 * Callback receiving the typed comment, three 1..5 scores and ASSESSID on submit.
 */
package com.dorrorix.dlibrary.d_lishi_bingli.Interface;

public interface OnPingJiaSelected {
    void onClick(String content, int zhiliang, int taidu, int huanjing, String ASSESSID);
}
