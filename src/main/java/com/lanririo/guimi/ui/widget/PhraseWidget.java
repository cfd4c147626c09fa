/*
 * Shows up to four phrases in text views inflated from a layout and reports which phrase was
 * tapped. The phrase array is filled by setPhraseContent before initView copies it into the four
 * views, so with the AttributeSet constructor the views get the array's initial entries. Taps on
 * any of the four views come to onClick, which maps the view id back to the array entry and hands
 * that string to the listener, if one is set.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;

public class PhraseWidget extends LinearLayout implements View.OnClickListener{
	public interface OnPhraseItemClickListener {
		void onPhraseItemClick(final String phrase);
	}

	TextView phrase1View;
	TextView phrase2View;
	TextView phrase3View;
	TextView phrase4View;
	OnPhraseItemClickListener listener;
	
	/**
	 * Always holds exactly four entries, so the index reads in initView and onClick stay in range
	 * whatever length the caller passes.
	 */
	private String[] phrases = new String[] { "", "", "", "" };
	
	public PhraseWidget(Context context, String[] phrases) {
		super(context);
		// Must run before initView, which copies the array into the text views only once, at
		// construction.
		setPhraseContent(phrases);
		initView(context);
	}
	
	public PhraseWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_phrase_widget, this);

		phrase1View = (TextView) view.findViewById(R.id.lpw_tv_phrase1);
		phrase2View = (TextView) view.findViewById(R.id.lpw_tv_phrase2);
		phrase3View = (TextView) view.findViewById(R.id.lpw_tv_phrase3);
		phrase4View = (TextView) view.findViewById(R.id.lpw_tv_phrase4);
		
		phrase1View.setText(phrases[0]);
		phrase2View.setText(phrases[1]);
		phrase3View.setText(phrases[2]);
		phrase4View.setText(phrases[3]);
		
		phrase1View.setOnClickListener(this);
		phrase2View.setOnClickListener(this);
		phrase3View.setOnClickListener(this);
		phrase4View.setOnClickListener(this);
	}
	
	/**
	 * Copies at most four entries from the front of the given array; a shorter array leaves the
	 * remaining slots as they were, and extra entries are dropped. Example: a two-item array
	 * replaces slots 0 and 1 only. The text views are not touched here, but onClick reads the new
	 * values.
	 */
	public void setPhraseContent(String[] phrases) {
		int i =0;
		int len = phrases.length<4?phrases.length:4;
		
		for(;i<len;i++){
			this.phrases[i] = phrases[i];
		}
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps are ignored.
		if(listener == null){
			return;
		}
		
		switch(v.getId()){
		case R.id.lpw_tv_phrase1:
			listener.onPhraseItemClick(phrases[0]);
			break;
		case R.id.lpw_tv_phrase2:
			listener.onPhraseItemClick(phrases[1]);
			break;
		case R.id.lpw_tv_phrase3:
			listener.onPhraseItemClick(phrases[2]);
			break;
		case R.id.lpw_tv_phrase4:
			listener.onPhraseItemClick(phrases[3]);
			break;
		}
	}
	
	public void setOnPhraseItemClickListener(OnPhraseItemClickListener listener){
		this.listener = listener;
	}
}
