/*
 * Runs group searches, either across all classes or within one class, and hands the parsed results
 * to a caller-supplied callback. A search stores the callback in the singleton and starts a
 * GroupsProcessor request whose response handler remembers which kind of search it was. On success
 * the handler chooses the matching analyzer, which builds ClassGroupInfo or GroupInfo lists. Every
 * error path goes through doOnRequestFail, which reports a non-empty message.
 */
package com.lanririo.guimi.vo;

import android.content.Context;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.GroupsProcessor;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoManager {

    /**
     * Tags the response handler so onSuccess knows which analyzer to use for the result object.
     */
    private static final int REQUEST_ALL_CLASS = 1;
    private static final int REQUEST_ONE_CLASS = 2;

    /**
     * 请求数据回调接口
     */
    public interface OnGetGroupListCallback {
        void onAllClassSuccess(List<ClassGroupInfo> list);
        void onOneClassSuccess(List<GroupInfo> list);
        void onFail(String msg);
        void onStart();
    }

    /**
     * One callback shared by all searches: each new search replaces it, so a response still in
     * flight from an earlier search is reported to the callback set last.
     */
    OnGetGroupListCallback mCallback;

    private GroupInfoManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE only on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class GroupInfoManagerHolder {
        public static final GroupInfoManager INSTANCE = new GroupInfoManager();
    }

    public static GroupInfoManager getInstance() {
        return GroupInfoManagerHolder.INSTANCE;
    }

    public void searchGroupOnAllClassByKey(Context context, String key, OnGetGroupListCallback callback) {
        this.mCallback = callback;
        new GroupsProcessor(context).searchGroups(new GroupHanlder(context, REQUEST_ALL_CLASS), AccountHandler.getInstance().getAccessToken(), key);
    }

    public void searchGroupOnOneClassByKey(Context context, String key, int classId, int page, OnGetGroupListCallback callback) {
        this.mCallback = callback;
        // Passes the fixed value 20 ahead of the page number to the class-scoped search.
        new GroupsProcessor(context).searchGroupsByClass(new GroupHanlder(context, REQUEST_ONE_CLASS), AccountHandler.getInstance().getAccessToken(), key, classId, 20, page);
    }

    class GroupHanlder extends NativeJsonHttpResponseHandler {

        /**
         * Starts at -1, matching neither request constant; the constructor always overwrites it.
         */
        private int requestClassType = -1;

        public GroupHanlder(Context context, int requestClassType) {
            super(context);
            this.requestClassType = requestClassType;
        }

        @Override
        public void onSuccess(int statusCode, Header[] responeseHeaders, JSONObject response) {
            super.onSuccess(statusCode, responeseHeaders, response);
            try {
                // A response counts as a success only when "ret" is present and equal to 0;
                // anything else is routed to the failure path.
                if(response.has("ret") && response.getInt("ret") == 0){
                    JSONObject responeObject = response.optJSONObject("result");
                    switch (requestClassType){
                        case REQUEST_ALL_CLASS:
                            analyzeGroupOnAllClass(responeObject);
                            break;
                        case REQUEST_ONE_CLASS:
                            analyzeGroupOnOneClass(responeObject);
                            break;
                    }
                }else{
                    // Uses the server's "errormsg" when there is one, otherwise the generic
                    // request-failure string.
                    if(response.has("errormsg")){
                        doOnRequestFail(response.getString("errormsg"));
                    }else {
                        doOnRequestFail(GuimiApplication.getInstance().getString(R.string.wl_request_fail));
                    }
                }
            } catch (JSONException e) {
                // A "ret" field that is not an int makes getInt throw, and the request is then
                // reported as a generic failure.
                e.printStackTrace();
                doOnRequestFail(GuimiApplication.getInstance().getString(R.string.wl_request_fail));
            }
        }

        @Override
        public void onFailClient(String msg) {
            super.onFailClient(msg);
            // Client-side failures reuse the same failure path, so an empty msg is also replaced
            // by the generic text.
            doOnRequestFail(msg);
        }
    }

    /**
     * 请求失败后的回调处理
     * @param msg
     */
    private void doOnRequestFail(String msg){
        // Without a callback the failure is dropped; otherwise a null or empty msg becomes the
        // generic request-failure string.
        if(mCallback != null){
            mCallback.onFail(StringUtils.isNotEmpty(msg) ? msg : GuimiApplication.getInstance().getString(R.string.wl_request_fail));
        }
    }

    /**
     * 请求成功后的结果解析
     * @param jsonObject
     */
    private void analyzeGroupOnAllClass(JSONObject jsonObject){
        // A missing result object and an empty or missing data_list both report the no-data
        // message rather than an empty success.
        String failMsg = GuimiApplication.getInstance().getString(R.string.wl_search_group_no_data);
        if(jsonObject == null){
            doOnRequestFail(failMsg);
            return;
        }
        JSONArray resultList = jsonObject.optJSONArray("data_list");
        if(resultList == null || resultList.length() == 0){
            doOnRequestFail(failMsg);
            return;
        }
        //开始解析
        List<ClassGroupInfo> classList = new ArrayList<>();
        for(int i = 0; i < resultList.length(); i++){
            JSONObject classObject = resultList.optJSONObject(i);
            // Null entries and classes without groups are skipped: a data_list of three classes
            // where one has an empty "groups" array yields a list of two. If every class is
            // skipped, onAllClassSuccess still receives an empty list.
            if(classObject != null){
                ClassGroupInfo groupClass = new ClassGroupInfo();
                groupClass.classId = classObject.optString("class_id");
                groupClass.className = classObject.optString("class_name");
                groupClass.isAll = classObject.optInt("is_all") == 1;
                JSONArray groupArray = classObject.optJSONArray("groups");
                if(groupArray == null || groupArray.length() ==0){
                    //略过当前分类
                }else{
                    groupClass.groupInfoList = GroupInfo.parseGroupsList(groupArray);
                    classList.add(groupClass);
                }
            }

        }
        if(mCallback != null){
            mCallback.onAllClassSuccess(classList);
        }
    }

    /**
     * 请求成功后的结果解析(单分类)
     * @param jsonObject
     */
    private void analyzeGroupOnOneClass(JSONObject jsonObject){
        String failMsg = GuimiApplication.getInstance().getString(R.string.wl_search_group_no_data);
        if(jsonObject == null){
            doOnRequestFail(failMsg);
            return;
        }
        JSONArray resultList = jsonObject.optJSONArray("data_list");
        if(resultList == null || resultList.length() == 0){
            doOnRequestFail(failMsg);
            return;
        }

        // In the single-class search, data_list holds the groups themselves, not classes, so it is
        // parsed directly as a group list.
        List<GroupInfo> groupInfoList = GroupInfo.parseGroupsList(resultList);
        if(groupInfoList == null || groupInfoList.size() == 0){
            doOnRequestFail(failMsg);
            return;
        }
        if(mCallback != null){
            mCallback.onOneClassSuccess(groupInfoList);
        }
    }

}
