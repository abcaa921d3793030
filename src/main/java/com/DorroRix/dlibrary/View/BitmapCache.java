package com.dorrorix.dlibrary.View;

/**
 * BitmapLruCache using an eighth of the heap.
 */
public class BitmapCache extends BitmapLruCache {

    public BitmapCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }
}
