/*
 * Five-tab bottom bar with a Lottie icon per tab that tells an OnNavigationListener which tab was
 * tapped. Tapping a new tab deselects and rewinds the previous one, then, if a listener is set,
 * plays the new icon, makes it activeAnimation and calls navigateTo with index 0 to 4; tapping the
 * selected tab only replays. The tab_3 icon also acts as a shared indicator: tabs 0 and 1 play its
 * frames 1 to 15, tabs 2 and 4 frames 30 to 45, and tab_3 frames 60 to 75. onFinishInflate must
 * run first, since it finds the views and sets the tags that clicks read.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.SubpackageChangeSpectialManager;

public class NavigationBar extends LinearLayout implements View.OnClickListener {

	private View tab0;
	private View tab1;
	private View tab2;
	private View tab3;
	private View tab4;

	/**
	 * Tab view last selected; a tap on it replays animations instead of navigating.
	 */
	private View selectedTab;
	private LottieAnimationView animationImage0;
	private LottieAnimationView animationImage1;
	private LottieAnimationView animationImage2;
	private LottieAnimationView animationImage3;
	private LottieAnimationView animationImage4;
	
	private View point0;
	private View point1;
	private View point2;
	private View point3;
	private View point4;

	private OnNavigationListener navigationListener;
	
	Animation scaleAnimation;
	LottieAnimationView activeAnimation;

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NavigationBar(Context context) {
		super(context);
	}

	public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		scaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.navigation_bar_scale);
		tab0 = findViewById(R.id.tab_0);
		tab1 = findViewById(R.id.tab_1);
		tab2 = findViewById(R.id.tab_2);
		tab3 = findViewById(R.id.tab_3);
		tab4 = findViewById(R.id.tab_4);
		point0 = findViewById(R.id.point_0);
		point1 = findViewById(R.id.point_1);
		point2 = findViewById(R.id.point_2);
		point3 = findViewById(R.id.point_3);
		point4 = findViewById(R.id.point_4);
		animationImage0 = (LottieAnimationView) findViewById(R.id.animation_image_0);
		animationImage1 = (LottieAnimationView) findViewById(R.id.animation_image_1);
		// Icons 1, 2 and 4 get an Integer tag of 0, which the click handler casts and compares.
		animationImage1.setTag(0);
		animationImage2 = (LottieAnimationView) findViewById(R.id.animation_image_2);
		animationImage2.setTag(0);
		animationImage3 = (LottieAnimationView) findViewById(R.id.animation_image_3);
		animationImage4 = (LottieAnimationView) findViewById(R.id.animation_image_4);
		animationImage4.setTag(0);

		tab0.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
		// tab_3 is hidden when SubpackageChangeSpectialManager rejects the host or channel for
		// this context.
		if (!SubpackageChangeSpectialManager.getInstance().isHostOrChannelAllowed(getContext())) {
			tab3.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(final View v) {
		// Re-tap: tab_3 replays its own frame range; other tabs replay the indicator range for
		// their side and restart their icon over its full range unless it is still playing.
		if (v == selectedTab) {
			if (activeAnimation != null) {
				if (activeAnimation.getId() == R.id.animation_image_3) {
					didiAnimationClickPlay();						
				} else{
					if(activeAnimation.getId() == R.id.animation_image_0 ||activeAnimation.getId() == R.id.animation_image_1){
						didiAnimiaitonLeft();
					} 
					if(activeAnimation.getId() == R.id.animation_image_2 ||activeAnimation.getId() == R.id.animation_image_4){
						didiAnimationRight();
					} 
					if (!activeAnimation.isAnimating()) {
						activeAnimation.setMinAndMaxProgress(0f, 1f);
						activeAnimation.playAnimation();
					}
				}
			}
			return;
		}

		// The previous icon is paused and rewound to progress 0 so it rests on its start.
		if (selectedTab != null) {
			selectedTab.setSelected(false);
			if (activeAnimation != null) {
				if (activeAnimation.isAnimating()) {
					activeAnimation.pauseAnimation();
				}
				activeAnimation.setProgress(0f);
			}
		}
		v.setSelected(true);
		selectedTab = v;
		if (navigationListener == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.tab_0:
			navigationListener.navigateTo(v, 0);
			// Resets the play range to the whole animation before playing.
			animationImage0.setMinAndMaxProgress(0f, 1f);
			animationImage0.playAnimation();
			activeAnimation = animationImage0;
			didiAnimiaitonLeft();
			break;
		case R.id.tab_1:
			if ((Integer) animationImage2.getTag() == 0) {
				animationImage1.postDelayed(new Runnable() {
					public void run() {
						animationImage1.setMinAndMaxProgress(0f, 1f);
						animationImage1.playAnimation();
						animationImage1.setTag(1);
					}
				}, 50);
			} else {
				animationImage1.setMinAndMaxProgress(0f, 1f);
				animationImage1.playAnimation();				
			}
			activeAnimation = animationImage1;
			navigationListener.navigateTo(v, 1);
			didiAnimiaitonLeft();
			break;
		case R.id.tab_2:
			// While the tag is 0 the first play is posted 50 ms later, and the Runnable sets the
			// tag to 1; later taps play at once.
			if ((Integer) animationImage2.getTag() == 0) {
				animationImage2.postDelayed(new Runnable() {
					public void run() {
						animationImage2.setMinAndMaxProgress(0f, 1f);
						animationImage2.playAnimation();
						animationImage2.setTag(1);
					}
				}, 50);
			} else {
				animationImage2.setMinAndMaxProgress(0f, 1f);
				animationImage2.playAnimation();				
			}
			navigationListener.navigateTo(v, 2);
			activeAnimation = animationImage2;
			didiAnimationRight();
			break;
		case R.id.tab_3:
			activeAnimation = animationImage3;
			didiAnimationClickPlay();
			navigationListener.navigateTo(v, 3);
			break;
		case R.id.tab_4:
			if ((Integer) animationImage4.getTag() == 0) {
				animationImage4.postDelayed(new Runnable() {
					public void run() {
						animationImage4.setMinAndMaxProgress(0f, 1f);
						animationImage4.playAnimation();
						animationImage4.setTag(1);
					}
				}, 50);
			} else {
				animationImage4.setMinAndMaxProgress(0f, 1f);
				animationImage4.playAnimation();				
			}
			didiAnimationRight();
			activeAnimation = animationImage4;
			navigationListener.navigateTo(v, 4);
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the tapped tab view and its index, from 0 for tab_0 to 4 for tab_4.
	 */
	public interface OnNavigationListener {

		void navigateTo(View v, int pos);
	}
	
	/**
	 * Pausing first cuts off any range still running before frames 1 to 15 play.
	 */
	private void didiAnimiaitonLeft() {
		if (animationImage3.isAnimating()) {
			animationImage3.pauseAnimation();
		}
		animationImage3.setMinAndMaxFrame(1,15);
		animationImage3.playAnimation();
	}
	
	/**
	 * Frames 30 to 45, replacing any running range.
	 */
	private void didiAnimationRight() {
		if (animationImage3.isAnimating()) {
			animationImage3.pauseAnimation();
		}
		animationImage3.setMinAndMaxFrame(30,45);
		animationImage3.playAnimation();
	}
	
	/**
	 * Frames 60 to 75, played for tab_3 itself.
	 */
	private void didiAnimationClickPlay() {
		if (animationImage3.isAnimating()) {
			animationImage3.pauseAnimation();
		}
		animationImage3.setMinAndMaxFrame(60,75);
		animationImage3.playAnimation();
	}
	
}
