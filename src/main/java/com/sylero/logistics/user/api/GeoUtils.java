/*
 * Computes straight-line distances between longitude/latitude pairs and formats them as kilometre
 * strings. Each distance method projects the two points onto a flat plane using the mean latitude
 * and takes the hypotenuse, which suits short distances. The string methods parse "lon,lat" text,
 * default missing parts to 0, and hand the numbers to the shared distance and formatting methods.
 */
package com.sylero.logistics.user.api;

import com.dorvabex.lib.utils.StringUtils;
import com.sylero.logistics.user.appdata.AppConstants;

import java.text.DecimalFormat;

public class GeoUtils {

    /**
     * Earth radius in metres, so every computed distance is in metres until the format methods
     * divide by 1000.
     */
    private static final double EARTH_RADIUS = 6371229;

    /**
     * 获取两点之间KM数
     * @param longt1 点1经度(当前点)
     * @param lat1 点1纬度(当前点)
     * @param longt2 点2经度
     * @param lat2 点2纬度
     * @return 1位小数点
     */
    public static String distanceKm(double longt1, double lat1, double longt2, double lat2) {
        double x, y;
        double distance;
        // East-west offset: the longitude difference in radians times the radius, shrunk by the
        // cosine of the mean latitude because meridians converge; at the equator the factor is 1.
        x = (longt2 - longt1) * Math.PI * EARTH_RADIUS
                * Math.cos(((lat1 + lat2) / 2) * Math.PI / 180) / 180;
        // North-south offset; 0.01 degrees of latitude gives about 1112 m, which formatKm turns
        // into "1.1".
        y = (lat2 - lat1) * Math.PI * EARTH_RADIUS / 180;
        distance = Math.hypot(x, y);

        return formatKm(distance);
    }

    /**
     * 获取两点之间KM数，千位分隔，保留1位小数
     * @param longt1 点1经度(当前点)
     * @param lat1 点1纬度(当前点)
     * @param longt2 点2经度
     * @param lat2 点2纬度
     * @return 1位小数点
     */
    public static String distanceKmGrouped(double longt1, double lat1, double longt2, double lat2) {
        double x, y;
        double distance;
        x = (longt2 - longt1) * Math.PI * EARTH_RADIUS
                * Math.cos(((lat1 + lat2) / 2) * Math.PI / 180) / 180;
        y = (lat2 - lat1) * Math.PI * EARTH_RADIUS / 180;
        distance = Math.hypot(x, y);

        return formatKmGrouped(distance);
    }

    /**
     * 获取两点之间M数
     * @param longt1 点1经度(当前点)
     * @param lat1 点1纬度(当前点)
     * @param longt2 点2经度
     * @param lat2 点2纬度
     * @return 米数
     */
    public static double distanceMeters(double longt1, double lat1, double longt2, double lat2) {
        double x, y;
        double distance;
        x = (longt2 - longt1) * Math.PI * EARTH_RADIUS
                * Math.cos(((lat1 + lat2) / 2) * Math.PI / 180) / 180;
        y = (lat2 - lat1) * Math.PI * EARTH_RADIUS / 180;
        distance = Math.hypot(x, y);

        return distance;
    }


    /**
     *  格式化公里数
     * @param distance 距离
     * @return
     */
    public static String formatKmGrouped(double distance){
        // The pattern groups thousands and keeps one decimal with at least one integer digit:
        // 1234567 m becomes "1,234.6" and 40 m becomes "0.0".
        DecimalFormat decimalFormat=new DecimalFormat("#,##0.0");
        return decimalFormat.format(distance/1000);
    }

    /**
     *  格式化公里数
     * @param distance 距离
     * @return
     */
    public static String formatKm(double distance){
        // Same rounding without grouping, so 1234567 m becomes "1234.6"; separators follow the
        // default locale.
        DecimalFormat decimalFormat=new DecimalFormat("###0.0");
        return decimalFormat.format(distance/1000);
    }

    /**
     * 获取与当前位置距离
     * @return  "19.8"千米
     */
    public static String distanceFromCurrent(String coordinate){
        // The text is expected as longitude then latitude; with no known current location the
        // origin stays at 0,0.
        String[] lonAndLat= coordinate.split(",");
        double currLon = 0,currLat = 0;
        if(AppConstants.currentLocation!=null) {
            currLon = AppConstants.currentLocation.getLongitude();
            currLat = AppConstants.currentLocation.getLatitude();
        }
        double oppoLon = 0,oppoLat = 0;
        if(StringUtils.isNotEmpty(lonAndLat[0])) {
            oppoLon = Double.valueOf(lonAndLat[0]);
        }
        if(StringUtils.isNotEmpty(lonAndLat[1])){
            oppoLat = Double.valueOf(lonAndLat[1]);
        }
        // 获取目得地距离
        String distance = distanceKmGrouped(currLon, currLat, oppoLon, oppoLat);
        return distance;
    }

    /**
     * 获取两点之间的距离
     * @param startPos 起点
     * @param endPos   终点
     * @return
     */
    public static String distanceBetween(String startPos,String endPos){
        // 获取开始距离终点位置
        String[] startLonAndLat =null;
        // An empty or null string leaves its array null; the catch blocks below then keep that
        // point at 0,0, as they do for text that does not parse.
        if(StringUtils.isNotEmpty(startPos)) {
            startLonAndLat = startPos.split(",");
        }
        String[] endLonAndLat = null;
        if(StringUtils.isNotEmpty(endPos)) {
            endLonAndLat = endPos.split(",");
        }
        double startLon = 0,startLat =0;
        double endLon = 0,endLat = 0 ;
        try{

            if(StringUtils.isNotEmpty(startLonAndLat[0])) {
                startLon = Double.valueOf(startLonAndLat[0]);
            }
            if(StringUtils.isNotEmpty(startLonAndLat[1])){
                startLat = Double.valueOf(startLonAndLat[1]);
            }
        }catch (Exception e){

        }
        try{
            if(StringUtils.isNotEmpty(endLonAndLat[0])) {
                endLon = Double.valueOf(endLonAndLat[0]);
            }
            if(StringUtils.isNotEmpty(endLonAndLat[1])){
                endLat = Double.valueOf(endLonAndLat[1]);
            }
        }catch (Exception e){

        }

        // 获取目得地距离
        return distanceKm(startLon, startLat, endLon, endLat);
    }

}
