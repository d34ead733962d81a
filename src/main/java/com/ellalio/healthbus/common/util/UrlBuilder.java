/*
 * Appends a path to the API base address, which a "healthbus.api.url" system property can replace;
 * no separator is inserted between the two.
 */
package com.ellalio.healthbus.common.util;

public class UrlBuilder {
    public static String buildUrl(String path) {
        String base = System.getProperty("healthbus.api.url", "http://api.service.example/hc/");
        return base + path;
    }
}
