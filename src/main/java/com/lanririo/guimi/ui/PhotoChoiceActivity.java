/*
 * Lets the user pick up to choiceCount local images. The grid shows every URI from
 * Tools.getLocalImageUris, and picks are kept in PhotoChoiceAdapter's static selectedUris. The
 * confirm button returns a copy of that collection under "uris". Tapping a cell opens
 * DraweeGalleryActivity on the same list; on return, the count label and grid are redrawn from
 * selectedUris, and a RESULT_OK from the gallery confirms at once. Because the selection is
 * static, it is cleared each time this screen is created.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;

import java.util.ArrayList;

/**
 * 相册选图：从本机图片中最多选 choice_count 张，确定后以 "uris" 返回所选图片；
 * 点图片进入大图浏览，也可在那里勾选
 */
public class PhotoChoiceActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {
    private static final int REQUEST_GALLERY = 1;
    private ArrayList<Uri> photos = new ArrayList<>();
    private int choiceCount;
    private PhotoChoiceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_choice);
        // A missing or non-positive count becomes 1: 0 or -3 gives 1, while 9 stays 9.
        choiceCount = Math.max(1, getIntent().getIntExtra("choice_count", 1));
        getTitleBar().display(2);
        // from_activity takes precedence when both flags are set.
        if (getIntent().getBooleanExtra("from_activity", false)) {
            getTitleBar().getTitleText().setText(R.string.photo_choice_head);
        } else if (getIntent().getBooleanExtra("from_bg_setting", false)) {
            getTitleBar().getTitleText().setText(R.string.photo_choice_chat_bg);
        } else {
            getTitleBar().getTitleText().setText(R.string.photo_choice_title);
        }
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleBar().getRightButton().setVisibility(View.VISIBLE);
        getTitleBar().getRightText().setVisibility(View.VISIBLE);
        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        // The collection is static and would otherwise carry picks over from an earlier visit. It
        // is cleared before the count label is first drawn.
        PhotoChoiceAdapter.selectedUris.clear();
        updateConfirmText();
        photos.addAll(Tools.getLocalImageUris(this));
        GridView gridView = (GridView) findViewById(R.id.apc_grid);
        adapter = new PhotoChoiceAdapter(photos, choiceCount, new PhotoChoiceAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChange() {
                updateConfirmText();
            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // The empty view shows only when no local image was found.
        findViewById(R.id.apc_empty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void updateConfirmText() {
        // The picked count is passed as a string and the limit as an int; for example, 2 picked
        // out of 9 passes "2" and 9 to ensure_picture_with_count.
        getTitleBar().getRightText().setText(String.format(getString(R.string.ensure_picture_with_count),
                PhotoChoiceAdapter.selectedUris.size() + "", choiceCount));
    }

    private void confirm() {
        // Confirming with nothing picked shows a toast and keeps the screen open.
        if (PhotoChoiceAdapter.selectedUris.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.photo_choice_none));
            return;
        }
        Intent data = new Intent();
        // Copied into a new ArrayList, so the result does not share the static collection that the
        // next visit clears.
        data.putParcelableArrayListExtra("uris", new ArrayList<>(PhotoChoiceAdapter.selectedUris));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DraweeGalleryActivity.class);
        intent.putExtra(DraweeGalleryActivity.MODE_KEY, 1);
        intent.putExtra(DraweeGalleryActivity.POSITION_KEY, position);
        intent.putExtra(DraweeGalleryActivity.CHOICE_COUNT_KEY, choiceCount);
        // The whole list goes along with the tapped position, so the gallery pages through the
        // same photos in the same order.
        intent.putParcelableArrayListExtra(DraweeGalleryActivity.URIS_KEY, photos);
        // Passes on this screen's own background-setting flag, with false when it is absent.
        intent.putExtra("from_bg_setting", getIntent().getBooleanExtra("from_bg_setting", false));
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY) {
            // Redrawn whatever the result, cancel included, so the label and the grid match
            // selectedUris after the gallery closes.
            updateConfirmText();
            adapter.notifyDataSetChanged();
            if (resultCode == RESULT_OK) {
                // A RESULT_OK from the gallery confirms straight away, with the same empty check
                // as the button.
                confirm();
            }
        }
    }
}
