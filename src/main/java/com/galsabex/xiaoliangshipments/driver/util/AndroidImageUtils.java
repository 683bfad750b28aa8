/*
 * Starts the camera, gallery and crop activities for a result and reads the chosen images back.
 * getPath turns a returned address into a file path, and getBitmap decodes that file at a reduced
 * size. Both crop requests go through putCropExtras, so each writes a width x height JPEG to a
 * file path instead of returning pixels.
 */
package com.galsabex.xiaoliangshipments.driver.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照、相册选图、裁剪和图片读取
 */
public class AndroidImageUtils {

	/** 拍照，照片保存到path */
	public static void openCamera(Activity activity, String path, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the photo is written to path, so the caller reads the image from
		// path rather than from the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, requestCode);
	}

	/** 从相册选图并裁剪为width x height，结果保存到croppedPath */
	public static void openPicturesChooser(Activity activity, String croppedPath, int width, int height,
			int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		putCropExtras(intent, croppedPath, width, height);
		activity.startActivityForResult(intent, requestCode);
	}

	/** 从相册选图，结果从data.getData()读取 */
	public static void openPicturesChooser(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, requestCode);
	}

	/** 裁剪path处的图片为width x height，结果写回path */
	public static void cropImage(Activity activity, String path, int width, int height, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		putCropExtras(intent, path, width, height);
		activity.startActivityForResult(intent, requestCode);
	}

	private static void putCropExtras(Intent intent, String outputPath, int width, int height) {
		// The crop activity reads these extras. Equal aspect and output values hold the crop box
		// to the width:height ratio.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		// return-data false keeps the pixels out of the result intent, so the image goes to
		// outputPath instead.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
	}

	/** 按不小于width x height的尺寸缩小读取图片，文件不存在时返回null */
	public static Bitmap getBitmap(String path, float width, float height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Only the size is read here; no pixels are decoded.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while one more halving still leaves at least the requested size
		// on both sides. Example: a 4000 x 3000 image asked for at 1000 x 700 gives 2, then 4
		// (1000 x 750), and stops before 8 (500 wide).
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/** file或content地址转换为文件路径 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			// With no cursor or no row, the path stays null.
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
