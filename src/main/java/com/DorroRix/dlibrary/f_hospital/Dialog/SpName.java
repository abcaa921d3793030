package com.dorrorix.dlibrary.f_hospital.Dialog;

/**
 * Receives the index of the branch picked in SpName_dialog.
 */
public interface SpName {
    void onBack(int index);
}
