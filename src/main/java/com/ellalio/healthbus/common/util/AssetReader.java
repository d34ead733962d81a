/*
 * Reads a bundled asset file line by line into one string with the line breaks dropped, so "a\nb"
 * comes back as "ab". On an IOException the stack trace is printed and whatever was read so far,
 * possibly an empty string, is returned.
 */
package com.ellalio.healthbus.common.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {
    public static String readAssetAsString(Context ctx, String fileName) {
        StringBuilder buf = new StringBuilder();
        AssetManager mgr = ctx.getAssets();
        try (BufferedReader in =
                    new BufferedReader(new InputStreamReader(mgr.open(fileName)))) {
            String str;

            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buf.toString();
    }
}
