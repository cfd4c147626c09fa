package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.SimpleEvent;
import com.lanririo.guimi.ui.ChatActivity;
import com.lanririo.guimi.ui.GroupInfoActivity;
import com.lanririo.guimi.ui.GroupSearchActivity;
import com.lanririo.guimi.ui.GroupsCategoryListActivity;
import com.lanririo.guimi.ui.fragments.ChatFragment;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.GroupTag;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows a RecyclerView list of groups in which some positions are replaced by a search header or
 * tag rows. getItemViewType decides each row's kind: with showSearch, position 0 is the search
 * header and every other row is a group; without it, positions that are keys in tagMap become tag
 * rows. onBindViewHolder sends each kind to its own handle method. Because getItemCount is
 * groups.size(), header and tag rows take a slot in the groups list, and the GroupInfo at those
 * indexes is never drawn.
 */
public class GroupLabelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private List<GroupInfo> groups;
	/**
	 * Maps list positions to tags; setGroupTagHashMap replaces the whole map, and the new rows
	 * show only once the list is redrawn.
	 */
	private HashMap<Integer, GroupTag> tagMap = new HashMap();
	private boolean showSearch = false;//是否显示搜索框

	public void setGroupTagHashMap(HashMap<Integer, GroupTag> tagMap) {
		this.tagMap = tagMap;
	}

	public GroupLabelListAdapter(List<GroupInfo> groups, Context context,boolean showSearch) {
		this.groups = groups;
		this.context = context;
		this.showSearch=showSearch;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		switch (viewType){
			case 0:
				// Inflated with no parent, so the layout's own root layout parameters are not
				// applied.
				View view = LayoutInflater.from(context).inflate(R.layout.adapter_groups_list, null);
				holder = new MyHolder(view);
				break;
			case 1:
				View tagView = LayoutInflater.from(context).inflate(R.layout.adapter_group_tag_item, null);
				holder = new TagHolder(tagView);
				break;
			case 2:
				View searchView=LayoutInflater.from(context).inflate(R.layout.adapter_group_search_item,null);
				SearchHolder searchHolder=new SearchHolder(searchView);
				holder=searchHolder;
				break;
		}
		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		int value=0;
		// Search mode and tag rows exclude each other: with showSearch set, tagMap is never
		// consulted.
		if (showSearch){
			if (position==0) {
				value = 2;
			}
		}else{
			if (tagMap.containsKey(position)) {
				value = 1;
			}
		}
		return value;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (getItemViewType(position)) {
			case 0:
				handleNormal(holder,position);
				break;
			case 1:
				handleTag(holder,position);
				break;
			case 2:
				handleSearch(holder,position);
				break;
		}
	}

	void handleNormal(RecyclerView.ViewHolder holder, int position) {
		MyHolder myHolder = (MyHolder) holder;
		final GroupInfo groupInfo = groups.get(position);
		// A null entry leaves the recycled holder showing whatever it showed before.
		if (groupInfo != null) {
            // The image is decoded at 50dp square, and passing the old controller lets Fresco
            // reuse it for the recycled view.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(groupInfo.url))
                    .setResizeOptions(new ResizeOptions(Tools.dpToPx(context, 50), Tools.dpToPx(context, 50)))
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(myHolder.image.getController())
                    .setImageRequest(request)
                    .build();
            myHolder.image.setController(controller);
			myHolder.title.setText(groupInfo.title);

			// Members of a recommended group get a joined badge, members of other groups get none,
			// non-members who have applied get an applying badge, and everyone else gets none.
			if (groupInfo.hasInGroup) {
				if (groupInfo.isRecommentGroup) {//推荐的
					myHolder.enterState.setVisibility(View.VISIBLE);
					// The badge background is cast to GradientDrawable and recoloured directly, so
					// the layout must give it a shape background or this cast fails.
					GradientDrawable myGrad = (GradientDrawable) (myHolder.enterState.getBackground());
					myGrad.setColor(Color.parseColor("#c159d2"));
					myHolder.enterState.setText(context.getResources().getString(R.string.group_joined));
				} else {
					myHolder.enterState.setVisibility(View.GONE);
				}
			} else {
				if (groupInfo.hasApply) {//已申请
					myHolder.enterState.setVisibility(View.VISIBLE);
					GradientDrawable myGrad = (GradientDrawable) (myHolder.enterState.getBackground());
					myGrad.setColor(Color.parseColor("#5ac752"));
					myHolder.enterState.setText(context.getResources().getString(R.string.group_appling));
				} else {
					myHolder.enterState.setVisibility(View.GONE);
				}
			}

			myHolder.number.setText(context.getString(R.string.group_member) + groupInfo.currentNumber);
			myHolder.description.setText(groupInfo.description);

			myHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (groupInfo != null) {
						// Members go straight to group chat (chat type 2) once their profile is
						// complete, otherwise the profile check runs instead; non-members open the
						// group info screen marked as coming from the group list.
						if (groupInfo.hasInGroup) {//已经入群
							if (!AccountHandler.getInstance().isInfoComplete()) {
								AccountHandler.getInstance().checkInfoComplete(context);
							} else {
								Intent intent = new Intent(context, ChatActivity.class);
								intent.putExtra(ChatFragment.chatTypeKey, 2);
								intent.putExtra("group_info", groupInfo);
								context.startActivity(intent);
							}
						} else {//打开群信息界面
							Intent intent = new Intent(context, GroupInfoActivity.class);
							intent.putExtra("group_info", groupInfo);
							intent.putExtra("from_group_list",true);
							context.startActivity(intent);
						}
					}
				}
			});
		}
	}

	void handleTag(RecyclerView.ViewHolder holder, int position){
		TagHolder tagHolder = (TagHolder) holder;
		final GroupTag groupTag = tagMap.get(position);
		tagHolder.tagText.setText(groupTag.tagName);
		// Opens the category list filtered by this tag's id and name.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(GroupsCategoryListActivity.buildTagIntent(context,groupTag.tagId,groupTag.tagName));
			}
		});
	}

	/**
	 * 搜索页
	 * @param holder
	 * @param position
	 */
	void handleSearch(RecyclerView.ViewHolder holder,int position){
		final SearchHolder searchHolder= (SearchHolder) holder;
		searchHolder.searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(GroupSearchActivity.buildSearchGroupIntent(context, 1));
			}
		});
		searchHolder.newestTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSearchTagTxtStyle(searchHolder, 1);
				EventBus.getDefault().post(new SimpleEvent(2,""));
			}
		});
		searchHolder.hotTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSearchTagTxtStyle(searchHolder, 2);
				EventBus.getDefault().post(new SimpleEvent(3,""));
			}
		});
	}

	//切换群搜索结果tab
	void setSearchTagTxtStyle(SearchHolder searchHolder,int index){
		searchHolder.newestTab.setTextColor(context.getResources().getColor(R.color.color_33));
		searchHolder.hotTab.setTextColor(context.getResources().getColor(R.color.color_33));
		if (index==1){
			searchHolder.newestTab.setTextColor(context.getResources().getColor(R.color.new_primary));
		}else{
			searchHolder.hotTab.setTextColor(context.getResources().getColor(R.color.new_primary));
		}
	}

	@Override
	public int getItemCount() {
		return groups.size();
	}

	//搜索
	class SearchHolder extends RecyclerView.ViewHolder{
		LinearLayout searchLayout;//搜索框
		TextView hotTab;//最热tab
		TextView newestTab;//最新tab

		public SearchHolder(View itemView) {
			super(itemView);
			searchLayout=itemView.findViewById(R.id.agsi_layout_search);
			hotTab=itemView.findViewById(R.id.agsi_tv_hot);
			newestTab=itemView.findViewById(R.id.agsi_tv_newest);
		}
	}

	//tag
	class TagHolder extends RecyclerView.ViewHolder{
		TextView tagText;
		public TagHolder(View itemView){
			super(itemView);
			tagText = (TextView) itemView.findViewById(R.id.agti_tag);
		}
	}

	//group
	class MyHolder extends RecyclerView.ViewHolder{
		XAADraweeView image;
		TextView title;
		TextView enterState;
		TextView number;
		TextView description;

		public MyHolder(View view){
			super(view);
			image = (XAADraweeView) view.findViewById(R.id.agl_image);
			// Each group image gets a 3dp rounded-corner hierarchy with the app logo as
			// placeholder, set once when the holder is created rather than on each bind.
			image.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(context,3));
			image.getHierarchy().setPlaceholderImage(R.drawable.icon_logo);
			title = (TextView) view.findViewById(R.id.agl_tv_title);
			enterState = (TextView) view.findViewById(R.id.agl_tv_enter_state);
			number = (TextView) view.findViewById(R.id.agl_tv_number);
			description = (TextView) view.findViewById(R.id.agl_tv_desc);
		}
	}

}
