/*
 * Draws a row of emoji-set tabs and tracks which tab is selected. Each bind loads the set's icon
 * at a 25dp square and colours the tab background according to whether its position equals
 * selectedPosition. Tapping a different tab stores the new position, tells the ChatFragment to
 * show that set through updateEmotionView, and rebinds every row so the highlight moves.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.ChatFragment;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.EmojiInfo;

import java.util.List;

public class EmojiNavigationAdapter extends RecyclerView.Adapter
{
	/**
	 * Public and starts at 0, so the first tab is highlighted until another one is tapped; a
	 * change made from outside shows only after the next rebind.
	 */
	public int selectedPosition = 0;

	private Context context;

	private List<EmojiInfo> emojiList;
	ChatFragment chatFragment;

	public EmojiNavigationAdapter(List<EmojiInfo> emojiList, Context context,ChatFragment chatFragment)
	{
		this.emojiList = emojiList;
		this.context = context;
		this.chatFragment=chatFragment;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_emoji_icon, parent, false);
		return new EmojiViewHolder(view, context);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
		if (holder instanceof EmojiViewHolder)
		{
			EmojiViewHolder emojiViewHolder = (EmojiViewHolder) holder;


			// The icon is decoded at 25dp in pixels on both sides, so large icons are not decoded
			// at full size.
			int tempSize = Tools.dpToPx(context, 25);
			///显示表情图标
			ImageRequest request = ImageRequestBuilder
					.newBuilderWithSource(Uri.parse(emojiList.get(position).iconUrl))
					.setResizeOptions(new ResizeOptions(tempSize, tempSize))
					.setAutoRotateEnabled(true)
					.build();
			// Passing the old controller lets Fresco reuse it for the recycled view instead of
			// building a new one from scratch.
			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setOldController(emojiViewHolder.iconView.getController())
					.setImageRequest(request)
					.build();
			emojiViewHolder.iconView.setController(controller);
			// 监听该表情的点击事件
			emojiViewHolder.rootView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A tap on the tab that is already selected does nothing, which avoids a
					// redundant fragment update and rebind.
					if (position != selectedPosition)
					{
						selectedPosition = position;
						chatFragment.updateEmotionView(position);
						notifyDataSetChanged();
					}
				}
			});
			if (selectedPosition == position)
			{
				emojiViewHolder.rootView.setBackgroundColor(GuimiApplication.getInstance().getResources().getColor(R
						.color.emotion_navigation_selected));
			}
			else
			{
				emojiViewHolder.rootView.setBackgroundColor(GuimiApplication.getInstance().getResources().getColor(R.color
						.emotion_navigation_normal));
			}
		}
	}

	@Override
	public int getItemCount()
	{
		return emojiList.size();
	}

	static class EmojiViewHolder extends RecyclerView.ViewHolder
	{
		public View          rootView;
		public XAADraweeView iconView;

		public EmojiViewHolder(View itemView, Context context)
		{
			super(itemView);
			rootView = itemView;
			iconView = (XAADraweeView) itemView.findViewById(R.id.liei_icon);

			///设置图标的默认显示层级
			iconView.setHierarchy(FrescoUtils.createDefaultHierarchy(context));
		}
	}
}
