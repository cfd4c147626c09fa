/*
 * Runs the one-time setup in onCreate, then serves as a process-wide holder reached through
 * getInstance. The order in onCreate matters. The instance is published first. Fresco gets a
 * Java-only configuration when there is no native library folder. ARouter starts only after its
 * route groups are registered. Device identity and last-device data go through PrefUtils, while
 * the WeChat response and the config lists live only in memory and are lost with the process.
 */
package com.lanririo.guimi;

import android.app.Application;
import android.util.Log;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.common.net.NetControuct;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.garvatix.database.DatabaseService;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.remote.game.audio.BaseGameAudioRoomDelegate;
import com.lanririo.guimi.util.CrashHandler;
import com.lanririo.guimi.util.DraftManager;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.vo.Circle;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The application: sets up what the screens rely on (preferences, crash handler, database,
 * Fresco, ARouter, the IM client, the local Bluetooth controller) and holds the app-wide state
 * (WeChat auth response, last connected device, config lists).
 */
public class GuimiApplication extends Application {
    /**
     * Log tag; used below when a route group cannot be loaded.
     */
    public static final String logTag = "guimi";

    /**
     * Set at the start of onCreate and null before it, so getInstance returns null if called
     * earlier.
     */
    private static GuimiApplication instance;

    private SendAuth.Resp resp;
    private String deviceUuid;
    private List<Circle> themeList = new ArrayList<Circle>();
    private List<String> chatKeyList = new ArrayList<String>();
    private String[] buyTipsArray;

    public static GuimiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before the other initialisers run, so any of them that calls getInstance gets
        // this object.
        instance = this;
        PrefUtils.init(this);
        DraftManager.init(this);
        CrashHandler.getInstance().init(this);
        NetControuct.setHost(Define.host);
        new DatabaseService().initRealm(this);
        ImagePipelineConfig.Builder pipelineConfig = ImagePipelineConfig.newBuilder(this);
        if (getApplicationInfo().nativeLibraryDir == null) {
            // A host without native libraries: Fresco runs on its Java code alone.
            SoLoader.setInTestMode();
            pipelineConfig.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).experiment().setNativeCodeDisabled(true);
        }
        Fresco.initialize(this, pipelineConfig.build());
        // The route tables (ARouter's own "arouter" group with its interceptor and autowired
        // services, and the app's) are found by scanning the dex files, which a JVM host has none
        // of: hand them to ARouter by name before it starts.
        for (String group : new String[]{"arouter", "ly", "sm"}) {
            // A missing or broken group class is only logged, so the other groups and ARouter.init
            // still run; that group's routes stay unknown to ARouter.
            try {
                // For group "ly" the class loaded is
                // com.alibaba.android.arouter.routes.ARouter$$Group$$ly.
                LogisticsCenter.addRouteGroupDynamic(group, (IRouteGroup) Class.forName(
                        "com.alibaba.android.arouter.routes.ARouter$$Group$$" + group).newInstance());
            } catch (Exception e) {
                Log.e(logTag, "route group " + group, e);
            }
        }
        ARouter.init(this);
        // Initialises the IM client and stores the application context that HXHelper's static
        // methods read, so it must run before any of them.
        HXHelper.init(this);
        BaseGameAudioRoomDelegate.initEngine();
        BluetoothContext.getInstance().initLocalController(this);
    }

    public SendAuth.Resp getResp() {
        return resp;
    }

    public void setResp(SendAuth.Resp resp) {
        this.resp = resp;
    }

    /**
     * The id this install reports as clientid: made once from the device's Android id and kept.
     */
    public String getDeviceUuid() {
        // Cached in the field after the first call, so preferences and Settings are read at most
        // once per process.
        if (deviceUuid == null) {
            deviceUuid = PrefUtils.getString("device_uuid", null);
            if (TextUtils.isEmpty(deviceUuid)) {
                String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                // nameUUIDFromBytes always maps the same Android id to the same UUID, even if the
                // stored value is cleared; a random UUID is made only when there is no Android id.
                deviceUuid = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString()
                        : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
                // Saved under "device_uuid", so a random UUID also stays the same across launches.
                PrefUtils.putString("device_uuid", deviceUuid);
            }
        }
        return deviceUuid;
    }

    /**
     * Stored under three separate keys; only the name has a getter here.
     */
    public void setLastConnectedDeviceInfo(String devName, int devType, String displayName) {
        PrefUtils.putString("last_dev_name", devName);
        PrefUtils.putInt("last_dev_type", devType);
        PrefUtils.putString("last_dev_display_name", displayName);
    }

    public String getLastConnectedDevName() {
        // Returns an empty string, not null, when no device was ever stored.
        return PrefUtils.getString("last_dev_name", "");
    }

    /**
     * The name the user gave the device of this address, or null.
     */
    public String getUpdatedDeviceName(String mac) {
        // Reads the key that LocalBluetoothController.renameDevice writes: "device_name_" followed
        // by the address.
        return PrefUtils.getString("device_name_" + mac, null);
    }

    public void setThemeList(List<Circle> themeList) {
        // The list passed in is stored as the reference itself; there is no getter here.
        this.themeList = themeList;
    }

    public List<String> getChatKeyList() {
        // Returns the live list, so a caller's changes are seen by every other reader.
        return chatKeyList;
    }

    public void setChatKeyList(List<String> chatKeyList) {
        this.chatKeyList = chatKeyList;
    }

    public String[] getBuyTipsArray() {
        // Null until setBuyTipsArray is called.
        return buyTipsArray;
    }

    public void setBuyTipsArray(String[] buyTipsArray) {
        this.buyTipsArray = buyTipsArray;
    }
}
