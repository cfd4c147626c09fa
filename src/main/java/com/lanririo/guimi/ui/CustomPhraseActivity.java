/*
 * Manages a list of user-defined phrases that PrefUtils stores under "custom_phrase" as one string
 * joined with ";;;;". onResume reloads the list from that string. Delete, up and down act on the
 * adapter's selected row and save at once through savePhrase. Add and edit open
 * EditCustomPhraseActivity, and the static selectedPosition holds the selection across that trip
 * so onResume can restore it. The back button also writes the list before finishing.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.adapter.CustomPhraseListViewAdapter;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomPhraseActivity extends BaseActionBarActivity implements View.OnClickListener {
	private TextView tipsView;

	private Button deleteButton;
	private Button upButton;
	private Button downButton;
	private Button editButton;

	private ListView listView;

	private CustomPhraseListViewAdapter adapter;
	/**
	 * In-memory copy of the phrases, shared with the adapter and rebuilt from preferences on each
	 * resume.
	 */
	private List<String> phrases = new ArrayList<String>();
	/**
	 * -1 means nothing is selected. It is static, so its value outlives this instance while
	 * EditCustomPhraseActivity is open, and onCreate resets it.
	 */
	public static int selectedPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_phrase);
		selectedPosition = -1;
		initTitleBar();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restores the row that was selected before the editor opened, so the highlight survives
		// the reload below.
		if (selectedPosition != -1){
			adapter.setSelectedPosition(selectedPosition);
		}
		resetCustomPhrase();
	}

	private void initTitleBar() {
		getTitleBar().display(5);
		getTitleBar().getTitleText().setText(getString(R.string.custom_phrase));
		getTitleBar().getLeftButton().setOnClickListener(this);
		getTitleBar().getRightText().setText(getString(R.string.add));
		getTitleBar().getRightButton().setOnClickListener(this);
	}

	private void initView() {
		tipsView = (TextView) findViewById(R.id.acp_tv_tips);
		deleteButton = (Button) findViewById(R.id.acp_btn_delete);
		upButton = (Button) findViewById(R.id.acp_btn_up);
		downButton = (Button) findViewById(R.id.acp_btn_down);
		editButton = (Button) findViewById(R.id.acp_btn_edit);

		listView = (ListView) findViewById(R.id.acp_listview);
		adapter = new CustomPhraseListViewAdapter(phrases, this);
		listView.setAdapter(adapter);

		deleteButton.setOnClickListener(this);
		upButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
	}

	private void resetCustomPhrase() {
		// For example, "a;;;;b" splits into ["a", "b"]. An empty stored string leaves phrases
		// unchanged, and the tip is then shown or hidden by its size.
		String phraseString = PrefUtils.getString("custom_phrase", "");
		if (StringUtils.isNotEmpty(phraseString)) {
			String[] phraseArray = phraseString.split(";;;;");
			phrases.clear();
			for (int i = 0; i < phraseArray.length; i++) {
				phrases.add(phraseArray[i]);
			}
			adapter.notifyDataSetChanged();
		}

		if (phrases.size() == 0) {
			tipsView.setVisibility(View.VISIBLE);
		} else {
			tipsView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_view:
				// Writes the list only when it has entries. An emptied list was already stored as
				// "" by savePhrase when its last entry was deleted.
				if (phrases.size() > 0) {
					String modelString = "";
					for (int i = 0; i < phrases.size(); i++) {
						if (i == 0) {
							modelString = modelString + phrases.get(i);
						} else {
							modelString = modelString + ";;;;" + phrases.get(i);
						}
					}

					PrefUtils.putString("custom_phrase", modelString);
				}
				finish();
				break;

			case R.id.right_view:
				// Records the current selection before leaving, so onResume can restore it after a
				// phrase is added.
				selectedPosition = adapter.getSelectedPosition();
				Intent editIntent = new Intent(this, EditCustomPhraseActivity.class);
				startActivity(editIntent);
				break;

			case R.id.acp_btn_delete:
				selectedPosition = adapter.getSelectedPosition();
				if (selectedPosition == -1) {
					ToastUtil.showThrottledToast(this, getString(R.string.custom_phrase_error_tips_1), 1000);
				} else {
					// Removes by index, saves, then clears the selection both here and in the
					// adapter.
					phrases.remove(selectedPosition);
					savePhrase();
					selectedPosition = -1;
					adapter.setSelectedPosition(-1);
					adapter.notifyDataSetChanged();
				}
				break;

			case R.id.acp_btn_up:
				selectedPosition = adapter.getSelectedPosition();
				if (selectedPosition == -1) {
					ToastUtil.showThrottledToast(this, getString(R.string.custom_phrase_error_tips_1), 1000);
				} else if (selectedPosition == 0) {
					ToastUtil.showThrottledToast(this, getString(R.string.custom_phrase_error_tips_2), 1000);
				} else {
					// Swaps the selected phrase with the one above it. With row 2 selected, rows 2
					// and 1 trade places, and the pre-decrement below moves the selection to 1 so
					// it follows the phrase.
					String tempString = phrases.get(selectedPosition);
					phrases.set(selectedPosition, phrases.get(selectedPosition - 1));
					phrases.set(selectedPosition - 1, tempString);
					savePhrase();
					adapter.setSelectedPosition(--selectedPosition);
					adapter.notifyDataSetChanged();
				}
				break;

			case R.id.acp_btn_down:
				selectedPosition = adapter.getSelectedPosition();
				if (selectedPosition == -1) {
					ToastUtil.showThrottledToast(this, getString(R.string.custom_phrase_error_tips_1), 1000);
				} else if (selectedPosition == phrases.size() - 1) {
					ToastUtil.showThrottledToast(this, getString(R.string.custom_phrase_error_tips_3), 1000);
				} else {
					String tempString = phrases.get(selectedPosition);
					phrases.set(selectedPosition, phrases.get(selectedPosition + 1));
					phrases.set(selectedPosition + 1, tempString);
					savePhrase();
					adapter.setSelectedPosition(++selectedPosition);
					adapter.notifyDataSetChanged();
				}
				break;

			case R.id.acp_btn_edit:
				selectedPosition = adapter.getSelectedPosition();
				if (selectedPosition == -1) {
					ToastUtil.showThrottledToast(this, getString(R.string.custom_phrase_error_tips_1), 1000);
				} else {
					Intent intent = new Intent(this, EditCustomPhraseActivity.class);
					// Tells the editor which stored phrase to change. Without this extra, the
					// editor is opened for adding.
					intent.putExtra("edit_position", selectedPosition);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Joins the list with ";;;;", so ["a", "b", "c"] becomes "a;;;;b;;;;c". An empty list stores
	 * "", which resetCustomPhrase treats as nothing stored.
	 */
	private void savePhrase() {
		if (phrases.size() > 0) {
			String modelString = "";
			for (int i = 0; i < phrases.size(); i++) {
				if (i == 0) {
					modelString = modelString + phrases.get(i);
				} else {
					modelString = modelString + ";;;;" + phrases.get(i);
				}
			}

			PrefUtils.putString("custom_phrase", modelString);
		} else {
			PrefUtils.putString("custom_phrase", "");
		}
	}
}
