// Plain stand-in for the vendor map SDK's map upgrade info (a renderer no registry serves). The
// stand-in never upgrades a map, so nothing is carried.
package com.norbetor.android.map;

public class FMMapUpgradeInfo {
}
