/*
 * Lists the device's external-storage videos in a square-thumbnail grid and lets the user pick one
 * to preview. onCreate reads the filter_poly extra and builds the title bar. init then loads the
 * media-store rows into videoList before the adapter is attached, so the grid and the click
 * handler index the same list. A global-layout callback sizes the adapter's cells once the grid
 * has a width. A tap opens PreviewVideoTextureActivity under request 301; a 312 or 412 result
 * there makes this activity finish with 312 too.
 */
package com.lanririo.guimi.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hyphenate.util.DateUtils;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.VideoFileSelectPloy;
import com.lanririo.guimi.video.util.ImageCache;
import com.lanririo.guimi.video.util.Utils;
import com.lanririo.guimi.vo.VideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity shows the device's videos in a grid, read from the media store.
 */
public class ImageGridActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {
    /**
     * Holds the videos kept by getVideoFile, in display-name order; grid positions index straight
     * into it, and only getVideoFile adds to it, once, from init.
     */
    List<VideoEntity> videoList;
    /**
     * Target thumbnail size and gap in pixels, read from dimension resources; the layout callback
     * uses both to work out the column count.
     */
    private int thumbnailSize;
    private int thumbnailSpacing;
    private ImageAdapter adapter;
    /**
     * Selection rule from the filter_poly extra: 0 lets any video through, 1 lets through only
     * videos VideoFileSelectPloy accepts, and other positive values add no check.
     */
    private int filterPoly = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_grid_fragment);

        getDataFromIntent();
        initActionBar();

        // The list must exist before init, because getVideoFile adds to it directly.
        videoList = new ArrayList<VideoEntity>();
        init();
    }

    private void getDataFromIntent() {
        if (getIntent() != null) {
            filterPoly = getIntent().getIntExtra("filter_poly", 0);
        }
    }

    private void init() {
        getVideoFile();
        ImageCache.ImageCacheParams cacheParam = new ImageCache.ImageCacheParams();
        cacheParam.setMemCacheSizePercent(0.25f);
        thumbnailSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        thumbnailSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

        // getVideoFile has already run synchronously, so the list is complete before the grid
        // first asks the adapter for items.
        adapter = new ImageAdapter(this);
        final GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    if (!Utils.hasHoneycomb()) {
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        // This listener is used to get the final width of the GridView and then
        // calculate the
        // number of columns and the width of each column. The width of each
        // column is variable
        // as the GridView has stretchMode=columnWidth. The column width is
        // used to set the height
        // of each view so we get nice square thumbnails.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        // Integer division already floors the result. For a 1080 px grid with 200
                        // px thumbnails and 10 px spacing, 1080 / 210 gives 5 columns, and each
                        // column is 1080 / 5 - 10 = 206 px, which becomes the item height.
                        int numColumns = (int) Math.floor(gridView.getWidth()
                                / (thumbnailSize + thumbnailSpacing));
                        // Before the first layout the width is 0, giving 0 columns; the listener
                        // then stays registered and tries again on the next layout pass.
                        if (numColumns > 0) {
                            int columnWidth = (gridView.getWidth() / numColumns)
                                    - thumbnailSpacing;
                            adapter.setItemHeight(columnWidth);

                            // The listener is removed after the first usable width, so the height
                            // is set only once; the older removal method serves API levels below
                            // Jelly Bean.
                            if (Utils.hasJellyBean()) {
                                gridView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            } else {
                                gridView.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            }
                        }
                    }
                });
    }


    private void initActionBar() {
        getTitleBar().display(5);
        getTitleBar().getRightText().setVisibility(View.VISIBLE);
        getTitleBar().getRightText().setText("取消");

        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the left button reports 311 and the right text reports 312, so
                // the caller can tell the two exits apart.
                setResult(311);
                finish();
            }
        });

        getTitleBar().getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(312);
                finish();
            }
        });

        getTitleBar().getTitleText().setText("视频");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final VideoEntity videoEntity = videoList.get(position);
        // With filter 1, a tap on a video that fails VideoFileSelectPloy.isSelectable for its
        // duration and size is ignored without any message; other filter values go straight to the
        // preview.
        if (filterPoly > 0) {
            switch (filterPoly) {
                case 1:
                    boolean isMeet = VideoFileSelectPloy.isSelectable(
                            videoEntity.duration, videoEntity.size);
                    if (!isMeet) {
                        return;
                    }
                    break;
            }
        }

        // The preview receives the tapped item's path, duration and byte size, and its result
        // returns to onActivityResult under request code 301.
        Intent intent = new Intent(this, PreviewVideoTextureActivity.class);
        intent.putExtra("videoPath", videoList.get(position).filePath);
        intent.putExtra("duration", videoList.get(position).duration);
        intent.putExtra("fileLength", videoList.get(position).size);
        startActivityForResult(intent, 301);
    }

    private void getVideoFile() {
        // Asks the external video store for every column, ordered by display name; a null cursor
        // or an empty result leaves videoList empty.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DISPLAY_NAME);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                // _size is read as a long and narrowed to int to fit VideoEntity.size.
                int size = (int) cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
                VideoEntity entity = new VideoEntity();
                entity.ID = id;
                entity.title = title;
                entity.filePath = path;
                entity.duration = duration;
                entity.size = size;
                try {
                    // A row is kept only if its path is outside the app's own directory,
                    // FileUtils.getFileSize(path, 3) is non-zero and the path does not contain
                    // ShortVideo; any exception, such as one from a null path, drops that row
                    // silently.
                    boolean isShortVideoShoot = entity.filePath.contains("ShortVideo");
                    if (!path.contains(com.lanririo.guimi.util.FileUtils.getAppDir(this).getPath())
                            && com.lanririo.guimi.util.FileUtils.getFileSize(path, 3) != 0
                            && !isShortVideoShoot) {
                        videoList.add(entity);
                    }
                } catch (Exception e) {
                }

            } while (cursor.moveToNext());
        }
        // Closing happens after the loop, so the cursor is released even when it had no rows.
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Results 312 and 412 from the preview both close this picker with 312, so the caller
            // sees a single code; any other result leaves the grid open.
            case 301:
                switch (resultCode) {
                    case 312:
                        setResult(312);
                        finish();
                        break;
                    case 412:
                        setResult(312);
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The adapter that backs the GridView; the item height follows the
     * computed column width.
     */
    private class ImageAdapter extends BaseAdapter {

        private final Context context;
        /**
         * itemHeight starts at 0, and itemLayoutParams fills the parent until the layout callback
         * calls setItemHeight; every cell shares whichever params object is current.
         */
        private int itemHeight = 0;
        private RelativeLayout.LayoutParams itemLayoutParams;

        public ImageAdapter(Context context) {
            super();

            this.context = context;
            itemLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        @Override
        public int getCount() {
            return videoList.size();
        }

        @Override
        public Object getItem(int position) {
            return videoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            ViewHolder holder;
            // A new cell is inflated, given the placeholder and the current params, and tagged
            // with its holder; a recycled cell just returns the holder from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.choose_griditem, container, false);
                holder.imageView = (XAADraweeView) convertView.findViewById(R.id.imageView);
                holder.imageView.getHierarchy().setPlaceholderImage(R.drawable.em_empty_photo);
                holder.videoIcon = (ImageView) convertView.findViewById(R.id.video_icon);
                holder.lengthText = (TextView) convertView.findViewById(R.id.chatting_length_iv);
                holder.imageView.setLayoutParams(itemLayoutParams);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Cells built before setItemHeight still carry the old params, so their height differs
            // from itemHeight and they pick up the new params here.
            if (holder.imageView.getLayoutParams().height != itemHeight) {
                holder.imageView.setLayoutParams(itemLayoutParams);
            }
            holder.videoIcon.setVisibility(View.VISIBLE);
            final VideoEntity entity = videoList.get(position);
            holder.lengthText.setVisibility(View.VISIBLE);
            holder.lengthText.setText(DateUtils.toTime(entity.duration));
            // Fresco loads the video file through a file URI built from the stored path.
            Uri uri = new Uri.Builder()
                    .scheme("file")
                    .path(entity.filePath)
                    .build();
            // Decoding is capped at a square one third of the screen width minus 3 dp, apart from
            // the grid's own column width; for example, if 3 dp is 9 px on a 1080 px screen, each
            // side is (1080 - 9) / 3 = 357 px.
            int width = (Tools.getScreenSize(GuimiApplication.getInstance()).x - Tools.dpToPx(GuimiApplication.getInstance(), 3.0f)) / 3;
            int height = width;
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(width, height))
                    .setAutoRotateEnabled(true).build();
            // Passing the old controller lets Fresco reuse it for a recycled cell instead of
            // building a fresh one, and auto-rotate applies the image's rotation metadata.
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setOldController(holder.imageView.getController()).setImageRequest(request);
            AbstractDraweeController controller = builder.build();
            holder.imageView.setController(controller);
            return convertView;
        }

        public void setItemHeight(int height) {
            // An unchanged height returns early, so later layout passes with the same width do not
            // trigger another notifyDataSetChanged.
            if (height == itemHeight) {
                return;
            }
            itemHeight = height;
            // A new params object replaces the shared one; each cell still holding the old object
            // fails the height check in getView and gets the new height on redraw.
            itemLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
            notifyDataSetChanged();
        }

        /**
         * Caches a cell's thumbnail, play icon and duration label, so getView skips findViewById
         * on recycled cells.
         */
        class ViewHolder {
            XAADraweeView imageView;
            ImageView videoIcon;
            TextView lengthText;
        }
    }
}
