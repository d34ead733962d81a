/*
 * Base for screens that need a single location fix. initView creates a LocationClient on the
 * application context and registers a LocationReceiver. Subclasses call startLocation, which
 * reapplies the options (high accuracy, gcj02 coordinates, 3000 ms scan span, address lookup, GPS
 * on) and then starts the client. The first callback logs the fix, stops the client and passes the
 * location to the subclass through onLocationReceived. onStop also stops the client so updates do
 * not continue after the screen is hidden.
 */
package com.ellalio.healthbus.activity.base;

import android.app.Service;
import android.os.Bundle;
import android.os.Vibrator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ellalio.healthbus.app.HBApplication;
import com.ellalio.healthbus.common.util.Logger;

public abstract class BaseLocationActivity extends BaseActivity {
    private LocationClient locationClient;
    private LocationReceiver locationListener;

    private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String coordType = "gcj02";
    /**
     * Interval between requests in milliseconds; it only matters until the first callback, because
     * the receiver stops the client after one fix.
     */
    private int scanSpan = 3000;

    protected Vibrator vibrator; // 震动

    @Override
    protected void initView(Bundle savedInstanceState) {
        initLocationClient();
    }

    @Override
    protected void onStop() {
        stopLocation();
        super.onStop();
    }

    private void initLocationClient() {
        // The client is built on the application context, so it is not tied to this activity
        // instance.
        locationClient = new LocationClient(
                HBApplication.getContext());
        locationListener = new LocationReceiver();
        locationClient.registerLocationListener(locationListener);
        // The vibrator is only obtained here for subclasses to use, and it stays null until
        // initView has run.
        vibrator = (Vibrator) getApplicationContext().getSystemService(
                Service.VIBRATOR_SERVICE);
    }

    protected void startLocation() {
        // Options are set on every call and before start(), so each request uses the current field
        // values; if the client is already started, this only reapplies the options.
        applyLocationOption();
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    protected void stopLocation() {
        // The guard lets onStop run harmlessly when location was never started or the receiver has
        // already stopped it.
        if (locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    private void applyLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(locationMode);
        option.setCoorType(coordType);
        option.setScanSpan(scanSpan);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        locationClient.setLocOption(option);
    }

    protected abstract void onLocationReceived(BDLocation location);

    /**
     * Inner, non-static class, so the callback can reach stopLocation and onLocationReceived on
     * the enclosing activity.
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The text is built only for the debug log; GPS fixes add speed, satellite count,
            // direction and address, and network fixes add address, city and operator.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude(纬度) : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude(经度) : ");
            sb.append(location.getLongitude());
            sb.append("\nradius(半径) : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed(速度) : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite(卫星) : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\ndirection(方向) : ");
                sb.append("\naddr(地址) : ");
                sb.append(location.getAddrStr());
                sb.append(location.getDirection());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr(地址) : ");
                sb.append(location.getAddrStr());
                sb.append(location.getCity());
                sb.append("\noperationers(运营商信息) : ");
                sb.append(location.getOperators());
            }
            sb.append("\n当前定位城市：" + location.getCity());
            sb.append("\n当前定位地址：" + location.getAddrStr());
            Logger.logDebug("location info:" + sb.toString());
            // Stopping before the subclass callback makes each startLocation deliver a single fix,
            // even though the scan span is periodic.
            stopLocation();
            onLocationReceived(location);
        }
    }

}
