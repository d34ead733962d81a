/*
 * Stateless helpers used across the app. Login state and logout work through the stored "userid"
 * preference and the UserSession singleton. The other methods convert screen units, read the
 * installed version name and run length or emptiness checks on input.
 */
package com.ellalio.healthbus.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.EditText;

public class AppUtil {

    public static boolean isLoggedIn() {
        boolean isLoggedIN = false;
        try {
            // The user counts as logged in when the stored user id preference is non-empty; a
            // NullPointerException during the lookup leaves the result false.
            String userId = PrefsUtil.getString(Constants.PrefKeys.userId, "");
            if (userId == null || userId.equals(""))
                isLoggedIN = false;
            else
                isLoggedIN = true;

        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }


        return isLoggedIN;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive input: 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * If the lookup throws, the trace is printed and null is returned, so getVersionName then
     * throws NullPointerException.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static boolean isEditTextNotEmpty(EditText editText) {

        String str = editText.getText().toString();

        if (str == null || str.equals("")) {
            return false;
        }

        return true;
    }

    public static boolean isNotEmpty(String str) {

        if (str == null || str.equals("")) {
            return false;
        }

        return true;
    }

    public static void logout() {
        // The preference is removed first, then the session is cleared; both are needed because
        // UserSession.getToken falls back to this preference once its in-memory token is null.
        PrefsUtil.remove(Constants.PrefKeys.userId);
        UserSession.getInstance().clear();
    }

    /**
     * Only the length is checked, so any 11 characters, digits or not, pass.
     */
    public static boolean isPhoneNumber(String number) {

        if (number == null)
            return false;
        else {
            if (number.length() == 11)
                return true;

            return false;
        }
    }

    /**
     * Any string of exactly 15 or 18 characters passes; its content is not checked.
     */
    public static boolean isIdCard(String idCard) {
        if (idCard == null)
            return false;
        else {
            if (idCard.length() == 15 || idCard.length() == 18)
                return true;

            return false;
        }
    }
}
