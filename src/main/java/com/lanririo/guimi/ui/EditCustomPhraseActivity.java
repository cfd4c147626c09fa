/*
 * Adds a new quick phrase or edits an existing one, keeping all phrases in the single preference
 * string "custom_phrase" joined by ";;;;". The "edit_position" extra chooses the mode: -1 or
 * absent means add, and any other value is the index to edit. Edit mode splits the stored string
 * into the phrases list and pre-fills the field. On confirm it replaces that entry and rewrites
 * the whole list through savePhrase. Add mode just prepends the new text to the stored string.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class EditCustomPhraseActivity extends BaseActionBarActivity implements View.OnClickListener {
	private EditText phraseEdit;
	private Button confirmButton;
	private int editPosition = -1;
	private List<String> phrases = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_custom_phrase);

		getDataFromIntent();
		initTitleBar();
		initView();
	}

	private void getDataFromIntent() {
		editPosition = getIntent().getIntExtra("edit_position", -1);
	}

	private void initTitleBar() {
		getTitleBar().display(2);
		getTitleBar().getTitleText().setText(getString(R.string.edit_phrace));
		getTitleBar().getLeftButton().setOnClickListener(this);
	}

	private void initView() {
		phraseEdit = (EditText) findViewById(R.id.aecp_et_phrase);
		confirmButton = (Button) findViewById(R.id.aecp_btn_confirm);
		confirmButton.setOnClickListener(this);

		if (editPosition != -1) {
			String custom_phrase = PrefUtils.getString("custom_phrase", "");
			if (StringUtils.isNotEmpty(custom_phrase)) {
				// String.split drops trailing empty pieces, so a string like "c;;;;" left by the
				// first add reads back as the single phrase "c".
				String[] temp = custom_phrase.split(";;;;");
				phrases.clear();
				for (int i = 0; i < temp.length; i++) {
					phrases.add(temp[i]);
				}
			}
			phraseEdit.setText(phrases.get(editPosition));
			phraseEdit.setSelection(phrases.get(editPosition).length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;

		case R.id.aecp_btn_confirm:
			String phraseText = phraseEdit.getText().toString();
			if (StringUtils.isNotEmpty(phraseText)) {
				if (editPosition != -1) {
					phrases.set(editPosition, phraseText);
					savePhrase();
					finish();
				} else {
					String custom_phrase = PrefUtils.getString("custom_phrase", "");
					if (checkPhraseValid(phraseText)) {
						// The new phrase becomes index 0 and each stored phrase shifts up one, and
						// CustomPhraseActivity.selectedPosition is moved up by the same one.
						// Example: "a;;;;b" plus "c" becomes "c;;;;a;;;;b".
						custom_phrase = phraseText + ";;;;" + custom_phrase;
						PrefUtils.putString("custom_phrase", custom_phrase);
						CustomPhraseActivity.selectedPosition++;
						finish();
					} else {
						ToastUtil.showThrottledToast(this, getString(R.string.edit_phrace_error_tips_1), 1000);
					}
				}
			} else {
				ToastUtil.showThrottledToast(this, getString(R.string.edit_phrace_error_tips_2), 1000);
			}
			break;
		}
	}

	/**
	 * Text containing the separator would reload as two phrases, so it is refused here.
	 */
	private boolean checkPhraseValid(String phraseText) {
		return !phraseText.contains(";;;;");
	}

	private void savePhrase() {
		String custom_phrase = "";
		// An empty list writes nothing, leaving the stored string unchanged.
		if (phrases.size() > 0) {
			for (int i = 0; i < phrases.size(); i++) {
				if (i == 0) {
					custom_phrase += phrases.get(i);
				} else {
					custom_phrase += (";;;;" + phrases.get(i));
				}
			}
			PrefUtils.putString("custom_phrase", custom_phrase);
		}
	}
}
