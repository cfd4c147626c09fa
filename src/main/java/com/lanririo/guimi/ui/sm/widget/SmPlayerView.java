/*
 * Wraps a PLVideoTextureView, its MediaController, a buffering spinner, a cover image and a play
 * icon into one video player. The constructor inflates and binds the views and puts the controller
 * in its ready state. onAttachedToWindow then sets the player options and listeners, and it does
 * so on every attach. setPath sizes the cover and this view to the screen width at the video's
 * aspect ratio, loads the cover and source, and starts playback by clicking the play icon.
 * Detaching pauses playback and shows the cover again.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.lanririo.guimi.R;
import com.lanririo.guimi.SMDefine;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.sm.SmFrescoUtil;

public class SmPlayerView extends FrameLayout {
    @BindView(R.id.layout_video)
    PLVideoTextureView layoutVideo;


    @BindView(R.id.layout_control)
    MediaController layoutControl;

    @BindView(R.id.dialog_progressbar)
    ProgressBar dialogProgressbar;

    @BindView(R.id.cover_img)
    XAADraweeView coverImg;

    @BindView(R.id.play_icon_flag)
    ImageView playIconFlag;


    public SmPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public SmPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.sm_layout_player, this, true);
        ButterKnife.bind(this);
        // Puts the controller into its ready-to-play state; the error listener does the same after
        // a failure.
        layoutControl.readToPlay();
        // The spinner stays visible until setPlayerViewParame hides it once a path is given.
        dialogProgressbar.setVisibility(VISIBLE);


        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SmPlayerView);
        // Index 0 is the first SmPlayerView styleable attribute; when it is missing, the controls
        // are shown.
        boolean showControl = array.getBoolean(0, true);

        layoutControl.setShowMedialControl(showControl);
        array.recycle();

        // A tap anywhere on the player toggles pause and resume through the controller.
        setOnClickListener(v -> {
            layoutControl.doPauseResume();
        });


    }

    /***
     * 初始化Android播放VideoView
     */
    private void initPalyerView() {
        // 设置播放时loding
        layoutVideo.setBufferingIndicator(dialogProgressbar);
        // The cover view is handed to the video view, which then controls when the cover is shown
        // over the video.
        layoutVideo.setCoverView(coverImg);

        // Links the play icon to the controller; setPath later starts playback by clicking this
        // icon.
        layoutControl.setLinkPlayImageView(playIconFlag);


        //4.1创建播放参数 并且设置
        AVOptions options = new AVOptions();
        // 设置视频预处理超时时间
        options.setInteger("timeout", 10000);
        // 设置是否开启 mediaCodec硬解 软解还是硬解
        options.setInteger("mediacodec", 0);
        // 设置是否为直播 还是点播
        options.setInteger("live-streaming", 0);
        // 设置日志等级
        options.setInteger("log-level", 5);
        // 设置播放buffer缓存路径
        options.setString("cache-dir", SMDefine.playerCacheDir);
        // 起播位置
        options.setInteger("start-position", 0);
        // 4.2设置参数
        layoutVideo.setAVOptions(options);
        // 4.3设置媒体控制器
        layoutVideo.setMediaController(layoutControl);
        // 4.4设置屏幕适应
        layoutVideo.setDisplayAspectRatio(1);
        // 4.5设置播放回调 错误信息
        layoutVideo.setOnErrorListener(errorCode -> {
            // Shows the play_error message, then returns the controller to its ready state so the
            // user can try again.
            Toast.makeText(getContext(), getContext().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
            layoutControl.readToPlay();
            return false;
        });
        // 4.6播放完成回调 播放到了文件尾回调成功
        layoutVideo.setOnCompletionListener(() -> {
            // When the end of the file is reached, the controller is told that playback has
            // finished.
            layoutControl.finishPlay();
        });

        // This listener is removed after the first rotation is applied.
        layoutVideo.setOnInfoListener((what, extra) -> {
            // 10001：视频旋转角度变化
            if (what == 10001) {
                // Only positive rotation values from the 10001 info event change the display.
                if (extra > 0)  // 旋转值大于0时调整镜像和旋转角度
                    modifyRatotionDegree(extra);
            }

        });
    }

    /***
     * 外部接口把这个播放器停到暂停状态
     */
    public void pause() {
        // Pauses both the video and the controller, so the controls match the stopped video.
        layoutVideo.pause();
        layoutControl.pause();

    }

    /***
     * 外部接口初始化本播放器
     *
     * @param path      视频文件地址
     * @param width     视频文件宽度
     * @param height    视频文件高度
     * @param coverPath 封面图地址(网络)
     */
    public void setPath(String path, float width, float height, String coverPath) {
        // While the video is playing the call does nothing, so the current path, size and cover
        // are kept.
        if (!layoutVideo.isPlaying()) {
            ViewGroup.LayoutParams layoutParams = coverImg.getLayoutParams();
            layoutParams.width = Tools.getScreenSize(getContext()).x;
            // The cover height keeps the video's aspect ratio at full screen width; for example,
            // with a 1080 px screen and a 720 x 1280 video it is 1080 * 1280 / 720 = 1920.
            layoutParams.height = (int) (layoutParams.width * height / width);
            coverImg.setLayoutParams(layoutParams);

            // Width and height are cut to ints here, and setPlayerViewParame then uses integer
            // division.
            setPlayerViewParame((int) width, (int) height);
            SmFrescoUtil.loadImage(coverImg, coverPath);
            layoutVideo.setVideoPath(path);
            layoutVideo.setLooping(false);

            // Simulating a tap on the play icon starts playback through whatever handler the
            // controller attached to it.
            playIconFlag.performClick();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The player options and listeners are set on each attach, so a view that is detached and
        // attached again is configured again.
        initPalyerView();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window pauses the video and brings the cover back over the last frame.
        layoutVideo.pause();
        coverImg.setVisibility(VISIBLE);
    }

    /***
     * 根据视频大小来调整播放器的背景
     *
     * @param width  视频文件的宽度
     * @param height 视频文件的高度
     */
    private void setPlayerViewParame(int width, int height) {
        // The total time is read from getDuration at this moment, before the new source has
        // necessarily been prepared.
        layoutControl.setTotalTime(layoutVideo.getDuration());
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Hides the spinner that init made visible.
        dialogProgressbar.setVisibility(GONE);
        // Integer math: a 1080 px screen and a 720 x 1280 video give 1080 * 1280 / 720 = 1920. A
        // width of 0 throws ArithmeticException.
        layoutParams.height = (Tools.getScreenSize(getContext()).x * height) / width;
        layoutParams.width = Tools.getScreenSize(getContext()).x;
        setLayoutParams(layoutParams);
    }

    /***
     * 修改视频的播放角度
     *
     * @param rotation
     */
    private void modifyRatotionDegree(int rotation) {
        // Posted so the change runs on the UI thread after the info callback returns.
        post(() -> {
            // Only a rotation of 270 is also mirrored; any other positive value is rotated without
            // a mirror.
            if (rotation == 270) {
                layoutVideo.setMirror(true);
            } else {
                layoutVideo.setMirror(false);
            }
            // The display is turned back by the reported angle; for example, 90 gives an
            // orientation of 270.
            layoutVideo.setDisplayOrientation(360 - rotation);
            // Removing the listener means only the first rotation event is applied for this
            // configuration.
            layoutVideo.setOnInfoListener(null);
        });
    }
}
