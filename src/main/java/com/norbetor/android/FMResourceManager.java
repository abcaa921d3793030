/*
 * Wraps a Context and opens files from its assets by relative path. It either hands back the raw
 * stream or decodes the asset into a Drawable or Bitmap. A missing asset surfaces as the
 * IOException thrown by AssetManager.open.
 */
package com.norbetor.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 此类管理从assets目录下获得的资源。
 * <p> 包名为：com.norbetor.android.<Strong>FMResourceManager</Strong>
 *
 */
public class FMResourceManager {

    private Context context;

    FMResourceManager(Context context) {
        this.context = context;
    }

    /**
     * 从已知路径获取一个drawable对象。
     *
     * @param path
     * @return
     * @throws IOException
     */
    public Drawable getDrawable(String path) throws IOException {
        InputStream s = context.getAssets().open(path);
        if (s == null) {
            return null;
        }
        // createFromStream returns null rather than throwing when the asset is not a decodable
        // image.
        Drawable d = Drawable.createFromStream(s, null);
        s.close();
        return d;
    }

    /**
     * 从已知路径获取一个bitmap对象。
     *
     * @param path
     * @return
     * @throws IOException
     */
    public Bitmap getBitmap(String path) throws IOException {
        InputStream s = context.getAssets().open(path);
        if (s == null) {
            return null;
        }
        // decodeStream likewise yields null for data it cannot decode.
        Bitmap bitmap = BitmapFactory.decodeStream(s);
        s.close();
        return bitmap;
    }

    /**
     * 从已知路径获取一个inputStream。
     *
     * @param path
     * @return
     * @throws IOException
     */
    public InputStream open(String path) throws IOException {
        // The caller owns this stream and must close it, unlike getDrawable and getBitmap, which
        // close their own.
        return context.getAssets().open(path);
    }

    /**
     * 获得上下文。
     *
     * @return
     */
    public Context getContext() {
        return context;
    }
}
