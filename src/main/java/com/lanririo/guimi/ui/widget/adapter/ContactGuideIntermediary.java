/*
 * Fills a RecyclerView with a header at position 0 and then one row per contact guide entry, so
 * position n shows guideInfos entry n - 1. Tapping the header opens contact search with a new
 * ContactGuideInfo in mode 3. Tapping an entry opens the contacts screen with that entry as the
 * extra under ContactsActivity.contactsKey.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.ContactSearchActivity;
import com.lanririo.guimi.ui.ContactsActivity;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.IRecyclerViewIntermediary;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.vo.gson.ContactGuideInfo;

import java.util.List;

/**
 * Description:通讯录引导页
 */
public class ContactGuideIntermediary implements IRecyclerViewIntermediary {
	private List<ContactGuideInfo> guideInfos;

	public ContactGuideIntermediary(List<ContactGuideInfo> guideInfos) {
		this.guideInfos = guideInfos;
	}

	@Override
	public int getItemCount() {
		// One extra position for the header.
		return guideInfos.size()+1;
	}

	@Override
	public Object getItem(int i) {
		// No item is exposed; rows are bound straight from guideInfos.
		return null;
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
		// 221 is the header type from getItemViewType. The header is inflated without a parent, so
		// it is given match-parent width and wrap-content height here. The listener stays on the
		// returned holder because that holder wraps the same view.
		if (viewType == 221) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_contact_guide, null);
			HeaderViewHolder headerViewHolder = new HeaderViewHolder(itemView);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			headerViewHolder.itemView.setLayoutParams(layoutParams);
			headerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ContactGuideInfo info = new ContactGuideInfo();
					info.mode = 3;
					Intent intent = new Intent(v.getContext(), ContactSearchActivity.class);
					intent.putExtra(ContactsActivity.contactsKey, info);
					v.getContext().startActivity(intent);
				}});
			return new HeaderViewHolder(itemView);
		} else {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_guide, null);
			return new ViewHolder(itemView);
		}
	}

	@Override
	public void populateViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
		// Header holders need no binding. Entry listeners are set on each bind because holders are
		// reused for different entries.
		if(itemHolder instanceof ViewHolder) {
			// Position 1 is the first entry.
			final ContactGuideInfo guideInfo = guideInfos.get(position - 1);
			ViewHolder viewHolder = (ViewHolder) itemHolder;
			viewHolder.iconView.setImageURI(guideInfo.uri);
			viewHolder.guideText.setText(guideInfo.txt);
			viewHolder.itemView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(),ContactsActivity.class);
					intent.putExtra(ContactsActivity.contactsKey, guideInfo);
					v.getContext().startActivity(intent);
				}});
		}
	}



	@Override
	public int getItemViewType(int position) {
		// Position 0 is the header (221); every other position is an entry row (7898).
		return position == 0 ? 221 : 7898;
	}


	class ViewHolder extends RecyclerView.ViewHolder {
		XAADraweeView iconView;
		TextView guideText;

		public ViewHolder(View itemView) {
			super(itemView);
			iconView = (XAADraweeView) itemView.findViewById(R.id.icon);
			// The icon shows a placeholder drawable until its URI loads.
			iconView.setHierarchy(FrescoUtils.createHierarchy(iconView.getResources(), R.drawable.shape_default_click_zan));
			guideText = (TextView) itemView.findViewById(R.id.txt);
		}
	}

	class HeaderViewHolder extends RecyclerView.ViewHolder {
		public HeaderViewHolder(View itemView) {
			super(itemView);
		}
	}
}
