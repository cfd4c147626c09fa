/*
 * Plays one user's videos one page at a time in a full-screen pager, with a header for the current
 * video's owner, voice and video call buttons, and a dismissable hint overlay. Pages come from
 * UserVideoListPresenter through getData, with getUId and getPage supplying the user and page
 * number. handleNetData appends each page to mList, which the adapter shares, and requestSuccess
 * or requestFail hides the loading dialog and lets LimitPageUtil allow the next request. A page
 * selection, or the adapter's first player view being set up, goes through setUserinfo, which
 * updates currentPosition. The call buttons, profile clicks and pause/resume all act on the page
 * at currentPosition.
 */
package com.lanririo.guimi.ui.sm

import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.v7.widget.LinearLayoutManager
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lanririo.guimi.AccountHandler
import com.lanririo.guimi.R
import com.lanririo.guimi.presenter.CallInvitePresenter
import com.lanririo.guimi.presenter.IView.IUserVideoListView
import com.lanririo.guimi.presenter.UserVideoListPresenter
import com.lanririo.guimi.ui.BaseActivity
import com.lanririo.guimi.ui.UserInfoActivity
import com.lanririo.guimi.ui.sm.smUIUtil.LimitPageUtil
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil
import com.lanririo.guimi.ui.sm.smUIUtil.SmUITool
import com.lanririo.guimi.ui.sm.widget.RecyclerViewPager
import com.lanririo.guimi.ui.sm.widget.SmItemLayoutPlayer
import com.lanririo.guimi.ui.sm.widget.SmPersonTagView
import com.lanririo.guimi.ui.sm.widget.SmPlayVideoCallLayout
import com.lanririo.guimi.ui.sm.widget.adapter.SmPlayerVideoAdapter
import com.lanririo.guimi.ui.widget.XAADraweeView
import com.lanririo.guimi.util.PrefUtils
import com.lanririo.guimi.util.RxPermissionUtil
import com.lanririo.guimi.util.sm.SmFrescoUtil
import com.lanririo.guimi.vo.Userinfo
import com.lanririo.guimi.vo.sm.SmVideoFeedInfo

import kotterknife.bindView
import pub.devrel.easypermissions.EasyPermissions

/**
 * ARouter fills currentPosition, firstVideoPath and uid only when inject runs in onCreate, so init
 * must not run before that.
 */
@Route(path = "/sm/video_list_play")
class SmVideoListPlayActivity : BaseActivity(), IUserVideoListView, EasyPermissions.PermissionCallbacks {

    /**
     * The index of the page shown at launch. setUserinfo then keeps it set to the selected page.
     */
    @Autowired
    @JvmField
    var currentPosition: Int = 0
    /**
     * When this is set and the first loaded item has a different video_url, the list is reordered
     * so the matching item comes first.
     */
    @Autowired
    @JvmField
    var firstVideoPath: String? = null

    /**
     * Set only when onPause actually paused a player, so onResume restarts playback only in that
     * case.
     */
    private var needResume = false
    private lateinit var adapter: SmPlayerVideoAdapter
    private val moreVideoImg: ConstraintLayout by bindView(R.id.more_video_img)
    private val topGroupLayout: Group by bindView(R.id.top_group_layout)
    private val listView: RecyclerViewPager by bindView(R.id.list_view)
    private val avatarLayout: XAADraweeView by bindView(R.id.avatar_layout)
    private val nickName: TextView by bindView(R.id.nick_name)
    private val cityTxt: TextView by bindView(R.id.city_txt)
    private val tagLayout: SmPersonTagView by bindView(R.id.tag_layout)
    private val hideTopImg: ImageView by bindView(R.id.hide_top_img)
    private val voiceCallLayout: SmPlayVideoCallLayout by bindView(R.id.voice_call_layout)
    private val videoCallLayout: SmPlayVideoCallLayout by bindView(R.id.video_call_layout)

    /**
     * The adapter holds this same list, so every change here is followed by notifyDataSetChanged.
     */
    val mList: MutableList<SmVideoFeedInfo.ResultBean.ListBean> = ArrayList()
    private val mVipChecker by lazy { SmCertificationUtil(this) }
    /**
     * Slides the hint down by its own height over 200 ms, then sets it to GONE.
     */
    private val hideMoreVideoImgAnimation: TranslateAnimation by lazy {
        TranslateAnimation(
                Animation.RELATIVE_TO_SELF , 0.0f , Animation.RELATIVE_TO_SELF , 0.0f ,
                Animation.RELATIVE_TO_SELF , 0.0f , Animation.RELATIVE_TO_SELF , 1.0f
        ).apply {
            duration = 200
            interpolator = LinearInterpolator()
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    moreVideoImg.visibility = View.GONE
                    moreImgAnimating = false
                }
                override fun onAnimationStart(animation: Animation?) {
                    moreImgAnimating = true
                }
            })
        }
    }
    /**
     * Stops the hide animation from being restarted while it is still running.
     */
    private var moreImgAnimating = false
    @Autowired
    @JvmField
    var uid: String = ""
    /**
     * 1 is a voice call and 2 is a video call, as set by the two call buttons and passed to
     * applyCall.
     */
    @JvmField
    var callType = 1
    private val mCallPresenter by lazy { CallInvitePresenter(this) }
    private val limitPageUtil = LimitPageUtil()
    private val videoListPresenter = UserVideoListPresenter(this)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A window feature has to be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        setContentView(R.layout.sm_activity_video_list_play)
        // Injection comes before init because init reads currentPosition.
        ARouter.getInstance().inject(this)
        init()
    }

    private fun init() {
        // The list is still empty here. It fills only when handleNetData runs.
        adapter = SmPlayerVideoAdapter(mList, currentPosition)
        listView.adapter = adapter
        listView.onItemSelected = {
            setUserinfo(it)
        }
        listView.scrollToPosition(currentPosition)
        listView.onLoadMoreData = {
            getData()
        }

        hideTopImg.setOnClickListener {
            finish()
        }

        // Call type 2 (video) checks the camera and audio permissions with request code 278. The
        // granted callback matches on that same code.
        videoCallLayout.setOnClickListener {
            callType = 2
            if (EasyPermissions.hasPermissions(this,*RxPermissionUtil.cameraAudioPermissions)) {
                startCall()
            } else {
                EasyPermissions.requestPermissions(this, "拨打视频电话需要照相机权限和录音权限",
                        278,  * RxPermissionUtil.cameraAudioPermissions)
            }
        }

        // Call type 1 (voice) checks only the record-audio permission, with request code 279.
        voiceCallLayout.setOnClickListener {
            callType = 1
            if (EasyPermissions.hasPermissions(this,  *RxPermissionUtil.recordAudioPermission)) {
                startCall()
            } else {
                EasyPermissions.requestPermissions(this, "拨打语音电话需要录音权限",
                        279,  * RxPermissionUtil.recordAudioPermission)
            }
        }

        initPlayerViewPlayer()
        // Reads currentPosition at click time, so the profile that opens belongs to the page on
        // screen.
        val openUserInfo = {
            startActivity(UserInfoActivity.buildSimpleIntent(this, mList[currentPosition].uid))
        }
        avatarLayout.setOnClickListener {
            openUserInfo()
        }
        nickName.setOnClickListener {
            openUserInfo()
        }
        tagLayout.setOnClickListener {
            openUserInfo()
        }
        cityTxt.setOnClickListener {
            openUserInfo()
        }

        showSmDialog()
        getData()
    }

    private fun initMoreVedioImg() {
        // The hint is shown at most 30 times in total, and only when at least one item follows the
        // current one. For example, with 5 items it shows at position 3 but not at position 4.
        if (PrefUtils.getInt("show_more_video_img", 0) < 30 && currentPosition <= mList.size - 2) {
            moreVideoImg.visibility = View.VISIBLE
            PrefUtils.putInt("show_more_video_img", PrefUtils.getInt("show_more_video_img", 0) + 1)
        } else {
            moreVideoImg.visibility = View.GONE
        }
    }

    private fun isLoginUser(s : String) : Boolean {
        return s == AccountHandler.getInstance().loginUser.aiaiNum
    }

    private fun setUserinfo(it: Int?) {
        // A null or negative index is ignored.
        it?.takeIf { it >= 0 }?.let {
            mList[it].apply {
                SmCertificationUtil.setSmVip(avatarLayout, vipType)
                // The qualified this is needed because the list item has its own nickName.
                this@SmVideoListPlayActivity.nickName.text = this.nickName
                cityTxt.text = this.city
                tagLayout.setTagData(smType, gender, appellation_id.toString())
                topGroupLayout.visibility = View.VISIBLE
                voiceCallLayout.setDesc(String.format(getString(R.string.sm_video_price_tip),voice_call_price))
                videoCallLayout.setDesc(String.format(getString(R.string.sm_video_price_tip),video_call_price))
                // Updated before getCurrentPlayView, which finds the view by this index.
                currentPosition = it
                // The check receives finish as a callback. The avatar, playback and call-button
                // visibility are applied only when it returns true.
                if (mVipChecker.checkVipPermmision { finish() }) {
                    SmFrescoUtil.loadImage(avatarLayout, Userinfo.getAvatarUrl(this.picList))
                    getCurrentPlayView()?.let {
                        it.start()
                        adapter.addPlayViewToList(it)
                    }

                    // On the logged-in user's own video, both call buttons are hidden.
                    if (isLoginUser(this.uid)) {
                        videoCallLayout.visibility = View.GONE
                        voiceCallLayout.visibility = View.GONE
                    }else{
                        videoCallLayout.visibility = View.VISIBLE
                        voiceCallLayout.visibility = View.VISIBLE
                    }
                }

            }
        }
    }

    private fun getCurrentPlayView(): SmItemLayoutPlayer? {
        // Expects each page's item view to be a RelativeLayout whose first child is the player. A
        // page that is not laid out, or has another shape, gives null.
        return (listView.layoutManager as LinearLayoutManager)
                .findViewByPosition(currentPosition)
                ?.let {
                    (it as? RelativeLayout)?.getChildAt(0)
                        ?.let {
                            it as? SmItemLayoutPlayer
                        }
                }
    }

    private fun initPlayerViewPlayer() {
        // Lets the initial page get its header and playback through the same path as a page
        // selection, once its player view exists.
        adapter.onFirstPlayViewInit = {
            setUserinfo(currentPosition)
        }
    }

    private fun startCall(){
        // The peer is the owner of the video on the current page.
        mCallPresenter.setPeerUsername(mList[currentPosition].uid)
        mCallPresenter.applyCall(callType)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // startCall runs once the request code and granted permissions match the call type's set.
        if (RxPermissionUtil.checkSequenceEqualAndCount(278,
            requestCode,RxPermissionUtil.cameraAudioPermissions,perms) ||
                RxPermissionUtil.checkSequenceEqualAndCount(279,
                    requestCode,RxPermissionUtil.recordAudioPermission,perms)){
            startCall()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {

    }

    override fun onResume() {
        super.onResume()
        getCurrentPlayView()?.run {
            if (needResume) {
                needResume = false
                // The permission check runs again on resume, so a player paused in onPause
                // restarts only if it still passes.
                if (mVipChecker.checkVipPermmision { finish() }) {
                    start()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // needResume is set only when a player view was found and paused.
        getCurrentPlayView()?.run {
            pause()
            needResume = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.onDestroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While the hint is visible, any touch starts hiding it and returns false without
        // dispatching, so the pager does not get that touch.
        return if (moreVideoImg.visibility == View.VISIBLE) {
            hideMoreVideoImg()
            false
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    private fun hideMoreVideoImg() {
        if (moreVideoImg.visibility == View.VISIBLE && !moreImgAnimating) {
            moreVideoImg.startAnimation(hideMoreVideoImgAnimation)
        }
    }

    override fun handleNetData(info: SmVideoFeedInfo?) {
        // A null info or a null list is ignored, and no paging state changes.
        info?.run {
            result.list?.run {
                limitPageUtil.getDataSuccess()
                // is_end equal to 1 marks the last page, so LimitPageUtil stops further loads.
                if (info.result.is_end == 1){
                    limitPageUtil.isNomoreData()
                }else{
                    limitPageUtil.hasMoreData()
                }
                mList.addAll(info.result.list)
                // This check runs after every appended page, but it reorders only when more than
                // one item exists and the head does not already match.
                if (firstVideoPath != null && mList.size > 1 && firstVideoPath != mList[0].video_url) {
                    sortVideoListData()
                }else{
                    adapter.notifyDataSetChanged()
                }
                // The hint decision is made again after each load, because it depends on
                // mList.size.
                initMoreVedioImg()
            }
        }
    }

    // moves the video matching firstVideoPath to the front of the list
    private fun sortVideoListData(){
        // Orders the item whose video_url equals firstVideoPath before all others and treats every
        // other pair as equal. The sort is stable, so the rest keep their order. For example, [A,
        // B, C] with B's url becomes [B, A, C].
        val comparator = Comparator<SmVideoFeedInfo.ResultBean.ListBean> {o1, o2 ->
            when(firstVideoPath){
                o1.video_url ->{
                    -1
                }
                o2.video_url ->{
                    1
                }
                else ->{
                    0
                }
            }
        }
        mList.sortWith(comparator)
        adapter.notifyDataSetChanged()
    }

    override fun requestSuccess() {
        // The dialog shown in init is hidden here on success, and requestFail hides it on failure.
        hideDialog()
        limitPageUtil.finishRequest()
    }

    override fun requestFail(s: String?) {
        hideDialog()
        // The error is shown only when nothing has loaded yet. A failed later page only releases
        // the request lock.
        if (mList.size == 0) {
            SmUITool.showActivityErrorMsg(this, s)
        }
        limitPageUtil.finishRequest()
    }

    override fun getUId(): String {
        return uid
    }

    override fun getPage(): String {
        return limitPageUtil.page.toString()
    }

    fun getData(){
        // isCanRequest prevents overlapping or end-of-list loads. request() marks a load as in
        // flight until finishRequest.
        if (limitPageUtil.isCanRequest){
            videoListPresenter.loadUserVideoList()
            limitPageUtil.request()
        }
    }
}
