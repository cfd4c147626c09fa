/*
 * Frame that inflates a layout holding a WebView and a title TextView, and can swap the page for
 * an error message. showError shows the title with the message and sets the WebView to GONE, so
 * the WebView takes no space in the layout.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;

public class WebViewWithDialogView extends FrameLayout {
    private WebView webView;
    private TextView titleText;

    public WebViewWithDialogView(Context context) {
        super(context);
        init();
    }

    public WebViewWithDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // attachToRoot true adds the inflated children directly under this frame, so findViewById
        // on this view finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.webview_dialog, this, true);
        webView = (WebView) findViewById(R.id.webview);
        titleText = (TextView) findViewById(R.id.txt_title);
    }

    public void showError(String msg) {
        titleText.setVisibility(VISIBLE);
        titleText.setText(msg);
        webView.setVisibility(GONE);
    }
}
