/*
 * Shows a paged shop list of emoji packs under two section headers and lets the user download a
 * pack. initData builds the list and adapter, then calls getData, which asks EmojiManageProcessor
 * for page `page` of pageSize 10. doOnSuccess adds the hot list and a header on page 0 and the
 * more list on every page, and sets noMoreData for the adapter's footer. A download click goes
 * through openEmoji, which either requests the pack or offers membership. getData and openEmoji
 * both send nothing while loading is true, and OpenEmojiHandler holds loading for the length of a
 * download.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.BuyEmotionPerssionEvent;
import com.lanririo.guimi.processor.impl.EmojiManageProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.ui.BuyCenterActivity;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.EmojoAddmWrapper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 表情包商城界面
 */
public class EmojiAddFragment extends BaseSimpleListFragment {
	private EmojiManageProcessor emojiProcessor;
	private EmojiAddAdapter emojiAdapter;
	private List<EmojoAddmWrapper> emojiList;
	/**
	 * Number of hot items from the last page 0 that had any; it is subtracted from count_num when
	 * deciding noMoreData.
	 */
	private int hotListSize = 0;
	private XAAProgressDialog progressDialog;
	private boolean hasHotList;
	/**
	 * Set just before this fragment posts BuyEmotionPerssionEvent after a download, so its own
	 * subscriber skips one reload and keeps the updated row in place.
	 */
	private boolean skipReload;
	/**
	 * Set by the event handler so the old rows stay on screen until the new first page arrives,
	 * when doOnSuccess clears them.
	 */
	private boolean reloadPending;

	public static EmojiAddFragment newInstance() {
		return new EmojiAddFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Runs from onActivityCreated after super, because it uses listView, and resets every paging
	 * flag before the first request.
	 */
	public void initData() {
		hasHotList = false;
		skipReload = false;
		// Page size sent to the server and used in the noMoreData check; the adapter keeps its own
		// 10 for the footer rule, so both must change together.
		pageSize = 10;
		reloadPending = false;
		progressDialog = new XAAProgressDialog(getActivity());
		emojiProcessor = new EmojiManageProcessor(getActivity());
		emojiList = new ArrayList<>();
		emojiAdapter = new EmojiAddAdapter();
		listView.setAdapter(emojiAdapter);
		listView.setRefreshable(false);
		getData();
	}

	@Override
	protected void getData() {
		super.getData();
		// Page size and page number are sent as strings.
		if (!loading) {
			emojiProcessor.getFacePackList(dataHandler, AccountHandler.getInstance()
					.getAccessToken(), pageSize + "", page + "");
		}
	}

	@Override
	public void onLastItemVisible() {
		super.onLastItemVisible();
	}

	/**
	 * Only isPermission 1 sends the request; any other value opens the membership dialog, whose
	 * confirm opens BuyCenterActivity and whose cancel just closes it. position goes to the
	 * handler so it can mark that row downloaded.
	 */
	private void openEmoji(final EmojoAddmWrapper emoji, final int position) {
		if (emoji.isPermission == 1) {
			if (!loading) {
				emojiProcessor.getFacePack(new OpenEmojiHandler(getActivity(), position),
						AccountHandler.getInstance().getAccessToken(), emoji.id);
			}
		} else {
			final ComDialog dialog = new ComDialog(getActivity(), "会员下载",
					"您还不是会员无法下载，开通任一会员全部免费下载",
					0, "取消", "开通",
					true);
			dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {

				@Override
				public void onConfirmClick() {
					getActivity().startActivity(new Intent(getActivity(), BuyCenterActivity.class));
					dialog.dismiss();

			}

				@Override
				public void onCancelClick() {
					dialog.dismiss();
				}

		});
			dialog.show();
		}
	}

	@Override
	protected void doOnSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.doOnSuccess(statusCode, headers, response);
		try {
			if (response.getInt("ret") == 0) {
				// During a reload the old rows are kept until now; they are cleared only if this
				// reply is for page 0, and the flag is dropped either way.
				if (reloadPending) {
					if (page == 0) {
						emojiList.clear();
					}
					reloadPending = false;
				}
				JSONObject jsonObject = response.getJSONObject("result");
				int count = jsonObject.optInt("count_num");

				List<EmojoAddmWrapper> hotList = EmojoAddmWrapper
						.parseArrayJson(jsonObject.getJSONArray("hot_list"));
				// Hot items and their header are added only on page 0, and only if the server sent
				// any.
				if (hotList.size() > 0 && page == 0) {
					hasHotList = true;
					emojiList.add(new EmojoAddmWrapper("热门精选"));
					emojiList.addAll(hotList);
					hotListSize = hotList.size();
				}

				// Hot items are counted in count_num but are not paged, so they are taken off.
				// Example: count_num 25, 5 hot, pageSize 10: page 0 gives 10 >= 20, false; page 1
				// gives 20 >= 20, so noMoreData becomes true.
				if ((page + 1) * pageSize >= count - hotListSize) {
					noMoreData = true;
				} else {
					noMoreData = false;
				}
				// The second header is added on every page 0, even when more_list is empty.
				if (page == 0) {
					emojiList.add(new EmojoAddmWrapper("更多精选"));
				}
				List<EmojoAddmWrapper> moreList = EmojoAddmWrapper
						.parseArrayJson(jsonObject.getJSONArray("more_list"));

				emojiList.addAll(moreList);

				emojiAdapter.notifyDataSetChanged();
				if (emojiList.size() <= 2) {
				}

				if (page == 0) {
					listView.setSelection(0);
				}
			} else {
				// On a non-zero ret, page is stepped back so the failed page is asked for again;
				// page never goes below 0.
				if (page > 0) {
					--page;
				}
				onShowErrorMsg(ErrorProcessor.getErrorMessage(getActivity(), response)
						, false, R.drawable.ic_warning_gray, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (page > 0) {
				--page;
			}
			onShowErrorMsg("数据解析失败", false, R.drawable.ic_warning_gray, true);
		}
		// Reached on success, on a non-zero ret and on a parse error, so the list's refresh state
		// always ends.
		listView.onRefreshComplete();
	}

	@Override
	protected void doOnFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		// Only a failure on a later page passes true as the second argument; page is then stepped
		// back, as in doOnSuccess.
		if (page == 0) {
			onShowErrorMsg(ErrorProcessor.getErrorMessage(getActivity(), errorResponse)
					, false, R.drawable.ic_warning_gray, true);
		} else {
			onShowErrorMsg(ErrorProcessor.getErrorMessage(getActivity(), errorResponse)
					, true, R.drawable.ic_warning_gray, true);
		}
		if (page > 0) {
			--page;
		}
		listView.onRefreshComplete();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that comes before initData has run.
		if (null != emojiProcessor) {
			emojiProcessor.cancelAllRequests(true);
		}
	}

	/**
	 * Caches the views of one item_emoji_add row; the image gets a hierarchy with corner radius 0.
	 */
	static class ContentViewHolder {
		View dividerView;
		XAADraweeView imageView;
		TextView nameText;
		TextView descriptionText;
		TextView addButton;

		public ContentViewHolder(View root) {
			dividerView = root
					.findViewById(R.id.iea_divide_line);
			imageView = (XAADraweeView) root
					.findViewById(R.id.iea_img);
			imageView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(root.getContext(),0));
			nameText = (TextView) root.findViewById(R.id.iea_name);
			descriptionText = (TextView) root
					.findViewById(R.id.iea_descripton);
			addButton = (TextView) root
					.findViewById(R.id.iea_add_button);
		}
	}

	/**
	 * Handles one download for the row at position; onStart and onFinish bracket it with loading
	 * and the progress dialog.
	 */
	class OpenEmojiHandler extends NativeJsonHttpResponseHandler {
		private int position;

		public OpenEmojiHandler(Context context, int position) {
			super(context);
			this.position = position;
		}

		@Override
		public void onStart() {
			super.onStart();
			EmojiAddFragment.this.loading = true;
			progressDialog.show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			EmojiAddFragment.this.loading = false;
			progressDialog.dismiss();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				if (response.getInt("ret") == 0) {
					// Set before posting so that if this fragment's own subscriber gets the event,
					// it skips the reload and only this row changes.
					skipReload = true;
					EventBus.getDefault().post(new BuyEmotionPerssionEvent());
					// The static emoji list in ChatFragment is emptied after a download.
					if(ChatFragment.emojiList != null){
						ChatFragment.emojiList.clear();
					}
					// position is the index at click time; the row is marked downloaded without a
					// new list request.
					emojiList.get(position).isDown = 1;
					emojiAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(),
							ErrorProcessor.getErrorMessage(getActivity(), response), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Toast.makeText(getActivity(),
					ErrorProcessor.getErrorMessage(getActivity(), errorResponse), Toast.LENGTH_SHORT).show();
		}

	}

	static class TitleViewHolder {
		TextView titleText;

		public TitleViewHolder(View root) {
			titleText = (TextView) root.findViewById(R.id.iecn_name);
		}
	}

	/**
	 * Serves three row kinds: 0 for content, 1 for a section title and 2 for the footer at index
	 * emojiList.size(); each item's typeCatagory picks between 0 and 1.
	 */
	class EmojiAddAdapter extends BaseAdapter {

		/**
		 * Separate from the fragment's pageSize; it only decides whether the footer row is added.
		 */
		protected final int pageSize = 10;
		protected String noMoreDataHint = GuimiApplication.getInstance()
				.getString(R.string.no_more_data);

		@Override
		public int getCount() {
			// 数据满一页时多出一项作为底部提示
			return emojiList.size() >= pageSize ? emojiList.size() + 1 : emojiList
					.size();
		}

		/** 用于区分内容栏目、分类标题和底部提示 */
		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// This index exists only when getCount added the footer.
			if (position == emojiList.size()) {
				return 2;
			}
			EmojoAddmWrapper item = (EmojoAddmWrapper) getItem(position);
			return item != null ? item.typeCatagory : -1;
		}

		@Override
		public Object getItem(int position) {
			return position == emojiList.size() ? null : emojiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final EmojoAddmWrapper item = (EmojoAddmWrapper) getItem(position);
			switch (getItemViewType(position)) {
			case 0:
				ContentViewHolder viewHolder;
				if (convertView == null) {
					// 热门精选和更多精选的item布局
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.item_emoji_add, null);
					viewHolder = new ContentViewHolder(convertView);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ContentViewHolder) convertView.getTag();
				}
				// The divider loses its indent on the last row or before a title. Testing
				// getCount() - 1 first keeps getItemViewType(position + 1) from reading past the
				// list when there is no footer.
				bindContent(item, viewHolder,
						position == getCount() - 1
								|| getItemViewType(position + 1) == 1,
						position);

				break;
			case 1:
				TitleViewHolder mViewHolder;
				if (convertView == null) {
					// 单独的分类标题
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.item_emoji_catagory_name, parent,
									false);
					mViewHolder = new TitleViewHolder(convertView);
					convertView.setTag(mViewHolder);
				} else {
					mViewHolder = (TitleViewHolder) convertView.getTag();
				}
				bindTitle(item, mViewHolder);

				break;
			// The footer is inflated fresh each time and shows either the no-more-data hint, or a
			// loading text with the progress view.
			case 2:
				// 底部提示布局
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.list_item_endless, parent, false);
				TextView contentTextView = (TextView) convertView
						.findViewById(R.id.state);
				contentTextView.setText(noMoreData ? noMoreDataHint
						: contentTextView.getResources().getString(
								R.string.data_first_page_loading));
				convertView.findViewById(R.id.progress).setVisibility(
						noMoreData ? View.GONE : View.VISIBLE);
				break;
			}

			return convertView;
		}

		private void bindTitle(final EmojoAddmWrapper item,
				final TitleViewHolder mViewHolder) {
			mViewHolder.titleText.setText(item.categoryName);

		}

		/**
		 * hide sets the divider's start margin to 0dp instead of 12dp. isDown 1 gives a disabled
		 * "已下载" button with 7dp side padding. Otherwise the button is enabled with 13dp side
		 * padding and reads "会员" when isShowVip is 1 and "免费" when it is not. The listener is set
		 * on every bind, so a recycled row calls openEmoji with its current item.
		 */
		private void bindContent(final EmojoAddmWrapper item,
				final ContentViewHolder viewHolder, boolean hide,
				final int position) {

			viewHolder.imageView.setImageURI(Uri.parse(item.pic));
			viewHolder.nameText.setText(item.title);
			viewHolder.descriptionText.setText(item.content);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.dividerView
					.getLayoutParams();
			if (hide) {
				layoutParams.setMarginStart(Tools.dpToPx(viewHolder.dividerView
						.getContext(), 0));
			} else {
				layoutParams.setMarginStart(Tools.dpToPx(viewHolder.dividerView
						.getContext(), 12));
			}
			if (item.isDown == 1) {
				viewHolder.addButton.setPadding(Tools.dpToPx(viewHolder.addButton
						.getContext(), 7),
						Tools.dpToPx(viewHolder.addButton
								.getContext(), 5),
						Tools.dpToPx(viewHolder.addButton
								.getContext(), 7),
						Tools.dpToPx(viewHolder.addButton
								.getContext(), 5));
				viewHolder.addButton.setEnabled(false);
				viewHolder.addButton.setTextColor(getResources().getColor(
						R.color.emoji_have_added));
				viewHolder.addButton.setText("已下载");
			} else {
				viewHolder.addButton.setPadding(Tools.dpToPx(viewHolder.addButton
						.getContext(), 13),
						Tools.dpToPx(viewHolder.addButton
								.getContext(), 5),
						Tools.dpToPx(viewHolder.addButton
								.getContext(), 13),
						Tools.dpToPx(viewHolder.addButton
								.getContext(), 5));
				viewHolder.addButton.setEnabled(true);
				viewHolder.addButton.setTextColor(getResources().getColor(
						R.color.white));
				if (item.isShowVip == 1) {
					viewHolder.addButton.setText("会员");
				} else {
					viewHolder.addButton.setText("免费");
				}
			}

			viewHolder.addButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openEmoji(item, position);
				}
			});
		}
	}

	/**
	 * Runs on the main thread. An event marked by skipReload only clears the flag. Any other event
	 * scrolls to the top and restarts from page 0 with reloadPending, so the old rows stay until
	 * the new first page arrives.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBuyEmotionPerssionListen(BuyEmotionPerssionEvent event) {
		if (skipReload) {
			skipReload = false;
		} else {
			reloadPending = true;
			listView.setSelection(0);
			page = 0;
			getData();
		}
	}

}
