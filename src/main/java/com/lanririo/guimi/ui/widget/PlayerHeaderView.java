/*
 * Tab bar of four image buttons that marks one as selected. A click on a different button clears
 * any animations, shrinks the previously selected button and grows the new one, swaps both icons
 * between their normal and selected drawables, notifies the tab listener with the clicked view's
 * id, and then records the new selection. The buttons are looked up in onFinishInflate, so they
 * come from the layout that contains this view, and the animations are loaded only by the
 * AttributeSet constructor.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanririo.guimi.R;

public class PlayerHeaderView extends RelativeLayout implements
		View.OnClickListener {
	
	public interface TabListener{
		void OnItemSelected(int id);
	}
	private TabListener tabListener;
	
	/**
	 * Maps a button's view id to a pair of drawable ids: index 0 is the normal icon, index 1 the
	 * selected one.
	 */
	private SparseArray<int[]> imageResources = new SparseArray<int[]>();
	ImageView playerButton;
	ImageView standardButton;
	ImageView touchButton;
	ImageView interactionButton;
	
	private Animation scaleMinAnimation;
	private Animation scaleMaxAnimation;
	
	/**
	 * Null until the first click; afterwards the button last reported to the listener.
	 */
	private View selectedView;

	public PlayerHeaderView(Context context) {
		super(context);
	}

	public PlayerHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleMinAnimation = AnimationUtils
				.loadAnimation(context, R.anim.scale_min);
		// Fill-after keeps each button at its end scale once the animation finishes, so the
		// selected one stays enlarged.
		scaleMinAnimation.setFillAfter(true);
		
		scaleMaxAnimation = AnimationUtils
				.loadAnimation(context, R.anim.scale_max);
		scaleMaxAnimation.setFillAfter(true);
		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		playerButton = (ImageView) findViewById(R.id.btn_player);
		standardButton = (ImageView) findViewById(R.id.btn_standrad);
		touchButton = (ImageView) findViewById(R.id.btn_touch);
		interactionButton = (ImageView) findViewById(R.id.btn_interaction);
		
		playerButton.setOnClickListener(this);
		standardButton.setOnClickListener(this);
		touchButton.setOnClickListener(this);
		interactionButton.setOnClickListener(this);

		imageResources
				.put(R.id.btn_standrad, new int[] {
						R.drawable.icon_shake_nomal,
						R.drawable.icon_shake_selected });
		imageResources.put(R.id.btn_player, new int[] {
				R.drawable.icon_music_nomal, R.drawable.icon_music_selected });
		imageResources.put(R.id.btn_touch,
				new int[] { R.drawable.icon_pic_nomal,
						R.drawable.icon_pic_selected });
		imageResources.put(R.id.btn_interaction,
				new int[] { R.drawable.icon_shake_nomal,
						R.drawable.icon_shake_selected });
	}

	@Override
	public void onClick(View v) {
		// Clicking the already selected button does nothing, so the listener is not told twice.
		if(selectedView != v){
			playerButton.setAnimation(null);
			standardButton.setAnimation(null);
			touchButton.setAnimation(null);
			interactionButton.setAnimation(null);
			
			playerAnim(selectedView, v);
			
			refreshItemView(selectedView, v);
			
			if(tabListener != null){
				tabListener.OnItemSelected(v.getId());
			}
			
			// Updated last, because playerAnim and refreshItemView both need the previous
			// selection.
			selectedView = v;
		}
	}
	
	void playerAnim(View oldSelectedView,View newSelectedView){
		if(oldSelectedView!=null){
			oldSelectedView.startAnimation(scaleMinAnimation);
		}
		
		if(newSelectedView != null){
			newSelectedView.startAnimation(scaleMaxAnimation);
		}
	}
	
	/**
	 * Both views must be among the four buttons registered in imageResources; a null old view, as
	 * on the first click, is skipped.
	 */
	void refreshItemView(View oldSelectedView,View newSelectedView){
		if (oldSelectedView != null) {
			int[] temp = imageResources.get(oldSelectedView.getId());
			((ImageView) oldSelectedView).setImageResource(temp[0]);
		}

		if (newSelectedView != null) {
			int[] temp = imageResources.get(newSelectedView.getId());
			((ImageView) newSelectedView).setImageResource(temp[1]);
		}
	}
}
