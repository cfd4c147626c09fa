/*
 * Shows one day of a sign-in calendar: a day label, the gift's image, name and amount, and a
 * background and animation image chosen by the day's state.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.vo.Gift;

public class AttendanceView extends LinearLayout {

	private TextView dayText;
	private LinearLayout giftParent;
	private RelativeLayout giftLayout;
	private XAADraweeView giftImage;
	private ImageView aniImage;
	private TextView giftName;
	private TextView giftAmount;
	
	public AttendanceView(Context context) {
		super(context);
		initView(context);
	}
	
	public AttendanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_attendance, this);
		dayText = (TextView) findViewById(R.id.va_tv_day);
		giftParent = (LinearLayout) findViewById(R.id.va_layout_gift_parent);
		giftLayout = (RelativeLayout) findViewById(R.id.va_layout_gift);
		giftImage = (XAADraweeView) findViewById(R.id.va_image_gift);
		aniImage = (ImageView) findViewById(R.id.va_img_ani);
		giftName = (TextView) findViewById(R.id.va_tv_gift_name);
		giftAmount = (TextView) findViewById(R.id.va_tv_gift_amount);
	}
	
	public void setData(int day, int state, Gift data) {
		// The label is the two string resources with the day number in between.
		dayText.setText(getContext().getString(R.string.daily_the) + day + getContext().getString(R.string.daily_day));
		// State 1 shows the animation frame on the normal background, state 2 hides it on the
		// selected background, and any other state hides it on the normal background.
		switch (state) {
			// This case sets the image but does not change its visibility, so it shows only if it
			// is still visible.
			case 1:
				aniImage.setImageResource(R.drawable.signin_ani_8);
				giftImage.setHierarchy(FrescoUtils.createHierarchyScaled(getResources(), R.drawable.icon_gift_default));
				giftImage.setImageURI(Uri.parse(data.sourceUrl));
				giftParent.setBackgroundResource(R.drawable.icon_attendance_bg_normal);
				break;

			// Every branch gives the gift image the same default placeholder and loads
			// data.sourceUrl, so data must not be null.
			case 2:
				aniImage.setVisibility(View.GONE);
				giftImage.setHierarchy(FrescoUtils.createHierarchyScaled(getResources(), R.drawable.icon_gift_default));
				giftImage.setImageURI(Uri.parse(data.sourceUrl));
				giftParent.setBackgroundResource(R.drawable.icon_attendance_bg_selected);
				break;

			default:
				aniImage.setVisibility(View.GONE);
				giftImage.setHierarchy(FrescoUtils.createHierarchyScaled(getResources(), R.drawable.icon_gift_default));
				giftImage.setImageURI(Uri.parse(data.sourceUrl));
				giftParent.setBackgroundResource(R.drawable.icon_attendance_bg_normal);
				break;
		}
		giftName.setText(data.name);
		// The amount is prefixed with "x", e.g. 3 shows as "x3".
		giftAmount.setText("x" + data.activityGiftAmount);
	}
}
