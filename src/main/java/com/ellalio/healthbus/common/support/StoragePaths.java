/*
 * Builds the app's folder paths on external storage as a tree: healthbus, with cache (holding
 * image and config) and temp (holding photo) beneath it. Each path is made by joining strings from
 * the external root with the platform separator. createAllDirs makes the folders only when storage
 * is mounted, parents before children.
 */
package com.ellalio.healthbus.common.support;

import android.os.Environment;

import com.ellalio.healthbus.common.util.FileUtil;

import java.io.File;

public class StoragePaths extends FileUtil {
	private static final String separator = File.separator;

	/**
	 * 获取外卡
	 * 
	 * @return 外卡路径
	 */
	public static File getExternalDir() {

		// Returns null unless the state is exactly MEDIA_MOUNTED, so read-only media also count as
		// absent.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment
				.getExternalStorageDirectory() : null;
	}

	/**
	 * 创建所有文件夹
	 */
	public static void createAllDirs() {
		// Nothing is created when no mounted storage is found; the photo folder is not created
		// here.
		boolean fileDetected = false;
		if (getExternalDir() != null) {
			fileDetected = true;
		}

		if (fileDetected) {
			createHealthbusDir();
			createCacheDir();
			createTempDir();
			createImageDir();
			createConfigDir();
		}
	}

	public static boolean createHealthbusDir() {
		return createDir(getHealthbusDir());
	}

	public static boolean createCacheDir() {
		return createDir(getCacheDir());
	}

	public static boolean createTempDir() {
		return createDir(getTempDir());
	}

	public static boolean createImageDir() {
		return createDir(getImageDir());
	}

	public static boolean createConfigDir() {
		return createDir(getConfigDir());
	}


	/**
	 * 获取主目录
	 * 
	 */
	public static String getHealthbusDir() {
		return getExternalDir() + separator + "healthbus";
	}

	/**
	 * 获取缓存目录
	 * 
	 */
	public static String getCacheDir() {
		return getHealthbusDir() + separator + "cache";
	}

	/**
	 * 获取临时文件目录
	 * 
	 */
	public static String getTempDir() {
		return getHealthbusDir() + separator + "temp";
	}

	/**
	 * 获取图片缓存目录
	 * 
	 */
	public static String getImageDir() {
		return getCacheDir() + separator + "image";
	}

	/**
	 * 拍照路径。
	 * 
	 */
	public static String getPhotoDir() {
		return getTempDir() + separator + "photo";
	}

	public static String getConfigDir(){
		return getCacheDir()+separator+"config";
	}
}
