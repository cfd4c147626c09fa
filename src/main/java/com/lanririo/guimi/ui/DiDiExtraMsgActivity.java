/*
 * Lets the user write a short extra message for one of three order kinds, either by picking a
 * preset phrase or by typing, and hands the text back by writing a static field on the matching
 * fragment. The integer type from the intent selects the phrase list read from DiDiConfigManager
 * and, on confirm, which fragment receives the text. A text watcher caps the input at 20
 * characters and keeps a counter label current. Phrase taps and the initial message both go
 * through the same edit box, so they obey that cap. The phrase header toggles the list and its
 * arrow icon.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.DiDiVideoFragment;
import com.lanririo.guimi.ui.fragments.DiDiVoiceFragment;
import com.lanririo.guimi.ui.fragments.DiDiYueTiaoFragment;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.manager.DiDiConfigManager;

import java.util.List;

public class DiDiExtraMsgActivity extends BaseActionBarActivity implements View.OnClickListener {


    /**
     * Builds the launch intent: msgType picks both the phrase set and the destination fragment (1,
     * 2 or 3), and initialMsg pre-fills the box and may be null.
     */
    public static Intent newIntent(Context context, int msgType, String initialMsg) {
        Intent intent = new Intent(context, DiDiExtraMsgActivity.class);
        intent.putExtra("type", msgType);
        intent.putExtra("msg", initialMsg);
        return intent;
    }

    private int msgType;
    private String initialMsg;

    @BindView(R.id.adem_edittext) EditText edittext;
    @BindView(R.id.adem_img_arrow) ImageView imgArrow;
    @BindView(R.id.adem_layout_phrase_title) LinearLayout layoutPhraseTitle;
    @BindView(R.id.adem_listview) ListView listview;
    @BindView(R.id.adem_tv_words_limit)TextView ademTvWordsLimit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_didi_extra_msg);
        ButterKnife.bind(this);
        isNeedHideKeyboardAuto = true;
        // A missing type falls back to 1, which selects the voice phrases and the voice fragment.
        msgType = getIntent().getIntExtra("type", 1);
        initialMsg = getIntent().getStringExtra("msg");

        edittext.addTextChangedListener(new TextWatcher() {
            private int maxLength = 20;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts the text to 20 characters. setText re-enters this watcher with the cut
                // text, which then passes the check, and the cursor is put at the end. For
                // example, pasting 25 characters keeps the first 20 and shows "20/20字".
                if (s.toString().length() > maxLength) {
                    String limit = s.toString().substring(0, maxLength);
                    edittext.setText(limit);
                    edittext.setSelection(maxLength);
                }
                // Reads the box rather than s, so after a cut the counter shows the kept length.
                ademTvWordsLimit.setText(edittext.getText().toString().length() + "/20字");
            }

            @Override
            public void afterTextChanged(Editable s) {
                s.toString();
            }
        });

        initTitleBar();

        // Runs after the watcher is added, so an over-long initial message is also cut to 20
        // characters and the counter shows its length.
        if (StringUtils.isNotEmpty(initialMsg)) {
            edittext.setText(initialMsg);
            edittext.setSelection(edittext.getText().length());
        }

        initPhrase();

        layoutPhraseTitle.setOnClickListener(this);
    }

    private void initTitleBar() {
        getTitleBar().display(8);

        getTitleBar().getTitleText().setText(getString(R.string.didi_extra_msg));
        getTitleBar().getRightText().setText(getString(R.string.confirm));

        getTitleBar().getLeftButton().setOnClickListener(this);
        getTitleBar().getRightButton().setOnClickListener(this);
    }

    List<String> phrases;


    /**
     * Loads the phrase list for msgType. For any other type, phrases stays null and no adapter or
     * click handler is set, so the list stays empty.
     */
    void initPhrase() {
        switch (msgType) {
            case 1:
                phrases = DiDiConfigManager.getInstance().getDiDiConfig()
                        .getVoice().getPhrase();
                break;
            case 2:
                phrases = DiDiConfigManager.getInstance().getDiDiConfig()
                        .getVideo().getPhrase();
                break;
            case 3:
                phrases = DiDiConfigManager.getInstance().getDiDiConfig()
                        .getYt().getPhrase();
                break;
        }


        if (phrases!=null && phrases.size()>0) {
            PhraseAdapter adapter = new PhraseAdapter(this, android.R.layout.simple_list_item_1, phrases);
            listview.setAdapter(adapter);
            listview.setDivider(getResources().getDrawable(R.drawable.split_line));
            // Half of 1dp in pixels, using integer division: at 3px per dp this gives 1px, and at
            // 1px per dp it gives 0.
            listview.setDividerHeight(Tools.dpToPx(this,1)/2);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Reads the activity's list by position, which is the same list the adapter
                    // shows. It applies the same 20-character cap as the watcher before filling
                    // the box.
                    String msg = phrases.get(position);
                    if (msg.length()>20){
                        msg = msg.substring(0,20);
                    }
                    edittext.setText(msg);
                    edittext.setSelection(msg.length());



                }
            });


        }

    }

    @Override
    public void onClick(View v) {
        // The back arrow discards the text. Confirm passes the current box content, even when
        // empty, to completeDidiMsg.
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:
                completeDidiMsg(edittext.getText().toString());
                break;
            case R.id.adem_layout_phrase_title:
                // Toggles the phrase list and flips the arrow icon to match the new state.
                if (listview.getVisibility()==View.VISIBLE) {
                    imgArrow.setImageResource(R.drawable.ic_arrow_down_phrase);
                    listview.setVisibility(View.GONE);
                } else {
                    listview.setVisibility(View.VISIBLE);
                    imgArrow.setImageResource(R.drawable.ic_arrow_up_phrase);
                }

                break;

        }
    }

    /**
     * Hands the text over through a static field of the fragment for msgType, then closes. No
     * result intent is set, and for an unknown type the text is dropped.
     */
    void completeDidiMsg(String msg) {
        switch (msgType) {
            case 1:
                DiDiVoiceFragment.extraMsg = msg;
                break;
            case 2:
                DiDiVideoFragment.extraMsg = msg;
                break;
            case 3:
                DiDiYueTiaoFragment.extraMsg = msg;
                break;
        }

        finish();
    }


    /**
     * Shows each phrase as a plain line with a fixed text colour and a white background.
     */
    class PhraseAdapter extends ArrayAdapter<String> {
        Context context;
        List<String> phrases;

        public PhraseAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<String> phrases) {
            super(context, resource, phrases);

            this.context = context;
            this.phrases = phrases;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                // simple_list_item_1 has a TextView as its root, which the cast below relies on.
                // Recycled rows are reused as they are, then restyled and refilled.
                convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);

            }

            TextView tv = (TextView) convertView;
            tv.setTextColor(context.getResources().getColor(R.color.color_33));
            tv.setBackgroundResource(R.color.white);
            tv.setText(phrases.get(position));

            return convertView;
        }
    }
}
