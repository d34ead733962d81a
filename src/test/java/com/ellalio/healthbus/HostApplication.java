package com.ellalio.healthbus;

import android.os.Environment;

import com.ellalio.healthbus.app.HBApplication;

import org.robolectric.shadows.ShadowEnvironment;

/** The app as a device hosts it: external storage is mounted before HBApplication starts. */
public class HostApplication extends HBApplication {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
