/*
 * Tab bar of five tabs that highlights the tapped tab and reports its view id to a TabListener.
 * The constructor inflates the tab layout into this view. onFinishInflate then wires click
 * handling and maps each tab id to its icons and child view ids. onClick passes the previous and
 * new tab to refreshItemView, which restores the old tab's look, highlights the new one, and then
 * remembers the new tab as selected.
 */
package com.lanririo.guimi.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;

public class ControlHeaderView extends LinearLayout implements View.OnClickListener{
    /**
     * Keyed by tab container id; only the five tabs registered in onFinishInflate have entries.
     */
    private SparseArray<int[]> itemResources = new SparseArray<>();
    /**
     * Null until the first tab tap, so no tab is highlighted at the start.
     */
    private View selectedView;
    private TabListener listener;

    RelativeLayout playerTab;
    RelativeLayout standardTab;
    RelativeLayout touchTab;
    RelativeLayout interactionTab;
    RelativeLayout fjbTab;


    public interface TabListener {
        void OnItemSelected(int id);
    }

    public void setTabListener(TabListener listener) {
        this.listener = listener;
    }
    public ControlHeaderView(Context context) {
        super(context);
        init(context);
    }

    public ControlHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ControlHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context){
        ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_control,
                this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looks up the tab containers that init inflated and makes this view the click handler of
        // each one.
        playerTab = (RelativeLayout)findViewById(R.id.rl_player);
        standardTab = (RelativeLayout)findViewById(R.id.rl_standrad);
        touchTab = (RelativeLayout)findViewById(R.id.rl_touch);
        fjbTab = (RelativeLayout)findViewById(R.id.rl_fjb);
        interactionTab = (RelativeLayout)findViewById(R.id.rl_interaction);
        playerTab.setOnClickListener(this);
        standardTab.setOnClickListener(this);
        touchTab.setOnClickListener(this);
        fjbTab.setOnClickListener(this);
        interactionTab.setOnClickListener(this);
        // {normal icon, selected icon, icon view id, text view id, indicator view id}
        itemResources.put(R.id.rl_standrad, new
                int[]{R.drawable.icon_shake_nomal, R
                .drawable.icon_shake_selected, R.id.btn_standrad, R.id.text_standrad, R.id.view_standrad});
        itemResources.put(R.id.rl_player, new
                int[]{R.drawable.icon_music_nomal, R
                .drawable.icon_music_selected, R.id.btn_player, R.id.text_player, R.id.view_player});
        itemResources.put(R.id.rl_touch, new
                int[]{R.drawable.icon_pic_nomal, R
                .drawable.icon_pic_selected, R.id.btn_touch, R.id.text_touch,R.id.view_touch});
        itemResources.put(R.id.rl_fjb, new
                int[]{R.drawable.icon_fjb_nomal, R
                .drawable.icon_fjb_selected, R.id.btn_fjb, R.id.text_fjb,R.id.view_fjb});
        itemResources.put(R.id.rl_interaction, new
                int[]{R.drawable.icon_together_nomal, R
                .drawable.icon_together_selected, R.id.btn_interaction, R.id.text_interaction,R.id.view_interaction});
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already selected does nothing and does not notify the listener.
        // The listener receives the container id, such as R.id.rl_player, and is called before
        // selectedView is updated.
        if(selectedView != v) {
            refreshItemView(selectedView, v);
            if(listener != null)
                listener.OnItemSelected(v.getId());
            selectedView = v;
        }
    }

    @SuppressLint("ResourceAsColor")
    void refreshItemView(View oldView, View newView){
        if(oldView != null){
            int[] ids = itemResources.get(oldView.getId());
            ImageView btnIcon = (ImageView)oldView.findViewById(ids[2]);
            btnIcon.setImageResource(ids[0]);
            TextView btnText = (TextView)oldView.findViewById(ids[3]);
            // Unselected text gets a translucent ARGB colour. Its indicator becomes INVISIBLE
            // rather than GONE, so it keeps its space and the tab does not shift.
            btnText.setTextColor(0x4CFFFFFF);
            oldView.findViewById(ids[4]).setVisibility(View.INVISIBLE);
        }
        if (newView != null){
            int[] ids = itemResources.get(newView.getId());
            ImageView btnIcon = (ImageView)newView.findViewById(ids[2]);
            btnIcon.setImageResource(ids[1]);
            TextView btnText = (TextView)newView.findViewById(ids[3]);
            // Selected text gets an opaque ARGB colour, and the indicator is shown.
            btnText.setTextColor(0xFFF514A9);
            newView.findViewById(ids[4]).setVisibility(View.VISIBLE);
        }
    }
}
