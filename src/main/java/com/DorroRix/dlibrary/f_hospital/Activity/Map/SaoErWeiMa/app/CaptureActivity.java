/*
 * Decodes a QR code from an image file instead of a live preview, all within onCreate. It inflates
 * the layout and wires the cancel button, decodes right away, sets the result and finishes before
 * returning. Any failure along the way shows the capture_fail toast and cancels.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.Map.SaoErWeiMa.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dorrorix.dlibrary.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

/**
 * 扫描二维码，结果以 "SCAN_RESULT" 返回（RESULT_OK），取消返回 RESULT_CANCELED。
 * 本机没有摄像头：图片来自字符串资源 capture_image 给出的文件路径，系统属性 capture_image 可另行指定。
 */
public class CaptureActivity extends Activity {

    private Button cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        cancel = (Button) findViewById(R.id.capture_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // The system property takes priority; the string resource supplies the path only when the
        // property is unset.
        String result = decode(System.getProperty("capture_image", getString(R.string.capture_image)));
        if (result != null) {
            Intent intent = new Intent();
            intent.putExtra("SCAN_RESULT", result);
            setResult(RESULT_OK, intent);
        } else {
            Toast.makeText(this, R.string.capture_fail, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * 识别图片中的二维码，失败返回 null。
     */
    private String decode(String path) {
        // A missing or unreadable file yields null before any bitmap decoding.
        if (!new File(path).canRead()) {
            return null;
        }
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null) {
            return null;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Holds width × height ARGB values, copied row by row with a stride of width.
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        // The bitmap can be recycled here because the pixels have already been copied out.
        bmp.recycle();
        try {
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            // Any decoding failure, such as no code found or a checksum or format error, is caught
            // and mapped to null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
