package com.ellalio.healthbus;

import android.os.Environment;

import com.ellalio.healthbus.app.HBApplication;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.common.util.UserSession;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as a device hosts it: each test is a fresh install in a new process (the statics that hold the
 * saved settings and the session start empty), and external storage is mounted before HBApplication starts.
 */
public class HostApplication extends HBApplication {
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(PrefsUtil.class, "prefs", null);
        ReflectionHelpers.setStaticField(UserSession.class, "instance", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
