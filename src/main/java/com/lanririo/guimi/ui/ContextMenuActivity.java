/*
 * Shows a context menu for the chat message passed in the "message" extra. The layout is chosen
 * from the message type and direction, and the action picked goes back to the caller as the result
 * code. The copy, delete, forward and revoke handlers set results 1 to 4, and a touch that reaches
 * the activity closes it without setting a result. The revoke button is hidden unless the message
 * was sent by this user, is not in a chat room, and is at most two minutes old.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.lanririo.guimi.R;

public class ContextMenuActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EMMessage message = getIntent().getParcelableExtra("message");
        boolean isChatRoom = getIntent().getBooleanExtra("ischatroom", false);
        // Some cases set no content view: text messages flagged as a video call, voice call or
        // money message, and received location, image, voice, video or file messages.
        switch (message.getType()) {
        case TXT:
                if (message.getBooleanAttribute("is_video_call", false) || message.getBooleanAttribute("is_voice_call", false)
                    || message.getBooleanAttribute("is_money_msg", false) || message.getBooleanAttribute("is_money_msg", false)) {
                } else {
                    setContentView(R.layout.em_context_menu_for_text);
                }
            break;
        case LOCATION:
            if (message.direct() == EMMessage.Direct.SEND) {
                setContentView(R.layout.em_context_menu_for_location);
            }
            break;
        case IMAGE:
            if (message.direct() == EMMessage.Direct.SEND) {
                setContentView(R.layout.em_context_menu_for_image);
            }
            break;
        case VOICE:
            if (message.direct() == EMMessage.Direct.SEND) {
                setContentView(R.layout.em_context_menu_for_voice);
            }
            break;
        case VIDEO:
            if (message.direct() == EMMessage.Direct.SEND) {
                setContentView(R.layout.em_context_menu_for_video);
            }
            break;
        case FILE:
            if (message.direct() == EMMessage.Direct.SEND) {
                setContentView(R.layout.em_context_menu_for_location);
            }
            break;
        }
        long currentTime = System.currentTimeMillis();
        long msgTime = message.getMsgTime();
        boolean isInTwoMinute = true;
        // With a message sent 90 s ago, the gap is 90000 ms, which is within the 120000 ms limit,
        // so revoke stays available. A message time later than the current clock also counts as
        // outside the window.
        if(currentTime < msgTime || currentTime - msgTime > 2 * 60 * 1000){
            isInTwoMinute = false;
        }
        //如果是接收或者聊天室或超过两分钟，则隐藏撤回按钮
        if(message.direct() == EMMessage.Direct.RECEIVE
            || message.getChatType() == EMMessage.ChatType.ChatRoom
            || !isInTwoMinute) {
            // findViewById returns null when the chosen layout has no revoke button or when no
            // layout was set, hence the null check.
            View childView = findViewById(R.id.text_revoke);
            if (childView != null) {
                childView.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
    
    /**
     * 复制消息
     * @param view
     */
    public void copy(View view) {
        // Result codes: 1 copy, 2 delete, 3 forward, 4 revoke. Each handler takes a View, which is
        // the signature Android's XML onClick attribute needs.
        setResult(1);
        finish();
    }
    
    /**
     * 删除消息
     * @param view
     */
    public void delete(View view) {
        setResult(2);
        finish();
    }
    
    /**
     * 转发消息
     * @param view
     */
    public void forward(View view) {
        setResult(3);
        finish();
    }
    
    public void revoke(View view) {
        setResult(4);
        finish();
    }
}
