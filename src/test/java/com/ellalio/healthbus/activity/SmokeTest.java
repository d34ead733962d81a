package com.ellalio.healthbus.activity;

import static com.ellalio.healthbus.AppTestSupport.*;

import com.ellalio.healthbus.activity.base.MainActivity;
import com.ellalio.healthbus.common.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        MainActivity main = startApp();
        registerUser("13800000001", Md5Util.md5("123456"));
        login(main, "13800000001", "123456");
    }
}
