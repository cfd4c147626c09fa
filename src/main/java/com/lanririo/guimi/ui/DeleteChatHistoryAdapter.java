/*
 * Binds each chat conversation to a list row for a delete-history screen, where each row has a
 * checkbox. getView reuses or inflates a row and sets its checkbox, then fillData fills in the
 * unread count, last-message preview, time and send-failure icon. For one-to-one chats it also
 * sets the contact's name, avatar and presence icon; for group chats it sets the group's title and
 * image. getMessageDigest turns the last message into preview text by message type. The caller
 * owns the conversation, highlight and checked-position lists and shares them with the adapter;
 * changeSelectedAllStatus sets the select-all state and redraws the list.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.SmileUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.Userinfo;

import java.util.Date;
import java.util.List;

public class DeleteChatHistoryAdapter extends BaseAdapter{

	/**
	 * Row order follows this list, and positions in checkedPositions refer to it.
	 */
	private List<EMConversation> conversations;
	private List<String> highlightedAiaiNums;
	/**
	 * Select-all state: 1 and 2 are the values changeSelectedAllStatus accepts, and the adapter
	 * starts at 0.
	 */
	private int selectionStatus;
	private List<Integer> checkedPositions;
	
	
	public DeleteChatHistoryAdapter(List<EMConversation> conversations,List<String> highlightedAiaiNums,List<Integer> checkedPositions){
		this.conversations = conversations;
		this.highlightedAiaiNums = highlightedAiaiNums;
		this.selectionStatus = 0;
		this.checkedPositions = checkedPositions;
	}
	
	@Override
	public int getCount() {
		return conversations.size();
	}

	@Override
	public Object getItem(int position) {
		return conversations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EMConversation conversation = conversations.get(position);
		final ViewHolder holder;
		final View view;
		
		if (convertView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_delete_chat_history, parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}else{ 
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} 
		
		if(selectionStatus == 2){
			holder.deleteStatus.setChecked(true);
		}
		if(selectionStatus == 1){
			holder.deleteStatus.setChecked(false);
		}
		
		// checkedPositions holds 1-based row numbers, so row 0 is ticked when the list contains 1;
		// this if/else always decides the final checkbox state.
		if(checkedPositions.contains(position + 1)){
			holder.deleteStatus.setChecked(true);
		}else{
			holder.deleteStatus.setChecked(false);
		}

		fillData(conversation, holder,view,position);
		
		return view;
	}

	
	
	private void fillData( EMConversation conversation, ViewHolder holder,final View view,int position) {
		
		Userinfo user = null;
		int statusIcon = 0;
			
		// INVISIBLE rather than GONE keeps the badge's space so the other views keep their place
		// when the count is zero.
		if (conversation.getUnreadMsgCount() > 0) {
        	holder.number.setText(String.valueOf(conversation.getUnreadMsgCount()));
            holder.number.setVisibility(View.VISIBLE);
        } else {
        	holder.number.setVisibility(View.INVISIBLE);
        }
		
		// Hides the divider on the last row only; with 5 conversations, position 4 gives 4 + 1 ==
		// 5.
		if((position +1) == getCount()){
			holder.bottomLine.setVisibility(View.GONE);
		}else{
			holder.bottomLine.setVisibility(View.VISIBLE);
		}

		EMMessage message = null;
		// Conversations with no messages leave message null, so the row is cleared instead of
		// keeping what a recycled row last showed.
		if (conversation.getAllMsgCount() != 0) {
            message = conversation.getLastMessage();
            LogUtils.info("sss", "msg type :"+message.getChatType());
            
            holder.signature.setText(getMessageDigest(message, view.getContext()),
            		TextView.BufferType.SPANNABLE);
            
            holder.timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            if (message.direct() == EMMessage.Direct.SEND&&message.status()==EMMessage.Status.FAIL) {
            	holder.sendStatus.setVisibility(View.VISIBLE);
            } else {
            	holder.sendStatus.setVisibility(View.GONE);
            }
        } else {
            holder.signature.setText("");
            holder.timestamp.setText("");
            holder.sendStatus.setVisibility(View.GONE);
            holder.name.setText("");
            holder.status.setVisibility(View.GONE);
            holder.avatar.setImageURI("");
            holder.avatar.setTag(null);
        }
			
		if(message!=null){
			if(EMMessage.ChatType.Chat == message.getChatType()){
				//单聊
				
				if (UserLoader.getInstance().containsUser(HXHelper.toAiaiNum(conversation.conversationId()))) {
		            // 保存过这个用户时才取出用户信息
					user = UserLoader.getInstance().getUser(HXHelper.toAiaiNum(conversation.conversationId()));
				}
				
				if (user != null) {
					
					// Type 0 users get the remark or nickname as plain text; other types get the
					// name built with a type icon and the VIP/angel flag.
					if(user.getUser_type() == 0){
						holder.name.setText(NicknameRemarkManager.getInstance().getRemarkName(user.getAiaiNum(), user.getNickName()));
					}else{
						String name = NicknameRemarkManager.getInstance().getRemarkName(user.getAiaiNum(), user.getNickName());
						CharSequence nameText =  Tools.buildNameWithIcon(holder.avatar.getContext(), name, user.getUser_type(), user.isVipOrAngel());
						holder.name.setText(nameText);  
					}
					
					
					// The avatar tag holds the thumbnail last loaded into this recycled view, so
					// an image is only requested again when the URL differs.
					if(holder.avatar.getTag() == null ||  !holder.avatar.getTag().equals(user.getThumbnail()) ){
						holder.avatar.setImageURI(Uri.parse(user.getThumbnail())); 
					}

					// Names of accounts in highlightedAiaiNums are drawn red and all others black;
					// both branches set a colour so a recycled row does not keep the old one.
					if(highlightedAiaiNums.contains(user.getAiaiNum())){
						holder.name.setTextColor(holder.name.getContext().getResources().getColor(R.color.red));
					}else{
						holder.name.setTextColor(holder.name.getContext().getResources().getColor(android.R.color.black));
					}
					
					holder.avatar.setTag(user.getThumbnail());
					
					//status
					if(user.getUser_type() != 0){
						holder.status.setVisibility(View.GONE);
					}else{
						holder.status.setVisibility(View.VISIBLE);
						switch(user.getGender()){
							case 0:
								switch(user.getOnlineStatus()){
									case 2:
										statusIcon = R.drawable.ic_sign_td_free;
										break;
									case 3:
										statusIcon = R.drawable.ic_sign_td_online;
										break;
									case 7:
										statusIcon = R.drawable.ic_sign_td_busy;
										break;
									default:
										holder.status.setVisibility(View.GONE);
										break;
								}
								break;
							case 1:
								switch(user.getOnlineStatus()){
									case 2:
										statusIcon = R.drawable.ic_sign_fjb_free;
										break;
									case 3:
										statusIcon = R.drawable.ic_sign_fjb_online;
										break;
									case 7:
										statusIcon = R.drawable.ic_sign_fjb_busy;
										break;
									default:
										holder.status.setVisibility(View.GONE);
										break;
								}
								break;
							default:
								break;
						}
						holder.status.setImageResource(statusIcon);
					}
					
				} else {
					// Unknown user: the label is the user string resource plus the account number.
					// The avatar and its tag are cleared so the next known user's image loads
					// again.
					holder.name.setText(GuimiApplication.getInstance().getString(R.string.user) + HXHelper.toAiaiNum(conversation.conversationId()));
					holder.avatar.setImageURI(""); 
					holder.avatar.setTag(null);
				}
			}else if(EMMessage.ChatType.GroupChat == message.getChatType()){
				//群聊
				
				GroupInfo groupInfo = GroupLoader.getInstance().getGroup(conversation.conversationId());
				// Group rows never show a presence icon, so it is hidden here in case this view
				// last showed a one-to-one chat.
				holder.status.setVisibility(View.GONE);
				
				if(groupInfo != null){
					holder.name.setText(groupInfo.title);
					if(holder.avatar.getTag() == null ||  !holder.avatar.getTag().equals(groupInfo.url) ){
						holder.avatar.setImageURI(Uri.parse(groupInfo.url)); 
					}
					holder.avatar.setTag(groupInfo.url);
				}else{
					holder.name.setText(GuimiApplication.getInstance().getString(R.string.group_text) + conversation.conversationId());
				}
				
			}
		}
		
		
		
			
	}
	
	/**
	 * 获取消息文字内容
	 */
	private Spannable getMessageDigest(EMMessage message, Context context) {
		// Every branch that breaks out of the switch falls through to wrapping digest in a plain
		// SpannableString. Only the text branches return styled spans early.
		String digest = "";
		switch (message.getType()) {
		case LOCATION: 
			// Received locations format the sender id into the resource string; sent ones use a
			// fixed prefix.
			if (message.direct() == EMMessage.Direct.RECEIVE) {
				digest = getString(context, R.string.location_recv);
				digest = String.format(digest, message.getFrom());
			} else {
				digest = getString(context, R.string.location_prefix);
			}
			break;
		case IMAGE: 
			//实现阅后即焚的功能，如果是阅后即焚的图片，则会显示阅后即焚消息
			if (isReadedFire(message)) {
				digest = "[阅后即焚消息]";
			} else {
				EMImageMessageBody imageBody = (EMImageMessageBody) message.getBody();
				digest = getString(context, R.string.picture) + imageBody.getFileName();
			}
			break;
		case VOICE: 
			digest = getString(context, R.string.voice);
			break;
		case VIDEO: 
			digest = getString(context, R.string.video);
			break;
		case TXT: 
			// Text messages flagged is_voice_call are shown as a voice-call label followed by the
			// body. Other text messages are checked for an int "type" attribute.
			if(!message.getBooleanAttribute("is_voice_call", false)){
				
				EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
				
				int type = 0;
				try {
					type = message.getIntAttribute("type");
					
					// Type 2 is shown as the gift label coloured red across its full length. Any
					// other type shows the message body with emoticons drawn at 18dp.
					if(type == 2){
						digest = getString(context, R.string.gift);
						SpannableString text = new SpannableString(digest);
						text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.msg_red_color)), 0, text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						return text;
					}else{
						digest = txtBody.getMessage();
						return SmileUtils.getSmiledText(context, digest,(int) Utils.dipToPx(context, 18));
					}
					
				} catch (HyphenateException e) {
					// getIntAttribute throws when "type" is absent, so messages without the
					// attribute are shown as ordinary emoticon text.
					digest = txtBody.getMessage();
					return SmileUtils.getSmiledText(context, digest,(int) Utils.dipToPx(context, 18));
				}
				
			}else{
				//语音通话
				EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
				digest = getString(context, R.string.voice_call) + txtBody.getMessage();
			} 
			break;
		case FILE: 
			digest = getString(context, R.string.file);
			break;
		default:
			System.err.println("error, unknow type");
			digest = "error";
			break;
		}
		return new SpannableString(digest);
	}
	private String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	
	
	/**
	 * Caches the row's child views once per inflated layout so recycled rows skip the findViewById
	 * lookups.
	 */
	public static class ViewHolder {
		XAADraweeView avatar;
		TextView number;
		TextView name;
		TextView signature;
		TextView timestamp;
		ImageView status;
		ImageView sendStatus;
		public CheckBox deleteStatus;
		View bottomLine;
		
		public ViewHolder(View view){

			avatar = (XAADraweeView) view.findViewById( R.id.avatar);
			number = (TextView)view.findViewById( R.id.number);
			number.setVisibility(View.VISIBLE);
			name = (TextView)view.findViewById( R.id.name);
			signature = (TextView)view.findViewById( R.id.signature);
			timestamp = (TextView)view.findViewById( R.id.timestamp);
			status = (ImageView) view.findViewById( R.id.status);
			status.setVisibility(View.GONE);
			sendStatus = (ImageView)view.findViewById( R.id.send_status);
			bottomLine = view.findViewById( R.id.liu_view_bottom_line);

			deleteStatus = (CheckBox)view.findViewById(R.id.delete_status);
			// Gives the avatar image rounded corners with a 3dp radius.
			avatar.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(avatar.getContext(), 3));
		}
		
	}
	
	/**
	 * Only 1 and 2 are stored and trigger a redraw; any other value is ignored.
	 */
	public void changeSelectedAllStatus(int status){
		switch(status){
			case 1:
				this.selectionStatus = 1;
				this.notifyDataSetChanged();
				break;
			case 2:
				this.selectionStatus = 2;
				this.notifyDataSetChanged();
				break;
		}
	}
	
	/**
	 * Stores any value without notifying the list, so the change shows only at the next redraw.
	 */
	public void setCurrent_status(int status){
		this.selectionStatus = status;
	}

	
	
	/**
	 * 检测消息是否为阅后即焚消息
	 */
	private boolean isReadedFire(EMMessage emMessage){
		// The message counts as burn-after-reading only when its "imageType" attribute equals 999.
		// A missing attribute or any other exception leaves the result false.
		int imageType = 0;

		boolean isReadedFire = false;
		try {
			imageType = emMessage.getIntAttribute("imageType");
			if(999 == imageType){
				isReadedFire = true;
			}
		}catch (Exception e){
			//如果出现异常，则表明消息不是阅后即焚消息
		}

		return isReadedFire;
	}
}
