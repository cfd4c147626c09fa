/*
 * Shows a loading layout with a message in a BaseDialog. The message passed to the constructor is
 * applied in onCreate, and updateTitle changes it later, but only once the views exist.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.StringUtils;

public class LoadingDialog extends BaseDialog {

    private String message;
    private TextView titleView;
    private RelativeLayout loadingLayout;

    public LoadingDialog(Context context,String message) {
        super(context);
        this.message=message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_tip);
        initView();

    }

    private void initView() {
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading_tip);
        loadingLayout.setVisibility(View.VISIBLE);
        titleView=(TextView)findViewById(R.id.title);
        // When StringUtils.isNotEmpty rejects the message, the title keeps the text defined in
        // dialog_loading_tip.
        if(StringUtils.isNotEmpty(message))titleView.setText(message);
    }

    public void updateTitle(String title){
        // titleView is null until onCreate has run, so calls made before the dialog is created are
        // ignored rather than stored.
        if(StringUtils.isNotEmpty(title)&&titleView!=null)titleView.setText(title);
    }
}
