/*
 * Turns a shared list of feed entries into ListView rows: one ad row per advertising entry, one
 * post row per ordinary entry, and a trailing loading or no-more-data row once the list holds at
 * least three entries. getView picks the row kind from getItemViewType, builds or reuses a
 * ViewHolder, and bindContentHolder fills it and attaches click listeners that open detail,
 * gallery, profile, theme and video screens. Delete, report and like actions go through
 * FeedsProcessor, and the inner JsonHttpResponseHandler classes handle the replies. Those handlers
 * show toasts, post EventBus events and, for likes, edit the shared feed list before calling
 * notifyDataSetChanged. The caller drives the footer text through onLoading and onNomoreData.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.FeedsChangeEvent;
import com.lanririo.guimi.event.FeedsDeleteEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.DraweeGalleryActivity;
import com.lanririo.guimi.ui.FeedDetailActivity;
import com.lanririo.guimi.ui.PLVideoTextureActivity;
import com.lanririo.guimi.ui.ThemeFeedsActivity;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.VideoFeedDetailActivity;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.sm.widget.SmPersonTagView;
import com.lanririo.guimi.ui.sm.widget.SmPersonWorthView;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.MultiDraweeView;
import com.lanririo.guimi.ui.widget.OkCancelDialog;
import com.lanririo.guimi.ui.widget.ReportDialog;
import com.lanririo.guimi.ui.widget.VideoFeedPhotoView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.AdClickUtil;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.Circle;
import com.lanririo.guimi.vo.Feed;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.TopicListItem;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.gson.VideoDetail;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeedsAdapter extends BaseAdapter {

	/**
	 * Position of the most recent like tap, or -1 before any tap; ZanPersonHandler reads this
	 * field when the reply arrives instead of keeping its own copy, so the reply updates whichever
	 * position was tapped last.
	 */
	private int zanPosition = -1;
	/**
	 * Only OnThemeClickListener reads this flag; it decides between opening a theme's feed list
	 * and opening the feed's detail screen.
	 */
	private boolean isThemeMode = true;
	private boolean isRefreshing = false;
	private Context context;
	private List<Feed> feeds;
	private LayoutInflater inflater;
	private FeedsProcessor feedsProcessor;
	/**
	 * Starts out null, which getView treats the same as LOADING: any state other than NO_MORE_DATA
	 * shows the loading text and spinner.
	 */
	private LoadingState loadingState;
	enum LoadingState {
		LOADING, NO_MORE_DATA;
	}

	/**
	 * Read once from application resources when the adapter is created; onNomoreData(String) can
	 * replace it for all later footer rows.
	 */
	private String noMoreText = GuimiApplication.getInstance()
			.getString(R.string.no_more_feeds);

	private SmCertificationUtil certificationUtil;

	/**
	 * Toggled by OnThemeClickListener after it starts an activity: false after opening a theme
	 * list, true after opening a detail screen.
	 */
	boolean isThemeOpen = true;

	/**
	 * The list is kept by reference, not copied, so the caller's later edits are what the adapter
	 * shows after notifyDataSetChanged; isThemeMode stays at its default of true.
	 */
	public FeedsAdapter(List<Feed> feeds, Context context) {
		this.feeds = feeds;
		init(context);
		certificationUtil = new SmCertificationUtil(context);
	}

	public FeedsAdapter(List<Feed> feeds, Context context, boolean isThemeMode) {
		this.feeds = feeds;
		this.isThemeMode = isThemeMode;
		init(context);
		certificationUtil = new SmCertificationUtil(context);
	}

	private void init(Context context) {
		this.context = context;
		feedsProcessor = new FeedsProcessor(context);
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the upper bound is checked, so the footer position (equal to the list size) returns
	 * null rather than throwing.
	 */
	public Object getItem(int position) {
		return feeds != null && feeds.size() > position ? feeds.get(position)
				: null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType can return (0 to 6) so ListView
		// keeps a separate recycle pool for each row kind.
		return 7;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer position equals feeds.size(), so this check must come before any feeds.get
		// call, which would go out of range there.
		if (position == feeds.size()) {
			return 0;
		} else if ("2".equals(feeds.get(position).dataType)) { // 广告
			return 1;
		} else {
		// Post rows are grouped by picture count so recycled views come from rows with a similar
		// picture layout; for example, 5 pictures give type 4 and 9 pictures give type 5.
		switch (feeds.get(position).picList.size()) {
			case 0:
				return 6; // 没有图片
			case 1:
				return 2; // 图片数为一张
			case 2:
			case 3:
				return 3; // 图片数为2到3张
			case 4:
			case 5:
			case 6:
				return 4; // 图片数为4到6张
		  default:
				return 5; // 图片数超过6张
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		switch (getItemViewType(position)) {
			// The footer row is inflated anew on every call and ignores convertView, so its text
			// and spinner always reflect the current loadingState.
			case 0:
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_endless, parent, false);
				TextView viewMoreView = ((TextView) convertView
						.findViewById(R.id.state));
				viewMoreView
						.setText(loadingState == LoadingState.NO_MORE_DATA ? noMoreText
								: viewMoreView.getResources().getString(
										R.string.data_first_page_loading));
				convertView.findViewById(R.id.progress)
						.setVisibility(loadingState == LoadingState.NO_MORE_DATA ? View.GONE
								: View.VISIBLE);
				break;
			case 1:
				// ListView hands back only views of the same type, so a recycled view here is
				// always an ad layout; its hierarchy and image are still reset on every bind.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.layout_ads_item, null);
				}
				XAADraweeView adsDraweeView = (XAADraweeView) convertView.findViewById(R.id.lai_draweeview);
				GenericDraweeHierarchyBuilder builder =
						new GenericDraweeHierarchyBuilder(adsDraweeView.getResources());
				builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
				builder.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_rect));
				adsDraweeView.setHierarchy(builder.build());
				adsDraweeView.setImageURI(Uri.parse(feeds.get(position).adsPicUrl));
				break;
			default:
				if (convertView == null ) {
					convertView = inflater.inflate(R.layout.adapter_feeds,
							null);
					// The type is passed to the holder, but the ViewHolder constructor looks up
					// the same views whatever the type.
					holder = new ViewHolder(convertView,getItemViewType(position));
					convertView.setTag(holder);
					Log.i("inflater", getItemViewType(position) + "");
				} else {
					holder = (ViewHolder) convertView.getTag();
					// A recycled view without a tag gets a holder built on the spot, so
					// bindContentHolder never receives null.
					if (holder == null) {
						holder = new ViewHolder(convertView,getItemViewType(position));
						convertView.setTag(holder);
					}
				}
				bindContentHolder(holder, feeds.get(position), position);
				break;
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// The footer row is added only when there are at least three feeds; for example, 2 feeds
		// give a count of 2 with no footer, and 5 feeds give 6, the sixth being the footer.
		return feeds.size() >= 3 ? feeds.size() + 1 : feeds.size();
	}

	/**
	 * Caches every view lookup for a post row so binding a recycled row needs no findViewById
	 * calls; the constructor also sets up Fresco hierarchies for the avatar and the three liker
	 * images.
	 */
	public static class ViewHolder {
		public View itemView;
		public XAADraweeView headerImage;
		public TextView nameText;
		public ImageView vipImage;
		public TextView contentText;
		public LinearLayout specialContentLayout;
		public TextView specialContentText;
		public RelativeLayout photoLayout;
		public VideoFeedPhotoView videoPhotoView;
		public MultiDraweeView picContainer;
		public TextView themeLabel;
		public TextView timeText, reportText,deleteText;
		public ImageView zanIcon;
		public TextView zanNumText;
		public ImageView commentIcon;
		public TextView commentNumText;

		public View zanContainer1;
		public XAADraweeView zanImage1;
		public View zanContainer2;
		public XAADraweeView zanImage2;
		public View zanContainer3;
		public XAADraweeView zanImage3;
		public ImageView zanMoreIcon;
		public LinearLayout zanLayout;
		public ImageView giftIcon;
		public TextView receiveGiftNumText;
		private LinearLayout receiveGiftLayout;

		public ViewHolder(View convertView, int type) {

			this.itemView = convertView;
			headerImage = (XAADraweeView) convertView
					.findViewById(R.id.af_image_header);

			headerImage.setHierarchy(FrescoUtils.createHierarchy(
					headerImage.getResources(), R.drawable.default_avatar));
			headerImage.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
			// A zero fade stops recycled rows from visibly cross-fading between the old avatar and
			// the new one while scrolling.
			headerImage.getHierarchy().setFadeDuration(0);

			nameText = (TextView) convertView.findViewById(R.id.af_tv_name);
			vipImage = (ImageView) convertView.findViewById(R.id.af_img_vip);
			contentText = (TextView) convertView
					.findViewById(R.id.af_tv_content);
			specialContentLayout = (LinearLayout) convertView
					.findViewById(R.id.af_ll_content_special);
			specialContentText = (TextView) convertView
					.findViewById(R.id.af_tv_content_special);
			photoLayout = (RelativeLayout) convertView
					.findViewById(R.id.af_layout_photo);
			videoPhotoView = (VideoFeedPhotoView) convertView
					.findViewById(R.id.af_view_video_photo);
			picContainer = (MultiDraweeView) convertView
					.findViewById(R.id.pic_container);
			themeLabel = (TextView) convertView.findViewById(R.id.af_tv_label);
			timeText = (TextView) convertView
					.findViewById(R.id.af_tv_feeds_time);
			reportText = (TextView) convertView.findViewById(R.id.af_tv_report);
			deleteText = (TextView) convertView.findViewById(R.id.af_tv_delete);

			zanIcon = (ImageView) convertView
					.findViewById(R.id.af_img_feeds_zan);
			zanNumText = (TextView) convertView
					.findViewById(R.id.af_tv_feeds_zan_num);
			commentIcon = (ImageView) convertView
					.findViewById(R.id.af_img_feeds_comment);
			commentNumText = (TextView) convertView
					.findViewById(R.id.af_tv_feeds_comment_num);

			zanContainer1 = convertView.findViewById(R.id.zan_container1);
			zanImage1 = (XAADraweeView) convertView
					.findViewById(R.id.af_image_zan_1);
			zanContainer2 = convertView.findViewById(R.id.zan_container2);
			zanImage2 = (XAADraweeView) convertView
					.findViewById(R.id.af_image_zan_2);
			zanContainer3 = convertView.findViewById(R.id.zan_container3);
			zanImage3 = (XAADraweeView) convertView
					.findViewById(R.id.af_image_zan_3);
			zanMoreIcon = (ImageView) convertView
					.findViewById(R.id.af_img_zan_more);
			zanLayout = (LinearLayout) convertView
					.findViewById(R.id.af_layout_zan);
			zanImage1.setHierarchy(FrescoUtils.createHierarchy(
					headerImage.getResources(), R.drawable.default_avatar));
			zanImage2.setHierarchy(FrescoUtils.createHierarchy(
					headerImage.getResources(), R.drawable.default_avatar));
			zanImage3.setHierarchy(FrescoUtils.createHierarchy(
					headerImage.getResources(), R.drawable.default_avatar));

			giftIcon = (ImageView) convertView.findViewById(R.id.af_img_gift);
			receiveGiftNumText = (TextView) convertView
					.findViewById(R.id.af_tv_receive_gift_num);
			receiveGiftLayout = (LinearLayout) convertView
					.findViewById(R.id.af_layout_receive_gift);
			commentLayout = (LinearLayout) convertView
					.findViewById(R.id.af_layout_comment);

			personTagView = (SmPersonTagView) convertView.findViewById(R.id.af_layout_person_tag);
			personWorthView =(SmPersonWorthView) convertView.findViewById(R.id.af_layout_value_layout);
			certificationFlagText = (TextView) convertView.findViewById(R.id.certification_flag_txw);

		}

		/**
		 * Assigned in the constructor above; Java field initialisers run before the constructor
		 * body, so declaring these fields below it changes nothing.
		 */
		private LinearLayout commentLayout;
		public SmPersonTagView personTagView;
		SmPersonWorthView personWorthView;

		TextView certificationFlagText;
	}

	/**
	 * Asks the user to confirm before anything is sent; only the positive button calls deleteFeed,
	 * passing the row position and the feed to DeleteHandler so the reply can name the deleted
	 * entry.
	 */
	private void showDeleteDialog(final Feed feed , final int position) {


		OkCancelDialog dialog = new OkCancelDialog.Builder()
				.positive(context.getString(R.string.delete_this_feed))
				.negative(context.getString(R.string.cancel))
				.positiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						feedsProcessor.deleteFeed(
								new DeleteHandler(position ,feed), AccountHandler
										.getInstance().getAccessToken(), feed
										.id);
						dialog.dismiss();

					}
				})

				.negativeListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).build(context);
		// The window is moved to the bottom and given an animation style before show(), so the
		// dialog slides in from the bottom edge.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogAnimationStyle);
		dialog.show();

	}

	/**
	 * Nothing happens unless checkVipPermmision passes; the report is sent only when the user
	 * picks a reason, with two empty string arguments and the feed id.
	 */
	private void showReprotDialog(final Feed feed ) {
		if(certificationUtil.checkVipPermmision()) {
			ReportDialog dialog = new ReportDialog(context);
			dialog.setreportDialogListener(new ReportDialog.reportDialogListener() {
				@Override
				public void reportByReason(String reason) {
					feedsProcessor.sendReport(new ReportHandler(), AccountHandler.getInstance().getAccessToken(), "", "", feed.id, reason);
				}

			});
			Window window = dialog.getWindow();

			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.DialogAnimationStyle);
			dialog.show();


		}

	}

	/**
	 * Keeps the row position and the feed from the time of the tap so the reply can report which
	 * entry was removed.
	 */
	class DeleteHandler extends JsonHttpResponseHandler {
		int position;
		Feed feed;

		public DeleteHandler(int position ,Feed feed){
			super();
			this.position = position;
			this.feed = feed;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// Success needs a "ret" key equal to 0; any other reply is sent to onFailure with a
			// null throwable, so ErrorProcessor builds the message from the JSON body alone.
			if (response.has("ret")
					&& response.optInt("ret") == 0) {
				response.optJSONObject("result");

				//删除动态
				String feedId =feeds.get(position).id ;
				Intent intent = new Intent();
				intent.putExtra("delete_feed_id",feedId);
				intent.setAction("com.lanririo.guimi.feedschange");
				// The adapter does not remove the entry from its own list here; the broadcast and
				// the FeedsDeleteEvent tell other parts of the app that the feed is gone.
				context.sendBroadcast(intent);

				EventBus.getDefault().post(new FeedsDeleteEvent(feed));


			} else {
				onFailure(statusCode, headers, null, response);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			String errorMsg = ErrorProcessor.getErrorMessage(context,
					statusCode, throwable, errorResponse);
			Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			super.onFinish();

		}
	}

	/**
	 * Follows the same "ret" equal to 0 rule as DeleteHandler: a success toast on 0, and the error
	 * toast from ErrorProcessor otherwise.
	 */
	class ReportHandler extends JsonHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			if (response.has("ret")
					&& response.optInt("ret") == 0) {
				Toast.makeText(context, R.string.report_success,
						Toast.LENGTH_SHORT).show();
			} else {
				onFailure(statusCode, headers, null, response);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			String errorMsg = ErrorProcessor.getErrorMessage(context,
					statusCode, throwable, errorResponse);
			Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Views are recycled between rows, so every part whose visibility or listener depends on the
	 * feed is first reset and then set for this feed; leaving out a reset would let state from a
	 * previous row show through.
	 */
	public void bindContentHolder(ViewHolder holder, final Feed feed,
			final int position) {
		// content
		holder.specialContentLayout.setVisibility(View.GONE);
		holder.specialContentText.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(feed.theme_name)) {
			holder.themeLabel.setVisibility(View.VISIBLE);
			holder.themeLabel.setText("#" + feed.theme_name + "#");
			holder.themeLabel.setOnClickListener(new OnCircleClickListener(feed.theme_id, feed.theme_name));
		} else {
			// INVISIBLE keeps the label's space in the layout; the later check on theme_id 999
			// switches it to GONE and removes the click listener.
			holder.themeLabel.setVisibility(View.INVISIBLE);
			holder.themeLabel.setOnClickListener(null);
		}

		if (!TextUtils.isEmpty(feed.content)) {
			holder.contentText.setText(feed.content);
			holder.contentText.setVisibility(View.VISIBLE);
		} else {
			holder.contentText.setVisibility(View.GONE);
		}
		holder.nameText.setText(NicknameRemarkManager.getInstance().getRemarkName(feed.aiaiNum, feed.nickName));

		// Anonymous posts get a local avatar image and no header click listener, so tapping them
		// cannot open a profile.
		if (feed.isAnonymous()) {
			ImageRequest imageRequest = ImageRequestBuilder
					.newBuilderWithResourceId(R.drawable.ic_header_anonymous)
					.build();
			AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
					.setImageRequest(imageRequest)
					.setOldController(holder.headerImage.getController())
					.build();
			holder.headerImage.setController(draweeController);
			holder.headerImage.setOnClickListener(null);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.text_level_2));
		} else {
			holder.headerImage.setOnClickListener(new OnHeaderClickListener(
					feed));
			// With an empty aiaiNum the avatar controller is not set here, so the header keeps the
			// controller it already had.
			if (!TextUtils.isEmpty(feed.aiaiNum)) {
				int dimens = Tools.dpToPx(holder.headerImage.getContext(), 40);
				AbstractDraweeController draweeController = getResizedController(
						holder.headerImage, dimens, dimens,
						Uri.parse(getSmallHeader(feed.picId)));
				holder.headerImage.setController(draweeController);
			}
		}

		holder.vipImage.setVisibility(View.GONE);

		holder.photoLayout.setVisibility(View.GONE);
		holder.videoPhotoView.setVisibility(View.GONE);
		holder.picContainer.setVisibility(View.GONE);

		// Video feeds show a single frame image instead of the picture grid; both are hidden first
		// so each row shows only one of them.
		if (feed.isVideoFeed()) {
			holder.photoLayout.setVisibility(View.VISIBLE);
			holder.videoPhotoView.setVisibility(View.VISIBLE);

			// The frame area is sized from the video's own dimensions by getShowPhotoSize so its
			// aspect ratio follows the video within fixed bounds.
			int[] size = getShowPhotoSize(context, feed.videoWidth,
					feed.videoHeight);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.photoLayout
					.getLayoutParams();
			lp.width = size[0];
			lp.height = size[1];
			holder.photoLayout.setLayoutParams(lp);

			// The still frame is fetched from the video URL with a query that carries the video's
			// width and height.
			String videoPhotoUrl = feed.videoUrl
					+ "?vframe/jpg/offset/1/w/"+feed.videoWidth+"/h/" +feed.videoHeight;
			holder.videoPhotoView.setVideoPhotoUrl(videoPhotoUrl);
			holder.videoPhotoView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Ignores a second tap that comes too soon after the first, so the player is
					// not launched twice.
					if (Utils.isFastDoubleClick())
						return;
					// The context is cast to Activity here, so the adapter must be built with an
					// Activity context for video feeds to play.
					if (Tools.isWifiAvailable(context))
						context.startActivity(PLVideoTextureActivity
								.buildIntentFromVideoFeed((Activity) context,
										feed.videoUrl));
					else {
						// The mobile-data choice is kept in static fields on Tools, so once the
						// user confirms, later videos play on mobile data without asking again;
						// cancelling resets the choice to false.
						Tools.usingMobileData = true;
						if (Tools.allowMobileDataPlay) {
							context.startActivity(PLVideoTextureActivity
									.buildIntentFromVideoFeed((Activity) context,
											feed.videoUrl));
						} else {
							ComDialog dialog = new ComDialog(context, "",
									"您当前正在用手机流量，是否继续播放视频", 0, "", "",
									true);

							dialog.setOnCommonDialogClickListener(
									new ComDialog.OnCommonDialogClickListener(){
										@Override
										public void onCancelClick() {
											Tools.allowMobileDataPlay = false;
										}

										@Override
										public void onConfirmClick() {
											Tools.allowMobileDataPlay = true;
											context.startActivity(PLVideoTextureActivity
													.buildIntentFromVideoFeed((Activity) context,
															feed.videoUrl));
										}
									}
							);
							dialog.show();
						}
					}
				}
			});
		} else {
			// A feed with an empty picList hides both the photo area and the grid; setImageUris is
			// still called with the list.
			holder.photoLayout.setVisibility(feed.picList.size() > 0 ? View.VISIBLE
					: View.GONE);
			holder.picContainer.setVisibility(feed.picList.size() > 0 ? View.VISIBLE
					: View.GONE);
			holder.picContainer.setImageUris(feed.picList);
			holder.picContainer
					.setOnItemClickListener(new MultiDraweeView.OnItemClickListener() {

						@Override
						public void onPicClick(int index, Rect bound) {
							// A negative index means the tap was not on a picture, so no gallery
							// is opened.
							if (index < 0)
								return;

							Intent intent = new Intent(context,
									DraweeGalleryActivity.class);
							intent.putExtra(DraweeGalleryActivity.POSITION_KEY,
									index);
							// The whole picture list goes to the gallery together with the tapped
							// index, so the user can swipe to the other pictures.
							ArrayList<Uri> uris = new ArrayList<Uri>();
							for (String uri : feed.picList) {
								uris.add(Uri.parse(uri));
							}
							intent.putParcelableArrayListExtra(
									DraweeGalleryActivity.URIS_KEY, uris);
							ActivityOptionsCompat options = ActivityOptionsCompat
									.makeScaleUpAnimation(holder.picContainer,
											bound.left, bound.top,
											bound.right, bound.bottom);
							context.startActivity(intent, options.toBundle());
						}
					});
		}
		// Runs after the theme label was set at the top, so theme_id 999 always hides the label,
		// even when a theme name is present.
		if ("999".equals(feed.theme_id)) {
			holder.themeLabel.setVisibility(View.GONE);
			holder.themeLabel.setOnClickListener(null);
		}

		holder.timeText.setText(feed.time);
		// The owner of a feed sees a delete action and other users see a report action; each row
		// shows exactly one of them.
		if (feed.isOwn()) {
			holder.reportText.setVisibility(View.GONE);
			holder.deleteText.setVisibility(View.VISIBLE);

		} else {
			holder.reportText.setVisibility(View.VISIBLE);
			holder.deleteText.setVisibility(View.GONE);
		}

		// A liked feed gets no click listener on the like area, so it cannot be liked twice from
		// the list; the icon and count colour show the liked state.
		if (feed.isLiked()) {
			holder.zanIcon.setImageResource(R.drawable.ic_feeds_zan_selected);
			holder.zanLayout.setOnClickListener(null);
			holder.zanNumText.setTextColor(Color.parseColor("#FFF9CD32"));
		} else {
			holder.zanIcon.setImageResource(R.drawable.ic_feeds_zan_normal);
			holder.zanNumText.setTextColor(Color.parseColor("#80FFFFFF"));
			holder.zanLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// checkInfoComplete returns false and prompts the user when the profile is
					// incomplete, so no like is sent then. Otherwise zanPosition is saved before
					// the request so the reply can find the row.
					if (AccountHandler.getInstance().checkInfoComplete(
							holder.zanIcon.getContext())) {
						zanPosition = position;
						doZanPerson(feed);
						// The scale animation starts whether or not doZanPerson's permission check
						// lets the request go out.
						holder.zanIcon.startAnimation(getScaleAnimation());
					}
				}
			});
		}

		holder.commentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				// The comment area goes by dataType: "1" opens a detail screen (the video detail
				// screen with is_comment set for video feeds), "2" is handled as an ad click, and
				// any other value does nothing.
				if (!AccountHandler.getInstance().isInfoComplete()) {
					AccountHandler.getInstance().checkInfoComplete(
							v.getContext());
				} else if ("1".equals(feed.dataType)) {
					if (feed.isVideoFeed()) {
						VideoDetail videoDetail = new VideoDetail();
						videoDetail.setFeed_id(feed.id);
						intent = new Intent(v.getContext(),
                                VideoFeedDetailActivity.class);
						intent.putExtra("video_detail",
								videoDetail);
						intent.putExtra("is_comment",
								true);

					} else {
						intent = new Intent(context, FeedDetailActivity.class);
						intent.putExtra("feed", feed);
					}
					if (intent != null)
						context.startActivity(intent);
				} else if ("2".equals(feed.dataType)) {
					AdClickUtil.handleAdClick(context, feed);
				}
			}
		});

		holder.zanNumText.setText(feed.allLikeNum);
		holder.commentNumText.setText(feed.allCommentNum);

		// All three liker slots and the more icon are hidden and their listeners cleared before
		// the switch below shows only as many as this feed needs.
		holder.zanContainer1.setVisibility(View.GONE);
		holder.zanContainer2.setVisibility(View.GONE);
		holder.zanContainer3.setVisibility(View.GONE);
		holder.zanImage1.setVisibility(View.GONE);
		holder.zanImage2.setVisibility(View.GONE);
		holder.zanImage3.setVisibility(View.GONE);
		holder.zanMoreIcon.setVisibility(View.GONE);
		holder.zanImage1.setOnClickListener(null);
		holder.zanImage2.setOnClickListener(null);
		holder.zanImage3.setOnClickListener(null);
		holder.zanMoreIcon.setImageResource(R.drawable.ic_more_circle);
		holder.receiveGiftLayout.setVisibility(View.GONE);
		// Video rows show the received gift count in place of liker avatars; tapping it opens the
		// video detail screen with the gift dialog flag set.
		if (feed.isVideoFeed()) {
			holder.receiveGiftLayout.setVisibility(View.VISIBLE);
			holder.receiveGiftNumText.setText(feed.presentGiftTotal + "");
			holder.receiveGiftLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!AccountHandler.getInstance().isInfoComplete()) {
						AccountHandler.getInstance().checkInfoComplete(
								arg0.getContext());
					} else {
						VideoDetail videoDetail = new VideoDetail();
						videoDetail.setFeed_id(feed.id);
						Intent intent = new Intent(arg0.getContext(),
								VideoFeedDetailActivity.class);
						intent.putExtra("video_detail",
								videoDetail);
						intent.putExtra(
								"show_send_gift_dialog",
								true);
						arg0.getContext().startActivity(intent);
					}
				}
			});
		} else {
			// The count is capped at 4 and each case falls through to the ones below it, so 4 or
			// more likers show the more icon plus three avatars. For example, 2 likers fill slot 2
			// with likeUsers[1] and slot 1 with likeUsers[0].
			switch (feed.likeUsers.size() >= 4 ? 4 : feed.likeUsers.size()) {
			case 4:
				holder.zanMoreIcon.setVisibility(View.VISIBLE);
			case 3:
				holder.zanContainer3.setVisibility(View.VISIBLE);
				holder.zanImage3.setVisibility(View.VISIBLE);
				// Liker avatars are decoded at 25 dp square to match their small display size.
				holder.zanImage3.setController(getResizedController(
						holder.zanImage3,
						Tools.dpToPx(holder.zanImage3.getContext(), 25),
						Tools.dpToPx(holder.zanImage3.getContext(), 25),
						Uri.parse(feed.likeUsers.get(2).getThumbnail())));
				holder.zanImage3.setOnClickListener(new OnZanPicClickListener(
						feed.likeUsers.get(2).getAiaiNum()));
				SmCertificationUtil.setSmVip(holder.zanImage3,feed.likeUsers.get(2).getVipType());
			case 2:
				holder.zanContainer2.setVisibility(View.VISIBLE);
				holder.zanImage2.setVisibility(View.VISIBLE);
				holder.zanImage2.setController(getResizedController(
						holder.zanImage2,
						Tools.dpToPx(holder.zanImage2.getContext(), 25),
						Tools.dpToPx(holder.zanImage2.getContext(), 25),
						Uri.parse(feed.likeUsers.get(1).getThumbnail())));
				holder.zanImage2.setOnClickListener(new OnZanPicClickListener(
						feed.likeUsers.get(1).getAiaiNum()));
				SmCertificationUtil.setSmVip(holder.zanImage2,feed.likeUsers.get(1).getVipType());
			case 1:
				holder.zanContainer1.setVisibility(View.VISIBLE);
				holder.zanImage1.setVisibility(View.VISIBLE);
				holder.zanImage1.setController(getResizedController(
						holder.zanImage1,
						Tools.dpToPx(holder.zanImage1.getContext(), 25),
						Tools.dpToPx(holder.zanImage1.getContext(), 25),
						Uri.parse(feed.likeUsers.get(0).getThumbnail())));
				holder.zanImage1.setOnClickListener(new OnZanPicClickListener(
						feed.likeUsers.get(0).getAiaiNum()));
				SmCertificationUtil.setSmVip(holder.zanImage1,feed.likeUsers.get(0).getVipType());
				break;
			case 0:
			default:
				break;
			}
		}


		holder.deleteText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Deletion also needs checkVipPermmision to pass before the confirm dialog is
				// shown.
				if(certificationUtil.checkVipPermmision()){

					showDeleteDialog(feed,position);

				}

			}
		});

		holder.reportText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showReprotDialog(feed);

			}
		});

		//设置个人中心价值及标签
		Userinfo profile = new Userinfo();
		// A gender that is not a number leaves the Userinfo gender at its default, and the row
		// still binds.
		if(!TextUtils.isEmpty(feed.gender)) {
			try {
				profile.setGender(Integer.valueOf(feed.gender));
			} catch (Exception e) {

			}
		}

		// If copying the wealth or charm totals throws, both are set to 0 so the worth view still
		// gets values.
		try {
			profile.setWealthTotal(feed.wealthTotal);
			profile.setCharmTotal(feed.charmTotal);
		}catch (Exception e){
			profile.setWealthTotal(0L);
			profile.setCharmTotal(0L);
		}

		holder.personWorthView.setValueByUserinfo(profile);
		try {
			// Any parse failure here, such as an empty or non-numeric smType, gender or
			// appellation_id, skips the rest of this block, so the certification flag and the
			// header VIP badge are not updated for this row.
			holder.personTagView.setTagData(Integer.valueOf(feed.smType), Integer.valueOf(feed.gender), Integer.valueOf(feed.appellation_id));
			// 获取认证信息
			if (SmCertificationUtil.isUserCertifyPass(feed.certifyStatus)) {
				holder.certificationFlagText.setVisibility(View.VISIBLE);
			} else {
				holder.certificationFlagText.setVisibility(View.GONE);
			}
			SmCertificationUtil.setSmVip(holder.headerImage,feed.vipType);
		}catch(Exception e){

		}
	}

	/**
	 * Builds the avatar download URL by appending the picture id to the download path and then
	 * adding the common query parameters.
	 */
	private String getSmallHeader(String picid) {
		return ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl
				+ picid + "");
	}

	private ScaleAnimation getScaleAnimation() {
		// Scales from 1x to 1.5x around the view's centre over 200 ms; no fill-after is set, so
		// the icon snaps back to its normal size when the animation ends.
		ScaleAnimation sa = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		sa.setDuration(200);
		return sa;
	}

	/**
	 * The like request is sent only when checkVipPermmision passes; otherwise the tap changes
	 * nothing on the server.
	 */
	private void doZanPerson(Feed feed) {

		if((certificationUtil.checkVipPermmision())){

             feedsProcessor.likeFeed(new ZanPersonHandler(),
                     AccountHandler.getInstance().getAccessToken(), feed.id);

		}

	}

	class ZanPersonHandler extends JsonHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				// getInt throws when "ret" is missing, and the catch below just prints the stack
				// trace, so no toast is shown in that case.
				int result = response.getInt("ret");
				if (result == 0) {
					JSONObject jsonObject = response
							.optJSONObject("result");
					JSONArray jsonUserinfoList = jsonObject
							.optJSONArray("like_list"); // 获取点赞的列表
					// The like count and liked flag change on the entry at zanPosition, and the
					// row is redrawn by notifyDataSetChanged; a null "result" object throws and
					// ends up in the catch.
					feeds.get(zanPosition)
							.allLikeNum = jsonObject.optString("like_total");
					feeds.get(zanPosition).isLike = "1";
					if (jsonUserinfoList != null) {
						// The liker list is rebuilt from scratch out of each item's uid, pic_id,
						// gender and is_vip fields, and the FeedsChangeEvent is posted only when
						// like_list is present.
						ArrayList<Userinfo> likes = new ArrayList<Userinfo>();
						for (int i = 0; i < jsonUserinfoList.length(); i++) {
							JSONObject jsonObjectInfo = jsonUserinfoList
									.optJSONObject(i);
							Userinfo userinfo = new Userinfo();
							userinfo.setAiaiNum(jsonObjectInfo.optString("uid"));
							userinfo.setPicList(jsonObjectInfo.optString("pic_id"));
							userinfo.setGender(jsonObjectInfo.optInt("gender"));
							userinfo.setIsVip(jsonObjectInfo.optInt("is_vip"));
							likes.add(userinfo);
						}
						feeds.get(zanPosition).likeUsers = likes; // 将最新喜欢列表的数据保存到动态详情中
						EventBus.getDefault().post(new FeedsChangeEvent(feeds.get(zanPosition)));
					}
					FeedsAdapter.this.notifyDataSetChanged();
					LogUtils.info("sss", "");
				}else if (result == 1) {
					Toast.makeText(context, R.string.like_failed,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Toast.makeText(context, R.string.like_failed, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Opens the gallery at picIndex with all of the feed's pictures, scaling up from the tapped
	 * view's position and size.
	 */
	class OnPicClickListener implements OnClickListener {
		private Feed feed;
		private int picIndex;
		FeedsAdapter owner;

		public void onClick(View v) {
			Intent intent = new Intent(owner.context,
					DraweeGalleryActivity.class);
			intent.putExtra(DraweeGalleryActivity.POSITION_KEY, picIndex);
			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (String uri : feed.picList) {
				uris.add(Uri.parse(uri));
			}
			intent.putParcelableArrayListExtra(DraweeGalleryActivity.URIS_KEY,
					uris);
			ActivityOptionsCompat options = ActivityOptionsCompat
					.makeScaleUpAnimation(v, v.getLeft(), v.getTop(),
							v.getWidth(), v.getHeight());
			owner.context.startActivity(intent, options.toBundle());
		}
	}

	/**
	 * Opens the liker's profile. When the liker is the logged-in user, no user extra is attached,
	 * so UserInfoActivity gets an intent without extraUserInfo.
	 */
	class OnZanPicClickListener implements OnClickListener {
		private String targetAiaiNum;

		public OnZanPicClickListener(String targetAiaiNum) {
			this.targetAiaiNum = targetAiaiNum;
		}

		@Override
		public void onClick(View arg0) {
			if (!AccountHandler.getInstance().isInfoComplete()) {
				AccountHandler.getInstance().checkInfoComplete(context);
			} else {
				Intent intent = new Intent(context, UserInfoActivity.class);
				if (!AccountHandler.getInstance().getLoginUser().getAiaiNum()
						.equals(targetAiaiNum)) {
					Userinfo userinfo = new Userinfo();
					userinfo.setAiaiNum(targetAiaiNum);
					intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
				}
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Works like OnZanPicClickListener but without the profile-complete check, using the feed
	 * author's aiaiNum.
	 */
	class OnHeaderClickListener implements OnClickListener {
		private Feed feed;

		OnHeaderClickListener(Feed feed) {
			super();
			this.feed = feed;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(context, UserInfoActivity.class);
			if (!AccountHandler.getInstance().getLoginUser().getAiaiNum()
					.equals(feed.aiaiNum)) {
				Userinfo userinfo = new Userinfo();
				userinfo.setAiaiNum(feed.aiaiNum);
				intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
			}
			context.startActivity(intent);
		}

	}

	/**
	 * ClickableSpan's onClick(View) has the same signature as OnClickListener's, so this one
	 * method serves both as a text span click and as a view click, passing each to clickListener.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {
		private OnClickListener clickListener;

		@Override
		public void onClick(View arg0) {
			clickListener.onClick(arg0);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor(""));
			ds.setUnderlineText(false); // 去掉下划线
		}
	}

	/**
	 * Same forwarding as Clickable: both span clicks and view clicks go to clickListener, and the
	 * span is drawn without an underline.
	 */
	class ClickableOther extends ClickableSpan implements OnClickListener {

		private OnClickListener clickListener;

		@Override
		public void onClick(View arg0) {
			clickListener.onClick(arg0);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor(""));
			ds.setUnderlineText(false); // 去掉下划线
		}

	}

	/**
	 * Opens the detail screen for the entry at the stored position in the owner's current list.
	 */
	class OnThemeDetailClickListener implements OnClickListener {
		FeedsAdapter owner;
		private int position;

		@Override
		public void onClick(View v) {
			Feed feed = owner.feeds.get(position);
			Intent intent = new Intent(owner.context, FeedDetailActivity.class);
			intent.putExtra("feed", feed);
			owner.context.startActivity(intent);

		}
	}

	/**
	 * Sends the theme to ThemeFeedsActivity as a Parcelable TopicListItem under "topicThem", while
	 * OnCircleClickListener uses a Serializable Circle under "theme"; the two paths put the data
	 * under different keys.
	 */
	class OnThemeClickListener implements OnClickListener {
		FeedsAdapter owner;
		private String topicId;
		private String topicTitle;
		private int isSpecial;
		private int position;

		@Override
		public void onClick(View v) {
			if (owner.isThemeMode) {
				TopicListItem item = new TopicListItem();
				item.topicId = topicId;
				item.title = topicTitle;
				item.isSpecial = isSpecial;
				Intent intent = new Intent(owner.context,
						ThemeFeedsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("topicThem", item);
				intent.putExtras(bundle);
				owner.context.startActivity(intent);
				owner.isThemeOpen = false;
			} else {
				Feed feed = owner.feeds.get(position);
				Intent intent = new Intent(owner.context,
						FeedDetailActivity.class);
				intent.putExtra("feed", feed);
				owner.context.startActivity(intent);
				owner.isThemeOpen = true;
			}
		}
	}
	/**
	 * notifyDataSetChanged makes the ListView rebuild the footer row, which reads loadingState in
	 * getView; without it the footer would keep its old text until the next rebind.
	 */
	public void onLoading() {
		loadingState = LoadingState.LOADING;
		notifyDataSetChanged();
	}

	public void onNomoreData() {
		loadingState = LoadingState.NO_MORE_DATA;
		notifyDataSetChanged();
	}

	/**
	 * The new text replaces noMoreText for every later footer, not only this one.
	 */
	public void onNomoreData(String nomorText) {
		this.noMoreText = nomorText;
		onNomoreData();
	}

	/**
	 * A zero width or height skips resizing, so the image decodes at full size. Passing the old
	 * controller lets Fresco reuse it for the recycled view.
	 */
	private static AbstractDraweeController getResizedController(
			XAADraweeView aaDraweeView, int width, int height, Uri uri) {

		ImageRequestBuilder builder = ImageRequestBuilder
				.newBuilderWithSource(uri);

		if (width != 0 && height != 0) {
			ResizeOptions options = new ResizeOptions(
					width, height);
			builder.setResizeOptions(options);
		}
		return Fresco.newDraweeControllerBuilder()
				.setOldController(aaDraweeView.getController())
				.setImageRequest(builder.build())
				.build();
	}

	/**
	 * Opens the theme feed list for the tapped theme label, sending the theme id and name in a
	 * Circle.
	 */
	class OnCircleClickListener implements OnClickListener {

		private String themeId;
		private String themeName;

		OnCircleClickListener(String themeId, String themeName) {
			super();
			this.themeId = themeId;
			this.themeName = themeName;
		}

		@Override
		public void onClick(View v) {
			Circle item = new Circle();
			item.id = themeId;
			item.themeTitle = themeName;
			Intent intent = new Intent(context, ThemeFeedsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("theme", item);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}

	}

	/**
	 * Fits a width and height into a display box with a 188 dp long edge. For example, with 188 dp
	 * as 376 px, a 400x300 image gives 376x282 (300*376/400), while a 1000x300 image (ratio above
	 * 2) gets the 84 dp minimum height.
	 */
	public static int [] getShowPhotoSize(Context context, int width, int height) {
		// A zero height gives an infinite ratio, which takes the ratio > 2 branch. A zero width
		// gives 0, which takes the < 0.5 branch, and both zero give NaN, which fails every
		// comparison and falls to the square case.
		double ratio = width * 1.0 / height;
		int showWidth = Tools.dpToPx(context, 188);//最大边长
		int showHeight;
		if (ratio > 1) {//宽>高
			if (ratio > 2) {
				showHeight = Tools.dpToPx(context, 84);//最小高度
			} else {
				showHeight = height * showWidth / width;
			}
		} else if (ratio < 1) {//宽<高
			if (ratio < 0.5) {
				showHeight = showWidth;
				showWidth = Tools.dpToPx(context, 84);//最小宽度
			} else {
				showHeight = showWidth;
				// Tall images keep the 188 dp edge as their height and scale the width down; for
				// example, 300x400 with 376 px gives a width of 300*376/400 = 282.
				showWidth = width * showHeight / height;
			}
		} else {
			showHeight = showWidth;
		}

		return new int[]{showWidth, showHeight};
	}

}
