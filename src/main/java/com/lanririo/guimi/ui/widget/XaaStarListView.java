/*
 * A five-star rating row. A FrameLayout wraps a horizontal LinearLayout, and setL fills it with
 * five XaaStarView children, sized by starSize and spaced by starMargin, both read from the
 * StarGroupView styleable. In read-only mode the stars are filled from the rating, and the last
 * one is half filled when the rating has a fraction. In clickable mode each star records its own
 * index when tapped, fills every star up to it through clickChangeStatus, and posts an event on
 * EventBus. When showLength is set, onDraw paints the score to the right of the stars. When
 * showLength is true, setL must run before the first draw, because the score paint is created in
 * initItemView.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.DIDIlabelCommentItemSelectedChangeEvent;
import com.lanririo.guimi.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 
 * 星星列表控件，通过这个控件布置五个星星。
 *
 */
public class XaaStarListView extends FrameLayout {

	Context context;
	private List<XaaStarView> starViews;// 有必要才new链表用于保存item view引用，点击才能切换状态
	private LinearLayout container;
	/**
	 * These dp defaults are computed from the application context when the field is initialised,
	 * then overridden in the constructor by any value set in the XML attributes.
	 */
	private int starMargin = Tools.dpToPx(GuimiApplication.getInstance(), 5.0F);
	boolean showLength = false;
	int starSize = Tools.dpToPx(GuimiApplication.getInstance(), 25.0F);
	private boolean clickable = false;// 可点击不
	/**
	 * -1 means no star has been tapped, and clickChangeStatus does nothing in that case.
	 */
	private int selectedPosition = -1;

	private float rating;// 长度
	private Paint paint;

	public int getCurrentPosition() {
		return selectedPosition;
	}

	public XaaStarListView(Context context) {
		this(context, null);
	}

	public XaaStarListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XaaStarListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// 实例化资源
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.StarGroupView);
		// Attributes are read by index in the StarGroupView order: margin, size, showLength,
		// clickable.
		this.starMargin = a.getDimensionPixelSize(0, starMargin);
		this.starSize = a.getDimensionPixelSize(1, starSize);
		this.showLength = a.getBoolean(2, showLength);
		this.clickable = a.getBoolean(3, clickable);
		init(context);
	}

	void init(Context context) {
		this.context = context;
		this.container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(params);// 布局容器父布局自身
		this.addView(container);
		this.requestLayout();// 实际工作还是要父布局完成
		setWillNotDraw(false);// 继承自view必须使能onDraw（）否则会被跳过
	}

	/**
	 * 加载每一项，或每个星星
	 */
	void initItemView(float rating) {
		if (clickable) {
			// The list exists only in clickable mode, and the check at the listener step uses that
			// to decide whether to attach click handlers. A fresh list on each call drops
			// references to the stars built by an earlier setL.
			this.starViews = new ArrayList<XaaStarView>();
		}
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(context.getResources().getColor(R.color.didi_setting_gray));
		// Example: rating 3.5 gives ceil 4 and floor 3, so isHelf is true; stars 0 to 3 are
		// selected and star 3 is drawn half filled. Rating 3.0 gives ceil 3 and no half star.
		int ceil = (int) Math.ceil(rating);
		boolean isHelf = ((int) Math.ceil(rating) > (int) Math.floor(rating)) ? true
				: false;
		for (int i = 0; i < 5; i++) {
			XaaStarView votedView = new XaaStarView(context);
			// 可聚焦
			votedView.setFocusable(true);
			// 是否能点击
			votedView.setIsCanClick(clickable);
			// 设置布局尺寸
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(starSize, starSize);
			container.addView(votedView, i, params);

			// 显示，设置满星半星
			if (clickable == false) {
				if (i == ceil - 1) {
					if (isHelf)
						votedView.setHalf(true);
					else
						votedView.setHalf(false);
				}
				if (i < ceil)
					votedView.selected = true;
			}

			// 控制多余的空格
			if (i != ceil - 1 || showLength) {
				params.setMargins(0, 0, starMargin, 0);
			}
			if (starViews != null) {
				votedView.setTag(i);
				votedView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag set below holds the star's index from 0 to 4.
						int positon = (Integer) v.getTag();
						selectedPosition = positon;
						clickChangeStatus();
						// The event always carries 0; the tapped index is available through
						// getCurrentPosition.
						EventBus.getDefault().post(new DIDIlabelCommentItemSelectedChangeEvent(0));
					}
				});
				starViews.add(votedView);
			}
		}
	}

	/**
	 * 改变可选状态，点击某个item，改变它和它以左的所有item为开功能
	 */
	void clickChangeStatus() {
		// Example: a selectedPosition of 2 turns stars 0 to 2 on and stars 3 and 4 off.
		if (selectedPosition != -1) {
			// 点击状态从左开启
			for (int i = 0; i <= selectedPosition; i++) {
				starViews.get(i).switchStyleOn();
			}
			// 点击状态向右关闭
			for (int i = selectedPosition + 1; i < starViews.size(); i++) {
				starViews.get(i).switchStyleOff();
			}
		}
	}

	/**
	 * 设置星星个数
	 */
	public void setL(float rating) {
		this.rating=rating;
		// Old stars are removed first, so calling setL again rebuilds the row instead of adding
		// five more stars.
		container.removeAllViews();
		initItemView(rating);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showLength) {
			// The float is concatenated as-is, so a rating of 4 shows as "4.0分" and 3.5 as "3.5分".
			drwaLength(canvas, rating + "分");
		}
	}

	/**
	 * 绘制辅助的长度，显示分数
	 */
	void drwaLength(Canvas canvas, String rating) {
		paint.setTextSize(Tools.dpToPx(getContext(), 15.0F));
		paint.setColor(Color.parseColor("#444444"));
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float top = fontMetrics.top;//基准线到字体上边框的距离
		float bottom = fontMetrics.bottom;//基准线到字体下边框的距离
		// This centres the text baseline in a fixed 25dp band; top is negative, so the baseline is
		// half the band minus the average of top and bottom. Example: band 50px, top -30, bottom 8
		// gives 25 + 15 - 4 = 36.
		int textCenterVerticalBaselineY = (int) (Tools.dpToPx(getContext(), 25.0F) / 2 - top
				/ 2.0F - bottom / 2.0F);
		
		// This works out to 5 × (starSize + starMargin). Example: a size of 75px and a margin of
		// 15px put the text at x = 450.
		int xPos = (int) (starSize * Math.ceil(5.0)
				+ (Math.ceil(5.0) - 1.0) * starMargin + starMargin);
		int pixW = (int) paint.measureText(rating, 0, rating.length());
		canvas.drawText(rating, xPos, textCenterVerticalBaselineY, paint);
	}
}
