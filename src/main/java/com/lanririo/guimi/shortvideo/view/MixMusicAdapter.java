/*
 * Shows a list of mix songs in a RecyclerView, lets the user pick one, and downloads a picked song
 * that has no local copy. Before select mode is on, only row 0 (a no-music icon) and row 1 (a
 * spinning placeholder) get content; in select mode every row is bound from musicList, with row 0
 * as the no-music choice. A row click updates selectedPosition and either reports a local file
 * path to the listener or starts a download. The download callbacks post to a main-thread handler,
 * which stores the file path, clears isDownloading, refreshes the row and reports the file if that
 * row is still selected.
 */
package com.lanririo.guimi.shortvideo.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FileStorageUtils;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.vo.gson.MixMusic;

import java.io.File;
import java.util.List;

public class MixMusicAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MixMusic> musicList;
    OnMixMuiscItemClickListener listener;
    /**
     * Row of the current pick, or -1 for none; set by clicks and read both when binding cover
     * icons and when a download finishes, to decide whether to report the file.
     */
    private int selectedPosition = -1;
    private boolean selectMode = false;
    /**
     * Gates the download icon on rows without a local file; setLocalLoaded also uses its value to
     * switch select mode on or off.
     */
    private boolean localLoaded = false;

    public MixMusicAdapter(Context context, List<MixMusic> musicList, boolean selectMode) {
        this.context = context;
        this.musicList = musicList;
        this.selectMode = selectMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_mix_music_item, null);
        return new ViewHolder(view);
    }

    public void bindItemViewHolder(ViewHolder vh, final int position) {
        // Without select mode the list items are not read: row 0 gets the no-music icon, row 1 a
        // spinning loader, and any other row is left as inflated.
        if (!selectMode) {
            switch (position) {
                case 0:
                    //无音乐按钮
                    Uri path = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_no)).build();
                    vh.coverImage.setImageURI(path);
                    vh.nameText.setText("");
                    vh.downloadIcon.setVisibility(View.GONE);
                    vh.downloadingIcon.setVisibility(View.GONE);
                    break;
                case 1:
                    Uri path2 = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_music_default)).build();
                    vh.coverImage.setImageURI(path2);
                    vh.downloadingIcon.setVisibility(View.VISIBLE);
                    startLoadingAnimation(vh.downloadingIcon);
                    vh.nameText.setText("");
                    vh.downloadIcon.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // Final copy so the click listener below can reach this row's icons.
            final ViewHolder holder = vh;
            vh.downloadingIcon.setVisibility(View.GONE);
            final MixMusic music = musicList.get(position);
            final String localUrl = music.localUrl;
            vh.nameText.setText(music.getName());
            if (position == 0) {
                //无音乐按钮
                Uri path = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_no)).build();
                vh.coverImage.setImageURI(path);
                vh.downloadIcon.setVisibility(View.GONE);
                vh.downloadingIcon.setVisibility(View.GONE);
            } else {
                vh.coverImage.setVisibility(View.VISIBLE);
                // Only the picked row gets the selected icon; because clicks call
                // notifyDataSetChanged, the earlier pick is rebound with the default icon.
                if (position == selectedPosition) {
                    Uri path = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_music_selected)).build();
                    vh.coverImage.setImageURI(path);
                } else {
                    Uri path = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_music_default)).build();
                    vh.coverImage.setImageURI(path);
                }
                // A song with a local path needs no download, so both status icons are hidden.
                if (StringUtils.isMeaningful(music.localUrl)) {
                    vh.downloadIcon.setVisibility(View.GONE);
                    vh.downloadingIcon.setVisibility(View.GONE);
                } else {
                    // isDownloading lives on the MixMusic item, not the holder, so a row scrolled
                    // away and back still shows its spinner.
                    if (music.isDownloading) {
                        vh.downloadIcon.setVisibility(View.GONE);
                        vh.downloadingIcon.setVisibility(View.VISIBLE);
                        startLoadingAnimation(vh.downloadingIcon);
                    } else {
                        // The download button appears only after setLocalLoaded(true); until then
                        // a song without a local copy shows neither status icon.
                        vh.downloadIcon.setVisibility(localLoaded ? View.VISIBLE : View.GONE);
                        vh.downloadingIcon.setVisibility(View.GONE);
                        // Clears any rotation left on a recycled holder that last showed a
                        // downloading song.
                        stopLoadingAnimation(vh.downloadingIcon);
                    }
                }
            }
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a click changes nothing, not even the selection.
                    if (listener != null) {
                        if (position == 0) {
                            listener.onItemClick(position, null);
                            // Clicking the row already picked unpicks it: with selectedPosition
                            // -1, clicking row 0 sets 0, and clicking it again sets -1; the
                            // listener gets null both times.
                            selectedPosition = selectedPosition != position ? position : -1;
                        } else if (StringUtils.isMeaningful(localUrl)) {
                            // The listener gets the path when the row becomes picked and null when
                            // it is unpicked; e.g. with selectedPosition 3, clicking row 3 sends
                            // null and resets it to -1.
                            listener.onItemClick(position, selectedPosition != position ? localUrl : null);
                            selectedPosition = selectedPosition != position ? position : -1;
                        } else {
                            // A click on a row that is already downloading does nothing, so one
                            // song never starts two downloads from here.
                            if (!music.isDownloading) {
                                // Picks the row at once, so the handler reports the file on
                                // completion unless the user has picked another row meanwhile.
                                selectedPosition = position;
                                musicList.get(position).isDownloading = true;
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.downloadingIcon.setVisibility(View.VISIBLE);
                                startLoadingAnimation(holder.downloadingIcon);
                                //执行下载操作
                                downloadMusic(position);
                            }
                        }
                        // Rebinds every row so selection and download icons match the new state.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    /**
     * Holds the four views of a row; the cover gets a Fresco hierarchy whose placeholder is the
     * default music icon.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        XAADraweeView coverImage;
        TextView nameText;
        ImageView downloadIcon;
        ImageView downloadingIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImage = (XAADraweeView) itemView.findViewById(R.id.ammi_img);
            coverImage.setHierarchy(FrescoUtils.createHierarchy(coverImage.getResources(), R.drawable.ic_music_default));
            downloadingIcon = (ImageView) itemView.findViewById(R.id.image_downloaing);
            downloadIcon = (ImageView) itemView.findViewById(R.id.ammi_down_img);
            nameText = (TextView) itemView.findViewById(R.id.ammi_name);
        }
    }

    public interface OnMixMuiscItemClickListener {
        public void onItemClick(int position, String filePath);
    }

    /**
     * Runs on the main looper so download callbacks change musicList and notify the adapter on the
     * UI thread. what 1 means completed, with msg.obj holding the file path; any other what, such
     * as 0 from error, only ends the downloading state.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            int position = msg.arg1;
            if (what == 1) {
                //下载完成
                String filePath = (String) msg.obj;
                // Storing the path makes later binds hide the status icons and later clicks report
                // the file instead of downloading again.
                musicList.get(position).localUrl = filePath;

                //如果下载完成时当前位置还是处于被选中的状态则触发监听
                if (position == selectedPosition && listener != null) {
                    listener.onItemClick(position, filePath);
                }
            }
            //标识为已经下载完成或者下载失败
            musicList.get(position).isDownloading = false;
            // Either outcome clears isDownloading; after a failure the row shows its download
            // button again.
            notifyItemChanged(position);
        }
    };

    private void startLoadingAnimation(View view) {
        // Loads a new animation on each call, so each call restarts the rotation.
        Animation circular_rotate_animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        view.startAnimation(circular_rotate_animation);
    }

    private void stopLoadingAnimation(View view) {
        view.clearAnimation();
    }

    private void downloadMusic(final int position) {
        // With no cache directory nothing is downloaded and no message is posted.
        File cacheDir = FileStorageUtils.getMixMusicCacheDir(context);
        if (cacheDir != null) {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            String url = musicList.get(position).getNetUrl();
            // The file name is everything after the last slash, e.g. a/b/song.mp3 becomes
            // song.mp3, so two URLs ending in the same name share one file.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            final String filePath = cacheDir.getPath() + "/" + fileName;
            // FileDownloader is set up with the application instance before each download task is
            // created.
            FileDownloader.setup(GuimiApplication.getInstance());
            FileDownloader.getImpl().create(musicList.get(position).getNetUrl()).setPath(filePath).setListener(new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask baseDownloadTask, int i, int i1) {

                }

                @Override
                protected void progress(BaseDownloadTask baseDownloadTask, int i, int i1) {

                }

                @Override
                protected void completed(BaseDownloadTask baseDownloadTask) {
                    Message msg = handler.obtainMessage(1);
                    msg.arg1 = position;
                    msg.obj = filePath;
                    handler.sendMessage(msg);
                }

                @Override
                protected void paused(BaseDownloadTask baseDownloadTask, int i, int i1) {

                }

                @Override
                protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                    // Message 0 makes the handler clear isDownloading without storing a path, and
                    // the partly written file is deleted.
                    Message msg = handler.obtainMessage(0);
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                    //删除已下载的音乐文件
                    FileUtils.deleteFileByPath(filePath);
                }

                @Override
                protected void warn(BaseDownloadTask baseDownloadTask) {

                }
            }).start();
        }
    }

    public void setOnItemClickListener(OnMixMuiscItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Set once the song list and the songs already on the phone are known: the list then shows
     * every song (select mode) instead of its loading placeholders, and the songs not on the phone
     * show their download button.
     */
    public void setLocalLoaded(boolean localLoaded) {
        this.localLoaded = localLoaded;
        this.selectMode = localLoaded;
    }

    /**
     * Takes effect only when rows are bound again.
     */
    public void setSelectMode(boolean selectMode){
        this.selectMode = selectMode;
    }
}
