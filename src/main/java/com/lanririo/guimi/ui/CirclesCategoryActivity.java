/*
 * Two-pane screen that lists circle categories on the left, a quarter of the screen wide, and the
 * circles of the chosen category on the right. Loading takes two requests: CategoryHandler fills
 * categories and then asks for all circles, and CirclesHandler groups them into circlesByCategory
 * by their category value and selects the first category. Tapping a category moves the selected
 * flag and hands that category's list to CirclesAdapter. Each row's follow toggle sends a request
 * whose FollowHandler flips the circle's isFollowed and posts a CircleFollowEvent. A
 * NavigateMainEvent closes the screen.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.CircleFollowEvent;
import com.lanririo.guimi.event.NavigateMainEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.widget.CheckableRelativeLayout;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Circle;
import com.lanririo.guimi.vo.CircleCategory;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclesCategoryActivity extends BaseActionBarActivity {

    private LoadingLayout loadingLayout;
    private ListView categoryList;
    private ListView circleList;
    private CircleCategoryAdapter categoryAdapter;
    private CirclesAdapter circlesAdapter;

    private FeedsProcessor feedsProcessor;

    /**
     * Left-pane rows in server order; each wrapper carries the selected flag its checkable row is
     * drawn from.
     */
    private List<CategoryWrapper> categories = new ArrayList<>();
    /**
     * Circles keyed by their category value, which is later looked up with a category's id. It is
     * not cleared on reload, so the contains check in CirclesHandler keeps a circle from being
     * listed twice.
     */
    private HashMap<String, List<Circle>> circlesByCategory = new HashMap<>();
    /**
     * The wrapper whose flag was set last; it is kept so that wrapper can be unselected on the
     * next tap.
     */
    private CategoryWrapper selectedCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circles_category);
        // Registered here so navigateToFragmentEven receives events; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        Point size = Tools.getScreenSize(this);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // After a failure the loading layout shows a retry, and a tap restarts from the category
        // request.
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                getData();
            }
        });

        initTitleBar();
        feedsProcessor = new FeedsProcessor(this);
        categoryList = (ListView) findViewById(R.id.category);
        ViewGroup.LayoutParams layoutParams = categoryList.getLayoutParams();
        // Sets the category pane to a quarter of the screen width; for example, 1080 px gives
        // Math.round(270.0) = 270 px. The pane keeps its laid-out width when it has no layout
        // params.
        if (layoutParams != null) {
            layoutParams.width = Math.round(size.x * 0.25f);
            categoryList.setLayoutParams(layoutParams);
        }
        circleList = (ListView) findViewById(R.id.circles);
        categoryAdapter = new CircleCategoryAdapter();
        circlesAdapter = new CirclesAdapter();

        categoryList.setAdapter(categoryAdapter);
        circleList.setAdapter(circlesAdapter);

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryWrapper category = (CategoryWrapper) categoryList.getItemAtPosition(position);
                if (category != null) {
                    if (selectedCategory != null) {
                        selectedCategory.selected = false;
                    }
                    selectedCategory = category;
                    category.selected = true;

                    // A category with no circles gets null here, and setData then shows an empty
                    // list instead of the previous rows.
                    List<Circle> circles = circlesByCategory.get(category.category.id);
                    // Redraws the category rows so the old one shows unchecked and the new one
                    // checked.
                    categoryAdapter.notifyDataSetChanged();
                    circlesAdapter.setData(circles);
                }
            }
        });

        getData();
    }

    private void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText(GuimiApplication.getInstance().getString(R.string.circle_category));
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData() {
        // Shows the loading state before every category request, including one started by a retry
        // tap.
        loadingLayout.onLoading();
        feedsProcessor.getCircleCategories(new CategoryHandler(this), AccountHandler.getInstance().getAccessToken());
    }

    /**
     * Only one badge is shown, chosen in the order recommend, hot, new. A row with no flag hides
     * the view; it is made visible first so a recycled row can show a flag again.
     */
    private void setFlagImg(Circle circle, XAADraweeView simpleDrawee) {
        simpleDrawee.setVisibility(View.VISIBLE);
        if ("1".equals(circle.isRecommend)) {
            // A res-scheme URI with the drawable id as its path loads a bundled image through the
            // same setImageURI call that is used for remote covers.
            simpleDrawee.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_theme_recommend)).build());
        } else {
            if ("1".equals(circle.isHot)) {
                simpleDrawee.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_theme_hot)).build());
            } else {
                if ("1".equals(circle.isNew)) {
                    simpleDrawee.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_theme_new)).build());
                } else {
                    simpleDrawee.setVisibility(View.GONE);
                }
            }
        }
    }

    @Subscribe
    public void navigateToFragmentEven(NavigateMainEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Left-pane adapter over categories. Every row id is 0, so selection goes by position and the
     * wrapper's flag, not by id.
     */
    class CircleCategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryWrapper category = categories.get(position);
            CircleCategory c = category.category;
            CategoryHolder holder;
            View view;
            // Rows are recycled through the view tag, so every bind sets both the checked state
            // and the name.
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_circle_category, parent, false);
                holder = new CategoryHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (CategoryHolder) convertView.getTag();
            }
            holder.root.setChecked(category.selected);
            holder.nameText.setText(c.name);

            return view;
        }
    }

    /**
     * Right-pane adapter that keeps its own list, filled from the selected category's list by
     * setData.
     */
    class CirclesAdapter extends BaseAdapter {

        private List<Circle> circles = new ArrayList<>();

        public void setData(List<Circle> circles) {
            // Because the list is cleared first and filled only when the argument is non-null, a
            // null list shows no rows.
            this.circles.clear();
            if (circles != null)
                this.circles.addAll(circles);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return circles.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end give null instead of throwing.
            return position < circles.size() ? circles.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Circle circle = circles.get(position);
            CircleHolder holder;
            View itemView;
            if (convertView == null) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_circle_content, parent, false);
                holder = new CircleHolder(itemView);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (CircleHolder) convertView.getTag();
            }

            // Every field and listener is set on each bind, because a recycled row may still carry
            // another circle's state.
            setFlagImg(circle, holder.flagView);
            holder.nameText.setText(circle.themeTitle);
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.numberText.setText("" + circle.amount);
            holder.coverView.setImageURI(Uri.parse(circle.url));
            holder.favorite.setChecked(circle.isFollowed);

            final CircleHolder currentHolder = holder;

            holder.favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A ToggleButton flips itself before this listener runs, so flipping it back
                    // keeps the button on the current follow state until the server answers.
                    currentHolder.favorite.setChecked(!currentHolder.favorite.isChecked());
                    // Unfollowing asks for confirmation in a dialog; following is sent at once.
                    if (circle.isFollowed) {
                        ComDialog dialog = new ComDialog(v.getContext(),
                                getString(R.string.cancel_follow_circle), null, 0, getString(R
                                .string.no), getString(R.string.yes), true);

                        dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                            @Override
                            public void onCancelClick() {

                            }

                            @Override
                            public void onConfirmClick() {
                                // Shows the toggle unchecked while the unfollow runs;
                                // FollowHandler then sets it on success or restores it on failure.
                                currentHolder.favorite.setChecked(false);
                                feedsProcessor.unfollowTopic(new FollowHandler(circle, currentHolder), AccountHandler.getInstance().getAccessToken(), circle.id);
                            }
                        });

                        dialog.show();
                    } else {
                        feedsProcessor.followTopic(new FollowHandler(circle, currentHolder), AccountHandler.getInstance().getAccessToken(), circle.id);
                    }
                }
            });

            // Tapping the row opens the circle's feed, with the Circle passed under the theme
            // extra.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CirclesCategoryActivity.this, ThemeFeedsActivity.class);
                    intent.putExtra("theme", circle);
                    startActivity(intent);
                }
            });

            return itemView;
        }

    }

    /**
     * Second loading step; it handles the full circle list that CategoryHandler requests.
     */
    class CirclesHandler extends NativeJsonHttpResponseHandler {

        public CirclesHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {
                if (response.getInt("ret") == 0) {
                    List<Circle> circles = Circle.phraseJsonToList(response.getJSONArray("result"));
                    // An empty list leaves the selection and the right pane untouched and only
                    // hides the loading layout.
                    if (circles != null && circles.size() > 0) {
                        for (Circle circle : circles) {
                            if (!circlesByCategory.containsKey(circle.category)) {
                                circlesByCategory.put(circle.category, new ArrayList<Circle>());
                            }
                            List<Circle> circleList = circlesByCategory.get(circle.category);
                            // contains uses Circle's equals to find a circle already listed by an
                            // earlier load.
                            if (!circleList.contains(circle)) {
                                circleList.add(circle);
                            }
                        }
                        // The first category is selected by default, and its wrapper flag is set
                        // so its row shows checked.
                        selectedCategory = categories.get(0);
                        categories.get(0).selected = true;
                        categoryAdapter.notifyDataSetChanged();
                        circlesAdapter.setData(circlesByCategory.get(categories.get(0).category.id));
                        circlesAdapter.notifyDataSetChanged();
                    }
                    loadingLayout.onHide();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);

            String message = ErrorProcessor.getErrorMessage(CirclesCategoryActivity.this, statusCode,
                    throwable, errorResponse);
            // The message replaces the loading state, and a retry tap runs getData again.
            loadingLayout.onShow(message, null, 0, true);
        }
    }

    /**
     * Views of one circle row, looked up once and kept in the row's tag. The cover and flag each
     * get a FrescoUtils hierarchy, with 3 and 0 as the dp arguments.
     */
    class CircleHolder {
        View itemView;
        TextView nameText;
        XAADraweeView coverView;
        ToggleButton favorite;
        TextView numberText;
        XAADraweeView flagView;

        CircleHolder(View itemView) {
            this.itemView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.name);
            coverView = (XAADraweeView) itemView.findViewById(R.id.cover);
            coverView.setHierarchy(FrescoUtils.createHeaderHierarchyDp(coverView.getContext(), 3));
            favorite = (ToggleButton) itemView.findViewById(R.id.favorate);
            numberText = (TextView) itemView.findViewById(R.id.number);
            flagView = (XAADraweeView) itemView.findViewById(R.id.licc_flag_img);
            flagView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(CirclesCategoryActivity.this, 0));
        }
    }

    class CategoryHolder {
        CheckableRelativeLayout root;
        TextView nameText;

        CategoryHolder(View view) {
            // The category row layout's root must be a CheckableRelativeLayout, since setChecked
            // on it marks the selected category.
            root = (CheckableRelativeLayout) view;
            nameText = (TextView) view.findViewById(R.id.category);
        }
    }

    /**
     * First loading step. On success it replaces categories and chains the circle request.
     */
    class CategoryHandler extends NativeJsonHttpResponseHandler {

        public CategoryHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {
                if (response.getInt("ret") == 0) {
                    JSONArray array = response.getJSONArray("result");
                    // Clearing before refilling keeps a retry from duplicating rows, and the fresh
                    // wrappers all start unselected.
                    categories.clear();
                    List<CircleCategory> items = CircleCategory.fromJsonList(array);
                    // An empty result starts no circle request and hides the loading layout.
                    if (items != null && items.size() > 0) {
                        for (CircleCategory item : items) {
                            categories.add(new CategoryWrapper(item));
                        }
                        categoryAdapter.notifyDataSetChanged();
                        feedsProcessor.getCircleList(new CirclesHandler(CirclesCategoryActivity
                                .this), AccountHandler.getInstance().getAccessToken());
                    } else {
                        categoryAdapter.notifyDataSetChanged();
                        loadingLayout.onHide();
                    }
                } else {
                    // A non-zero ret and a parse error both go to onFailure, which shows the
                    // message with a retry.
                    onFailure(statusCode, headers, null, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(statusCode, headers, null, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);

            String message = ErrorProcessor.getErrorMessage(CirclesCategoryActivity.this, statusCode,
                    throwable, errorResponse);
            loadingLayout.onShow(message, null, 0, true);
        }
    }

    /**
     * Pairs a category with the selected flag that its left-pane row is checked from.
     */
    class CategoryWrapper {
        boolean selected;
        CircleCategory category;

        public CategoryWrapper(CircleCategory c) {
            this.category = c;
        }
    }

    /**
     * Handles one follow or unfollow request for the circle and row holder it was built with.
     */
    class FollowHandler extends JsonHttpResponseHandler {
        CircleHolder holder;
        Circle circle;

        public FollowHandler(Circle circle, CircleHolder holder) {
            this.holder = holder;
            this.circle = circle;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // Success flips the toggle and the stored follow state together, then posts the circle
            // on EventBus as a CircleFollowEvent.
            holder.favorite.setChecked(!circle.isFollowed);
            circle.isFollowed = !circle.isFollowed;
            EventBus.getDefault().post(new CircleFollowEvent(circle));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);

            // On failure the toggle is put back to match the unchanged isFollowed.
            holder.favorite.setChecked(circle.isFollowed);

            // The toast is skipped once the activity is destroyed, because the response can arrive
            // after the screen has closed.
            if (CirclesCategoryActivity.this != null && !CirclesCategoryActivity.this.isDestroyed
                    ()) {
                String message = ErrorProcessor.getErrorMessage(CirclesCategoryActivity.this,
                        statusCode, throwable, errorResponse);
                Toast.makeText(CirclesCategoryActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
