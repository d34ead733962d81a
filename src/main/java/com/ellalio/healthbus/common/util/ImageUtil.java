/*
 * Launches the camera, gallery picker and crop activities through startActivityForResult, tagging
 * each with its own request code so the caller's onActivityResult can tell which one returned. The
 * camera and crop activities write to file URIs the caller passes in, such as one from
 * createTempUri, so their results are read from those files.
 */
package com.ellalio.healthbus.common.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.ellalio.healthbus.common.support.StoragePaths;

import java.io.File;

/**
 * 拍照, 相册选图, 裁剪; 结果在 onActivityResult 中按请求码处理
 */
public class ImageUtil {
    public static final int REQUEST_TAKE_PHOTO = 1006;
    public static final int REQUEST_CROP = 1007;
    public static final int REQUEST_ALBUM = 1008;

    /**
     * 拍照目录下的新临时图片文件
     */
    public static Uri createTempUri() {
        File dir = new File(StoragePaths.getPhotoDir());
        // Creates the photo directory if it is absent, so the camera has somewhere to write.
        dir.mkdirs();
        // The millisecond timestamp in the name keeps successive captures from overwriting one
        // another.
        return Uri.fromFile(new File(dir, "photo_" + System.currentTimeMillis() + ".jpg"));
    }

    public static void takePhoto(Activity activity, Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public static void pickFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 裁剪 source, 结果写入 output
     */
    public static void cropImage(Activity activity, Uri source, Uri output, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        // Lets the crop activity read the source URI and write the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // The aspect ratio equals the output size, so the crop box keeps the outputX:outputY
        // shape.
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // The result goes to the output file rather than coming back as bitmap data in the intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
