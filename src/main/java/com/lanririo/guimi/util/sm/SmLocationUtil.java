/*
 * Keeps one AMap location client for the whole app, which reports the position every two minutes
 * and uploads each good fix to the server. startLocating sets the options (address info,
 * battery-saving mode, 120000 ms interval), registers this object as the listener and starts the
 * client. A fix with error code 0 overwrites latitude, longitude and city as strings and then
 * sends them through SmApi. Null fixes and fixes with any other error code are ignored, so the
 * previous values stay readable.
 */
package com.lanririo.guimi.util.sm;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.common.net.LifecycleManagerFactory;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.vo.sm.BaseNetModel;

public class SmLocationUtil implements AMapLocationListener {

    public volatile String latitude;
    public volatile String longitude;
    public volatile String city;

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    private LifecycleManagerFactory lifecycleManagerFactory;

    /**
     * The client is built on the application context, so this singleton holds no Activity.
     */
    private SmLocationUtil() {
        locationClient = new AMapLocationClient(GuimiApplication.getInstance());
        locationOption = new AMapLocationClientOption();
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the client is created
     * lazily and just once.
     */
    private static final class Holder{
        private static SmLocationUtil instance = new SmLocationUtil();
    }

    public static SmLocationUtil getInstance() {
        return Holder.instance;
    }

    /**
     * Each call applies the same shared option object again and restarts the client with it.
     */
    public void startLocating(){
        //设置定位参数
        locationOption.setNeedAddress(true); // 设置是否返回地址信息
        locationClient.setLocationListener(this); // 设置定位回调监听
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationOption.setInterval(120000L); // 每两分钟定位一次
        locationClient.setLocationOption(locationOption); // 设置定位参数
        locationClient.startLocation(); // 启动定位

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                latitude = String.valueOf(aMapLocation.getLatitude());
                longitude = String.valueOf(aMapLocation.getLongitude());
                city = aMapLocation.getCity();
                LogUtils.info("SmLocationUtil","city: " + city
                        + "\n latitude: " + latitude
                        + "\n longitude: " + longitude);
                uploadLocation2();
            }
        }

    }

    /**
     * The lifecycle factory is created on the first upload and reused for every later one. Both
     * outcomes are only logged, and a failed upload is not retried.
     */
    private void uploadLocation2() {
        if (lifecycleManagerFactory == null) {
            lifecycleManagerFactory = new LifecycleManagerFactory();
        }
        // Longitude is passed before latitude in this call.
        SmApi.getInstance().uploadLocation(longitude, latitude, city, new CommonNetworkCallback<BaseNetModel>(lifecycleManagerFactory) {
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                LogUtils.info("SmLocationUtil","上报坐标成功");
            }

            @Override
            protected void onRealNetRequestFail(String msg) {
                LogUtils.info("SmLocationUtil","上报坐标失败");
            }
        });
    }



}
