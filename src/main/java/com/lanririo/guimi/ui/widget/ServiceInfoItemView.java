/*
 * Inflates a fixed row layout into this RelativeLayout and keeps references to its icon, title
 * text and arrow views. Both constructors run the same setup, so a row made in code or from XML
 * gets the same children.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;

public class ServiceInfoItemView extends RelativeLayout{

	private ImageView iconImage, arrowImage;
	private TextView titleText;
	
	private Context context;
	public ServiceInfoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ServiceInfoItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView(){
		// Passing this as the root attaches the inflated views to this layout, which is where the
		// lookups below find them.
		LayoutInflater.from(context).inflate(R.layout.list_item_service_content, this);
		iconImage = (ImageView) this.findViewById(R.id.lisc_img);
		titleText = (TextView) this.findViewById(R.id.lisc_tv_title);
		arrowImage = (ImageView) this.findViewById(R.id.lisc_img_arrow);
	}
	
}
