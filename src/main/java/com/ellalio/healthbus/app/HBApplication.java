package com.ellalio.healthbus.app;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.c.a.a.b.a.c;
import com.c.a.b.a.g;
import com.c.a.b.c_2;
import com.c.a.b.d_2;
import com.c.a.b.e_2;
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
		// init runs first, so the static context and the storage directories exist before the
		// following call.
		init();
		com.d.c.a_2.a(this);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	public static int screenHeight;
	public static int screenWidth;

	private void init() {
		// getContext returns null until onCreate has run.
		appContext = this;
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The screen size is read once at startup, and nothing here refreshes it on rotation.
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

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
		// The image disk cache goes under the image dir, which createAllDirs makes only when
		// external storage is mounted.
		File sourcePath=new File(StoragePaths.getImageDir());
		e_2 imageConfig = new e_2.a_2(context)
				.a(3).b(3)
				.a()
				.a(new c(2 * 1024 * 1024)) // 2MB 内存缓存
				.c(2 * 1024 * 1024)
				.a(new com.c.a.a.a.a.b_2(sourcePath))
				.a(g.FIFO)
				.a(c_2.t())
				.a(new com.c.a.b.d.a_2(context, 5000, 30000))
				.b();
		d_2.a().a(imageConfig);
	}
}
