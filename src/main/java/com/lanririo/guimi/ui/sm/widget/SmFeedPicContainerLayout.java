/*
 * Lays out up to nine thumbnails of a feed item as a grid of absolutely positioned children and
 * reports taps to a Callback. init creates the nine rounded drawee views once; set stores the URL
 * list and notifyDataChanged sizes the cells, shows one view per URL, loads thumbnails and sets
 * this container's height, a pass that onSizeChanged repeats. One picture gets a size derived from
 * the dimensions Tools.parseSizeFromUrl reads from its URL, while several share equal square
 * cells.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class SmFeedPicContainerLayout extends FrameLayout implements OnClickListener {

    /**
     * A single LayoutParams object shared by every visible child, so all cells are the same size;
     * it is rewritten on each pass.
     */
    private final FrameLayout.LayoutParams childLayoutParams;
    private final List<XAADraweeView> picViews;
    /**
     * Rebuilt on each pass to map grid index to visible view, and handed to the Callback along
     * with the URLs.
     */
    private final SparseArray<ImageView> picViewsByIndex;
    private Callback callback;
    private List<String> picUrls;
    private int spacing;



    public SmFeedPicContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        childLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        picViews = new ArrayList<>();
        picViewsByIndex = new SparseArray<>();
        init();
    }

    public SmFeedPicContainerLayout(@NonNull Context context) {
        this(context, null);
    }


    public SmFeedPicContainerLayout(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        spacing = Tools.dpToPx(getContext(), 3);

        // Only nine views exist, so at most the first nine URLs are displayed; unused views stay
        // GONE but remain children.
        for (int i = 0; i < 9; i++) {
            XAADraweeView imageView = new XAADraweeView(getContext());
            imageView.setHierarchy(
                    FrescoUtils.createRoundedHierarchyWithRadius(getContext(), Tools.dpToPx(getContext(), 10)
                            ,R.drawable.shape_gray_rect));
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setActualImageFocusPoint(new PointF(0, 0));
            imageView.setVisibility(View.GONE);
            imageView.setOnClickListener(this);
            addView(imageView);
            picViews.add(imageView);
        }
    }

    public void set(List<String> dataList) {
        this.picUrls = dataList;
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        List<String> dataList = picUrls;
        List<String> thumbDataList = this.picUrls;
        int thumbSize = thumbDataList != null ? thumbDataList.size() : 0;

        // A null or empty list hides the whole container.
        if (dataList != null && dataList.size() >= 1) {
            setVisibility(View.VISIBLE);
            if (dataList.size() > this.picUrls.size()) {
                throw new IllegalArgumentException("dataList.size(" + this.picUrls.size() + ") > thumbDataList.size(" + dataList.size() + ")");
            } else {
                // One picture uses 1 column, four use a 2x2 grid, anything else 3 columns; e.g. 5
                // pictures give 3 columns and 2 rows, 7 or more give 3 rows.
                int column = thumbSize == 1 ? 1 : (thumbSize == 4 ? 2 : 3);
                int row = thumbSize > 6 ? 3 : (thumbSize > 3 ? 2 : (thumbSize > 0 ? 1 : 0));
                Point onePicSize = thumbSize == 1 ? this.getSinglePicSize() : null;
                if (onePicSize == null) {
                    onePicSize = new Point();
                    // Cells split the screen width minus 24dp and the gaps: with 3 columns and 3dp
                    // spacing each square is (screen width - 24dp - 6dp) / 3.
                    onePicSize.x = onePicSize.y = (int)((1.0F * (float)(Tools.getScreenSize(getContext()).x - Tools.dpToPx(getContext(), 12 + 12)) - (float)(this.spacing * (column - 1))) / (float)column);
                }

                this.childLayoutParams.width = onePicSize.x;
                this.childLayoutParams.height = onePicSize.y;
                this.picViewsByIndex.clear();

                for(int i = 0; i < this.picViews.size(); ++i) {
                    XAADraweeView imageView = this.picViews.get(i);
                    // Layout params are set before setImgUrl because the resize request reads this
                    // view's width and height.
                    if (i < thumbSize) {
                        imageView.setVisibility(View.VISIBLE);
                        this.picViewsByIndex.put(i, imageView);
                        imageView.setLayoutParams(this.childLayoutParams);
                        setImgUrl(Uri.parse(Tools.toThumbUrl(thumbDataList.get(i))), imageView);
                        // Placement uses translation, not layout: for i = 4 with 3 columns the
                        // view shifts one cell plus spacing right and one cell plus spacing down.
                        imageView.setTranslationX((float)(i % column * (onePicSize.x + this.spacing)));
                        imageView.setTranslationY((float)(i / column * (onePicSize.y + this.spacing)));
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                }

                // Container height is the rows of cells plus the gaps between them, e.g. 2 rows
                // give 2 * cell + spacing.
                this.getLayoutParams().height = onePicSize.y * row + this.spacing * (row - 1);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    private void setImgUrl(Uri uri, XAADraweeView imgView) {
        // Decoding is bounded by the cell size, and setOldController lets the drawee reuse its
        // previous controller.
        ResizeOptions reSizeOption = new ResizeOptions(imgView.getLayoutParams().width, imgView.getLayoutParams().height);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(reSizeOption).setProgressiveRenderingEnabled(false).build();
        imgView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(imgView.getController()).build());
    }

    private Point getSinglePicSize() {
        // Only the first URL is read; its width-to-height ratio w picks the size class.
        Point picSize = Tools.parseSizeFromUrl(picUrls.get(0));
        double w = 1.0 * picSize.x / picSize.y;
        double h = picSize.y;
        if (w > 1d) {
            //w/h/1:2-2:1
            int MAX_HEIGHT = Tools.dpToPx(getContext(),188);
            // Pictures wider than 2:1, such as 400x100, get a fixed 188dp by 84dp box; between 1:1
            // and 2:1, 300x200 gives 188 * 200 / 300, about 125dp high.
            if (w > 2d) {
                return new Point(MAX_HEIGHT, Tools.dpToPx(getContext(),84));
            } else {
                // This height keeps the picture's aspect ratio at the fixed 188dp width.
                h = 1.0 * MAX_HEIGHT * picSize.y / picSize.x;
                return new Point(MAX_HEIGHT, (int) h);
            }
        }

        if (w < 1d) {
            int MAX_HEIGHT = Tools.dpToPx(getContext(),188);
             //w/h/1:2-2:1
            if (w < 0.5d) {
                return new Point(Tools.dpToPx(getContext(),84), MAX_HEIGHT);
            } else {
                w = MAX_HEIGHT * picSize.x * 1.0 / picSize.y;
                return new Point((int) w, MAX_HEIGHT);
            }
        }

        // A ratio of exactly 1 falls through to a 188dp square.
        int MAX_HEIGHT = Tools.dpToPx(getContext(), 188);
        return new Point(MAX_HEIGHT, MAX_HEIGHT);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored until setCallback supplies a callback.
        if (callback != null) {
            callback.onThumbPictureClick((ImageView) view, this.picViewsByIndex, this.picUrls);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {

        void onThumbPictureClick(ImageView selectedImageView, SparseArray<ImageView> imageViews,
                List<String> imgUrls);
    }

    /**
     * Recomputing on size change refreshes the grid once the container has been sized.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        sizeChanged = true;
        notifyDataChanged();
    }


    private boolean sizeChanged;

}
