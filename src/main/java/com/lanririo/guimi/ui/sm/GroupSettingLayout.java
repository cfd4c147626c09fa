/*
 * Shows two switches for a group chat, one for pinning to top and one for message notification,
 * plus a button that opens the chat background screen. Both switch states are stored through
 * PrefUtils. Notification is a boolean keyed per group id, and pinning is the shared string
 * msg_top_list of "_"-prefixed ids. setGroupId must run before the switches are used, because it
 * sets the group id that every key is built from and loads the saved states into the switches.
 */
package com.lanririo.guimi.ui.sm;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.ui.SingleChatBgActivity;
import com.lanririo.guimi.ui.sm.widget.SmSwitchView;
import com.lanririo.guimi.util.PrefUtils;

import java.util.regex.Pattern;

public class GroupSettingLayout extends FrameLayout {

  @BindView(R.id.msg_top_switch) SmSwitchView msgTopSwitch;
  @BindView(R.id.msg_not_notiry_switch) SmSwitchView msgNotNotirySwitch;

  private String groupId;
  /**
   * Starts as an empty string and is replaced only by a non-empty value.
   */
  private String currentBg = "";

  public GroupSettingLayout(@NonNull Context context) {
    this(context,null);
  }

  public GroupSettingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GroupSettingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.layout_group_setting,this,true);
    ButterKnife.bind(this);

    msgTopSwitch.setOnSwitchStatuChangeListener(statu -> {
      setMsgShowTop(statu);
    });

    // Status 1 stores true under this group's key; any other value stores false.
    msgNotNotirySwitch.setOnSwitchStatuChangeListener(statu -> {
      if(statu == 1){
        PrefUtils.putBoolean("group_msg_type_open_" + groupId,true);
      }else{
        PrefUtils.putBoolean("group_msg_type_open_" + groupId,false);
      }
    });
  }

  public void setGroupId(String groupId,String currentBg) {
    if(!TextUtils.isEmpty(currentBg)){
      this.currentBg = currentBg;
    }
    this.groupId = groupId;

    boolean msgNotiryOpen =  PrefUtils.getBoolean("group_msg_type_open_" + groupId,false);
    // A group with no saved value shows the switch off.
    msgNotNotirySwitch.setSwitch(msgNotiryOpen?1:0);

    // For the list "_12_345" and the id "34", the check looks for "_34_" in "_12_345_" and finds
    // none, so an id that only begins with this one does not count.
    String msgTopList = PrefUtils.getString("msg_top_list","");
    // msg_top_list holds "_"+id entries, and this check matches a whole entry.
    if((msgTopList + "_").contains("_" + groupId + "_")){
      msgTopSwitch.setSwitch(1);
    }else{
      msgTopSwitch.setSwitch(0);
    }
  }

  public void setMsgShowTop(int statu){
    String msgTopList = PrefUtils.getString("msg_top_list","");
    if(statu == 1){
      // Adds an entry at the end of the list, so "_12" becomes "_12_34".
      msgTopList+= ("_" + groupId);
    }else{
      // The id is quoted so that any regex characters in it match literally. The lookahead removes
      // only whole entries, so "_12_345_34" loses "_34" but keeps "_345". Every matching entry is
      // removed.
      msgTopList = msgTopList.replaceAll(Pattern.quote("_" + groupId) + "(?=_|$)","");
    }

    PrefUtils.putString("msg_top_list",msgTopList);
  }

  @OnClick(R.id.set_bg_txt)
  public void onViewClicked() {
    AccountInfo accountInfo = AccountHandler.getInstance().getLoginUser();
    Intent intent = new Intent(getContext(), SingleChatBgActivity.class);
    // The background key joins the group id with the logged-in user's number, so each user has a
    // separate background per group.
    intent.putExtra("chat_background", groupId + accountInfo.getAiaiNum());
    intent.putExtra("current_bg",currentBg);
    getContext().startActivity(intent);
  }
}
