/*
 * Lists remote users from search records as rows with an avatar, nickname and vip badge. Each row
 * is inflated once and reused through a ViewHolder kept in the view tag. Every bind reloads the
 * badge and picks the display name and its color. The avatar is requested again only when its URL
 * has changed.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.RemoteUser;
import com.lanririo.guimi.vo.Userinfo;

import java.util.List;

public class SearchRecordAdapter extends BaseAdapter{

	private List<RemoteUser> remoteUsers;
	/**
	 * Created once from the context, so each new row can inflate without looking the inflater up
	 * again.
	 */
	private LayoutInflater inflater;
	private Context context;
	
	public SearchRecordAdapter (List<RemoteUser> remoteUsers,Context context) {
		this.remoteUsers = remoteUsers;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return remoteUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return remoteUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_remote_user, parent,
					false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RemoteUser user = remoteUsers.get(position);
		setVipImg(user.getIsVip(), holder.vipImage);
		// A null or empty nickname falls back to the anonymous string.
		if (!TextUtils.isEmpty(user.getNickName())) {
	       holder.nickName.setText(user.getNickName());
		} else {
		   holder.nickName.setText(context.getResources().getString(R.string.anonymous));
		}
		// The tag holds the URL last shown in this reused row, so rebinding to the same URL skips
		// a new Fresco request. The tag is updated after the color is set.
		if (holder.avatar.getTag() == null
				|| !holder.avatar.getTag().equals(user.getThumbnail())) {
			holder.avatar.setImageURI(Uri.parse(user.getThumbnail()));
		}
		// The color depends on the user type and on whether the vip value counts as vip or angel.
		holder.nickName.setTextColor(Tools.getTextColor(
				holder.nickName.getContext(), user.getUserType(),
				Userinfo.isVipOrAngel(user.getIsVip())));
		holder.avatar.setTag(user.getThumbnail());
		
		return convertView;
	}
	
	class ViewHolder {
		XAADraweeView avatar;
		TextView nickName;
		XAADraweeView vipImage;
		
		/**
		 * Both images get 3dp rounded corners once per inflated row, and only the avatar gets the
		 * default header placeholder.
		 */
		public ViewHolder(View view) {
			avatar = (XAADraweeView) view.findViewById(R.id.iv_face);
			nickName = (TextView) view.findViewById(R.id.txt_nickname);
			avatar.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(
					avatar.getContext(), 3));
			avatar.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
			
			vipImage = (XAADraweeView) view.findViewById(R.id.lir_vip_img);
			vipImage.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(
					vipImage.getContext(), 3));
		}
	}
	
	/**
	 * The badge is hidden unless the vip type counts as vip or angel, but its resource is loaded
	 * through Fresco either way, and the old controller is passed on for reuse.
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
}
