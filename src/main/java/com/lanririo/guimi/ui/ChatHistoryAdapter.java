package com.lanririo.guimi.ui;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.task.GroupLoader;
import com.lanririo.guimi.task.UserLoader;
import com.lanririo.guimi.ui.fragments.ChatListFragment;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.sm.widget.SmPersonTagView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.ChatMsgUtils;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.SmileUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.fresco.DraweeTextView;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.Userinfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天记录list Adapter
 * 
 */
public class ChatHistoryAdapter extends BaseAdapter {

    /**
     * The adapter reads this list on every call and keeps no copy, so callers must call
     * notifyDataSetChanged after changing it.
     */
    private List<EMConversation> conversationList;
    /**
     * Stored but never read by any method in this class.
     */
    private List<String> idList;

    public ChatHistoryAdapter(List<EMConversation> objects, List<String> idList) {
        this.conversationList = objects;
        this.idList = idList;
    }

    @Override
    public int getCount() {
        return conversationList.size();
    }

    @Override
    public Object getItem(int i) {
        return conversationList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart; hasStableIds stays false.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final EMConversation item = conversationList.get(i);
        ViewHolder holder = null;
        // Rows are recycled: every field that fillData sets on one branch must be reset on the
        // other, or values from a previous conversation leak into this row.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_user,
                    viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        fillData(item,holder,convertView,i);
        return convertView;
    }

    private boolean isPlacedTopMsg(EMConversation conversation){
       return ChatListFragment.isPlacedTopMsg(conversation);
    }

    /**
     * Binds one conversation to a recycled row. Steps run in a fixed order: divider colour, unread
     * badge, last-message digest and time, then name and avatar by chat type.
     */
    private void fillData(EMConversation item, ViewHolder holder, View convertView, int position) {
        if (isPlacedTopMsg(item)) {
            holder.bottomLine.setBackgroundResource((R.color.color_dd));
        } else {
            holder.bottomLine.setBackgroundResource(R.color.gray_light);
        }
        if (item.getUnreadMsgCount() > 0) {
            // Counts above 99 show "..." instead of a number, so the badge never needs three
            // digits.
            if (item.getUnreadMsgCount() > 99) {
                holder.unreadCount.setText("...");
            } else {
                holder.unreadCount.setText(String.valueOf(item.getUnreadMsgCount()));
            }
            holder.unreadCount.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the name and time do not
            // shift between rows with and without unread messages.
            holder.unreadCount.setVisibility(View.INVISIBLE);
        }
        // The divider colour set above is hidden straight away, so the pinned and unpinned colours
        // never show.
        holder.bottomLine.setVisibility(View.GONE);
        EMMessage lastMessage = item.getLastMessage();
        // The block needs a last message; with a nonzero count but a null last message, the
        // getMsgTime call below throws.
        if (item.getAllMsgCount() != 0 || lastMessage != null) {
            if(EMConversation.EMConversationType.GroupChat == item.getType()) {
                boolean chatMsgFlag = ChatMsgUtils.getInstance()
                        .isDesignationEnabled(item.conversationId());
                // The @ prefix is shown only when the designation flag is on for this group;
                // otherwise lastMessage is read again below for the plain digest.
                lastMessage = chatMsgFlag ? item.getLastMessage() : null;
                if (lastMessage != null) {
                    String userName = getShowNickName(lastMessage) + ":";
                    String content = getMessageDigest(lastMessage, convertView.getContext(), userName ).toString();
                    // The prefix is added before highlighting so that highlightKeywords can find
                    // and colour exactly the "[有人@我]" text.
                    SpannableString spannable = new SpannableString("[有人@我]" + content);
                    List<String> llist = new ArrayList<String>();
                    llist.add("[有人@我]");
                    Spannable result = Tools.highlightKeywords(convertView.getContext(), spannable, llist,
                            0);
                    holder.signature.setText(result);
                } else {
                    lastMessage = item.getLastMessage();
                    String userName = getShowNickName(lastMessage) + ":";
                    // 把最后一条消息的内容作为item的message内容
                    holder.signature.setText(getMessageDigest(lastMessage, convertView.getContext(), userName),TextView.BufferType.SPANNABLE);
                }
            }else{
                lastMessage = item.getLastMessage();
                // Single chats rely on item.getLastMessage() not being null here; this line calls
                // a method on it before any check.
                LogUtils.info("sss", "msg type :" + lastMessage.getChatType());
                // 把最后一条消息的内容作为item的message内容
                holder.signature.setText(getMessageDigest(lastMessage, convertView.getContext(), ""),TextView.BufferType.SPANNABLE);
            }
            holder.timestamp.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
            if (lastMessage.direct() == EMMessage.Direct.SEND&& lastMessage.status() == EMMessage.Status.FAIL) {
                holder.sendStatus.setVisibility(View.VISIBLE);
            } else {
                holder.sendStatus.setVisibility(View.GONE);
            }
        }
        // This second check also covers conversations that skipped the block above, so the badge
        // colour and name are still set whenever a last message exists.
        if (lastMessage != null) {
            if (HXHelper.isMessageMuted(lastMessage) || HXHelper.isMessageIgnored(lastMessage)) {
                holder.unreadCount.setBackgroundResource(R.drawable.shape_circle_gray);
            } else {
                holder.unreadCount.setBackgroundResource(R.drawable.shape_circle_red);
            }
            if (EMMessage.ChatType.Chat == lastMessage.getChatType()) {
                Userinfo hisUserinfo = null;
                if (UserLoader.getInstance().containsUser(HXHelper.getAiaiNum(item.conversationId()))) {
                    hisUserinfo = UserLoader.getInstance().getUser(HXHelper.getAiaiNum(item.conversationId()));
                }
                if (hisUserinfo != null) {
                    String remarkName = NicknameRemarkManager.getInstance().getRemarkName(hisUserinfo.getAiaiNum(),hisUserinfo.getNickName());
                    // User types 0, 10 and 8 show the plain remark name; any other type gets the
                    // name with a type icon.
                    if(hisUserinfo.getUser_type()==0
                            ||hisUserinfo.getUser_type()==10
                            ||hisUserinfo.getUser_type()==8
                             ){
                        holder.name.setText(remarkName);

                    }else{
                        holder.name.setText(Tools.buildNameWithIcon(holder.avatar.getContext(),remarkName,hisUserinfo.getUser_type(),hisUserinfo.isVipOrAngel()));
                    }

                    Object tag = holder.avatar.getTag();
                    // The tag stores the last URL loaded into this avatar, so a recycled row does
                    // not reload the same image and flicker.
                    if(tag == null || !tag.equals(hisUserinfo.getThumbnail()))
                        holder.avatar.setImageURI(Uri.parse(hisUserinfo.getThumbnail()));
                    holder.avatar.setTag(hisUserinfo.getThumbnail());
                    SmCertificationUtil.setSmVip(holder.avatar,hisUserinfo.getVipType());
                    holder.tagLayout.setVisibility(View.VISIBLE);
                    try {
                        // Failures from setting tag data are ignored so that one bad profile does
                        // not break the whole list.
                        holder.tagLayout.setTagData(hisUserinfo.getSmType(),String.valueOf(hisUserinfo.getGender()),hisUserinfo.getVipType());
                    } catch (Exception e) {
                    }
                }else{
                    holder.name.setText(GuimiApplication.getInstance().getString(R.string.user) + HXHelper.getAiaiNum(item.conversationId()));
                    // Clearing both the image and the tag stops a recycled row from showing
                    // another user's avatar, and makes the next known user load fresh.
                    holder.avatar.setImageURI("");
                    holder.avatar.setTag(null);
                    holder.vipIcon.setVisibility(View.GONE);
                }
                holder.tagLayout.setVisibility(View.VISIBLE);
            } else if (EMMessage.ChatType.GroupChat == lastMessage.getChatType()) {
                // 是群聊
                GroupInfo group = GroupLoader.getInstance().getGroup(item.conversationId());
                holder.status.setVisibility(View.GONE);
                holder.vipIcon.setVisibility(View.GONE);
                if (group != null) {
                    holder.name.setText(group.title);
                    Object tag = holder.avatar.getTag();
                    if(tag == null || !tag.equals(group.url))
                        holder.avatar.setImageURI(Uri.parse(group.url));
                    holder.avatar.setTag(group.url);
                } else {
                    holder.name.setText(GuimiApplication.getInstance().getString(R.string.group_text)
                            + item.conversationId());
                }
                holder.tagLayout.setVisibility(View.GONE);
                // Passes 0 so that a recycled row does not keep a single user's VIP mark on a
                // group avatar.
                SmCertificationUtil.setSmVip(holder.avatar,0);
            }
        }
        // The VIP icon is always hidden at the end, whatever the branches above set.
        holder.vipIcon.setVisibility(View.GONE);
    }

    /**
     * Returns the sender's nickname, with the local remark name for received messages. If the
     * send_nickname attribute is missing, returns "" and skips the remark lookup, so the caller
     * shows just ":".
     */
    private String getShowNickName(EMMessage message) {
        String nickname = "";
        try {
            nickname = message.getStringAttribute("send_nickname");
        } catch (HyphenateException e) {
            e.printStackTrace();
            return "";
        }
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            String from = HXHelper.getAiaiNum(message.getFrom());
            nickname = NicknameRemarkManager.getInstance().getRemarkName(from,nickname);
        }
        return nickname;
    }

    /**
     * 获取会话列表中最后一条消息内容显示
     */
    private Spannable getMessageDigest(EMMessage message, Context context, String userName) {
        String digest = "";
        switch (message.getType()) {
            case LOCATION: // 位置消息
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    digest = getString(context, R.string.location_recv);

                    // The location_recv string is a format pattern; the sender id is put into it.
                    digest = String.format(digest, message.getFrom());
                    return SpannableString.valueOf(digest);
                } else {
                    digest = getString(context, R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                // Burn-after-reading images show only a fixed label, never the file name.
                if (isReadedFire(message)) {
                    digest = "[阅后即焚消息]";
                    return new SpannableString(digest);
                }
                EMImageMessageBody imageBody = (EMImageMessageBody)message.getBody();
                digest = getString(context, R.string.picture) + imageBody.getFileName();
                break;
            case VOICE:// 语音消息
                 digest = getString(context, R.string.voice);
                break;
            case VIDEO: // 视频消息
                digest = getString(context, R.string.video);
                break;
            case TXT: // 文本消息
                // Voice and video call records are stored as text messages and are recognised only
                // by these boolean attributes.
                if (!message.getBooleanAttribute("is_voice_call", false)
                        && !message.getBooleanAttribute("is_video_call", false)) {
                    EMTextMessageBody txtBody = (EMTextMessageBody)message.getBody();
                    try {
                        // getIntAttribute throws when "type" is missing; the empty catch then lets
                        // ordinary text fall through to the smiley digest below. Unlisted type
                        // values fall through in the same way.
                        int type = message.getIntAttribute("type");
                        switch (type) {
                            case 2:
                                digest = getString(context, R.string.gift);
                                SpannableString name = new SpannableString(digest);
                                name.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.msg_red_color)), 0,
                                        name.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                return name;
                            case 3:
                                digest = getString(context, R.string.gift_pack);
                                SpannableString gift = new SpannableString(digest);
                                gift.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.msg_red_color)), 0,
                                        gift.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                return gift;
                            case 4:
                                digest = getString(context, R.string.group_invite);
                                SpannableString s = new SpannableString(digest);
                                s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.msg_red_color)), 0,
                                        s.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                return s;
                            case 5:
                                digest = getString(context, R.string.emotion_img);
                                SpannableString img = new SpannableString(digest);
                                img.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.msg_red_color)), 0,
                                        img.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                return img;
                            case 6:
                                SpannableString activity = new SpannableString("[活动红包]") ;
                                activity.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.msg_red_color)), 0,
                                        activity.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                return activity;
                            case 7:
                            // Types 7 and 200 both show the game invitation label, without colour.
                            case 200:
                                return new SpannableString("[游戏邀请]");
                        }
                    } catch (HyphenateException e) {
                    }
                    // userName is put before the text so that group rows read "nickname:message";
                    // single chats pass "".
                    Spannable span = SmileUtils.getSmiledText(context, userName + txtBody.getMessage());
                    // The last argument, 15, is passed through to SmileUtils.setDynamicSmiledText
                    // unchanged.
                    SmileUtils.setDynamicSmiledText(context, span, false, 15);
                    // 设置成显示表情的
                    return span;
                } else {
                    if (message.getBooleanAttribute("is_voice_call", false)) {
                        EMTextMessageBody textMessageBody = (EMTextMessageBody)message.getBody();
                        digest = getString(context, R.string.voice_call) + textMessageBody.getMessage();
                    } else {
                        EMTextMessageBody textMessageBody = (EMTextMessageBody)message.getBody();
                        digest = getString(context, R.string.video_call) + textMessageBody.getMessage();
                    }
                }
                break;
            case FILE: // 普通文件消息
                digest = getString(context, R.string.file);
                break;

            default:
                System.err.println("error, unknow type");
                // Unknown message types show the literal text "error" instead of throwing.
                digest = "error";
                break;
        }

        return new SpannableString(digest);
    }


    private String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    private boolean isReadedFire(EMMessage message) {
        boolean isReadedFile = false;
        try {
            int imageType = message.getIntAttribute("imageType");
            // The imageType value 999 marks burn-after-reading images. A missing attribute or any
            // other value counts as a normal image.
            if (999 == imageType) {
                isReadedFile = true;
            }
        } catch (Exception e) {
            isReadedFile = false;
        }
        return isReadedFile;
    }

    public static class ViewHolder {
        XAADraweeView avatar;
        TextView unreadCount;
        TextView name;
        TextView timestamp;
        DraweeTextView signature;
        ImageView status;
        ImageView sendStatus;
        View bottomLine;
        XAADraweeView vipIcon;
        SmPersonTagView tagLayout;

        public ViewHolder(View itemView) {
            avatar = (XAADraweeView) itemView.findViewById(R.id.avatar);
            unreadCount = (TextView) itemView.findViewById(R.id.number);
            // The badge starts visible; fillData then sets its visibility on every bind.
            unreadCount.setVisibility(View.VISIBLE);
            name = (TextView) itemView.findViewById(R.id.name);
            signature = (DraweeTextView) itemView.findViewById(R.id.signature);
            timestamp = (TextView) itemView.findViewById(R.id.timestamp);
            status = (ImageView) itemView.findViewById(R.id.status);
            status.setVisibility(View.GONE);
            sendStatus = (ImageView) itemView.findViewById(R.id.send_status);
            bottomLine = itemView.findViewById(R.id.liu_view_bottom_line);
            vipIcon = (XAADraweeView)itemView.findViewById(R.id.liu_img_vip);
            tagLayout = (SmPersonTagView)itemView.findViewById(R.id.tag_layout);
            // Hierarchies are set once per inflated view, not per bind, so recycled rows keep the
            // default avatar placeholder.
            avatar.setHierarchy(FrescoUtils.createHierarchy(avatar.getResources(), R.drawable.fs_header_default_img));
            vipIcon.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(avatar.getContext(), 3));
        }
    }

}
