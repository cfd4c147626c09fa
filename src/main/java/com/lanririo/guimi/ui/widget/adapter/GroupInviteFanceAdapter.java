/*
 * Lists users who can be invited into a group, with a checkbox for non-members and a static marker
 * for existing members, and appends a loading footer once the list is long enough. Check state
 * comes from the caller's checkedItems, keyed by list position, which the adapter only reads. The
 * footer text depends on loadingState, which the caller switches with onLoading or onNomoreData
 * before the list is redrawn.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.sm.widget.SmPersonTagView;
import com.lanririo.guimi.ui.sm.widget.SmPersonWorthView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.UserListItem;
import com.lanririo.guimi.vo.Userinfo;

import java.util.List;

public class GroupInviteFanceAdapter extends BaseAdapter {
	private List<UserListItem> items;
	/**
	 * Owned by the caller; a non-null entry at a position means that row's checkbox is drawn
	 * checked.
	 */
	private SparseArray<UserListItem> checkedItems;
	private String noMoreDataText=GuimiApplication.getInstance().getString(R.string.userlist_no_more_data);

	public GroupInviteFanceAdapter(List<UserListItem> items,SparseArray<UserListItem> checkedItems) {
		this.items = items;
		this.checkedItems=checkedItems;
	}

	/**
	 * The footer row is added only when there are at least 8 items. Example: 10 items gives a
	 * count of 11 with the footer at position 10, while 5 items gives a count of 5 with no footer.
	 */
	@Override
	public int getCount() {
		if (items.size() < 8)
			return items.size();
		else
			return items.size() + 1;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the position just past the last item is the footer; type 2 is never returned, so
		// its branch in getView never runs.
		return position == items.size() ? 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// The footer position has no data item and yields null.
		return position <= items.size() - 1 ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
			case 0:
				final UserListItem item = items.get(position);
				final Userinfo userInfo = item.userInfo;
				ViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group_invite_fance, parent, false);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// The last real row hides its divider.
				if (position == items.size() - 1) {
					holder.bottomLine.setVisibility(View.GONE);
				} else {
					holder.bottomLine.setVisibility(View.VISIBLE);
				}
				// Group members get the marker image and no checkbox, and fillData only syncs the
				// checkbox when it is visible, so members are never drawn as checked.
				if (item.isGroupMember) {
					holder.unselectedImage.setVisibility(View.VISIBLE);
					holder.selectedCheck.setVisibility(View.GONE);
				} else {
					holder.unselectedImage.setVisibility(View.GONE);
					holder.selectedCheck.setVisibility(View.VISIBLE);
				}
				fillData(position, userInfo, holder);
				break;
			case 1:
				if (convertView == null) {
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_endless, parent, false);
				}
				TextView stateTextView = convertView.findViewById(R.id.state);
				// loadingState starts as null, which is not NO_MORE_DATA, so the footer shows the
				// loading text and progress until onNomoreData is called.
				if (loadingState == LoadingState.NO_MORE_DATA) {
					stateTextView.setText(noMoreDataText);
				} else {
					stateTextView.setText(stateTextView.getResources().getString(R.string.data_first_page_loading));
				}
				convertView.findViewById(R.id.progress).setVisibility(loadingState == LoadingState.NO_MORE_DATA ? View.GONE : View.VISIBLE);
				break;
			case 2:
				break;
		}

		return convertView;
	}
	enum LoadingState {
		LOADING, NO_MORE_DATA
	}

	/**
	 * Static, so one state is shared by every instance of this adapter and outlives any single
	 * list.
	 */
	private static LoadingState loadingState;

	public void onLoading() {
		loadingState = LoadingState.LOADING;
	}

	public void onNomoreData() {
		loadingState = LoadingState.NO_MORE_DATA;
	}

	/**
	 * The custom hint replaces the default text for all later footers drawn by this adapter, not
	 * just the next one.
	 */
	public void onNomoreData(String noMoreDataHint) {
		noMoreDataText=noMoreDataHint;
		onNomoreData();
	}

	/** 填充数据到viewHolder 里面 **/
	private void fillData(final int position,final Userinfo userInfo,ViewHolder holder) {
		if (holder.selectedCheck.getVisibility()== View.VISIBLE){
			if (checkedItems.get(position)!=null) {
				holder.selectedCheck.setChecked(true);
			}else{
				holder.selectedCheck.setChecked(false);
			}
		}

		String aiaiNumber=userInfo.getAiaiNum();
		String nickName=userInfo.getNickName();
		String remarkNickname = NicknameRemarkManager.getInstance().getRemarkName(aiaiNumber, nickName);

		// Type 0 users get their plain name, and other types get the name with a type icon; the
		// text colour is set for every type.
		if(userInfo.getUser_type()==0){
			holder.name.setText(remarkNickname);
		}else{
			holder.name.setText(Tools.buildNameWithIcon(holder.name.getContext(), remarkNickname, userInfo.getUser_type(),userInfo.isVipOrAngel()));
		}
		holder.name.setTextColor(Tools.getTextColor(holder.name.getContext(), userInfo.getUser_type(), userInfo.isVipOrAngel()));

		if (TextUtils.isEmpty(userInfo.getSignature())) {
			holder.signature.setText(holder.signature.getResources().getString(R.string.no_signature));
		}else{
			holder.signature.setText(userInfo.getSignature());
		}

		// The view's tag holds the last thumbnail URL, so a recycled row showing the same user
		// skips reloading the image.
		if (holder.avatar.getTag() == null || !holder.avatar.getTag().equals(userInfo.getThumbnail())) {
			holder.avatar.setImageURI(Uri.parse(userInfo.getThumbnail()));
			holder.avatar.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
		}
		holder.avatar.setTag(userInfo.getThumbnail());
		holder.tagLayout.setTagData(userInfo.getSmType(), String.valueOf(userInfo.getGender()),userInfo.getAppellation_id());
		holder.worthLayout.setValueByUserinfo(userInfo);

		holder.certificationFlag.setVisibility(SmCertificationUtil.isUserCertifyPass(userInfo.getCertifyStatus())?
				View.VISIBLE : View.GONE);
		//Vip用户
		SmCertificationUtil.setSmVip(holder.avatar,userInfo.getVipType());

	}

	static class ViewHolder {
		public XAADraweeView avatar;
		TextView name;
		TextView signature;
		View bottomLine;
		CheckBox selectedCheck;
		ImageView unselectedImage;
		SmPersonTagView tagLayout;
		SmPersonWorthView worthLayout;
		TextView certificationFlag;

		public ViewHolder(View convertView) {
			avatar = (XAADraweeView) convertView.findViewById(R.id.avatar);
			name = (TextView) convertView.findViewById(R.id.name);
			signature = (TextView) convertView.findViewById(R.id.signature);
			bottomLine = convertView.findViewById(R.id.liu_view_bottom_line);
			selectedCheck = convertView.findViewById(R.id.ligif_selected_img);
			unselectedImage = (ImageView) convertView.findViewById(R.id.ligif_unSelected_img);
			tagLayout=convertView.findViewById(R.id.tag_layout);
			worthLayout=convertView.findViewById(R.id.worth_layout);
			certificationFlag = convertView.findViewById(R.id.certification_flag_txt);
		}
	}

}
