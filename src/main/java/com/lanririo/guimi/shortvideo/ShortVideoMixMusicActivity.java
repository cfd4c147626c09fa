/*
 * Lets the user pick background music for a recorded video and save the mixed result. createIntent
 * packs the source path and topic id, and onCreate reads them. It then builds a PLShortVideoEditor
 * that previews the source in a GLSurfaceView with a watermark and writes to Config.editedPath.
 * The music list starts with two placeholders and is replaced by the list MixMusicManager returns.
 * Tapping an item swaps the editor's mix file. The save listener callbacks and the handler drive
 * the inherited requestDialog and then offer to open ShortVideoUploadActivity.
 */
package com.lanririo.guimi.shortvideo;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor;
import com.qiniu.pili.droid.shortvideo.PLVideoEditSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.qiniu.pili.droid.shortvideo.PLWatermarkSetting;
import com.lanririo.guimi.R;
import com.lanririo.guimi.shortvideo.utils.Config;
import com.lanririo.guimi.shortvideo.view.MixMusicAdapter;
import com.lanririo.guimi.ui.BaseActivity;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.util.FileStorageUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.MixMusicManager;
import com.lanririo.guimi.vo.gson.MixMusic;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc   配乐
 */
public class ShortVideoMixMusicActivity extends BaseActivity implements View.OnClickListener, PLVideoSaveListener {
    /**
     * This is replaced by the video_path extra in readIntentExtras, and becomes null if the extra
     * is absent.
     */
    private String videoPath = "";
    private GLSurfaceView videoPreview;
    private PLShortVideoEditor videoEditor;
    private PLWatermarkSetting watermarkSetting;
    private TextView cancelButton,saveButton;
    private RecyclerView recyclerView;
    private MixMusicAdapter mixMusicAdapter;
    private List<MixMusic> mixMusicList=new ArrayList<>();
    /**
     * Holds the path of the last tapped track and stays null until the first tap. handleBackAction
     * treats any non-null value as a change that should be offered for saving.
     */
    private String selectedMusicPath=null;
    private String topicId="";
    /**
     * Mirrors whether the editor preview is running. onResume, onPause and the item click update
     * it so that start and stop calls stay paired.
     */
    private boolean playbackEnabled = true;


    /**
     * The extra keys must match the ones read in readIntentExtras.
     */
    public static Intent createIntent(Activity activity, String videoPath,String topicId) {
        Intent intent = new Intent(activity, ShortVideoMixMusicActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("topic_id", topicId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mix_music);

        // The order matters: initViews needs videoPath already set, and bindClickListeners needs
        // the buttons that initViews looks up.
        readIntentExtras();
        initViews();
        bindClickListeners();
    }

    private void readIntentExtras() {
        videoPath =getIntent().getStringExtra("video_path");
        topicId=getIntent().getStringExtra("topic_id");
    }

    private void initViews() {
        videoPreview = (GLSurfaceView) findViewById(R.id.amm_video);

        watermarkSetting = new PLWatermarkSetting();
        watermarkSetting.setResourceId(R.drawable.ic_translate);
        watermarkSetting.setPosition(0.01f, 0.01f);//基于左上角
        watermarkSetting.setAlpha(128);
        String destFile =Config.editedPath;//生成输出视频

        PLVideoEditSetting setting = new PLVideoEditSetting();
        setting.setSourceFilepath(videoPath);
        setting.setDestFilepath(destFile);
        LogUtils.info("sss","mixMusic source path:"+videoPath);
        LogUtils.info("sss","mixMusic destion path:"+destFile);

        // The editor is created here, but the preview only starts in onResume, after the watermark
        // has been applied.
        videoEditor = new PLShortVideoEditor(videoPreview, setting);
        videoEditor.setVideoSaveListener(this);

        cancelButton= (TextView) findViewById(R.id.amm_tv_cancel);
        saveButton= (TextView) findViewById(R.id.amm_tv_save);
        recyclerView= (RecyclerView) findViewById(R.id.amm_recyclerview);

        //添加默认配乐
        MixMusic mixMusic=new MixMusic();
        // These two placeholder entries fill the list until loadMixMusicList clears it and adds
        // the fetched tracks.
        mixMusic.setName("0");
        MixMusic mixMusic1=new MixMusic();
        mixMusic1.setName("1");

        mixMusicList.clear();
        mixMusicList.add(mixMusic);
        mixMusicList.add(mixMusic1);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mixMusicAdapter=new MixMusicAdapter(ShortVideoMixMusicActivity.this,mixMusicList,false);
        mixMusicAdapter.setOnItemClickListener(new MixMusicAdapter.OnMixMuiscItemClickListener() {
            @Override
            public void onItemClick(int position, String mixMusicPath) {
                // Skips taps that arrive once the activity is destroyed, so the editor is not
                // driven after teardown.
                if (isDestroyed()) {
                    return;
                }

                // The preview is stopped only if a track was picked before and playback is
                // running, then restarted after the swap. On the first tap after onResume nothing
                // is stopped and nothing restarts. On a second tap the preview stops, the file is
                // set, and the preview starts again.
                if (StringUtils.isNotEmpty(selectedMusicPath)) {
                    if (playbackEnabled) {
                        videoEditor.stopPlayback();
                        playbackEnabled = false;
                    }
                }
                videoEditor.setAudioMixFile(mixMusicPath);

                if (!playbackEnabled) {
                    videoEditor.startPlayback();
                    playbackEnabled = true;
                }
                selectedMusicPath=mixMusicPath;
                LogUtils.info("sss","mixMusic onItemClick mixMusicPath:"+selectedMusicPath);
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mixMusicAdapter);
        loadMixMusicList();
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The watermark is reapplied and the preview restarted on every resume, matching the stop
        // in onPause.
        videoEditor.setWatermark(watermarkSetting);
        videoEditor.startPlayback();
        playbackEnabled = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoEditor.stopPlayback();
        playbackEnabled = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that leaving follows the same confirm path as the cancel
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackAction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.amm_tv_cancel:
                handleBackAction();
                break;
            case R.id.amm_tv_save:
//                开始保存
                LogUtils.info("sss","mixMusic music path:"+selectedMusicPath);
                // Message 3 retitles the progress dialog through the handler. The outcome arrives
                // later in onSaveVideoSuccess or onSaveVideoFailed, which dismiss it.
                handler.sendMessage(handler.obtainMessage(3, "正在编辑音乐..."));
                requestDialog.show();
                videoEditor.save();
                break;
        }

    }

    @Override
    public void onSaveVideoSuccess(String videoFilePath) {
        requestDialog.dismiss();
        // The path is posted as message 1, so the broadcast and the success dialog run on the
        // handler's thread, which is the thread that built the activity.
        handler.sendMessage(handler.obtainMessage(1,videoFilePath));
    }

    @Override
    public void onSaveVideoFailed(int errorCode) {
        requestDialog.dismiss();
        ToastUtil.showToast(this,getString(R.string.save_error));
    }

    @Override
    public void onSaveVideoCanceled() {

    }

    @Override
    public void onProgressUpdate(float percentage) {
        LogUtils.info("sss","mixMusic music onProgressUpdate:"+percentage);
    }


    private void loadMixMusicList(){
        MixMusicManager.getInstance().getMixMusicList(ShortVideoMixMusicActivity.this, new MixMusicManager.OnGetMixMusicListener() {
            @Override
            public void onSuccess(List<MixMusic> mixMusics) {
                // A null list leaves the current entries untouched.
                if(mixMusics!=null){
                    //添加默认配乐
                    mixMusics.add(0,new MixMusic());
                    // The received list is itself changed by the insert above before it is copied,
                    // so index 0 of mixMusicList is the empty default entry.
                    mixMusicList.clear();
                    mixMusicList.addAll(mixMusics);

                    // 获取本地path
                    Map<String,String> localMixMusicMap = new HashMap<>();
                    // Cached files are keyed by file name so that each track can be matched on the
                    // last segment of its netUrl.
                    File folder = FileStorageUtils.getMixMusicCacheDir(ShortVideoMixMusicActivity.this);
                    if (folder != null && folder.exists()) {
                        for (File file : folder.listFiles()) {
                            localMixMusicMap.put(file.getName(), file.getAbsolutePath());
                        }
                        LogUtils.info("sss","MixMusic "+folder.getAbsolutePath());
                    }
                    // 填充 music 的 localPath
                    //第一个元素是默认配乐
                    //因此要从list 的第二个元素开始遍历
                    for (int i = 1; i < mixMusicList.size(); i++) {
                        MixMusic mixMusic = mixMusicList.get(i);
                        // For example, a netUrl of a/b/song.mp3 yields the key song.mp3. If no
                        // cached file has that name, localUrl is set to null.
                        String localMusicPath = localMixMusicMap.get(mixMusic.getNetUrl().
                                substring(mixMusic.getNetUrl().lastIndexOf("/") + 1));
                        mixMusic.localUrl = localMusicPath;
                    }

                    // The adapter is told local paths are filled before it redraws, so items can
                    // use localUrl.
                    mixMusicAdapter.setLocalLoaded(true);
                    mixMusicAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }


    private void handleBackAction(){
        // Choosing save in the dialog replays the save button click, while cancel discards the
        // choice and closes the screen.
        if(selectedMusicPath!=null){
            ComDialog comDialog=new ComDialog(ShortVideoMixMusicActivity.this,getString(R.string.dialog_tips),getString(R.string.change_bgm_tips),0,getString(R.string.cancel),getString(R.string.save),true);
            comDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                @Override
                public void onCancelClick() {
                       finish();
                }

                @Override
                public void onConfirmClick() {
                    saveButton.performClick();
                }
            });
            comDialog.show();
        }else{
            finish();
        }
    }

    /**
     * Confirming opens ShortVideoUploadActivity with the saved file, topicId and false, then
     * closes this screen. Cancel does nothing.
     */
    private void showSaveSuccessDialog(final String videoFilePath){
        ComDialog comDialog=new ComDialog(ShortVideoMixMusicActivity.this,getString(R.string.dialog_tips),getString(R.string.save_success),0,false);
        comDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                startActivity(ShortVideoUploadActivity.createIntent(ShortVideoMixMusicActivity.this,videoFilePath,topicId,false));
                finish();
            }
        });
        comDialog.show();
    }


    /**
     * Message codes: 1 carries the saved file path, 2 shows the save error toast, and 3 carries a
     * new progress dialog title.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Broadcasts the APP_EXIT action with ShortVideoUploadActivity listed under
                    // target_activitys before showing the dialog that can start a new one.
                    Intent intent = new Intent("com.lanririo.guimi.action.APP_EXIT");
                    String[] list = {"ShortVideoUploadActivity"};
                    intent.putExtra("target_activitys", list);
                    sendBroadcast(intent);
                    showSaveSuccessDialog((String) msg.obj);
                    break;
                case 2:
                    ToastUtil.showToast(ShortVideoMixMusicActivity.this,getString(R.string.save_error));
                    break;
                case 3:
                    requestDialog.updateTitle((String) msg.obj);
                    break;
            }
        }
    };
}
