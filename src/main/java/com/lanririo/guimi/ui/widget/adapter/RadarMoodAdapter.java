/*
 * Renders users as mood rows in an endless list, followed by one footer row that reports loading
 * or the end of the data. EndLessAdapter asks for the content count, the content views and the
 * footer view. A content row is inflated once, keeps its ViewHolder in the view tag, and is
 * rebound on each call. Binding links the avatar to a profile screen and the call icon to a voice
 * call screen, and each screen receives the Userinfo as an intent extra.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.VoiceCallPrepareActivity;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.Userinfo;

import java.util.List;

/**
 * Both the content count and each row come from userList, so it must hold the users before the
 * list asks for rows.
 */
public class RadarMoodAdapter extends EndLessAdapter {
	List<Userinfo> userList;

	@Override
	public int getConentCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getContentViewTypeCount() {
		return 1;
	}

	@Override
	protected int getContentItemViewType(int position) {
		// 内容显示的itemViewType
		return 1;
	}

	/**
	 * A recycled convertView already carries its ViewHolder in its tag, so only a new view costs
	 * an inflation and the view lookups.
	 */
	@Override
	protected View getConentView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.lsit_item_mood_other, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindContentViewHolder(holder, userList.get(position));

		return convertView;
	}

	private void bindContentViewHolder(final ViewHolder holder,
			final Userinfo userinfo) {

		holder.nickName.setText(userinfo.getNickName());
		holder.avatar.setImageURI(Uri.parse(userinfo.getAvartarUrl()));
		// Listeners are set again on every bind, so a recycled row opens the user it now shows and
		// not the one it was first built for.
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(holder.callButton.getContext(),
						UserInfoActivity.class);
				intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
				// The context comes from a view and need not be an Activity, and starting an
				// activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				holder.callButton.getContext().startActivity(intent);
			}
		});
		holder.callButton.setVisibility(View.VISIBLE);

		holder.callButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(holder.callButton.getContext(),
						VoiceCallPrepareActivity.class);
				// The call screen reads the user under the key Userinfo's simple class name, not
				// under the profile screen's extra key.
				intent.putExtra(Userinfo.class.getSimpleName(), userinfo);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				holder.callButton.getContext().startActivity(intent);
			}
		});

		holder.price.setVisibility(View.VISIBLE);
		// Builds a two-line label: the price with the coin unit, then a slash and the minute unit
		// on the next line.
		holder.price.setText(userinfo.getVoiceCallPrice()
				+ holder.price.getResources().getString(R.string.aiai_coin)
				+ "\n/" + holder.price.getResources().getString(R.string.minute));
		
		holder.mood.setText(userinfo.getMood());
		holder.vipImage.setImageResource(userinfo.getSignResource());
		holder.nickName
		.setTextColor(Tools.getTextColor(
				holder.nickName.getContext(), userinfo.getUser_type(),
				userinfo.isVipOrAngel()));

	}

	/**
	 * Only the NO_MORE_DATA state shows the no-more text and hides the progress spinner. Every
	 * other state shows the first-page loading text with the spinner visible.
	 */
	@Override
	protected View getEndlessView(int position, View convertView,
			ViewGroup parent) {
		// 包括 第一次加载和加载更多
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_endless, parent, false);

		}
		TextView textView = (TextView) convertView.findViewById(R.id.state);
		textView.setText(getLoadingState() == LoadingState.NO_MORE_DATA ? parent
				.getContext().getString(R.string.no_more)
				: parent.getContext().getString(
						R.string.data_first_page_loading));
		convertView.findViewById(R.id.progress).setVisibility(
				getLoadingState() == LoadingState.NO_MORE_DATA ? View.GONE
						: View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView mood;
		TextView nickName;
		XAADraweeView avatar;
		ImageView vipImage;
		ImageView callButton;
		TextView price;

		public ViewHolder(View convertView) {
			mood = (TextView) convertView.findViewById(R.id.content);
			nickName = (TextView) convertView.findViewById(R.id.title);
			avatar = (XAADraweeView) convertView.findViewById(R.id.avatar);
			vipImage = (ImageView) convertView.findViewById(R.id.vip);
			price = (TextView) convertView.findViewById(R.id.price);
			callButton = (ImageView) convertView.findViewById(R.id.iv_call_icon);

			// The Fresco hierarchy and placeholder are set once per inflated row, so binding only
			// has to swap the image URI.
			avatar.setHierarchy(FrescoUtils
					.createDefaultHierarchy(convertView.getContext()));
			avatar.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
			
		}

	}
}
