/*
 * Shows the signed-in user's remote messages as a paged list with pull-to-refresh and load-more on
 * scroll, and lets the user delete one message or all of them. onCreate builds the list, then
 * onRefresh asks IUserProcessor for the page at offset 0. RemoteJsonHandler merges each page into
 * the shared messages list and updates nextOffset, totalCount and noMoreData, then clears the
 * loading flag. That flag lets only one list request run at a time. The delete callbacks edit the
 * same messages list and call notifyDataSetChanged on the adapter built over it.
 */
package com.lanririo.guimi.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.IUserProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.fragments.RemoteMessageFragment;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservablePullToRefreshListView;
import com.lanririo.guimi.ui.widget.OkCancelDialog;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.ui.widget.adapter.EndLessAdapter;
import com.lanririo.guimi.util.DateUtils;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.RemoteMessage;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RemoteMessageActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, PullToRefreshListView.OnLastItemVisibleListener , PullToRefreshListView.OnRefreshListener{



	public static final String TAG = RemoteMessageFragment.class.getSimpleName();

	private LoadingLayout loadingLayout;
	private ObservablePullToRefreshListView listView;
	/**
	 * Set once the loaded count reaches the server's total; blocks further load-more requests
	 * until a later page reports more data.
	 */
	private boolean noMoreData;

	private IUserProcessor userProcessor;
	private JsonHttpResponseHandler jsonHandler;

	/**
	 * Offset for the next page request. onRefresh sets it to 0, and each successful page sets it
	 * to messages.size().
	 */
	private int nextOffset;
	/**
	 * Shared by the adapter and both response handlers. Changes become visible only after
	 * notifyDataSetChanged.
	 */
	private List<RemoteMessage> messages;
	private RemoteAdapter adapter;
	/**
	 * True from the moment a list request is sent until RemoteJsonHandler's onSuccess or onFailure
	 * clears it. onRefresh and onLastItemVisible check it, so a pull and a scroll cannot start
	 * overlapping loads.
	 */
	private volatile boolean loading;
	/**
	 * Value of "allcount" from the latest page. It is compared with messages.size() to decide
	 * whether more pages exist.
	 */
	private int totalCount;
	/**
	 * Reused for every single-message delete prompt. Its buttons are replaced on each long press,
	 * so they act on the latest pressed position.
	 */
	private OkCancelDialog okCancelDialog;
	private XAAProgressDialog progressDialog;

	public RemoteMessageActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up the list and loading
		// views by id.
		setContentView(R.layout.fragment_remote_message);

		initView();
		initTitleBar();
	}

	private void initTitleBar() {
		TitleBar titleBar = getTitleBar();

		titleBar.display(5);
		titleBar.getTitleText().setText("互动消息");
		titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.getRightText().setVisibility(View.GONE);
		titleBar.getRightIcon().setVisibility(View.VISIBLE);
		titleBar.getRightIcon().setImageResource(R.drawable.ic_chatlist);
		// The right icon opens a new bottom-sheet style confirmation each time. Its positive
		// button deletes every message.
		titleBar.getRightIcon().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OkCancelDialog dialog = new OkCancelDialog(RemoteMessageActivity.this);
				dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.setPositiveButton(RemoteMessageActivity.this.getString(R.string.delete_all_remote_message), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						deleteAllMessage();
						dialogInterface.dismiss();
					}
				});

				// Gravity and animation are set on the dialog window before show, so the prompt
				// slides up from the bottom.
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.DialogAnimationStyle);
				dialog.show();
			}
		});
	}

	/**
	 * The order here matters. userProcessor must be assigned before the onRefresh call at the end,
	 * and the adapter must wrap the messages list the handlers fill.
	 */
	private void initView() {
		jsonHandler = new RemoteJsonHandler();

		messages = new ArrayList<RemoteMessage>();
		adapter = new RemoteAdapter(messages);
		adapter.enableEndless();

		listView = (ObservablePullToRefreshListView) findViewById(R.id.scroll);
		listView.setAdapter(adapter);
		listView.setShowPullHead(false);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
		loadingLayout.onLoading();
		userProcessor = new UserProcessor(this);
		loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
			@Override
			public void onLoadingClick() {
				// Retry from the error view uses a fresh handler and the current nextOffset, and
				// it does not set the loading flag.
				userProcessor.getRemoteMessageList(new RemoteJsonHandler(), AccountHandler.getInstance().getAccessToken(), nextOffset);
			}
		});

		okCancelDialog = new OkCancelDialog(this);
		// The progress dialog can be cancelled. Cancelling only shows a toast and leaves the
		// delete request running.
		progressDialog = new XAAProgressDialog(this, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Toast.makeText(RemoteMessageActivity.this, R.string.deleting, Toast.LENGTH_SHORT).show();
			}
		});

		onRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onLastItemVisible() {
		// Example: 20 of 45 messages loaded and no request in flight sends a request for offset
		// 20. Any scroll while that request runs is ignored.
		if (!loading && !noMoreData) {
			userProcessor.getRemoteMessageList(jsonHandler, AccountHandler.getInstance().getAccessToken(), nextOffset);
			loading = true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of message indexes. Position 1 maps to messages[0], and
		// position 0 or any row past the last message, such as the endless footer, opens nothing.
		int realPosition = position - 1;
		if (realPosition >= 0 && realPosition < messages.size()) {
			Intent intent = new Intent(this, UserInfoActivity.class);
			// Only the number and picture list are copied into the Userinfo passed to the profile
			// screen.
			Userinfo userinfo = new Userinfo();
			userinfo.setAiaiNum(messages.get(realPosition).getAiaiNum());
			userinfo.setPicList(messages.get(realPosition).getPiclist());
			intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		if (!loading) {
			// Setting nextOffset to 0 in the call makes the handler clear the old list when this
			// first page arrives. A refresh made while another load runs is dropped.
			userProcessor.getRemoteMessageList(jsonHandler, AccountHandler.getInstance().getAccessToken(), nextOffset = 0);
			loading = true;
		}
	}



	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
		// Valid positions run from 1 to messages.size(). Returning true consumes the long press
		// even when the position is out of range.
		if (position < 1 || position > messages.size()) {
			return true;
		}
		okCancelDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		okCancelDialog.setPositiveButton(getString(R.string.delete_remote_message), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				progressDialog.show();
				userProcessor.deleteRemoteMessage(new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A ret of 1 is sent to onFailure with a null throwable, so the progress
						// dialog closes and the failure toast shows.
						if (response.optInt("ret") == 1) {
							onFailure(0, null, null, response);
						} else {
							// The row is removed only if the progress dialog is still up. If the
							// user cancelled it, the list keeps the row until the next load.
							// Example: a long press on position 3 removes messages[2].
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
								messages.remove(position - 1);
								adapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						progressDialog.dismiss();
						Toast.makeText(RemoteMessageActivity.this, R.string.delete_failed, Toast.LENGTH_SHORT).show();
					}
				}, AccountHandler.getInstance().getAccessToken(), messages.get(position - 1).getConoId());
				dialogInterface.dismiss();
			}
		});
		Window window = okCancelDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogAnimationStyle);
		okCancelDialog.show();

		return true;
	}

	/**
	 * Shows progress, asks the server to delete every message, and on success empties the local
	 * list.
	 */
	public void deleteAllMessage() {
		progressDialog.show();
		userProcessor.deleteAllRemoteMessages(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Any nonzero ret is treated as a failure.
				if (response.optInt("ret") != 0) {
					onFailure(0, null, null, response);
				} else {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						messages.clear();
						adapter.notifyDataSetChanged();
						// The endless footer is turned off when every adapter row is on screen:
						// the first visible position is 0 and the last visible row reaches the
						// final row. Otherwise it stays on.
						if (listView.getFirstVisiblePosition() <= 0 && listView.getLastVisiblePosition() >= adapter.getCount() - 1) {
							adapter.disableEndless();
						} else {
							adapter.enableEndless();
						}
						// The list was just cleared, so this branch always shows the empty-history
						// state here.
						if (messages != null && messages.size() != 0) {
							loadingLayout.onHide();
						} else {
							loadingLayout.onShow(getString(R.string.has_no_remote_history), getString(R.string.remote_other), R.drawable.ic_book);
						}
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progressDialog.dismiss();
				Toast.makeText(GuimiApplication.getInstance(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
			}
		}, AccountHandler.getInstance().getAccessToken());
		okCancelDialog.dismiss();

	}

	/**
	 * Adds an endless footer row after the message rows through EndLessAdapter. getItem reads the
	 * activity's messages list, which is the same list passed in as items.
	 */
	class RemoteAdapter extends EndLessAdapter {

		List<RemoteMessage> items;

		public RemoteAdapter(List<RemoteMessage> items){
			this.items = items;
		}

		@Override
		public int getConentCount() {
			return items.size();
		}

		@Override
		public int getContentViewTypeCount() {
			return 1;
		}

		@Override
		protected int getContentItemViewType(int position) {
			return 1;
		}

		@Override
		protected View getConentView(int position, View convertView, ViewGroup parent) {
			RemoteMessage remoteMessage = (RemoteMessage)getItem(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}
			setVipImg(remoteMessage.getIs_vip(), holder.vipIcon);
			holder.nameView.setText(remoteMessage.getNick());
			holder.nameView.setTextColor(Tools.getTextColor(holder.nameView.getContext(), remoteMessage.getUserType(), Userinfo.isVipOrAngel(remoteMessage.getIs_vip())));
			holder.statusIcon.setVisibility(View.GONE);
			holder.signatureView.setText(remoteMessage.getInfo());
			holder.signatureView.setTextColor(convertView.getResources().getColor(remoteMessage.getIsRed() == 1 ? R.color.red : R.color.text_gray_v1));
			holder.timeView.setText(DateUtils.formatTimestamp(remoteMessage.getTime()));
			// The avatar's tag holds the picture list it last showed. The image URI is reset only
			// when a recycled row binds a message with a different picture list, which avoids
			// reloading the same avatar.
			if (holder.avatar.getTag() == null || !holder.avatar.getTag().equals(remoteMessage.getPiclist())){
				holder.avatar.setImageURI(Uri.parse(Userinfo.getThumbnail(remoteMessage.getPiclist())));
			}
			holder.avatar.setTag(remoteMessage.getPiclist());
			// The divider is hidden under the last message row only.
			holder.bottomLine.setVisibility(position == getConentCount() - 1 ? View.GONE : View.VISIBLE);
			return convertView;
		}

		@Override
		protected View getEndlessView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_endless, parent, false);
			}

			TextView textView = (TextView) convertView.findViewById(R.id.state);
			// The footer shows the no-more-data text without a spinner in the NO_MORE_DATA state.
			// In every other state it shows the loading text with the progress spinner.
			textView.setText((getLoadingState() == EndLessAdapter.LoadingState.NO_MORE_DATA) ? textView.getResources().getString(R.string
					.no_more_data) : textView.getResources().getString(R.string.data_first_page_loading));
			convertView.findViewById(R.id.progress).setVisibility((getLoadingState() == EndLessAdapter.LoadingState.NO_MORE_DATA)? View.GONE: View.VISIBLE);
			return convertView;
		}

		@Override
		public Object getItem(int i) {
			return messages.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}
	}

	/**
	 * Caches a row's child views. The constructor sets a 3dp corner radius and a placeholder on
	 * the avatar, and a 3dp rounded hierarchy on the VIP badge.
	 */
	class ViewHolder {
		public ImageView statusIcon;
		public XAADraweeView avatar;
		public TextView nameView;
		public TextView signatureView;
		public TextView timeView;
		public View bottomLine;
		XAADraweeView vipIcon;

		public ViewHolder(View convert) {
			statusIcon = (ImageView) convert.findViewById(R.id.status);
			avatar = (XAADraweeView) convert.findViewById(R.id.avatar);
			nameView = (TextView) convert.findViewById(R.id.name);
			signatureView = (TextView) convert.findViewById(R.id.signature);
			timeView = (TextView) convert.findViewById(R.id.timestamp);
			bottomLine = convert.findViewById(R.id.liu_view_bottom_line);
			vipIcon = (XAADraweeView) convert.findViewById(R.id.liu_img_vip);
			avatar.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius((float) Tools.dpToPx(avatar.getContext(), 3.0F)));
			avatar.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
			vipIcon.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(avatar.getContext(), 3));

		}
	}

	/**
	 * Handles list page responses. It is used by onRefresh, onLastItemVisible and the error-view
	 * retry.
	 */
	class RemoteJsonHandler extends JsonHttpResponseHandler {

		public RemoteJsonHandler() {
			super();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				// getInt throws if "ret" is missing, and getJSONObject and getJSONArray throw if
				// "result" or "list" are missing. The catch below then routes the response to
				// onFailure.
				if (response.getInt("ret") == 0) {
					JSONObject data = response.getJSONObject("result");
					List<RemoteMessage> list = RemoteMessage.adapterList(data.getJSONArray("list"));
					// optInt gives 0 when "allcount" is absent, so any page without it marks the
					// list as complete.
					totalCount = data.optInt("allcount");

					if (nextOffset == 0) {//第一页先清空数据
						messages.clear();
					}
					if (list != null){
						for (RemoteMessage m : list){
							// Entries already present, judged by RemoteMessage.equals, are
							// skipped, so overlapping pages do not add duplicate rows.
							if (!messages.contains(m)){
								messages.add(m);
							}
						}
					}
					// Example: allcount 45 with 45 messages held sets noMoreData. With 40 held,
					// the footer keeps loading.
					if (messages.size() >= totalCount) {
						noMoreData = true;
						adapter.onNomoreData();
						if (listView.getFirstVisiblePosition() <= 0 && listView.getLastVisiblePosition() >= adapter.getCount() - 1) {
							adapter.disableEndless();
						} else {
							adapter.enableEndless();
						}
					} else {
						noMoreData = false;
						adapter.onLoading();
					}

					adapter.notifyDataSetChanged();

					// The offset comes from the list size after duplicates are dropped. For
					// example, 20 held plus 18 new gives 38.
					nextOffset = messages.size();

				}else {
					// A nonzero ret, or a parse error in the catch block, runs onFailure, which
					// sets the loading layout, completes the refresh and clears the flag, so the
					// code below is skipped.
					onFailure(0, null, null, response);
					return;
				}
			}catch (Exception e){
				e.printStackTrace();
				onFailure(0, null, null, response);
				return;
			}
			// With messages present the loading layout is hidden. With none it shows the
			// empty-history prompt.
			if (messages != null && messages.size() != 0) {
				loadingLayout.onHide();
			} else {
				loadingLayout.onShow(getString(R.string.has_no_remote_history), getString(R.string.remote_other), R.drawable.ic_book);
			}
			listView.onRefreshComplete();

			loading = false;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// A network failure can pass a null errorResponse, so ErrorProcessor gets the raw
			// response. The application context is used for the toast.
			Toast.makeText(GuimiApplication.getInstance(), ErrorProcessor.getErrorMessage(GuimiApplication.getInstance(), errorResponse), Toast.LENGTH_SHORT).show();
			if (messages != null && messages.size() != 0) {
				loadingLayout.onHide();
			} else {
				// An empty list shows the network warning state, whose click runs the retry in
				// initView. Existing rows stay visible if the list has any.
				loadingLayout.onShow(getString(R.string.network_isnot_available), R.drawable.ic_warning_gray, true);
			}
			loading = false;
			listView.onRefreshComplete();
		}
	}

	/**
	 * The badge's visibility depends on isVipOrAngel. The image request is built from
	 * getSignResource in every case, and the old controller is passed in so Fresco can reuse it on
	 * recycled rows.
	 */
	private void setVipImg(int vipType, XAADraweeView xaaDraweeView) {
		boolean show = Userinfo.isVipOrAngel(vipType);
		xaaDraweeView.setVisibility(show ? View.VISIBLE : View.GONE);
		ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(Userinfo.getSignResource(vipType)).build();
		xaaDraweeView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request)
				.setOldController(xaaDraweeView.getController()).build());
	}

}
