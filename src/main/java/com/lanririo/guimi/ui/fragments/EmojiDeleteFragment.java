/*
 * Lists the user's own emoji packs from one unpaged request and lets each one be deleted. initData
 * wires the host's title bar so its right button opens EmojiDragSortActivity with the current
 * list, then fetches. doOnSuccess shows the right text only when the list has rows. A delete click
 * goes to deleteEmoji, whose DeleteEmojiHandler removes the row, posts BuyEmotionPerssionEvent and
 * empties ChatFragment's list. The event handler here sets reloadPending and fetches again, so the
 * next successful reply replaces the list instead of appending to it.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.BuyEmotionPerssionEvent;
import com.lanririo.guimi.processor.impl.EmojiManageProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.ui.EmojiDeleteActivity;
import com.lanririo.guimi.ui.EmojiDragSortActivity;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.EmojoAddmWrapper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiDeleteFragment extends BaseSimpleListFragment {
	private EmojiManageProcessor emojiProcessor;
	private EmojiDeleteAdapter emojiAdapter;
	private ArrayList<EmojoAddmWrapper> emojiList;
	private XAAProgressDialog progressDialog;
	/**
	 * The host activity, cast in initData; the fragment must sit in an EmojiDeleteActivity, or the
	 * cast throws.
	 */
	private  EmojiDeleteActivity activity;
	/**
	 * When true, the next successful list reply clears emojiList before adding to it.
	 */
	private boolean reloadPending;
	public static   EmojiDeleteFragment newInstance() {
		return new EmojiDeleteFragment();
	}

	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}


	/**
	 * The right text starts hidden. Refresh and last-item loading are switched off, so the list is
	 * filled only by this getData call and by reloads triggered by the event.
	 */
	public void initData() {
		reloadPending = false;
		activity = (EmojiDeleteActivity) getActivity();
		activity.getTitleBar().getRightText().setVisibility(View.GONE);
		activity.getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is put into the intent at click time, so the sort screen gets whatever
				// rows are loaded then.
				Intent intent = new Intent(activity, EmojiDragSortActivity.class);
				intent.putParcelableArrayListExtra("emojiData", emojiList);
			activity.startActivity(intent);
				
			}
		});
		progressDialog = new XAAProgressDialog(getActivity());
		emojiProcessor = new EmojiManageProcessor(getActivity());
		emojiList = new ArrayList<>();
		emojiAdapter = new EmojiDeleteAdapter();
		listView.setAdapter(emojiAdapter);
		listView.setRefreshable(false);
		listView.setOnLastItemVisibleListener(null);
		getData();
	}

	@Override
	protected void getData() {
		super.getData();
		// Sends nothing while a delete holds loading.
		if (!loading) {
			emojiProcessor.getEmojiPackages(dataHandler, AccountHandler.getInstance()
					.getAccessToken());
		}
	}

	/**
	 * Does nothing while loading is true. The pack is sent by its facePackId as a string, and
	 * position is kept so the row can be removed.
	 */
	private void deleteEmoji(final EmojoAddmWrapper emoji, final int position) {
			if (!loading) {
				emojiProcessor.deleteFacePack(new DeleteEmojiHandler(getActivity(),
						position), "" + emoji.facePackId, AccountHandler.getInstance().getAccessToken());
			}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != emojiProcessor) {
			emojiProcessor.cancelAllRequests(true);
		}
	}

	static class ContentViewHolder {
		View dividerView;
		XAADraweeView imageView;
		TextView nameText;
		TextView descriptionText;
		TextView addButton;

		public ContentViewHolder(View root) {
			dividerView = root.findViewById(R.id.iea_divide_line);
			imageView = (XAADraweeView) root.findViewById(R.id.iea_img);
			imageView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(root.getContext(),0));
			nameText = (TextView) root.findViewById(R.id.iea_name);
			descriptionText = (TextView) root.findViewById(R.id.iea_descripton);
			addButton = (TextView) root.findViewById(R.id.iea_add_button);
		}
	}

	/**
	 * Handles one delete for the row at position, holding loading and the progress dialog from
	 * onStart to onFinish.
	 */
	class DeleteEmojiHandler extends NativeJsonHttpResponseHandler {
		private int position;

		public DeleteEmojiHandler(Context context, int position) {
			super(context);
			this.position = position;
		}

		@Override
		public void onStart() {
			super.onStart();
			EmojiDeleteFragment.this.loading = true;
			progressDialog.show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			EmojiDeleteFragment.this.loading = false;
			progressDialog.dismiss();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				if (response.getInt("ret") == 0) {
					// Removes the row at the position bound at click time, then posts the event so
					// its subscribers, such as onBuyEmotionPerssionListen in both fragments,
					// refresh their lists.
					emojiList.remove(position);
					EventBus.getDefault().post(new BuyEmotionPerssionEvent());
					if(ChatFragment.emojiList != null){
						ChatFragment.emojiList.clear();
					}
					emojiAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(),
							ErrorProcessor.getErrorMessage(getActivity(), response),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Toast.makeText(getActivity(),
					ErrorProcessor.getErrorMessage(getActivity(), errorResponse),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * One content row per pack, with no title or footer rows; rows are recycled through
	 * ContentViewHolder.
	 */
	class EmojiDeleteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return emojiList.size();
		}

		@Override
		public Object getItem(int position) {
			return emojiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final EmojoAddmWrapper item = (EmojoAddmWrapper) getItem(position);

			ContentViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_emoji_delete, null);
				viewHolder = new ContentViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ContentViewHolder) convertView.getTag();
			}
			bindContent(item, viewHolder,position);

			return convertView;
		}

		private void bindContent(final EmojoAddmWrapper item,
				ContentViewHolder viewHolder,final int position) {
			viewHolder.imageView.setImageURI(Uri.parse(item.pic));
			viewHolder.nameText.setText(item.title);
			viewHolder.descriptionText.setText(item.content);
			// The listener is set on every bind, so a recycled row deletes its current item.
			viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteEmoji(item,position);
				}
			});
		}

	}

	@Override
	protected void doOnSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.doOnSuccess(statusCode, headers, response);
		try {
			if (response.getInt("ret") == 0) {
				// Without this clear, a reload after an event would add the whole list a second
				// time.
				if (reloadPending) {
					emojiList.clear();
					reloadPending = false;
				}
				JSONArray jsonArray = response.getJSONArray("result");

				List<EmojoAddmWrapper> myEmojiList = EmojoAddmWrapper
						.parseArrayJson(jsonArray);

				emojiList.addAll(myEmojiList);
				// An empty list shows the no-data message and hides the right text, since there is
				// nothing to sort.
				if(emojiList.size() > 0){
					emojiAdapter.notifyDataSetChanged();
					activity.getTitleBar().getRightText().setVisibility(View.VISIBLE);
				}else{
					onShowErrorMsg("无表情包数据"
							, false, R.drawable.ic_star, true);
					activity.getTitleBar().getRightText().setVisibility(View.GONE);
				}
			} else {
				onShowErrorMsg(
						ErrorProcessor.getErrorMessage(
								getActivity(), response), false, R.drawable.ic_warning_gray, true);
				activity.getTitleBar().getRightText().setVisibility(View.GONE);
			}
		} catch (Exception e) {
			onShowErrorMsg("数据解析失败", false, R.drawable.ic_warning_gray, true);
		}
	}

	/**
	 * Always passes false as the second argument, since this list has no later pages.
	 */
	@Override
	protected void doOnFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		onShowErrorMsg(
				ErrorProcessor.getErrorMessage(getActivity(), errorResponse)
				, false, R.drawable.ic_warning_gray, true);
		listView.onRefreshComplete();
	}
	
	/**
	 * Runs on the main thread with no skip flag, so an event this fragment posts after a delete
	 * also leads to a full refetch if it is delivered here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBuyEmotionPerssionListen(BuyEmotionPerssionEvent event) {
			reloadPending = true;	
			getData();
	}

}
