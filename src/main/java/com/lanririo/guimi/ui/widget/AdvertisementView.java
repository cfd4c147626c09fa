/*
 * Shows a swipeable banner of remote images with a dot indicator, fills it from a server ad
 * request or from a caller's list of image URLs, and advances it every five seconds. getAds clears
 * the old state and either hides the banner, if it was closed today, or sends a request whose
 * AdsHandler calls setAdsData and then startTimer. The timer thread posts to a main-looper
 * Handler, which calls setViewPagerToNext unless a finger is on the view. CloseClickListener hides
 * the banner, stops the timer and stores today's close time under the same preference key that
 * getAds checks.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.SimpleEvent;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.H5Activity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.TreasureDetailActivity;
import com.lanririo.guimi.ui.widget.adapter.AdsPagerAdapter;
import com.lanririo.guimi.util.DateUtils;
import com.lanririo.guimi.util.MTACountUtil;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Ads;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisementView extends RelativeLayout {

	private ViewPager viewPager;
	private AiAiPagerIndicator indicator;
	private AdsPagerAdapter adapter;

	/**
	 * One inflated image view per ad, in ad order; this is the list handed to the adapter, so its
	 * contents decide the pages.
	 */
	private List<View> adViews = new ArrayList<View>();
	private List<Ads> ads = new ArrayList<Ads>();

	/**
	 * The timer, its task and the handler are set up by startTimer and torn down by stopTimer.
	 */
	private Timer timer;
	private TimerTask timerTask;
	private Handler handler;
	private Context context;
	/**
	 * The type and tag together form the preference key prefix, e.g. type 1 with the default tag
	 * "-1" gives "1-1_close_ads_time".
	 */
	int adsType = 1;
	String adsTag = "-1";

	/**
	 * Set by dispatchTouchEvent and read by the timer's handler, so auto-advance is skipped while
	 * the user holds the banner.
	 */
	boolean touching = false;

	OnItemClickListener itemClickListener;

	public AdvertisementView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public AdvertisementView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater.from(context).inflate(R.layout.layout_ads_view, this);
		viewPager = (ViewPager) findViewById(R.id.adv_viewpager);
		indicator = (AiAiPagerIndicator) findViewById(R.id.adv_indicator);
	}

	/**
	 * Runs before any child gets the touch, so the flag is right even when the ViewPager takes the
	 * gesture; CANCEL also clears it, so the flag does not stay set when a parent steals the
	 * touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touching = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 为Ad v设置数据并作相应初始化
	 * 
	 * @param ads
	 *            待展示的广告
	 */
	public void setAdsData(final List<Ads> ads, int adsType, final Context context) {
		// The root is hidden first, so a null or empty list leaves the banner hidden.
		findViewById(R.id.lav_root_view).setVisibility(View.GONE);
		if (ads == null || ads.size() == 0) {//noinspection UnnecessaryReturnStatement
			return;
		} else {
			// A SimpleEvent(1, "") is posted only when there is at least one ad to show.
			EventBus.getDefault().post(new SimpleEvent(1, ""));
			this.ads = ads;
			this.adsType = adsType;
			findViewById(R.id.lav_root_view).setVisibility(View.VISIBLE);
			for (int i = 0; i < ads.size(); i++) {
				XAADraweeView imageView = (XAADraweeView) LayoutInflater.from(context).inflate(R.layout.view_head_image, null);

				GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(imageView.getResources());
				hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
				// FOCUS_CROP with a (0, 0) focus point keeps the top-left corner of an image in
				// view when it is cropped.
				hierarchyBuilder.setActualImageFocusPoint(new PointF(0, 0));
				hierarchyBuilder.setBackground(context.getResources().getDrawable(R.drawable.gray_place_bg));
				imageView.setHierarchy(hierarchyBuilder.build());

				Uri uri = Uri.parse(ads.get(i).picUrl);
				imageView.setImageURI(uri);
				// Copied into a final local so each click listener keeps its own ad.
				final Ads ad = ads.get(i);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MTACountUtil.trackAdsClick(context, ad.desc);
						// A jump type of 0 routes by toUrl; any other value routes by
						// treasureJumpValue in the switch below.
						if (ad.treasureJumpType == 0) {

							// These three custom-scheme URLs switch tabs inside MainActivity, so
							// this path needs the context to be a MainActivity; any other URL
							// opens in H5Activity.
							if ("aifunsaiai://jumpto.play".equals(ad.toUrl)) {
								((MainActivity) context).navigateToFragment("control");
							} else if ("aifunsaiai://jumpto.message".equals(ad.toUrl)) {
								((MainActivity) context).navigateToFragment("message");
							} else if ("aifunsaiai://jumpto.me".equals(ad.toUrl)) {
								((MainActivity) context).navigateToFragment("me");
							} else {
								Intent intent = new Intent(context, H5Activity.class);
								intent.putExtra("to_url", ad.toUrl);
								intent.putExtra("url_type", ad.toUrlType);
								context.startActivity(intent);
							}

						}else {
							// Type 1 opens treasureJumpValue as a web page, 2 opens it as a goods
							// id and 3 as a fight id, each with the other extra empty; other
							// values only record the click.
							switch (ad.treasureJumpType) {
								case 1:
									Intent intent = new Intent(context, H5Activity.class);
									intent.putExtra("to_url", ad.treasureJumpValue);
									intent.putExtra("url_type", ad.toUrlType);
									context.startActivity(intent);

									break;
								case 2:
									Intent goodsIntent = new Intent(context, TreasureDetailActivity.class);
									goodsIntent.putExtra("goods_fight_id", "");
									goodsIntent.putExtra("goods_id", ad.treasureJumpValue);
									context.startActivity(goodsIntent);

									break;
								case 3:
									Intent fightIntent = new Intent(context, TreasureDetailActivity.class);
									fightIntent.putExtra("goods_fight_id", ad.treasureJumpValue);
									fightIntent.putExtra("goods_id", "");
									context.startActivity(fightIntent);
									break;

							}
						}

					}
				});

				adViews.add(imageView);
			}

			// The adapter is built once; later calls reuse it and notify it instead of setting a
			// new one.
			if (adapter == null) {
				adapter = new AdsPagerAdapter(adViews);
				viewPager.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// The indicator gets one dot per ad and follows the pager through onPageSelected.
			indicator.setupCount(ads.size());
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					indicator.updatePosition(position);
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}

	}

	/**
	 * Shows plain image URLs and reports clicks by index to the caller instead of routing them; it
	 * does not post the event or fill the ads field.
	 */
	public void setAdsData(final List<String> ads, final Context context, final OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		findViewById(R.id.lav_root_view).setVisibility(View.GONE);
		if (ads == null || ads.size() == 0) {//noinspection UnnecessaryReturnStatement
			return;
		} else {

			findViewById(R.id.lav_root_view).setVisibility(View.VISIBLE);
			// adViews is cleared here so a second call replaces the pages rather than adding to
			// them.
			adViews.clear();
			for (int i = 0; i < ads.size(); i++) {
				final int index = i;
				XAADraweeView imageView = (XAADraweeView) LayoutInflater.from(context).inflate(R.layout.view_head_image, null);

				GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(imageView.getResources());
				hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
				hierarchyBuilder.setBackground(context.getResources().getDrawable(R.drawable.gray_place_bg));
				imageView.setHierarchy(hierarchyBuilder.build());

				Uri uri = Uri.parse(ads.get(i));
				imageView.setImageURI(uri);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The field is read at click time, so a later call with a new listener
						// also redirects clicks on views built earlier.
						if (AdvertisementView.this.itemClickListener != null) {
							AdvertisementView.this.itemClickListener.onItemClick(index);
						}


					}
				});

				adViews.add(imageView);
			}

			if (adapter == null) {
				adapter = new AdsPagerAdapter(adViews);
				viewPager.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			indicator.setupCount(ads.size());
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					indicator.updatePosition(position);
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}

	}

	/**
	 * Needs a non-empty ads list; the first tick comes after 5000 ms and then one every 5000 ms.
	 */
	public void startTimer() {
		if (ads == null || ads.size() == 0) {
			return;
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// The handler is built on the timer thread but bound to the main looper, so
				// setViewPagerToNext runs on the UI thread.
				if (handler == null) {
					handler = new Handler(context.getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
							case 1000:
								if (!touching) {
									setViewPagerToNext();
								}
								break;
							}
						}
					};
				}

				Message msg = handler.obtainMessage();
				msg.what = 1000;
				handler.sendMessage(msg);

			}
		};

		timer.schedule(timerTask, 5 * 1000, 5 * 1000);
	}

	/**
	 * Cancels the timer and task and removes queued tick messages, so no page change comes after
	 * this returns.
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if(handler!=null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Direction of the back-and-forth auto-advance.
	 */
	private boolean forward = true;

	/**
	 * The pager page the auto-advance last moved to; reset to 0 by getAds.
	 */
	private int currentIndex = 0;

	/**
	 * Moves back and forth instead of wrapping: with 3 pages the index goes 0, 1, 2, 1, 0, 1;
	 * hitting the last page turns back and hitting 0 turns forward.
	 */
	public void setViewPagerToNext() {
		if (currentIndex == adapter.getCount() - 1) {
			currentIndex--;
			forward = false;
		} else if (currentIndex == 0) {
			currentIndex++;
			forward = true;
		} else {
			if (forward) {
				currentIndex++;
			} else {
				currentIndex--;
			}
		}

		viewPager.setCurrentItem(currentIndex);

	}

	/**
	 * Resets the pager, indicator order and auto-advance before a new load, so stale pages are
	 * gone while the request is in flight.
	 */
	public void getAds(FeedsProcessor feedsProcessor, int adsType) {
		this.adsType = adsType;
		stopTimer();
		ads.clear();
		adViews.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		currentIndex = 0;

		// A close time stored today hides the banner without a request; a missing key reads as 0.
		if (DateUtils.isToday(PrefUtils.getLong(adsType + adsTag + "_close_ads_time", 0))) {
			setAdsData(null, adsType, context);
		} else {
			String token = AccountHandler.getInstance().getAccessToken();
			feedsProcessor.getAdsByType(new AdsHandler(context), token, adsType + "");
		}
	}

	/**
	 * Same as the other getAds but stores the tag, which becomes part of the close-time key, and
	 * asks for ads by topic.
	 */
	public void getAds(FeedsProcessor feedsProcessor, int adsType, String tag) {
		this.adsType = adsType;
		adsTag = tag;
		ads.clear();
		adViews.clear();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		currentIndex = 0;
		stopTimer();

		if (DateUtils.isToday(PrefUtils.getLong(adsType + adsTag + "_close_ads_time", 0))) {
			setAdsData(null, adsType, context);
		} else {
			String token = AccountHandler.getInstance().getAccessToken();
			feedsProcessor.getAdsByTopic(new AdsHandler(context), token, adsType + "", tag);
		}
	}

	/**
	 * Turns the JSON response into ads: "ret" 0 with a non-empty "result.ad_list" shows the banner
	 * and starts the timer; an empty list, an exception or a failure hides it; any other ret
	 * leaves it as is.
	 */
	class AdsHandler extends NativeJsonHttpResponseHandler {

		public AdsHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				int ret = response.getInt("ret");
				if (ret == 0) {
					JSONArray jsonArray = response.optJSONObject("result").optJSONArray("ad_list");
					// Replaces the outer ads field, which startTimer later checks for emptiness.
					ads = Ads.phraseJsonToAdsList(jsonArray);
					if (ads == null || ads.size() <= 0) {
						setAdsData(null, adsType, context);
					}else {
						setAdsData(ads, adsType, context);
						startTimer();
					}
				}
			} catch (Exception e) {
				// A missing "ret", or a missing "result" object that makes the chained call throw,
				// ends here and hides the banner.
				setAdsData(null, adsType, context);
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// Network or HTTP failure hides the banner.
			setAdsData(null, adsType, context);
		}
	}





	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	/**
	 * Holds the banner it closes; it writes the current time under the key getAds reads, so the
	 * banner stays hidden for the rest of that day.
	 */
	static class CloseClickListener implements View.OnClickListener {
		AdvertisementView advertisementView;

		CloseClickListener(AdvertisementView advertisementView) {
			this.advertisementView = advertisementView;
		}

		@Override
		public void onClick(View v) {
			this.advertisementView.findViewById(R.id.lav_root_view).setVisibility(View.GONE);
			this.advertisementView.stopTimer();
			// Builds the same key as getAds, e.g. "1-1_close_ads_time" for type 1 and tag "-1".
			PrefUtils.putLong(new StringBuilder(String.valueOf(this.advertisementView.adsType)).append(this.advertisementView.adsTag).append("_close_ads_time").toString(), System.currentTimeMillis());
		}
	}

}
