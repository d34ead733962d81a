/*
 * Static helpers that decode bitmaps from resources or files with reduced memory use, and encode a
 * bitmap back into JPEG bytes.
 */
package com.ellalio.healthbus.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 以 RGB_565 读取图片资源, 节省内存
     */
    public static Bitmap readBitmap(Context ctx, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(ctx.getResources(), resId, options);
    }

    /**
     * 按目标尺寸采样读取图片文件 (结果不小于目标尺寸); 读取失败返回 null
     */
    public static Bitmap decodeSampledBitmap(File f, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight and allocates no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), options);
        int sampleSize = 1;
        // Doubles the sample size while one more halving still keeps both sides at or above the
        // request. Example: a 4000x3000 file with 1000x1000 requested: 2000x1500 passes, then
        // 1000x750 fails on height, so sampleSize stays 2.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        // Switches back to a full decode so the second call returns real pixels at the chosen
        // sample size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
    }

    /**
     * 压缩为 JPEG 字节数组
     */
    public static byte[] toByteArray(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 85 on the 0–100 scale.
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
