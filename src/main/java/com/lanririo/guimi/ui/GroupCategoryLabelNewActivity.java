/*
 * Lists group categories two to a row beneath a fixed header. initData attaches the adapter and
 * sends the first getRecommendGroups request. GroupClassData handles the JSON reply: it fills or
 * extends the flat groupClasses list, and dividerList regroups that list into the labelRows pairs
 * that GruopCategroyLabelAdapter draws. isLoading, currentPage, pageSize and allLoaded are shared
 * between the reply handler and onRefresh. Tapping either label in a row opens
 * GroupsCategoryListActivity for that category, and errors appear in the loading layout.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GroupsProcessor;
import com.lanririo.guimi.ui.widget.adapter.BaseNoMoreAdapter;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.GroupClass;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupCategoryLabelNewActivity extends BaseListActivity {

    private GroupsProcessor groupsProcessor;
    private GruopCategroyLabelAdapter labelAdapter;
    /**
     * Paired rows of one or two GroupClass items each. dividerList clears and refills this same
     * list object rather than assigning a new one; it is the list given to the adapter's
     * constructor.
     */
    private List<List<GroupClass>> labelRows = new ArrayList<List<GroupClass>>();
    /**
     * Flat list of every category received so far. It is cleared only when a reply for page 0
     * arrives, so later pages append to it.
     */
    private List<GroupClass> groupClasses = new ArrayList<GroupClass>();
    /**
     * Items requested per page; together with currentPage it decides when all_count has been
     * reached.
     */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initData();
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_group_category_head, null);
        listView.addHeaderView(headView);
        // The cast assumes the list's parent is a RelativeLayout; the 5dp side margins are written
        // into its existing layout params.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        lp.setMargins(Tools.dpToPx(this, 5.0F), 0, Tools.dpToPx(this, 5.0F), 0);
        listView.setRefreshable(false);
    }

    private void initTitleBar() {
        getTitleBar().display(10);
        getTitleBar().getTitleText().setText(getString(R.string.tatal_category_text));
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // The right icon opens group search, using an intent built by GroupSearchActivity with the
        // argument 1.
        getTitleBar().getRightIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(GroupSearchActivity.buildSearchGroupIntent(GroupCategoryLabelNewActivity.this, 1));
            }
        });
    }

    /**
     * The adapter must be attached and groupsProcessor created before getGroupClassData runs,
     * because the reply handler uses labelAdapter.
     */
    private void initData() {
        labelAdapter = new GruopCategroyLabelAdapter(labelRows, this);
        listView.setAdapter(labelAdapter);
        groupsProcessor = new GroupsProcessor(this);
        getGroupClassData();
    }

	/**
	 * Requests currentPage using the stored access token; each call gets a new GroupClassData,
	 * which sets isLoading while the request runs.
	 */
	public void getGroupClassData() {
		this.groupsProcessor.getRecommendGroups(
				new GroupClassData(), 
				AccountHandler.getInstance().getAccessToken(), 
				this.currentPage, 
				this.pageSize);
	}

	@Override
	public void onRefresh() {
		// Skipped while a request is in flight, so two replies cannot both write groupClasses.
		// Resetting currentPage to 0 makes the next successful reply clear the list instead of
		// appending to it.
		if (!isLoading){
			currentPage = 0;
			allLoaded = false;
			getGroupClassData();
		}
		
	}

	@Override
	public void onLastItemVisible() {
		
	}

    /**
     * Groups groupClasses into pairs: 5 items give [0,1], [2,3], [4]. When i+j runs past the end,
     * get throws and the catch ends that row early, leaving a one-item last row.
     */
    private void dividerList() {
        labelRows.clear();
        for (int i = 0; i < groupClasses.size(); i+=2) {
            List<GroupClass> rows = new ArrayList<GroupClass>();
            for (int j = 0; j < 2; j++) {
                try {
                    rows.add(groupClasses.get(i + j));
                } catch (Exception e) {
                    //skip, may have not this item
                    break;
                }
            }
            labelRows.add(rows);
        }
    }

    /**
     * Error path used by the reply handler. Both branches pass isToast false, so the message
     * appears in the loading layout, not as a toast.
     */
    private void onShowErrorMsg(String errorMessage, int drawable) {
        decreaseCurrentPage();
        if (labelAdapter != null && groupClasses.size() != 0) {
            onShowErrorMsg(errorMessage, false, drawable);
        } else {
            onShowErrorMsg(errorMessage, false, drawable);
        }
    }

    /**
     * Calls decreaseCurrentPage before showing the message. With isToast true the text shows as a
     * short toast; otherwise loadingLayout shows it with the ic_coffe image and its third argument
     * set to true.
     */
    @Override
    protected void onShowErrorMsg(String errorMessage, boolean isToast, int drawable) {
        decreaseCurrentPage();
        if (isToast) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            loadingLayout.onShow(errorMessage, R.drawable.ic_coffe, true);
        }
    }

    /**
     * Holds the label views and coloured containers of a row view, so findViewById runs only when
     * a new row is inflated rather than on every recycled bind.
     */
    class ViewHolder{
        TextView leftLabel;
        TextView rightLabel;
        RelativeLayout leftLayout;
        RelativeLayout rightLayout;
    }

    /**
     * Binds one labelRows entry per list row. Each label carries its GroupClass as a tag, so the
     * click listeners read the category from the tapped view rather than from the position.
     */
    class GruopCategroyLabelAdapter extends BaseNoMoreAdapter<List<GroupClass>> {

        public GruopCategroyLabelAdapter(List<List<GroupClass>> dataList, Context context) {
            super(dataList, context);
        }

        @Override
        protected View handleNormalData(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_group_category, null);
                viewHolder = new ViewHolder();
                viewHolder.leftLabel = (TextView) convertView.findViewById(R.id.litc_label_1);
                viewHolder.rightLabel = (TextView) convertView.findViewById(R.id.litc_label_2);
                viewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.ligc_layout_1);
                viewHolder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.ligc_layout_2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            List<GroupClass> rows = dataList.get(position);
            // A full row shows both cells. A recycled view that last showed a one-item row still
            // has its right cell INVISIBLE, so that cell is made visible again here.
            if (rows.size() >= 2) {
                viewHolder.leftLabel.setText(rows.get(0).className);
                viewHolder.leftLabel.setTag(rows.get(0));
                viewHolder.leftLayout.setVisibility(View.VISIBLE);
                viewHolder.rightLabel.setText(rows.get(1).className);
                viewHolder.rightLabel.setTag(rows.get(1));
                viewHolder.rightLabel.setVisibility(View.VISIBLE);
                if (viewHolder.rightLayout.getVisibility() == View.INVISIBLE) {
                    viewHolder.rightLayout.setVisibility(View.VISIBLE);
                }
                // Each cell's background is a GradientDrawable tinted with the category's
                // classColor; if Color.parseColor cannot read the value, the catch falls back to
                // black.
                GradientDrawable leftBackground = (GradientDrawable) viewHolder.leftLayout.getBackground();
                try {
                    leftBackground.setColor(Color.parseColor(rows.get(0).classColor));
                } catch (Exception e) {
                    leftBackground.setColor(Color.parseColor("#000000"));
                }
                GradientDrawable rightBackground = (GradientDrawable) viewHolder.rightLayout.getBackground();
                try {
                    rightBackground.setColor(Color.parseColor(rows.get(1).classColor));
                } catch (Exception e) {
                    rightBackground.setColor(Color.parseColor("#000000"));
                }
            } else if (rows.size() >= 1) {
                // A one-item row hides the right cell with INVISIBLE, which keeps that cell's
                // space in the layout.
                viewHolder.leftLabel.setText(rows.get(0).className);
                viewHolder.leftLabel.setTag(rows.get(0));
                viewHolder.leftLabel.setVisibility(View.VISIBLE);
                viewHolder.rightLayout.setVisibility(View.INVISIBLE);
                GradientDrawable leftBackground = (GradientDrawable) viewHolder.leftLayout.getBackground();
                try {
                    leftBackground.setColor(Color.parseColor(rows.get(0).classColor));
                } catch (Exception e) {
                    leftBackground.setColor(Color.parseColor("#000000"));
                }
            }

            // Listeners are set on every bind, replacing the ones left from the row the recycled
            // view showed before. Each reads the GroupClass from the tapped label's tag and passes
            // classID and className as class_id and class_name.
            viewHolder.leftLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupClass groupClass = (GroupClass) view.getTag();
                    Intent intent = new Intent(context, GroupsCategoryListActivity.class);
                    intent.putExtra("class_id", groupClass.classID);
                    intent.putExtra("class_name", groupClass.className);
                    context.startActivity(intent);
                }
            });

            viewHolder.rightLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupClass groupClass = (GroupClass) view.getTag();
                    Intent intent = new Intent(context, GroupsCategoryListActivity.class);
                    intent.putExtra("class_id", groupClass.classID);
                    intent.putExtra("class_name", groupClass.className);
                    context.startActivity(intent);
                }
            });
            // Styles a row by its position. With 3 rows, rows 0 and 1 get the label_1 background
            // and zero padding, and row 2 gets label_2 with 5dp top and 40dp bottom padding. A
            // single row fails the first test, so it is styled as the last row.
            if (position == 0 && dataList.size() != 1) {
                convertView.setPadding(0, 0, 0, 0);
                convertView.setBackground(getResources().getDrawable(R.drawable.group_category_label_1_bg));
            } else if (position == dataList.size() - 1) {
                convertView.setBackground(getResources().getDrawable(R.drawable.group_category_label_2_bg));
                int paddingTop = convertView.getPaddingTop();
                int paddingBottom = convertView.getPaddingBottom();
                int paddingLeft = convertView.getPaddingStart();
                int paddingRight = convertView.getPaddingEnd();
                Log.i("test", paddingTop + paddingLeft + paddingRight + paddingBottom + "");
                // Left and right keep the start and end padding read above; top and bottom are set
                // to 5dp and 40dp.
                convertView.setPadding(paddingLeft, Tools.dpToPx(GroupCategoryLabelNewActivity.this, 5.0F), paddingRight, Tools.dpToPx(GroupCategoryLabelNewActivity.this, 40.0F));
            } else {
                convertView.setPadding(0, 0, 0, 0);
                convertView.setBackground(getResources().getDrawable(R.drawable.group_category_label_1_bg));
            }
            return convertView;
        }


        @Override
        public int getCount() {
            return dataList.size();
        }
    }

    /**
     * Reply handler for getRecommendGroups. onStart and onFinish wrap the request with isLoading,
     * which onRefresh checks.
     */
    class GroupClassData extends JsonHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            isLoading = true;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            isLoading = false;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            loadingLayout.onHide();
            try {
                // ret 0 carries data and ret 1 an error message; any other value changes nothing
                // and still reaches onRefreshComplete. A missing ret or result throws into the
                // catch and is shown as a data exception.
                int state = response.getInt("ret");
                if (state == 0) {
                    JSONObject result = response.optJSONObject("result");
                    // Marks the end of data once all_count is within the pages loaded so far; with
                    // pageSize 20 on page 0, an all_count of 20 or less ends paging.
                    if (result.optInt("all_count") <= (currentPage+1)*pageSize) {
                        labelAdapter.onNomoreData();
                        allLoaded = true;
                    }
                    List<GroupClass> classes = GroupClass.parseGroupClassList(result.optJSONArray("class_list"));
                    // Page 0 replaces the list and later pages append to it. dividerList then
                    // rebuilds every row from the whole list before the adapter is notified.
                    if (currentPage == 0) {
                        groupClasses.clear();
                    }
                    groupClasses.addAll(classes);
                    dividerList();
                    labelAdapter.notifyDataSetChanged();
                }
                if (state == 1) {
                    onShowErrorMsg(ErrorProcessor.getErrorMessage(GroupCategoryLabelNewActivity.this, response), R.drawable.ic_warning_gray);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                onShowErrorMsg(getString(R.string.dialog_data_exception), R.drawable.ic_warning_gray);
            }
            // Reached after success, error and exception alike, because the catch does not return.
            listView.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            listView.onRefreshComplete();
            String errorMsg = ErrorProcessor.getErrorMessage(GroupCategoryLabelNewActivity.this, errorResponse);
            // Hides the loading state first; onShowErrorMsg then shows the error message in that
            // same loading layout.
            loadingLayout.onHide();
            onShowErrorMsg(errorMsg, R.drawable.ic_warning_gray);
        }
    }
}
