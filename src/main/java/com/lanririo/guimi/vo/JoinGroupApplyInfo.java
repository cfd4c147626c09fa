/*
 * Parses requests to join a group from server JSON into plain objects that record the applicant,
 * the request type and its result, and who handled it. parseList maps each array element through
 * parse; this class is not Parcelable.
 */
package com.lanririo.guimi.vo;

import android.util.Log;

import com.lanririo.guimi.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinGroupApplyInfo {
    public String applyId;
    public String applyerAiaiNum;
    public String applyerPicId;
    public String applyGroupId;
    public String applyTime;
    public String applyerName;
    public int applyType; // 申请类型
    public int applyResult; // 结果
    public String dealerName; // 处理人名称
    public String dealerAiaiNum; // 处理人艾艾号
    public int dealType; // 处理类型
    public String modifyTime; // 修改时间
    public int applyerIsHaveDevice;
    public int applyerIsVip;
    public int applyerGender;

    public JoinGroupApplyInfo() {

    }

    public static List<JoinGroupApplyInfo> parseList(JSONArray jsonArray) {
        List<JoinGroupApplyInfo> list = new ArrayList<JoinGroupApplyInfo>();
        // A null or empty array yields an empty list.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JoinGroupApplyInfo info = parse(jsonArray.optJSONObject(i));
                list.add(info);
            }
        }
        return list;
    }

    public static JoinGroupApplyInfo parse(JSONObject json) {
        Log.i("JoinGroupApply", String.valueOf(json));
        JoinGroupApplyInfo info = new JoinGroupApplyInfo();
        // A null object still produces an instance, with null strings and zero ints;
        // String.valueOf above logs it as "null" without throwing.
        if (json != null) {
            info.applyId = json.optString("apply_id");
            info.applyerAiaiNum = json.optString("aiai_num");
            String picList = json.optString("pic_list");
            if (StringUtils.isNotEmpty(picList)) {
                // Only the first comma-separated picture id is kept; e.g. "a,b,c" gives "a".
                info.applyerPicId = picList.split(",")[0];
            } else {
                info.applyerPicId = "";
            }
            info.applyGroupId = json.optString("group_id");
            info.applyTime = json.optString("create_time");
            info.applyerName = json.optString("nick_name");
            info.applyType = json.optInt("apply_type");
            info.applyResult = json.optInt("apply_result");
            info.dealerName = json.optString("deal_nick_name");
            info.dealerAiaiNum = json.optString("deal_aiai_num");
            info.dealType = json.optInt("deal_type");
            info.modifyTime = json.optString("modify_time");
            // The applicant's device flag comes from the status key and the VIP flag from vipType,
            // not from keys named after the fields.
            info.applyerIsHaveDevice = json.optInt("status");
            info.applyerIsVip = json.optInt("vipType");
            info.applyerGender = json.optInt("gender");
        }
        return info;
    }
}
