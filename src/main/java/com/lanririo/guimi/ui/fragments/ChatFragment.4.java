package com.lanririo.guimi.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.remote.model.Packet;
import com.lanririo.guimi.ui.GameActivity;
import com.lanririo.guimi.ui.GameHallActivity;
import com.lanririo.guimi.ui.MessageAdapter;
import com.lanririo.guimi.ui.RemoteAuthActivity;
import com.lanririo.guimi.ui.VideoRecorderActivity;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.ChangeHeadImageDialog;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.adapter.ChatShortCutFunAdapter;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.SystemPermissionUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.fresco.DraweeEditText;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.ChatRoomInfo;
import com.lanririo.guimi.vo.EmojiSingleInfo;
import com.lanririo.guimi.vo.FlexibleSchemeInfo;
import com.lanririo.guimi.vo.Gift;
import com.lanririo.guimi.vo.GiftPack;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.gson.GameLobbyInfo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天页面，单聊，群聊
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public ListView messageListView;
    ChatShortCutFunAdapter shortCutAdapter;
    private MessageAdapter messageAdapter;
    private DraweeEditText inputEditText;
    private RelativeLayout emojiContainer;
    private RelativeLayout giftContainer;
    private View voiceButton;
    private Button leftButton, middleButton;
    public static String chatTypeKey = "chat_type";
    public static Uri photoUri;
    public int chatType = 0;
    private EMConversation conversation;
    private String chatTarget;
    private ChatRoomInfo chatRoomInfo;
    private GroupInfo groupInfo;
    private GridView gridView;
    private FrameLayout framePanel;
    private Userinfo userInfo;
    private View moreView;
    AudioManager audioManager;
    private int inputMode;
    private GiftProcessor giftProcessor;
    private ChangeHeadImageDialog changeHeadDialog;
    private int sceneType;
    public List<Gift> giftList;
    boolean statusFlag;
    private List<GameLobbyInfo.ResultBean.GameListBean> gameList;

    private SmCertificationUtil certificationUtil;
    private boolean callPending;

    private SparseArray<String> atPositions;
    private HashMap<String, String> atUserMap;//key：被@的用户id，value：用户名字

    private long delayMillis = 600000;
    private int shortCutIcons[] = {R.drawable.bg_chat_readed_fire, R.drawable.ic_remote_normal};
    private int flexibleGroupIcons[] = {R.drawable.group_flexible_img};


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // chatType is read again from the arguments on every click, so it always matches the
        // arguments even if the field was changed elsewhere.
        chatType = getArguments().getInt(chatTypeKey);
        switch (chatType) {
            case 0:// 单聊

                // The position is mapped through the shortCutIcons order, and the drawable decides
                // the action. Reordering the array changes which position does what without any
                // change here.
                if (shortCutIcons[position] == R.drawable.ic_remote_normal) {//约跳
                    switchToYueTiao();
                } else if (shortCutIcons[position] == R.drawable.bg_chat_readed_fire) {// 阅后即焚
                    switchToReadFire();
                }
                break;
            case 2:// 多人聊天
                if (sceneType == 7) {
                    if (flexibleGroupIcons[position] == R.drawable.group_flexible_img) {
                        switchToGroupRedPackage();
                    }
                } else if(sceneType == 12){
                    // The position is used directly as an index into gameList, so the grid must
                    // show exactly the entries of gameList in the same order.
                    GameLobbyInfo.ResultBean.GameListBean bean = gameList.get(position);
                    if(bean != null){
                        // Only an agreement of exactly "native" uses the native path, and within
                        // it only the "dinting" category does anything. Any other agreement opens
                        // GameActivity with the category. A null agreement would throw here.
                        if(bean.getAgreement().equals("native")){
                            if ("dinting".equals(bean.getGame_category())) {
                                if (!AccountHandler.getInstance().isInfoComplete()) {
                                    AccountHandler.getInstance().checkInfoComplete(getContext());
                                } else {
                                    if(!Utils.a()){
                                        Intent intent = new Intent(getActivity(), GameHallActivity.class);
                                        getActivity().startActivity(intent);
                                    }

                                }
                            }

                        }else{
                            Intent intent = new Intent(getActivity(), GameActivity.class);
                            intent.putExtra("is_game_share",true);
                            intent.putExtra("game_category",bean.getGame_category());
                            startActivity(intent);
                        }
                    }

                }
                break;
        }
    }
    public void startYueTiao(){
        String warning = Tools.a(getActivity(),userInfo);
        // A non-empty warning from Tools.a blocks the invite, and the warning text is shown
        // instead.
        if(!StringUtils.d(warning)){
            // A fan gets order type 0 and radar type 1. If Tools.q accepts the peer's number, it
            // gets order type 0 and radar type 0. Anyone else must confirm a paid invite first,
            // which uses order type 1.
            if(checkUserIsMyfans()){//正常发起约跳
                goToYueTiaoInvitePage(0,1);
            }else if(Tools.q(userInfo.getAiaiNum())){
                goToYueTiaoInvitePage(0,0);
            } else{
                ComDialog dialog = new ComDialog(getActivity(),getString(R.string.dialog_tips),"\u5bf9\u65b9\u4e0d\u662f\u60a8\u7684\u7c89\u4e1d\uff0c\u5982\u8981\u5411\u5bf9\u65b9\u53d1\u8d77\u7ea6\u8df3\uff0c\u9700\u8981\u6536\u53d6\u4e00\u5b9a\u8d39\u7528\u7ed9\u5bf9\u65b9",Gravity.NO_GRAVITY,true);
                dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        goToYueTiaoInvitePage(1, 1);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                dialog.show();
            }
        }else{
            new ComDialog(getActivity(),"无法发起远程",warning,Gravity.NO_GRAVITY,false).show();
        }


    }
    void goToYueTiaoInvitePage( int orderType , int radarType){
        AccountInfo loginUser = AccountHandler.getInstance().getLoginUser();
        Intent intent = new Intent(getActivity(), RemoteAuthActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("UserInfo", userInfo);
        // A gender value of 0 sends an invite action, and every other value sends an apply action.
        if(loginUser.getGender() == 0){
            bundle.putString("action", Packet.Action.invite.name());
        }else{
            bundle.putString("action", Packet.Action.apply.name());
        }
        // radarMode is the inverse of radarType: 0 becomes 1, and any other value becomes 0.
        bundle.putInt("radarMode",radarType==0?1:0);
        bundle.putInt("order_type",orderType);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    void startVideo() {
        Intent intent = new Intent(getActivity(), VideoRecorderActivity.class);
        getActivity().startActivity(intent);
    }
    private void showChangeHeaderDialog(boolean isDeletePic) {
        changeHeadDialog = new ChangeHeadImageDialog(getActivity(), isDeletePic);
        changeHeadDialog.setOnSelectedListener(new ChangeHeadImageDialog.OnSelectedListener() {

            @Override
            public void onDelete() {
            }

            @Override
            public void onCamera() {
                if (!Utils.b()) {
                    callPending = false;
                    updatePicFromCamera();
                    changeHeadDialog.dismiss();
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onAlbum() {
                if (ActivityCompat
                        .checkSelfPermission(
                                getActivity(),
                                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Calling the result handler directly when the permission is already held
                    // sends the granted path through the same code as a fresh grant. Request code
                    // 258 there leads to selectPicFromLocal.
                    onRequestPermissionsResult(258,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},new int[]{PackageManager.PERMISSION_GRANTED});
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            258);
                }

                changeHeadDialog.dismiss();
            }
        });
        Window window = changeHeadDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimationStyle); // 添加动画
        changeHeadDialog.show();
    }

    @SuppressLint("NewApi")
    private void updatePicFromCamera() {
        photoUri = getTempPicUri();
        // A null URI means the temp file could not be created, and the camera permission step is
        // skipped.
        if(photoUri == null){
            Toast.makeText(getActivity(), getString(R.string.create_photo_cache_file_error), Toast.LENGTH_SHORT).show();
            return;
        }
        if (ActivityCompat
                .checkSelfPermission(
                        getActivity(),
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // This reuses the permission callback with request code 260. When callPending is
            // false, which onCamera sets before calling here, the grant leads to
            // selectPicFromCamera instead of startCall(2).
            onRequestPermissionsResult( 260,new String[]{Manifest.permission.CAMERA},new int[]{PackageManager.PERMISSION_GRANTED});
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    260 );
        }

    }

    /**
     * This creates an empty file named after the current millisecond, for example
     * 1700000000000.jpg, in the directory returned by FileUtils.a. It returns null only when
     * createNewFile throws IOException. An existing file with the same name is reused.
     */
    private Uri getTempPicUri() {
        File dir = FileUtils.a(getActivity(),true);
        Long timestamp = System.currentTimeMillis();
        File file = new File(dir ,timestamp+ ".jpg");
        try {
            if(!file.exists()){
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(file);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request 563 is decided on the whole grantResults array at once and returns early. It
        // never reaches the per-permission loop below.
        if(requestCode == 563){
            if(SystemPermissionUtils.a(grantResults)){
                startVideo();
            }else {
                Toast.makeText(getActivity(), "请在设置中存储权限,相机权限，录音权限",Toast.LENGTH_SHORT).show();

            }
            return;
        }

        // Each permission is matched by name, so the order of the arrays does not matter. The
        // grant triggers an action only when the request code belongs to that permission: 258 for
        // storage, 259 for audio and 260 for camera.
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == 258) {
                        selectPicFromLocal();
                    }
                } else {
                    Toast.makeText(getActivity(), "请在设置中开启存储权限", Toast.LENGTH_SHORT).show();
                }
                // The loop stops after the storage entry, so any permission after it in the array
                // is not handled.
                break;
            }else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == 259) {
                        toggleVoiceMode();
                    }
                } else {
                    Toast.makeText(getActivity(), "请在设置中开启录音权限", Toast.LENGTH_SHORT).show();
                }
            } else if (Manifest.permission.CAMERA.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == 260) {
                        // A camera grant for request 260 serves two purposes. callPending decides
                        // whether it starts a call or opens the camera for a picture.
                        if (callPending) {
                            startCall(2);
                        } else {
                            selectPicFromCamera();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "请在设置中开相机权限", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * This does not hide the emoji, gift or grid panels themselves, only moreView, which contains
     * them.
     */
    private void toggleTextMode() {

        if (shortCutAdapter != null) {
            shortCutAdapter.clearSelectedState();
        }
        leftButton.setVisibility(View.GONE);

        middleButton.setVisibility(View.VISIBLE);
        inputEditText.setVisibility(View.VISIBLE);
        inputEditText.requestFocus();
        voiceButton.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);


    }

    /**
     * inputMode 2 marks voice input. Every panel is hidden so that only the voice button remains
     * below the list.
     */
    private void toggleVoiceMode() {
        inputMode = 2;
        hideKeyboard();


        middleButton.setVisibility(View.GONE);
        leftButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.VISIBLE);
        inputEditText.setVisibility(View.GONE);
        emojiContainer.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        giftContainer.setVisibility(View.GONE);
        framePanel.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);


    }

    private void toggleEmojiMode() {


        leftButton.setVisibility(View.GONE);
        middleButton.setVisibility(View.VISIBLE);
        inputEditText.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);
        moreView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        framePanel.setVisibility(View.GONE);
        emojiContainer.setVisibility(View.VISIBLE);

        inputEditText.requestFocus();


    }

    private void toggleGiftMode() {

        moreView.setVisibility(View.VISIBLE);
        emojiContainer.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        framePanel.setVisibility(View.GONE);
        giftContainer.setVisibility(View.VISIBLE);
    }

    private void togglePhraseMode() {
        moreView.setVisibility(View.VISIBLE);
        emojiContainer.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        giftContainer.setVisibility(View.GONE);
        framePanel.setVisibility(View.VISIBLE);
    }

    /**
     * 显示图标面板
     */
    private void toggleMoreMode() {
        moreView.setVisibility(View.VISIBLE);
        emojiContainer.setVisibility(View.GONE);
        framePanel.setVisibility(View.GONE);
        giftContainer.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }


    /**
     * 获取消息类型
     */
    private EMMessage.ChatType getHXChatType() {
        // Chat types are 0 for single chat, 1 for chat room and 2 for multi-person chat. Any other
        // value is treated as single chat.
        switch (chatType) {
            case 1://聊天室
                return EMMessage.ChatType.ChatRoom;
            case 0://单聊
                return EMMessage.ChatType.Chat;
            case 2:// 多人聊天
                return EMMessage.ChatType.GroupChat;
        }
        return EMMessage.ChatType.Chat;
    }

    /**
     * The recipient follows the same chatType mapping as getHXChatType. Type 1 needs chatRoomInfo
     * and type 2 needs groupInfo to be non-null.
     */
    private String getHXReceipt() {
        switch (chatType) {
            case 1://聊天室
                return  chatRoomInfo.roomId;
            case 0://单聊
                return chatTarget;
            case 2:// 多人聊天
                return groupInfo.hxGroupId;
        }
        return chatTarget;
    }


    /**
     * send message
     */
    private void sendText(String content) {
        // The content is trimmed before the length check, so whitespace-only input sends nothing.
        // Null or empty input is turned into an empty string.
        if (!TextUtils.isEmpty(content)) {
            content = content.trim();
        } else {
            content = "";
        }
        if (content.length() > 0) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            addExtraMsg(message);
            message.setChatType(getHXChatType());
            message.addBody(new EMTextMessageBody(content));

            // 设置要发给谁,用户username或者群聊groupid
            message.setTo(getHXReceipt());
            // Only multi-person chats (type 2) carry @ attributes. Calling addDesignationAttribute
            // also clears the pending @ state.
            if (chatType == 2) {
                addDesignationAttribute(message);
            }

            addMessageToConversation(conversation,message);
            LogUtils.a("ChatFragment","chatFragment message size:"+conversation.getAllMsgCount());
            messageAdapter.refresh();
            // The list scrolls to the last row so the newly added message is visible.
            messageListView.setSelection(messageAdapter.getCount() - 1);
            refreshUserActivateState();
        }
    }

    private boolean designateAll;
    /**
     * 设置群聊艾特消息的属性
     * @param message
     */
    private void addDesignationAttribute(EMMessage message){
        // "@all" takes priority over individual mentions and is reset after one message. In that
        // case atUserMap is left as it is for the next message.
        if(designateAll){
            message.setAttribute("is_group_designation", true);// 是指定群成员
            message.setAttribute("is_designation_all",true);
            designateAll = false;
        }else{
            // Only the display names, which are the map values, are sent. The user ids used as
            // keys stay local. Both @ maps are cleared so that the mentions apply to this message
            // only.
            if(atUserMap.size()>0){//群聊中艾特某人发送的信息
                message.setAttribute("is_group_designation", true);
                JSONArray nameArray = new JSONArray();
                Iterator iterator = atUserMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry memEntry = (Map.Entry) iterator.next();
                    nameArray.put(memEntry.getValue());
                }
                message.setAttribute("group_designation_name", nameArray);
                atUserMap.clear();
                atPositions.clear();
            }
        }
    }

    /**
     * 发礼物 文字
     */
    private void sendGiftText(JSONObject jsonObject) {
        // The text body is a fallback for clients that cannot read the custom attributes. Those
        // clients render the message from "template" with the from, to, obj and count attributes.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        try {
            String from = jsonObject.optString("from_nick_name");
            String to = jsonObject.optString("to_nick_name");
            String sum = jsonObject.optString("count");
            String giftname = jsonObject.optString("gift_name");
            String contentStr = "[礼物]您的版本暂不支持查看礼物消息，请升级到最新版本后查看。";
            message.addBody(new EMTextMessageBody(contentStr));
            message.setAttribute("type", 2);

        /*自定义消息*/
            message.setAttribute("from", from);
            message.setAttribute("to", to);
            message.setAttribute("count", sum);
            message.setAttribute("template", "{from}给{to}赠送了 {obj}×{count}");
            message.setAttribute("obj", giftname);
            message.setAttribute("gift_id", jsonObject.optInt("gift_id"));
            message.setAttribute("gift_pic", jsonObject.optString("gift_pic"));
            message.setAttribute("gift_cat_type", jsonObject.optString("gift_cat_type"));
            message.setAttribute("svga_url", jsonObject.optString("svga_url"));
            // Unlike the other send methods, this message is always addressed to chatTarget and
            // added to chatTarget's conversation. It does not set a chat type, so it uses whatever
            // the message was created with.
            message.setTo(chatTarget);
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatTarget);
            addMessageToConversation(conversation,message);
            messageAdapter.refresh();
            messageListView.setSelection(messageListView.getCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送高级表情消息
     *
     * @param info
     */
    private void sendBigImgMessage(final EmojiSingleInfo info) {
        if(certificationUtil == null){
            certificationUtil = new SmCertificationUtil(getContext());
        }
        // Without VIP permission, nothing is recorded or sent.
        if(certificationUtil.checkVipPermmision()){
            giftProcessor.a(new RecordUseEmotionHandler(getActivity()), AccountHandler.getInstance().getAccessToken(),
                    info.facePackId, info.imgId);
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            addExtraMsg(message);
            message.setChatType(getHXChatType());
            String contentStr = "[表情]您的版本暂不支持查看表情消息，请升级到最新版本后查看。";
            message.addBody(new EMTextMessageBody(contentStr));
            try {
                message.setAttribute("type", 5);
                message.setAttribute("big_img_url", info.dynamicPic);
                message.setAttribute("is_dice", info.isDiceEmotion);
                if(info.isDiceEmotion){
                    int size = info.listPic.size();
                    // Tools.b(10) is reduced modulo the number of dice pictures, and Math.abs
                    // keeps the index non-negative. For example, with 6 pictures a value of -13
                    // gives |-13 % 6| = 1. An empty listPic would make this divide by zero, and
                    // that exception is swallowed by the catch below.
                    int random = Math.abs(Tools.b(10) % size);
                    message.setAttribute("dice_show",info.listPic.get(random));
                    message.setAttribute("big_img_url_s", info.staticPic);
                }else{
                    message.setAttribute("big_img_url_s", info.staticPic);
                }
                message.setTo(getHXReceipt());
                // Any exception while building the message skips adding it to the conversation,
                // but the list is still refreshed.
                addMessageToConversation(conversation,message);
            } catch (Exception e) {

            }
            messageAdapter.refresh();
            messageListView.setSelection(messageListView.getCount() - 1);
        }


    }
    public void sendFlexibleLuckyMoney( FlexibleSchemeInfo flexibleSchemeInfo){
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        addExtraMsg(message);
        message.setChatType(getHXChatType());
        String contentStr = "[红包]您的版本暂不支持查看红包消息，请升级到最新版本后查看。";
        message.addBody(new EMTextMessageBody(contentStr));
        message.setAttribute("type", 6);
        message.setAttribute("gift_pack_desc", flexibleSchemeInfo.content);
        // Integer.valueOf throws NumberFormatException if redId is not a number, and nothing here
        // catches it.
        message.setAttribute("gift_pack_id", Integer.valueOf(flexibleSchemeInfo.redId).intValue());
        message.setTo(getHXReceipt());
        addMessageToConversation(conversation,message);
        messageAdapter.refresh();
        messageListView.setSelection(messageListView.getCount() - 1);
    }
    public void sendGiftPack(GiftPack giftPack){
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        addExtraMsg(message);
        message.setChatType(getHXChatType());
        String contentStr = "[礼包]您的版本暂不支持查看礼物消息，请升级到最新版本后查看。";
        message.addBody(new EMTextMessageBody(contentStr));
        message.setAttribute("type", 3);
        message.setAttribute("gift_pack_id",giftPack.id);
        message.setAttribute("gift_pack_desc", giftPack.desc);
        message.setTo(getHXReceipt());
        message.setAttribute("gift_cat_type", giftPack.giftGroupType);
        message.setAttribute("svga_url", giftPack.svgaUrl);
        // Gift group type 4 plays its SVGA animation locally right away, before the message is
        // added.
        if(giftPack.giftGroupType == 4){
            //特殊的直接播放动画
            Gift gift = new Gift();
            gift.giftGroupType = giftPack.giftGroupType;
            gift.svgaUrl = giftPack.svgaUrl;
            playSvgaAnimation(gift);
        }
        addMessageToConversation(conversation,message);
        messageAdapter.refresh();
        messageListView.setSelection(messageListView.getCount() - 1);
        refreshUserActivateState();
    }



    static class RecordUseEmotionHandler extends NativeJsonHttpResponseHandler {

        public RecordUseEmotionHandler(Context context) {
            super(context);
        }

    }
}
