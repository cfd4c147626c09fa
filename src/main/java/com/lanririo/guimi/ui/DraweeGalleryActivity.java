/*
 * Shows a swipeable, zoomable gallery of image Uris and, depending on the mode extra, lets the
 * user pick images into the shared static set PhotoChoiceAdapter.selectedUris. onCreate builds the
 * Uri list from the intent, an earlier list event or the current selection, then hands a copy to
 * GalleryPagerAdapter. Each page fetches its decoded image through the Fresco pipeline and keeps
 * the CloseableReference in references under the page position. destroyItem closes a page's
 * reference, and finish closes any left. EventBus delivers Uri lists and revoke events, and a long
 * press in mode 3 saves the shown image after the storage permission check.
 */
package com.lanririo.guimi.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatChecker;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hyphenate.chat.EMImageMessageBody;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.BgChoiceEvent;
import com.lanririo.guimi.event.RevokeImageVideoEvent;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.DragLayout;
import com.lanririo.guimi.ui.widget.HackyViewPager;
import com.lanririo.guimi.ui.widget.OkCancelDialog;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.fresco.EncodedPathImageRequest;
import com.lanririo.guimi.ui.widget.fresco.ZoomableDraweeView;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.math.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *用于查看图片
 **/
public class DraweeGalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
    /**
     * Intent extra keys. URIS_KEY carries a parcelable ArrayList of Uri and POSITION_KEY the start
     * page. MODE_KEY selects the behaviour and defaults to 3 in onCreate. CHOICE_COUNT_KEY is the
     * selection cap and also defaults to 3.
     */
    public static String URIS_KEY = "uris";
    public static String POSITION_KEY = "position";
    public static String MODE_KEY = "mode";
    //图片选择时的设置
    public static String CHOICE_COUNT_KEY = "choice_count";

    private HackyViewPager viewPager;

    private GalleryPagerAdapter pagerAdapter;
    private ToggleButton toggleButton;
    private RelativeLayout rootLayout;
    private View choiceContainer;
    private DragLayout dragLayout;

    /**
     * The activity's own list, indexed by position. The adapter starts with a copy of it, but
     * after a revoke the adapter is pointed at this same list.
     */
    private List<Uri> uris;
    /**
     * Current page index, updated by onPageSelected and read by onClick, the revoke handler and
     * the save action.
     */
    int position;
    private int mode, choiceCount;
    /**
     * Records whether showStatusBar or hideStatusBar was called last; both tap handlers flip the
     * chrome based on it.
     */
    private boolean statusBarVisible;
    private TitleBar titleBar;
    private ImagePipeline imagePipeline;
    /**
     * Remembers which image to save while the permission request is pending, so
     * onRequestPermissionsResult can pick it up.
     */
    private Uri pendingSaveUri;
    /**
     * Filled either by getImageData or, in onCreate when still null, from the URIS_KEY extra.
     */
    private List<Uri>passedUris;
    /**
     * Decoded image references per pager position; entries are added by the page subscriber and
     * closed in destroyItem and finish.
     */
    private SparseArray<CloseableReference<CloseableImage>> references = new SparseArray<>();
    /**
     * When true and something is selected, finish posts a BgChoiceEvent.
     */
    boolean fromBgSetting =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with EventBus before reading passedUris, builds the list for the mode, then
        // wires the pager. onPageSelected is called by hand so the toggle and title match the
        // start page even when setCurrentItem reports no change, as with position 0.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        EventBus.getDefault().register(this);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        toggleButton = (ToggleButton) findViewById(R.id.toggle_button);
        choiceContainer = findViewById(R.id.choice_container);
        fromBgSetting = getIntent().getBooleanExtra("from_bg_setting",false);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        dragLayout = (DragLayout) findViewById(R.id.drag_layout);
        //拖动时，退出activity
        dragLayout.setOnDragOutListener(new DragLayout.OnDragOutListener() {
            @Override
            public void onDragOut(View view) {
                DraweeGalleryActivity.this.finish();
            }
        });
        position = getIntent().getIntExtra(POSITION_KEY, 0);
        mode = getIntent().getIntExtra(MODE_KEY, 3);
        choiceCount = getIntent().getIntExtra(CHOICE_COUNT_KEY, 3);
        showStatusBar();
        uris = new ArrayList<Uri>();
        // A list delivered earlier by getImageData wins; the intent extra is only read when none
        // arrived.
        if (passedUris==null) {
            passedUris=getIntent().getParcelableArrayListExtra(URIS_KEY);
        }
        // Mode 1 browses the passed list, or device images when none were passed, with the
        // selection box shown. Mode 2 previews the current selection. Any other value, including
        // the default 3, is view-only over the passed list with the status bar hidden. Java
        // matches case labels by value, so the default placed before case 2 does not swallow it.
        switch (mode) {
            case 1:
                // For example, an empty or missing extra falls back to Tools.getLocalImageUris.
                if(passedUris==null||passedUris.size()==0)
                    uris.addAll(Tools.getLocalImageUris(this));
                else
                    uris.addAll(passedUris);
                choiceContainer.setVisibility(View.VISIBLE);
                break;
            default:
                choiceContainer.setVisibility(View.GONE);
                uris.addAll(passedUris);
                // With nothing to show the activity finishes, but the rest of onCreate still runs
                // on the empty list.
                if(uris.size()==0){
                    finish();
                }
                hideStatusBar();
                break;
            case 2:
                choiceContainer.setVisibility(View.VISIBLE);
                // Copies the selection at open time, so toggling off an image here changes
                // selectedUris but leaves it on a page.
                uris.addAll(PhotoChoiceAdapter.selectedUris);
                break;
        }
        toggleButton.setOnClickListener(this);
        choiceContainer.setOnClickListener(this);
        // The adapter copies the list, so later changes to uris do not reach it until the revoke
        // handler reassigns it.
        pagerAdapter = new GalleryPagerAdapter(uris);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(position);
        onPageSelected(position);
        initActionBar();
        // Pages fetch through imagePipeline, so it must be set before the first page is
        // instantiated.
        imagePipeline = Fresco.getImagePipeline();
        references = new SparseArray<>();
    }

    //接收撤回事件
    @Subscribe
    public void receivedRecokeMsg(RevokeImageVideoEvent revokeMessageEvent) {
        // Runs on the posting thread because no threadMode is given, hence the runOnUiThread
        // calls. A match on the open page shows a dialog whose confirm closes the gallery. A match
        // elsewhere removes that entry and keeps the same picture in view.
        EMImageMessageBody imageBody=(EMImageMessageBody)revokeMessageEvent.message.getBody();
        Uri uri2 = Uri.parse(imageBody.getRemoteUrl());
        // Matching is by the full Uri string, so the revoked message's remote URL must equal the
        // stored Uri exactly.
        if (uri2.toString().equals(uris.get(position).toString())){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final ComDialog dialog = new ComDialog(DraweeGalleryActivity.this, "消息撤回",
                            "该消息已经被撤回", 0, "取消",
                            "我知道了", false, true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onConfirmClick() {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                }
            });


        }else {
            for (int i=0;i<uris.size();i++){
           final Uri uri = uris.get(i);
            Uri uri3 = Uri.parse(imageBody.getRemoteUrl());
            if (uri3.toString().equals(uri.toString())){
                // Captured as final for the Runnable, since the loop variable cannot be used
                // inside it.
                final int revokedIndex=i;
                //说明，已经撤回的消息在列表中存在
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uris.remove(revokedIndex);
                        // The adapter now shares the activity's list, and setAdapter rebuilds the
                        // pages from it.
                        pagerAdapter.uris=uris;
                        viewPager.setAdapter(pagerAdapter);
                        pagerAdapter.notifyDataSetChanged();
                        // Only removals before the current page shift it. For example, viewing
                        // index 3 and removing index 1 moves position to 2, the same image;
                        // removing index 5 leaves position at 3.
                        if (revokedIndex<position){
                            position=position-1;
                        }
                        viewPager.setCurrentItem(position);
                    }
                });

            }
            }

        }

    }

    /**
     * EventBus matches by class, so any ArrayList posted on the bus lands here. The list only
     * affects onCreate's null check, not an already built pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getImageData(ArrayList<Uri> msglist){
        passedUris=msglist;
    }
    private void initActionBar() {
        // Modes 1 and 2 share one title bar. The title shows the 1-based page over the total, and
        // the right text shows the selected count over choiceCount. Mode 3 hides the bar, and
        // other modes leave it unchanged. The method runs on every page change and toggle so both
        // counts stay current.
        switch (mode) {
            case 2:
            case 1:
                titleBar.display(2);
                titleBar.getRightButton().setVisibility(View.VISIBLE);
                titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                titleBar.getRightIcon().setVisibility(View.GONE);
                titleBar.getRightText().setVisibility(View.VISIBLE);
                // For example, position 0 of 10 images gives the arguments 1 and 10.
                titleBar.getTitleText().setText(String.format(getString(R.string.picture_choice), position + 1, uris.size()));
                titleBar.getRightText().setText(String.format(getString(R.string.ensure_picture_with_count),
                        PhotoChoiceAdapter.selectedUris.size()+"", choiceCount));
                titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only RESULT_OK is returned; the chosen Uris stay in the static
                        // selectedUris set for the caller to read.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                break;
            case 3:
                titleBar.setVisibility(View.GONE);
                break;
        }
    }
    @Override
    public void finish() {
        // Unregisters first so no event reaches a closing activity, restores the status bar, then
        // closes every decoded image still held.
        EventBus.getDefault().unregister(this);
        showStatusBar();
        //释放
        for(int i=0; i < references.size(); i++) {
            final int resourceId = references.keyAt(i);
            CloseableReference<CloseableImage> ref= references.get(resourceId);
            if (ref != null) {
                CloseableReference.closeSafely(ref);
                references.remove(resourceId);
            }
        }
        //来自背景设置才执行这一步
        if (fromBgSetting&&PhotoChoiceAdapter.selectedUris.size()>0){
            EventBus.getDefault().post(new BgChoiceEvent());
        }
        super.finish();
        // Replaces the default exit animation with a fade out.
        overridePendingTransition(0,R.anim.fade_out);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        position = i;
        // adapter.get returns null past the end, and contains(null) is then false, so the toggle
        // shows unchecked.
        toggleButton.setChecked(PhotoChoiceAdapter.selectedUris.contains(pagerAdapter.get(i)));
        initActionBar();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choice_container:
            case R.id.toggle_button:
                Log.i("toggle", "ischecked = " + toggleButton.isChecked());
                if (!PhotoChoiceAdapter.selectedUris.contains(uris.get(position))) {
                    // At the cap, adding is refused. For example, with choiceCount 3 and 3 already
                    // chosen, an unselected page shows the toast and unchecks the toggle, and
                    // break skips the title refresh because nothing changed.
                    if (PhotoChoiceAdapter.selectedUris.size() == choiceCount) {
                        Toast.makeText(this, String.format(getString(R.string.could_choice_several_picture), choiceCount + ""), Toast.LENGTH_SHORT).show();
                        toggleButton.setChecked(false);
                        break;
                    } else {
                        PhotoChoiceAdapter.selectedUris.add(uris.get(position));
                        toggleButton.setChecked(true);
                    }
                } else {
                    PhotoChoiceAdapter.selectedUris.remove(uris.get(position));
                    toggleButton.setChecked(false);
                }
                initActionBar();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 257 is the request code passed to requestPermissions in the long-press handler. The
        // long-press handler also calls this method directly with a granted result when permission
        // is already held, so both paths share one save call.
        if(requestCode == 257) {
            for(int i=0; i < permissions.length; i++){
                if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        saveImageOnExternalStorage(pendingSaveUri);
                    } else {
                        Toast.makeText(this, R.string.permission_request_file, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Finds a file holding the image's bytes. A local file Uri uses its path, and a network Uri
     * uses Fresco's main disk cache entry; other schemes leave file null and nothing happens. The
     * format is then sniffed from the bytes to pick an extension, and the file is copied under a
     * hashed name. Any exception ends in the save_error toast.
     */
    private void saveImageOnExternalStorage(Uri uri) {
        File file = null;
        if(UriUtil.isLocalFileUri(uri)) {
            file = new File(uri.getPath());
            // new File never returns null, so only exists() matters here. The encoded path is
            // tried when the decoded one is missing, for names that contain escaped characters.
            if(file == null || !file.exists()) {
                file = new File(uri.getEncodedPath());
            }
        } else if(UriUtil.isNetworkUri(uri)) {
            ImageRequest request = ImageRequest.fromUri(uri);
            // The key is built the same way the pipeline keys encoded images, so an image already
            // shown in the gallery is found on disk without downloading again.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
            if(ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                file = ((FileBinaryResource)ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey)).getFile();
            }
        }

        if(file != null) {
            try {
                ImageFormat format = ImageFormatChecker.getImageFormat(new FileInputStream(file));
                String extension = null;
                // Matched against Fresco's image format names; the extension comes from the bytes,
                // not from the Uri.
                switch (format.getName()){
                    case "GIF":
                        extension = ".gif";
                        break;
                    case "JPEG":
                        extension = ".jpg";
                        break;
                    case "PNG":
                        extension = ".png";
                        break;
                    case "WEBP_SIMPLE":
                    case "WEBP_ANIMATED":
                    case "WEBP_EXTENDED":
                    case "WEBP_EXTENDED_WITH_ALPHA":
                    case "WEBP_LOSSLESS":
                        extension = ".webp";
                        break;
                }
                // Hashing the Uri string gives a stable name, so saving the same image twice hits
                // the "file exists" branch instead of copying again.
                File saveTo = FileUtils.createExternalFile("xiaoaiai", MD5.md5(uri.toString()) + extension);
                if(saveTo != null && saveTo.exists() && saveTo.length() != 0) {
                    Toast.makeText(this, getString(R.string.file_exists), Toast.LENGTH_SHORT).show();
                } else {
                    FileUtils.copy(file, saveTo);
                    Toast.makeText(this, getString(R.string.image_save_success), Toast.LENGTH_SHORT).show();
                    //让系统找个图片
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri fileUri = Uri.fromFile(saveTo);
                    intent.setData(fileUri);
                    sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.save_error), Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void hideStatusBar() {
        // Records the hidden state so the next tap shows the chrome again.
        statusBarVisible = false;
        rootLayout.setSystemUiVisibility(View.INVISIBLE);
    }

    private void showStatusBar() {
        // Records the visible state used by the tap toggles.
        statusBarVisible = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Holds its own Uri list; pages are identified by their root view, and each page's decoded
     * image is kept in the activity's references.
     */
    class GalleryPagerAdapter extends PagerAdapter {
        private List<Uri> uris;

        public GalleryPagerAdapter(List<Uri> initUris) {
            uris = new ArrayList<Uri>();
            uris.addAll(initUris);
        }

        public Uri get(int position) {
            // Out-of-range indexes return null instead of throwing, which onPageSelected relies
            // on.
            if (uris == null || uris.size() <= position) {
                return null;
            } else {
                return uris.get(position);
            }
        }

        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page starts with the drawee view and spinner visible. The decoded image is
            // fetched at half screen size; on success the page switches to
            // SubsamplingScaleImageView, preferring the full file from the disk cache and falling
            // back to the decoded bitmap. Single taps either close the gallery or toggle the
            // chrome, and a long press in mode 3 offers saving.
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.gallery_pager_item, null);
            final TextView textView = (TextView) v.findViewById(R.id.text);
            final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress);
            final SubsamplingScaleImageView realPic = (SubsamplingScaleImageView) v.findViewById(R.id.real_pic);
            final ZoomableDraweeView draweeView = (ZoomableDraweeView) v.findViewById(R.id.pic);
            draweeView.setVisibility(View.VISIBLE);
            realPic.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            realPic.setMaxScale(15);

            // Decoding is capped at half the screen size. For example, a 1080x1920 screen gives
            // ResizeOptions of 540x960.
            ImageRequestBuilder imageRequest = ImageRequestBuilder.newBuilderWithSource(uris.get(position))
                    .setResizeOptions(new ResizeOptions(Tools.getScreenSize(DraweeGalleryActivity.this).x / 2, Tools.getScreenSize(DraweeGalleryActivity.this).y / 2))
                    .setProgressiveRenderingEnabled(true)
                    .setAutoRotateEnabled(true);
            EncodedPathImageRequest encodedPathImageRequest= new EncodedPathImageRequest(imageRequest);
            DataSource<CloseableReference<CloseableImage>> dataSource
                    = imagePipeline.fetchDecodedImage(encodedPathImageRequest, GuimiApplication.getInstance());
            dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    try {
                        // Progressive rendering delivers partial results first; only the final one
                        // switches the page.
                        if(!dataSource.isFinished()) {
                            Log.i("GalleryTest", "dataSource is not finished");
                            return;
                        }
                        Log.i("GalleryTest", "onNewResultImpl");
                        CloseableReference<CloseableImage> ref = dataSource.getResult();
                        if(ref != null) {
                            // Keyed by page position so destroyItem and finish can close the
                            // reference later.
                            if(references.get(position) == null) {
                                references.append(position, ref);
                            } else {
                                references.put(position, ref);
                            }
                            CloseableImage closeableImage = references.get(position).get();
                            if(closeableImage instanceof CloseableBitmap) {
                                // If the original bytes sit in the main disk cache, the tiled view
                                // loads that file and can zoom past the half-screen decode.
                                // Otherwise it shows the decoded bitmap.
                                ImageRequest imageRequest1 = ImageRequest.fromUri(uris.get(position));
                                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                                        .getEncodedCacheKey(imageRequest1, null);
                                if(ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                                    File file = ((FileBinaryResource)ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey)).getFile();
                                    realPic.setImage(ImageSource.uri(file.getAbsolutePath()));
                                } else {
                                    Bitmap bitmap = ((CloseableBitmap) closeableImage).getUnderlyingBitmap();
                                    realPic.setImage(ImageSource.cachedBitmap(bitmap));
                                }
                            }
                            draweeView.setVisibility(View.GONE);
                            realPic.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            textView.setVisibility(View.GONE);
                            // The tag marks a successful load; onLongPress requires it before
                            // offering to save.
                            progressBar.setTag("success");
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    // On failure the spinner hides but the tag stays unset, so saving is never
                    // offered for that page.
                    textView.setText(getString(R.string.load_error));
                    textView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    Throwable e = dataSource.getFailureCause();
                    e.printStackTrace();
                }
            }, UiThreadImmediateExecutorService.getInstance());

            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            // Only view-only mode gets a thumbnail as a low-resolution placeholder;
            // Tools.toThumbUrl derives its address from the page Uri.
            if(mode == 3) {
                Uri thumbUri=Uri.parse(Tools.toThumbUrl(uris.get(position).toString()));
                ImageRequestBuilder thumbRequestBuilder = ImageRequestBuilder.newBuilderWithSource(thumbUri)
                        .setResizeOptions(new ResizeOptions(Tools.getScreenSize(DraweeGalleryActivity.this).x / 2, Tools.getScreenSize(DraweeGalleryActivity.this).y / 2))
                        .setProgressiveRenderingEnabled(true)
                        .setAutoRotateEnabled(true);
                EncodedPathImageRequest thumbRequest= new EncodedPathImageRequest(thumbRequestBuilder);

                builder.setLowResImageRequest(thumbRequest);
                draweeView.setController(builder.build());
            }

            //显示设置
            draweeView.setHierarchy(new GenericDraweeHierarchyBuilder(container.getResources()).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
            // Handles touches on the tiled view, which replaces the drawee after loading. In mode
            // 3 a tap closes the gallery; otherwise it toggles the status bar, title bar and
            // choice container together.
            final GestureDetector detector = new GestureDetector(DraweeGalleryActivity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    switch (mode) {
                        case 3:
                            finish();
                            break;
                        default:
                            if (statusBarVisible) {
                                hideStatusBar();
                                titleBar.setVisibility(View.GONE);
                                choiceContainer.setVisibility(View.GONE);
                            } else {
                                showStatusBar();
                                titleBar.setVisibility(View.VISIBLE);
                                choiceContainer.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Saving is offered only in mode 3, and only once loading has ended and the
                    // success tag is set.
                    if (mode == 3 && !progressBar.isShown() && progressBar.getTag() != null) {
                    OkCancelDialog dialog = new OkCancelDialog.Builder().
                            positive(getString(R.string.save)).
                            positiveListener(new DialogInterface.OnClickListener() {
                                @Override
                                @SuppressLint("NewApi")
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        // Set before any permission prompt so the asynchronous
                                        // result still knows which page was long-pressed, even if
                                        // the user swipes meanwhile.
                                        pendingSaveUri = uris.get(position);
                                        if (ContextCompat.checkSelfPermission(DraweeGalleryActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(DraweeGalleryActivity.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    257);
                                        } else {
                                            // Permission is already held, so the result handler is
                                            // called with a granted result to reach the same save
                                            // code.
                                            onRequestPermissionsResult(257, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .negative(getString(R.string.cancel))
                            .negativeListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .build(DraweeGalleryActivity.this);

                        if (!isBaseFinish) {
                            Window window = dialog.getWindow();
                            window.setGravity(Gravity.BOTTOM);
                            window.setWindowAnimations(R.style.DialogAnimationStyle);
                            dialog.show();
                        }


                     }

                }
            });
            //传下来设置点击事件监听
            draweeView.setOnTapListener(new ZoomableDraweeView.OnTapListener() {
                @Override
                public void onTap(View view) {
                    switch (mode) {
                        case 3:
                            finish();
                            break;
                        default:
                            if (statusBarVisible) {
                                hideStatusBar();
                                titleBar.setVisibility(View.GONE);
                                choiceContainer.setVisibility(View.GONE);
                            } else {
                                showStatusBar();
                                titleBar.setVisibility(View.VISIBLE);
                                choiceContainer.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
            });

            // All touches on the tiled view go to the detector, and its return value decides
            // whether the view consumes them.
            realPic.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
            // The inflated root view is both added and returned as the page key, which
            // isViewFromObject compares by identity.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            CloseableReference<CloseableImage> ref= references.get(position);
            if (ref != null) {
                CloseableReference.closeSafely(ref);
                references.remove(position);
            }
        }
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return o == view;
        }
    }
}
