/*
 * Pairs a type string with the view it describes.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.DorroRix;

import android.view.View;

public class MyView {
    public String typeString;
    public View currentView;
}
