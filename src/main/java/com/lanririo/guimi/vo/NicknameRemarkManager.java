/*
 * Keeps a cache that maps a user's aiaiNum to the remark name the current account gave them. The
 * cache is stored in preferences as a JSON object string and refreshed from the server.
 * getRemarkName reads the cache, loading it from preferences first; if that yields nothing, it
 * starts an asynchronous server fetch whose result arrives later through RemarkHandler.
 * setRemarkName sends one change to the server, and once that succeeds it writes the change into
 * the map and back to preferences. The instance is a singleton, so every caller shares the map,
 * the pending set values, the callback and the request throttle.
 */
package com.lanririo.guimi.vo;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:给用户备注管理
 */
public class NicknameRemarkManager {
    public static final String SP_REMARK_INFO = "remark_info";
    /**
     * These tags tell the shared RemarkHandler which request it is answering. Because they are
     * final fields with constant initialisers, they can serve as switch labels.
     */
    private final int TYPE_GET_REMARKS_INFO = 1, TYPE_SET_REMARK_NAME = 2;

    private NicknameRemarkManager() {
    }


    public static NicknameRemarkManager getInstance() {
        return NicknameRemarkHolder.INSTANCE;
    }

    /**
     * 获取备注名称
     *
     * @param requestId 请求的爱爱号,即要获得给谁的备注
     * @param oldName   如果没有备注,则显示该参数
     * @return 备注名, 没有备注时为oldName
     */
    public String getRemarkName(String requestId, String oldName) {
        // When nothing is loaded yet, this tries preferences synchronously. Any server fetch it
        // starts finishes later, so this call can still return oldName. Example: with the map
        // holding 1001 → Bob, getRemarkName("1001", "Robert") gives Bob, while an unknown id or an
        // empty requestId gives back the oldName passed in.
        if (remarkMap == null) {
            getMyRemarksInfo();
        }
        if (StringUtils.isNotEmpty(requestId)) {
            if (remarkMap != null) {
                String remarkName = remarkMap.get(requestId);
                if (StringUtils.isNotEmpty(remarkName))
                    oldName = remarkName;
            }
        }

        return oldName;
    }

    public void clearRemarkInfo() {
        // Dropping the map makes the next getRemarkName reload from preferences.
        remarkMap = null;
    }

    /**
     * Only updates storage when a map is loaded; removing the last entry stores an empty map.
     */
    public void removeRemarkName(String targetAiaiNum) {
        if (remarkMap != null) {
            remarkMap.remove(targetAiaiNum);
            saveRemarkInfoToSp();
        }
    }

    public void getMyRemarksInfo() {
        getMyRemarksInfo(false);
    }

    /**
     * 获取我的备注信息
     */
    public void getMyRemarksInfo(boolean forceRefresh) {
        //先从缓存中获取
        if (!forceRefresh) {
            // Stored entries are merged into any map already present. A non-empty result ends here
            // without a network call; an empty one falls through to the server.
            getRemarkInfoFromSp();
            if (remarkMap != null && remarkMap.size() > 0) {
                LogUtils.info("sss", "get remark info from sp");
                return;
            }
        }

        //每隔30秒最多请求一次
        if (System.currentTimeMillis() - lastRequestTime < 30 * 1000) {
            LogUtils.info("sss", "get remark info from server too often, refuse...");
            return;
        }
        // The time is recorded before the request is sent, so the 30-second window starts even if
        // the request fails. With a request at 0 s, a call at 20 s is refused and one at 31 s goes
        // through. Since lastRequestTime starts at 0, the first call always passes.
        lastRequestTime = System.currentTimeMillis();
        LogUtils.info("sss", "get remark info from server");

        //否则从服务器获取
        AccountProcessor accountProcessor = new AccountProcessor(GuimiApplication.getInstance());
        accountProcessor.getRemarkList(new RemarkHandler(TYPE_GET_REMARKS_INFO), AccountHandler.getInstance().getAccessToken());
    }


    /**
     * These hold the latest setRemarkName values until its response arrives. The success branch
     * stores whichever pair was set last.
     */
    private String aiaiNum = "";//临时变量,用于存储号码
    private String remarkName = "";//临时变量,用于存储备注名


    private long lastRequestTime = 0;


    public void setRemarkName(String aiaiNum, String remarkName, OnSetRemarkNameCallback callback) {
        this.aiaiNum = aiaiNum;
        this.remarkName = remarkName;
        // Each call replaces the single shared callback.
        setOnSetRemarkNameCallback(callback);
        AccountProcessor accountProcessor = new AccountProcessor(GuimiApplication.getInstance());
        accountProcessor.setRemarkName(new RemarkHandler(TYPE_SET_REMARK_NAME), AccountHandler.getInstance().getAccessToken(), aiaiNum, remarkName);
    }

    /**
     * One class handles both request kinds. type picks the success branch and decides whether a
     * failure reaches the callback.
     */
    class RemarkHandler extends NativeJsonHttpResponseHandler {

        private int type;

        public RemarkHandler(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // A response with a non-zero ret and no errormsg produces no callback at all.
                if (response.has("ret") && response.getInt("ret") == 0) {
                    JSONObject result = response.optJSONObject("result");
                    switch (type) {
                        case TYPE_GET_REMARKS_INFO:
                            // A missing result leaves the current map untouched. A present one
                            // replaces the whole map with the server list and saves it.
                            if (result != null) {
                                JSONArray jsonArray = result.optJSONArray("list");
                                analyseRemarkMap(jsonArray);
                                saveRemarkInfoToSp();
                            }

                            break;

                        case TYPE_SET_REMARK_NAME:
                            // The map may still be null if nothing was ever loaded, so it is
                            // created here. The callback fires before the save to preferences.
                            if (remarkMap == null) {
                                remarkMap = new HashMap<String, String>();
                            }
                            remarkMap.put(aiaiNum, remarkName);
                            if (mCallback != null)
                                mCallback.onSuccess();
                            saveRemarkInfoToSp();

                            break;
                    }
                } else if (response.has("errormsg")) {
                    doOnSetFail(type, response.getString("errormsg"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                doOnSetFail(type, GuimiApplication.getInstance().getString(R.string.wl_set_fail));
            }
        }

        @Override
        public void onFailClient(String message) {
            super.onFailClient(message);
            doOnSetFail(type, message);
        }
    }

    /**
     * Fetch failures stay silent. Set failures always report the generic set-failure string rather
     * than msg.
     */
    private void doOnSetFail(int type, String msg) {
        if (TYPE_SET_REMARK_NAME == type) {
            if (mCallback != null)
                mCallback.onFail(GuimiApplication.getInstance().getString(R.string.wl_set_fail));

        }
    }

    /**
     * 备注监听
     */
    public interface OnSetRemarkNameCallback {
        void onSuccess();

        void onFail(String msg);
    }

    OnSetRemarkNameCallback mCallback;

    public void setOnSetRemarkNameCallback(OnSetRemarkNameCallback callback) {
        this.mCallback = callback;

    }

    /**
     * Maps aiaiNum to remark name. null means not loaded, which is what makes getRemarkName start
     * loading.
     */
    private Map<String, String> remarkMap = null;

    /**
     * 解析json
     */
    private void analyseRemarkMap(JSONArray array) {
        // The map is cleared rather than refilled on top, and entries with an empty remark_name
        // are dropped. For example, a list of 1001/Bob and 1002/"" leaves only 1001.
        if (remarkMap == null) {
            remarkMap = new HashMap<String, String>();
        }
        remarkMap.clear();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    String aiai_num = object.optString("to_uid");
                    String remarkName = object.optString("remark_name");
                    if (remarkName.length() > 0) {
                        remarkMap.put(aiai_num, remarkName);
                    }
                }
            }
        }
    }

    /**
     * 将备注信息保存在sp中
     */
    private void saveRemarkInfoToSp() {
        // An empty map is written too, so removed entries do not come back from storage.
        if (remarkMap != null) {
            // JSONObject(Map) turns each entry into a key/value pair, the same shape
            // getRemarkInfoFromSp reads back.
            JSONObject object = new JSONObject(remarkMap);
            LogUtils.info(SP_REMARK_INFO, "remark_info:" + object.toString());
            PrefUtils.putString(SP_REMARK_INFO, object.toString());

        }
    }

    /**
     * 删除备注信息保存在sp中
     */
    public void clearRemarkInfoFromSp() {
        // An empty string is what getRemarkInfoFromSp treats as nothing stored; the in-memory map
        // is then dropped as well.
        PrefUtils.putString(SP_REMARK_INFO, "");
        clearRemarkInfo();

    }


    /**
     * 从缓存中取出备注信息
     */
    private void getRemarkInfoFromSp() {
        String mapString = PrefUtils.getString(SP_REMARK_INFO, "");
        if (StringUtils.isNotEmpty(mapString)) {
            try {
                // The map is created only when at least one key is stored, so "{}" leaves it null.
                // If parsing fails partway, entries read before the error stay in the map.
                JSONObject jsonObject = new JSONObject(mapString);
                // 循环为实体赋值
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String aiai = (String) iterator.next();
                    String remarkName = jsonObject.getString(aiai);
                    if (remarkMap == null) {
                        remarkMap = new HashMap<String, String>();
                    }
                    if (remarkName != null && remarkName.length() > 0) {
                        remarkMap.put(aiai, remarkName);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    private static class NicknameRemarkHolder {
        private static final NicknameRemarkManager INSTANCE = new NicknameRemarkManager();
    }

}
