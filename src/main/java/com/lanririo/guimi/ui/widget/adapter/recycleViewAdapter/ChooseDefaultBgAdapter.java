/*
 * Shows a fixed grid of chat background choices and lets the user pick one. The constructor builds
 * the five-entry list, computes the thumbnail size from the screen width and finds the entry that
 * matches the URL passed in; each ViewHolder then reads that size to lay out its views. A tap
 * stores the chosen full-size URI, or an empty string for the entry that has none, under the
 * prefixed preference key. It then posts a ChatBgChangeEvent, rebinds every row so only the new
 * choice shows its selected overlay, and calls the optional listener.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.ChatBgChangeEvent;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.DefaultBgInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChooseDefaultBgAdapter extends RecyclerView.Adapter<ChooseDefaultBgAdapter.ViewHolder>
{
	/**
	 * Built once in the constructor from getListDefaultBgInfo, and its indices are the adapter
	 * positions.
	 */
	List<DefaultBgInfo>   bgInfoList;
	/**
	 * -1 means no row is highlighted, and it stays -1 when a non-empty selectedUrl matches no
	 * entry.
	 */
	int                   selectedPosition = -1;
	String                selectedUrl = "";
	int itemSize;
	/**
	 * Upper bound, in pixels, on the side of the selected and unselected overlays, which are
	 * otherwise a quarter of itemSize.
	 */
	int maxItemSize = 80;
	private Context context;
	OnChooseEventListener listener;
	private    String     keyPrefix;    ///偏好设置key前缀

	public interface OnChooseEventListener
	{
		void OnChooseEvent();
	}

	public ChooseDefaultBgAdapter(Context context, String prefix, OnChooseEventListener listener, String
			selectedUrl)
	{
		this.context = context;
		this.keyPrefix = prefix;
		this.bgInfoList = getListDefaultBgInfo();
		this.listener = listener;
		this.selectedUrl = selectedUrl;
		// Must run before any ViewHolder is created, because the holder copies itemSize into its
		// layout params; the list must already exist before getSelectedPositon scans it.
		getItemSize();
		getSelectedPositon();
	}
	/**
	 * Splits the screen width, less 32dp, into three equal columns. For example, on a 1080px-wide
	 * screen where 32dp is 96px, itemSize is (1080 - 96) / 3 = 328; integer division drops any
	 * remainder.
	 */
	void getItemSize()
	{
		int width= Tools.getScreenSize(context).x- Tools.dpToPx(context,32);
		itemSize=width/3;
	}
	/**
	 * Compares selectedUrl with each entry's full-size URI string and takes the first match. An
	 * empty selectedUrl maps to row 0, the entry whose originalUrl is null, because an empty
	 * string is what a tap on that row stores.
	 */
	void getSelectedPositon()
	{
		if(StringUtils.isNotEmpty(selectedUrl))
		{
			for (int i = 0; i < bgInfoList.size(); i++)
			{
				DefaultBgInfo info=bgInfoList.get(i);
				if(info.originalUrl!=null&& selectedUrl.equals(info.originalUrl.toString()))
				{
					selectedPosition=i;
					return;
				}
			}
		}
		else
		{
			selectedPosition=0;
		}
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.item_choose_default_bg, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position)
	{
		// The thumbnail URI is shown here, while only originalUrl is saved when the row is tapped.
		holder.thumbView.setImageURI(bgInfoList.get(position).thumImgUrl);
		holder.descriptionText.setText(bgInfoList.get(position).descriptionTxt);

		///已选中则显示选中状态,否则显示未选中状态
		if (position == selectedPosition)
		{
			holder.chooseLayout.setVisibility(View.VISIBLE);
			holder.normalLayout.setVisibility(View.GONE);
		}
		else
		{
			holder.chooseLayout.setVisibility(View.GONE);
			holder.normalLayout.setVisibility(View.VISIBLE);
		}

		// 监听该背景的点击事件
		holder.rootView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The click uses the position captured at bind time, and notifyDataSetChanged
				// rebinds all rows so the previous selection loses its overlay.
				selectedPosition= position;
				notifyDataSetChanged();

				String url;
				// The key is the caller's prefix plus "chat_background", so different prefixes
				// keep separate choices. The null-URI entry is saved as an empty string, which
				// getSelectedPositon later maps back to row 0.
				if(bgInfoList.get(position).originalUrl!=null)
				{
					PrefUtils.putString(keyPrefix + "chat_background", bgInfoList.get(position).originalUrl.toString());
					url=bgInfoList.get(position).originalUrl.toString();
				}
				else
				{
					PrefUtils.putString(keyPrefix + "chat_background", "");
					url="";
				}
				// Receives the same full key that was just written.
				Tools.addChatBackgroundMember(keyPrefix + "chat_background");

				//通知聊天背景已更改
				EventBus.getDefault().post(new ChatBgChangeEvent(url));

				if(listener!=null)
				{
					listener.OnChooseEvent();
				}
			}
		});
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemCount()
	{
		return bgInfoList.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder
	{
		View                rootView;
		XAADraweeView       thumbView;
		TextView descriptionText;
		RelativeLayout chooseLayout;
		RelativeLayout normalLayout;

		public ViewHolder(View view)
		{
			super(view);
			rootView = view;
			thumbView = (XAADraweeView) rootView.findViewById(R.id.icdb_img);
			thumbView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(thumbView.getContext(), Tools.dpToPx
					(thumbView.getContext(), 2)));
			final RelativeLayout.LayoutParams thumbViewParams = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
			// Thumbnails are square, with itemSize on each side.
			thumbViewParams.width = itemSize;
			thumbViewParams.height = itemSize;
			chooseLayout = (RelativeLayout) rootView.findViewById(R.id.icdb_choose_layout);
			final RelativeLayout.LayoutParams chooseLayoutParams = (RelativeLayout.LayoutParams) chooseLayout
					.getLayoutParams();
			// Overlays are a quarter of itemSize, capped at maxItemSize. With itemSize 328 the
			// quarter is 82, so 80 is used; with itemSize 240 it is 60, which is kept.
			chooseLayoutParams.width = itemSize/4>maxItemSize?maxItemSize:itemSize/4;
			chooseLayoutParams.height = itemSize/4>maxItemSize?maxItemSize:itemSize/4;

			normalLayout = (RelativeLayout) rootView.findViewById(R.id.icdb_normal_layout);
			final RelativeLayout.LayoutParams normalLayoutParams = (RelativeLayout.LayoutParams) normalLayout
					.getLayoutParams();
			normalLayoutParams.width = itemSize/4>maxItemSize?maxItemSize:itemSize/4;
			normalLayoutParams.height = itemSize/4>maxItemSize?maxItemSize:itemSize/4;
			descriptionText = (TextView) rootView.findViewById(R.id.icdb_description_txt);
		}
	}

	/**
	 * Builds the five fixed entries as Fresco local-resource URIs whose path is the drawable's
	 * resource id. Entry 0 has a thumbnail but a null originalUrl, and entries 1 to 4 each have
	 * both a thumbnail and a full-size image. Each call returns a new list.
	 */
	static List<DefaultBgInfo> getListDefaultBgInfo()
	{
		List<DefaultBgInfo> bgInfoList = new ArrayList<>();

		DefaultBgInfo defaultBgInfo;

		//默认
		defaultBgInfo = new DefaultBgInfo();
		defaultBgInfo.descriptionTxt = "默认";
		Uri defaultImgUrl = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(R.drawable.thum_chat_default_0 + "").build();
		defaultBgInfo.thumImgUrl = defaultImgUrl;
		defaultBgInfo.originalUrl = null;
		bgInfoList.add(0, defaultBgInfo);

		//萌萌酱
		defaultBgInfo = new DefaultBgInfo();
		defaultBgInfo.descriptionTxt = "萌萌酱";
		Uri thumImgUrl = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(R.drawable.thum_chat_default_1 + "").build();
		Uri originalUrl = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(R.drawable
				.original_chat_default_1 + "").build();
		defaultBgInfo.thumImgUrl = thumImgUrl;
		defaultBgInfo.originalUrl = originalUrl;
		bgInfoList.add(1, defaultBgInfo);

		//樱花控
		defaultBgInfo = new DefaultBgInfo();
		defaultBgInfo.descriptionTxt = "樱花控";
		thumImgUrl = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(R.drawable.thum_chat_default_2 + "").build();
		originalUrl = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(R.drawable.original_chat_default_2 +
				 "").build();
		defaultBgInfo.thumImgUrl = thumImgUrl;
		defaultBgInfo.originalUrl = originalUrl;
		bgInfoList.add(2, defaultBgInfo);

		//鬼脸
		defaultBgInfo = new DefaultBgInfo();
		defaultBgInfo.descriptionTxt = "鬼脸";
		thumImgUrl = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(R.drawable.thum_chat_default_3 + "").build();
		originalUrl = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(R.drawable.original_chat_default_3 +
				 "").build();
		defaultBgInfo.thumImgUrl = thumImgUrl;
		defaultBgInfo.originalUrl = originalUrl;
		bgInfoList.add(3, defaultBgInfo);

		//哭泣
		defaultBgInfo = new DefaultBgInfo();
		defaultBgInfo.descriptionTxt = "哭泣";
		thumImgUrl = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(R.drawable.thum_chat_default_4 + "").build();
		originalUrl = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(R.drawable.original_chat_default_4 +
				 "").build();
		defaultBgInfo.thumImgUrl = thumImgUrl;
		defaultBgInfo.originalUrl = originalUrl;
		bgInfoList.add(4, defaultBgInfo);

		return bgInfoList;
	}
}
