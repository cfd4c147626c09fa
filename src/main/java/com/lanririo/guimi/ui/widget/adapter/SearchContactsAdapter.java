/*
 * Builds the contact search result list: a title row, one row per matching user, a "more" row, and
 * a row that offers a network search for the typed name. getCount and getItemViewType share one
 * position layout. getView inflates a fresh view for each position according to its type, so no
 * view is recycled. The host supplies the two listeners called when the more row or the network
 * search row is tapped. It also pushes the current query through setSearchName, which updates the
 * search row if that row exists.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.UserListItem;
import com.lanririo.guimi.vo.Userinfo;

import java.util.List;

public class SearchContactsAdapter extends BaseAdapter {
	private List<UserListItem> userItems;
	public Context context;
	/**
	 * Holds the last inflated network search row, so setSearchName can update its label in place.
	 */
	public View searchView = null;
	public String searchName = null;
	public boolean emptyVisible = true;
	public Jump2SearchMore moreListener;
	public Jump2SearchNetwork networkListener;
	/**
	 * Becomes true the first time the list has users and is never reset here. A later empty result
	 * therefore still keeps one search row, even when emptyVisible is false.
	 */
	public boolean hasContent = false;

	public SearchContactsAdapter(List<UserListItem> userItems, Context context) {
		this.userItems = userItems;
		this.context = context;
	}

	/**
	 * With users, the count is the users plus three fixed rows; for example, 5 users give 8 rows.
	 * With no users it is 1 when emptyVisible or hasContent is set, and 0 otherwise.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (userItems != null && userItems.size() != 0) {
			hasContent = true;
			count = userItems.size() + 3;// 3表示+好友标题+更多+最底部的点击搜索框
		} else {
			count = 0;
		}
		if (userItems.size() == 0 && emptyVisible) {
			count++;
		} else if (userItems.size() == 0 && hasContent) {
			count++;
		}
		return count;
	}

	@Override
	public int getViewTypeCount() {
		// search1+header+more+item = 4
		return userItems.size() == 0 ? 1 : 4;

	}

	/**
	 * For 5 users, position 0 is the title (type 0), positions 1 to 5 are users (type 1), 6 is
	 * more (type 2) and 7 is the search row (type 3). With no users, every position is the search
	 * row.
	 */
	@Override
	public int getItemViewType(int position) {
		// 搜索结果为正常数据:0~size,header的index=0,搜索data的index>0,more=size+1，search=size+2
		// 搜索结果为空数据:size,header的index不存在，search=0
		if (userItems.size() != 0) {
			if (position == 0) {
				return 0;// return header
			}
			if (userItems != null && position > 0
					&& position <= userItems.size()) {
				return 1;// return item
			}
			if (userItems != null && position > userItems.size()
					&& position <= (userItems.size() + 1)) {
				return 2;// return more
			}
			if (userItems != null && position > (userItems.size() + 1)
					&& position <= (userItems.size() + 2)) {
				return 3;// return search
			}
		} else {
			return 3;// return search
		}
		return 1;
	}

	/**
	 * Only user rows return an item: the UserListItem at position minus one, which skips the
	 * title. All other rows return null.
	 */
	@Override
	public Object getItem(int position) {
		Object o = null;
		switch (getItemViewType(position)) {
		case 1:
			int userIndex = position - 1;
			if (userIndex >= 0 && userIndex < userItems.size()) {
				o = userItems.get(position - 1);
			}
			break;
		default:
			break;
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case 0:// 最顶部好友标题
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_contacts_title, parent, false);
			break;
		case 1:// ListView 数据
			// Maps the row to its user index. Position 0 and positions past the users fall back to
			// index 0; any other position uses position minus one.
			int index = position == 0 ? 0 : position > userItems.size() ? 0
					: position - 1;
			Userinfo userInfo = userItems.get(index).userInfo;
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_user, parent, false);
			ViewHolder fillDataHolder = new ViewHolder(convertView);
			// The index, which is 0 for the first user, also decides the rank badge inside
			// fillData.
			fillData(index, userInfo, fillDataHolder);
			break;
		case 2:// 显示更多界面
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_contacts_more, parent, false);

			RelativeLayout mView = (RelativeLayout) convertView
					.findViewById(R.id.search_more);
			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moreListener.goTo();
				}
			});
			break;
		case 3:// 搜索更多
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_contacts_search, parent, false);
			searchView = convertView;
			// Applies the stored query to the newly inflated search row.
			setSearchName(searchName);

			LinearLayout lView = (LinearLayout) convertView
					.findViewById(R.id.search_network);
			lView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty query shows a throttled toast and returns before networkListener is
					// called.
					if (searchName == null || "".equals(searchName)) {
						ToastUtil.showThrottledToast(context,
								"请输入用户名或爱爱号", 1);
						return;
					}
					networkListener.goTo();
				}
			});
			break;
		}
		return convertView;
	}

	/**
	 * Rank and bottom line are looked up along with the other views, and both avatars get 3dp
	 * rounded corners.
	 */
	static class ViewHolder {
		public View bottomLine;
		public ImageView statusIcon;
		public XAADraweeView avatar;
		public TextView signature;
		public TextView name;
		public TextView timestamp;
		public TextView rank;
		public XAADraweeView vipImage;

		public ViewHolder(View convertView) {
			statusIcon = (ImageView) convertView.findViewById(R.id.status);
			avatar = (XAADraweeView) convertView.findViewById(R.id.avatar);
			name = (TextView) convertView.findViewById(R.id.name);
			signature = (TextView) convertView.findViewById(R.id.signature);
			timestamp = (TextView) convertView.findViewById(R.id.timestamp);
			rank = (TextView) convertView.findViewById(R.id.liu_tv_rank);
			bottomLine = convertView.findViewById(R.id.liu_view_bottom_line);
			vipImage = (XAADraweeView) convertView
					.findViewById(R.id.liu_img_vip);
			avatar.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(
					avatar.getContext(), 3));
			vipImage.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(
					avatar.getContext(), 3));
			
		}
	}

	private void fillData(int position, Userinfo userinfo, ViewHolder holder) {
		// Ordinary users (type 0) get a plain name. Other types get the name built with an icon,
		// and the separate vip image is hidden.
		if (userinfo.getUser_type() == 0) {
			holder.name.setText(userinfo.getNickName());
		} else {
			holder.name.setText(Tools.buildNameWithIcon(holder.name.getContext(), userinfo.getNickName(),
					userinfo.getUser_type(), userinfo.isVipOrAngel()));
			holder.vipImage.setVisibility(View.GONE);
		}
		
		holder.name.setTextColor(Tools.getTextColor(holder.name.getContext(), userinfo.getUser_type(), userinfo.isVipOrAngel()));
		setVipImg(userinfo.getIsVip(), holder.vipImage);
		holder.signature.setText(TextUtils.isEmpty(userinfo.getSignature()) ? holder.signature
				.getResources().getString(R.string.no_signature)
				: userinfo.getSignature());

		// The thumbnail URL is kept in the avatar tag, so the image is requested only when the URL
		// differs from the one already shown.
		if (holder.avatar.getTag() == null
				|| !holder.avatar.getTag().equals(userinfo.getThumbnail())) {
			holder.avatar.setImageURI(Uri.parse(userinfo.getThumbnail()));
			holder.avatar.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
		}

		holder.avatar.setTag(userinfo.getThumbnail());
		int resource = 0;
		holder.statusIcon.setVisibility(View.VISIBLE);
		if (userinfo.getUser_type() != 0) {
			holder.statusIcon.setVisibility(View.GONE);
		} else {
			// Picks a status icon by gender (0 or 1) and online status (2, 3 or 7). Any other
			// status hides the icon, and any other gender leaves resource at 0.
			switch (userinfo.getGender()) {
			case 0:
				switch (userinfo.getOnlineStatus()) {
				case 2:
					resource = R.drawable.ic_td_gray;
					break;
				case 3:
					resource = R.drawable.ic_td_green;
					break;
				case 7:
					resource = R.drawable.ic_td_red;
					break;
				default:
					holder.statusIcon.setVisibility(View.GONE);
					break;
				}
				break;
			case 1:
				switch (userinfo.getOnlineStatus()) {
				case 2:
					resource = R.drawable.ic_fjb_gray;
					break;
				case 3:
					resource = R.drawable.ic_fjb_green;
					break;
				case 7:
					resource = R.drawable.ic_fjb_red;
					break;
				default:
					holder.statusIcon.setVisibility(View.GONE);
					break;
				}
				break;

			default:
				break;
			}
		}

		holder.statusIcon.setImageResource(resource);
		holder.timestamp.setText(userinfo.getTime_str());
		holder.statusIcon.setVisibility(View.GONE);
		holder.timestamp.setVisibility(View.INVISIBLE);
		// Places the signature to the right of send_status and below the name, with a 50dp right
		// margin.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.RIGHT_OF, R.id.send_status);
		p.addRule(RelativeLayout.BELOW, holder.name.getId());
		p.rightMargin = Tools.dpToPx(holder.signature.getContext(), 50.0F);
		holder.signature.setLayoutParams(p);

		// The first three indexes get medal backgrounds. From index 3 on, the rank is a gray
		// circle with a one-based number; for example, index 3 shows 4.
		switch (position) {
		case 0:
			holder.rank.setBackgroundResource(R.drawable.toplist_1);
			break;
		case 1:
			holder.rank.setBackgroundResource(R.drawable.toplist_2);
			break;
		case 2:
			holder.rank.setBackgroundResource(R.drawable.toplist_3);
			break;
		default:

			holder.rank.setBackgroundResource(R.drawable.bg_toplist_gray_circle);
			holder.rank.setText(position + 1 + "");
			break;
		}
	}

	public void setSearchName(String name) {
		searchName = name;
		if (searchView != null) {
			TextView tView = (TextView) searchView
					.findViewById(R.id.search_name);
			tView.setText(name);
		}
	}

	/**
	 * Visibility follows whether the vip type counts as vip or angel. The badge is loaded through
	 * Fresco from the resource id that getSignResource maps the type to, and the old controller is
	 * passed on for reuse.
	 */
	private void setVipImg(int vipType, XAADraweeView vipView) {
		vipView.setVisibility(Userinfo.isVipOrAngel(vipType) ? View.VISIBLE
				: View.GONE);
		ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(
				Userinfo.getSignResource(vipType)).build();

		DraweeController draweeController = Fresco.newDraweeControllerBuilder()
				.setImageRequest(request).setOldController(vipView.getController()).build();
		vipView.setController(draweeController);
	}

	public interface Jump2SearchMore {
		void goTo();
	}

	public interface Jump2SearchNetwork {
		void goTo();
	}

	public void setOnJump2SearchMoreListener(Jump2SearchMore listener) {
		moreListener = listener;
	}

	public void setOnJump2SearchNetworkListener(Jump2SearchNetwork listener) {
		networkListener = listener;
	}
}
