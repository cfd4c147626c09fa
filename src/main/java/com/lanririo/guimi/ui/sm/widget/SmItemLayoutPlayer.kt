/*
 * A full-width video item view that inflates a layout holding a PLVideoTextureView, a cover image,
 * a play icon and a buffering progress bar. Tapping the view toggles between play and pause. The
 * constructor inflates the layout and then configures the player with software decoding, looping,
 * the cover and buffering views, and error and info listeners. setVideoInfo sizes the view and the
 * cover to the screen width while keeping the video's aspect ratio, then loads the thumbnail.
 * setVideoPath, start, pause and stop pass through to the player.
 */
package com.lanririo.guimi.ui.sm.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import com.pili.pldroid.player.AVOptions
import com.pili.pldroid.player.widget.PLVideoTextureView
import com.lanririo.guimi.R
import com.lanririo.guimi.SMDefine
import com.lanririo.guimi.ui.widget.XAADraweeView
import com.lanririo.guimi.util.Tools
import com.lanririo.guimi.util.sm.SmFrescoUtil
import kotterknife.bindView

class SmItemLayoutPlayer : FrameLayout {
    private val playIconFlag: ImageView by bindView(R.id.play_icon_flag)
    private val layoutVideo: PLVideoTextureView by bindView(R.id.layout_video)
    private val coverImg: XAADraweeView by bindView(R.id.cover_img)
    private val dialogProgressbar: ProgressBar by bindView(R.id.dialog_progressbar)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflation has to come before initPlayerConfig, because the bindView properties look
        // their children up by id in this view's hierarchy on first access.
        LayoutInflater.from(context).inflate(R.layout.sm_item_layout_player, this, true)
        initPlayerConfig()

        setOnClickListener {
            // Each tap flips the state: pausing shows the play icon, and resuming hides it.
            if (layoutVideo.isPlaying) {
                layoutVideo.pause()
                playIconFlag.visibility = View.VISIBLE
            } else {
                layoutVideo.start()
                playIconFlag.visibility = View.GONE
            }
        }
    }

    /**
     * 初始化播放器配置
     */
    private fun initPlayerConfig() {
        layoutVideo.run {
            this.setBufferingIndicator(dialogProgressbar)
            this.setCoverView(coverImg)
            val options = AVOptions()
            // 10 * 1000 = 10000 ms allowed for preparing the source.
            options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000)
            options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000)
            options.setInteger(AVOptions.KEY_MEDIACODEC, AVOptions.MEDIA_CODEC_SW_DECODE) //软解
            // 0 marks the source as not a live stream.
            options.setInteger(AVOptions.KEY_LIVE_STREAMING, 0)
            options.setInteger(AVOptions.KEY_LOG_LEVEL, 5)
            options.setString(AVOptions.KEY_CACHE_DIR,SMDefine.playerCacheDir)
            options.setInteger("start-position", 0)
            this.setAVOptions(options)

            this.setDisplayAspectRatio(1)
            // With looping on, playback continues until the view is paused or stopped.
            this.setLooping(true)

            initPlayListener()
        }

    }

    private fun initPlayListener() {
        layoutVideo.run {
            // On any error, shows a short toast and makes the cover image visible again; the
            // listener returns false.
            this.setOnErrorListener { errorCode ->
                Toast.makeText(context, context.getString(R.string.play_error), Toast.LENGTH_SHORT).show()
                coverImg.visibility = View.VISIBLE
                false
            }
            // Only info code 10001, the rotation change, is acted on; all other codes fall through
            // the when and are ignored.
            this.setOnInfoListener { what, extra ->
                when (what) {
                    //视频旋转角度变化
                    10001 -> {
                        // Only positive rotation values are passed on; for other values the
                        // listener does nothing.
                        if (extra > 0)
                            modifyRatotionDegree(extra)
                    }
                }
            }
        }
    }

    /**
     * 根据旋转角度调整视频方向
     */
    private fun modifyRatotionDegree(degree: Int) {
        // Posting queues the orientation change on this view's UI-thread message queue instead of
        // applying it inside the player callback.
        post(object : Runnable {
            override fun run() {
                layoutVideo.run {
                    // Mirroring is applied only for 270; the orientation set is 360 - degree, so
                    // 90 becomes 270 and 270 becomes 90.
                    this.setMirror(degree == 270)
                    this.setDisplayOrientation(360 - degree)
                    // Clearing the info listener means only the first positive rotation event
                    // takes effect for this view, because the listener is registered only once,
                    // from the constructor.
                    this.setOnInfoListener(null)
                }
            }
        })
    }

    /**
     * 设置视频信息（主要是大小），来设置视频播放器的高度
     */
    fun setVideoInfo(videoWidth: Float, videoHeight: Float, videoThumb: String) {
        setPlayerViewSize(videoWidth, videoHeight)

        coverImg.layoutParams.let {
            it.width = Tools.getScreenSize(context).x
            // The height keeps the video's aspect ratio at screen width: on a 720 px screen with a
            // 1280x720 video, 720 * 720 / 1280 = 405.
            it.height = (it.width * videoHeight / videoWidth).toInt()
            coverImg.layoutParams = it
        }
        SmFrescoUtil.loadImage(coverImg, videoThumb)
        // The cover is shown whenever new info is set, so the thumbnail appears before the video
        // renders.
        coverImg.visibility = View.VISIBLE
    }

    private fun setPlayerViewSize(width: Float, height: Float) {
        layoutParams.apply {
            // Every resize also hides the buffering progress bar.
            dialogProgressbar.visibility = View.GONE
            // Uses the same width-scaled formula as the cover, so the view and its cover get the
            // same height.
            this.height = (Tools.getScreenSize(context).x * height / width).toInt()
            this.width = Tools.getScreenSize(context).x
            // Assigning layoutParams again requests a new layout so that the new size takes
            // effect.
            layoutParams = this
        }
    }

    /**
     * 开始播放
     */
    fun start() {
        layoutVideo.start()
        // The play icon is hidden here, but pause leaves it as it is, unlike the tap handler.
        playIconFlag.visibility = View.GONE
    }

    /**
     * 暂停播放
     */
    fun pause() {
        layoutVideo.pause()
    }

    /**
     * 停止播放，并切断网络资源
     */
    fun stop() {
        layoutVideo.stopPlayback()
    }

    /**
     * 设置播放地址
     */
    fun setVideoPath(videoPath: String) {
        layoutVideo.setVideoPath(videoPath)
    }

}
