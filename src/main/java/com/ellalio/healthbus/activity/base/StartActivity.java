/*
 * Splash screen that fills CityCache from the city configuration and then, one second later, opens
 * either the introduction on first launch or MainActivity. The configuration comes from
 * CityConfigStore when cached. Otherwise it comes from the bundled asset, which is then written to
 * the store so later launches use the cached copy. Loading runs on a worker thread, and the
 * navigation is posted back through handler.
 */
package com.ellalio.healthbus.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.common.support.CityConfigStore;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.AssetReader;
import com.ellalio.healthbus.common.util.CityCache;
import com.ellalio.healthbus.common.util.Constants.PrefKeys;
import com.ellalio.healthbus.common.util.Logger;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.model.bean.City;
import com.ellalio.healthbus.model.response.CityResponse;

import java.util.ArrayList;

/**
 * 程序启动显示的欢迎界面
 */
public class StartActivity extends BaseActivity {
	/**
	 * Created on the main thread with the activity, so navigateRunnable, though posted from a
	 * worker thread, runs on the main thread.
	 */
	Handler handler = new Handler();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_startpage;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// PrefsUtil is initialised first because saveCityData and navigateRunnable both read or
		// write preferences.
		PrefsUtil.init(this);
		loadCityConfig();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending navigation. One that the worker posts later is dropped in navigateRunnable,
		// so MainActivity or the introduction never opens after the user left this screen.
		handler.removeCallbacks(navigateRunnable);
	}

	/**
	 * 加载城市信息
	 */
	public void loadCityConfig() {
		if (CityConfigStore.isCityConfigCached()) {
			Logger.logDebug("city config file exist");
			new Thread() {
				public void run() {
					String cityJson = CityConfigStore.loadCityConfig();
					Logger.logDebug("cityJson : " + cityJson);
					// A null cached config skips parsing, but navigation is still posted.
					if (cityJson != null) {
						Logger.logDebug("getCityFromConfig 1");
						saveCityData(cityJson);
						Logger.logDebug("getCityFromConfig 2");
					}
					Logger.logDebug("getCityFromConfig 3");
					handler.postDelayed(navigateRunnable, 1000);
					Logger.logDebug("getCityFromConfig 3");
				}
			}.start();
		} else {
			Logger.logDebug("city config file not exist");
			new Thread() {
				public void run() {
					String cityInfo = AssetReader.readAssetAsString(
							StartActivity.this, "cityConfig.cityjson");
					Logger.logDebug("cityInfo:" + cityInfo);
					CityConfigStore.saveCityConfig(cityInfo);
					saveCityData(cityInfo);
					handler.postDelayed(navigateRunnable, 1000);
				}
			}.start();
		}
	}

	/**
	 * json 转对象，并且将对象保存到缓存里面
	 */
	public void saveCityData(String json) {
		// A null parse result leaves CityCache and preferences untouched. The first direct city
		// becomes the default city on every call; with direct cities [A, B], A's name and id are
		// stored.
		CityResponse cityResponse = JsonUtil.fromJsonClass(json,
				CityResponse.class);
		if (cityResponse != null) {
			CityCache.getInstance().setHotCities(cityResponse.getHotcityList());
			CityCache.getInstance().setProvinces(
					cityResponse.getProvinceList());
			CityCache.getInstance().setDirectCities(
					cityResponse.getDirectCityList());
			ArrayList<City> directCities = cityResponse.getDirectCityList();
			if(directCities != null && directCities.size() > 0) {
				City city = directCities.get(0);
				// 保存默认城市
				PrefsUtil.putString(PrefKeys.city, city.getCityName());
				PrefsUtil.putLong(PrefKeys.cityId,city.getCityId());
			}
		}
	}

	private Runnable navigateRunnable = new Runnable() {
		@Override
		public void run() {
			if (isFinishing()) {
				return;
			}
			// 若第一次启动则启动引导页面
			if (PrefsUtil.getBoolean(PrefKeys.introductionPage, false)) {
				// 进入主界面
				navigateToMain();
			} else {
				// 进入引导页面
				navigateToIntroduction();
				// 保存进入过引导页面的标志位
				PrefsUtil.putBoolean(PrefKeys.introductionPage, true);
			}
		}
	};

	private void navigateToMain() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		// finish() drops the splash from the back stack, so Back from the next screen leaves
		// instead of returning here.
		finish();
	}

	private void navigateToIntroduction() {
		Intent intent = new Intent();
		intent.setClass(this, IntroductionActivity.class);
		startActivity(intent);
		finish();
	}
}
