/*
 * A settings-style row that inflates a title, content text, leading image, trailing arrow and
 * divider into this RelativeLayout. It exposes small setters to change their text, visibility and
 * sizes. setSettingFragmentStyle applies a denser preset by editing the existing layout params of
 * the inflated views, so the layout's containers must match the casts it makes.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;

public class SimpleInfoItemView extends RelativeLayout {
	private Context context;
	View contentLayout,rootLayout;
	private TextView titleText,contentText;
	
	private ImageView arrowImage,itemImage;

	public SimpleInfoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	
	public SimpleInfoItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public TextView getTvContent(){
		return contentText;
	}
	
	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.view_info_item_copy, this);

		titleText = (TextView) this.findViewById(R.id.vii_tv_title);
		contentText = (TextView) this.findViewById(R.id.vii_tv_content);
		arrowImage = (ImageView) this.findViewById(R.id.vii_img_arrow);
		itemImage=(ImageView) this.findViewById(R.id.item_img);
		rootLayout=this.findViewById(R.id.root_layout);
		contentLayout=this.findViewById(R.id.viic_rl_content);
	}
	
	public ImageView getItmeImag(){
		return itemImage;
	}
	
	public void setClickAble(boolean clickable){
		setClickable(clickable);
		// Turning clicks off hides the arrow but keeps its space; passing true does not show it
		// again.
		if(!clickable){
			arrowImage.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setTitleColorBlack(){
		titleText.setTextColor(context.getResources().getColor(R.color.text_black_v1));
	}
	
	public void setItemMsg(String title, String content) {
		titleText.setText(title);
		contentText.setText(content);
	}

	public void hideDivideLine(boolean isHide) {
		if (isHide) {
			// The divider is looked up on each call rather than kept in a field.
			SimpleInfoItemView.this.findViewById(R.id.viic_line).setVisibility(View.GONE);
		} else {
			SimpleInfoItemView.this.findViewById(R.id.viic_line)
					.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideArrow(){
		arrowImage.setVisibility(View.GONE);
	}
	
	
	public void setTitleTextSize(int size){
		// The one-argument setTextSize takes scaled pixels, so 16 means 16sp.
		titleText.setTextSize(size);
	}


	public void setSettingFragmentStyle() {
		SimpleInfoItemView.this.findViewById(R.id.viic_line).setVisibility(View.GONE);
		// The content block's params must be RelativeLayout params and the image's must be
		// LinearLayout params, or the casts throw.
		LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.topMargin=0;
		// Row height becomes 55dp with 15dp side padding; top and bottom padding are taken from
		// this view, not from rootLayout.
		rootLayout.getLayoutParams().height=Tools.dpToPx(getContext(), 55.0F);
		rootLayout.setPadding(Tools.dpToPx(getContext(), 15), getPaddingTop(),  Tools.dpToPx(getContext(), 15),getPaddingBottom());
		LinearLayout.LayoutParams item_params = (LinearLayout.LayoutParams) itemImage.getLayoutParams();
		// The leading image becomes a 25dp square with no left margin.
		item_params.width=item_params.height=Tools.dpToPx(getContext(), 25.0F);
		item_params.setMargins(0, item_params.topMargin, item_params.rightMargin, item_params.bottomMargin);
		
		RelativeLayout.LayoutParams title_params= (LayoutParams) titleText.getLayoutParams();
		title_params.setMargins(Tools.dpToPx(getContext(), 15) , title_params.topMargin, title_params.getMarginEnd(), title_params.bottomMargin);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		arrowImage.setPadding(arrowImage.getPaddingLeft(),arrowImage.getPaddingTop(),0,arrowImage.getPaddingBottom());
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
	}
	
	
	
}
