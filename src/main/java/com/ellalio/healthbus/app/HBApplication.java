/*
 * Sets up the application on create: it stores itself as the static context, records the screen
 * size, creates the external storage folders and configures the shared image loader, then calls
 * com.d.c.a_2.a with itself. Folder creation must come before the image loader, whose disk cache
 * sits in the image folder.
 */
package com.ellalio.healthbus.app;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ellalio.healthbus.common.support.StoragePaths;
import com.ellalio.healthbus.common.util.Logger;

import java.io.File;

public class HBApplication extends Application {
	private static HBApplication instance = null;
	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.logDebug("onCreate");
		init();
		com.d.c.a_2.a(this);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	/**
	 * Screen size in pixels, filled once in init; both stay 0 until the application has been
	 * created.
	 */
	public static int screenHeight;
	public static int screenWidth;

	private void init() {
		appContext = this;
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		// Runs before initImageLoader because the disk cache below uses the image folder under
		// cache.
		StoragePaths.createAllDirs();
		// 图片缓存配置
		initImageLoader(appContext);

		// 初始化其他所需方法
		initReserved();

		Logger.logDebug("screen width:" + screenWidth + "  screen height:" + screenHeight);
	}

	private void initReserved() {

	}
	
	
	public static Context getContext() {
		return appContext;
	}
	// 初始化图片缓存
	private void initImageLoader(Context context) {
		File sourcePath=new File(StoragePaths.getImageDir());
		// Three loader threads at priority 3, a 2 MB frequency-limited memory cache holding one
		// size per image, an unbounded disk cache in the image folder, FIFO task order, and 5 s
		// connect and 30 s read timeouts for downloads.
		ImageLoaderConfiguration imageConfig = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 2MB 内存缓存
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(sourcePath))
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(context, 5000, 30000))
				.build();
		ImageLoader.getInstance().init(imageConfig);
	}
}
