// Plain stand-in for the vendor map SDK's animation interpolator (a renderer no registry serves).
package com.norbetor.android.map.animator;

public class FMLinearInterpolator {
}
