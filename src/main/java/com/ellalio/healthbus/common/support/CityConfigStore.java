/*
 * Keeps the region configuration as one file, cityConfig.cityjson, in the config folder and reads
 * it back as a UTF-8 string. Saving replaces any old file, and read and write errors are printed
 * rather than thrown. City lookup by name works on the in-memory CityCache, not on this file.
 */
package com.ellalio.healthbus.common.support;

import com.ellalio.healthbus.common.util.CityCache;
import com.ellalio.healthbus.common.util.Logger;
import com.ellalio.healthbus.model.bean.City;
import com.ellalio.healthbus.model.bean.Province;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.util.EncodingUtils;

// 保存地区配置信息到硬盘
public class CityConfigStore {

    public static String fileName = "cityConfig" + ".cityjson";

    public static boolean isCityConfigCached(){
        File homePath = new File(StoragePaths.getConfigDir());
        return StoragePaths.exists(new File(homePath, fileName).getPath());
    }
    /**
     * Creates the config folder if needed and deletes any existing file first, so the file holds
     * only the new text.
     */
    public static void saveCityConfig(String cityConfig) {
        File homePath = new File(StoragePaths.getConfigDir());
        if (!homePath.exists()) {
            homePath.mkdirs();
        }
        File resultFile = new File(homePath, fileName);
        if(resultFile.exists()){
            Logger.logDebug("city cache file exist,to delete it" );
            StoragePaths.deleteFile(resultFile.getPath());
        }
        try {
            resultFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            writeFile(resultFile.getPath(), cityConfig);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeFile(String filePath, String content) throws IOException {
        // Although declared to throw IOException, every exception here, a failed open included, is
        // caught and printed.
        try (FileOutputStream fout = new FileOutputStream(filePath)) {
            byte[] bytes = content.getBytes();
            fout.write(bytes);
            Logger.logDebug("write city config file success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String loadCityConfig() {
        // Stays null only if readFile throws; since readFile catches its own errors, a missing or
        // unreadable file gives an empty string.
        String res = null;
        File homePath = new File(StoragePaths.getConfigDir());
        File resultFile = new File(homePath, fileName);
        try {
            res = readFile(resultFile.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return res;
    }

    public static String readFile(String filePath) throws IOException {
        String res = "";
        try (FileInputStream fin = new FileInputStream(filePath)) {
            // The buffer is sized from available() and filled by a single read call.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Strips one trailing 市 and then matches by substring, direct cities first and then every
     * province. For example, 杭州市 becomes 杭州 and returns the first city whose name contains it.
     * Returns null when nothing matches.
     */
    public static City findCityByName(String cityName){
        int length=cityName.length();
        // Returning early matters because every name contains the empty string, so the loops would
        // match the first city.
        if(length==0){
            return null;
        }
        // Only a 市 in the last position is removed: 市中市 becomes 市中, while 市中 stays as it is.
        int pos=cityName.lastIndexOf("市");
        if(pos==length-1){
           cityName=cityName.substring(0,pos);
        }
        // Because direct cities are searched first, a direct city wins over a province city with a
        // matching name.
        List<City> cityList=CityCache.getInstance().getDirectCities();
        for(City city:cityList){
            if(city.getCityName().contains(cityName)){
                Logger.logDebug("match city name:"+city.getCityName());
                return city;
            }
        }

        List<Province>provinceList=CityCache.getInstance().getProvinces();
        for(Province province:provinceList){
            List<City>cities=province.getCityList();
            for(City city:cities){
                if(city.getCityName().contains(cityName)){
                    Logger.logDebug("match city name:"+city.getCityName());
                    return city;
                }
            }
        }
        return null;
    }
}
