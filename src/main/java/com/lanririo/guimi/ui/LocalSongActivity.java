/*
 * Lists the phone's local tracks and drives the shared player service from a small now-playing
 * bar. The playlist comes from the static PlayerService.currentPlaylist when that list has
 * entries. Otherwise it comes from LocalMusicDao, whose callback hands it to the service with a
 * PLAY intent. Row taps, swipe deletes and button presses are all sent to PlayerService as action
 * intents. A PlayerEngineListener, registered in onCreate and removed in onDestroy, updates the
 * bar, refreshes the list's playing indicator and sends play, pause and stop to the Bluetooth
 * device.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.R;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.dao.LocalMusicDao;
import com.lanririo.guimi.media.core.PlayerEngineListener;
import com.lanririo.guimi.media.model.Playlist;
import com.lanririo.guimi.media.model.PlaylistEntry;
import com.lanririo.guimi.remote.model.CrlPacket;
import com.lanririo.guimi.service.PlayerService;
import com.lanririo.guimi.ui.widget.swipemenu.SwipeMenu;
import com.lanririo.guimi.ui.widget.swipemenu.SwipeMenuCreator;
import com.lanririo.guimi.ui.widget.swipemenu.SwipeMenuItem;
import com.lanririo.guimi.ui.widget.swipemenu.SwipeMenuListView;
import com.lanririo.guimi.util.Tools;

public class LocalSongActivity extends BaseActionBarActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        SwipeMenuListView.OnMenuItemClickListener {
    private SwipeMenuListView listView;
    private ViewAdapter adapter;
    private ImageButton playButton, nextButton;
    private TextView nameText, artistText;
    private ImageView faceImage;
    /**
     * Backs ViewAdapter. It stays null until either the service's list or the loader's result is
     * stored, so the adapter must not be attached before then.
     */
    Playlist playlist;

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == getTitleBar().getLeftButton()) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.layout_music_local_list);
        getTitleBar().display(2);
        getTitleBar().getLeftButton().setOnClickListener(backClickListener);

        playButton = (ImageButton) findViewById(R.id.btn_player);
        nextButton = (ImageButton) findViewById(R.id.btn_next);
        nameText = (TextView) findViewById(R.id.txt_name);
        artistText = (TextView) findViewById(R.id.txt_artist);
        faceImage = (ImageView) findViewById(R.id.iv_face);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        adapter = new ViewAdapter();
        listView = (SwipeMenuListView) findViewById(R.id.list_music);
        listView.setOnItemClickListener(this);
        listView.setMenuCreator(menuCreator);
        listView.setOnMenuItemClickListener(this);

        // An existing non-empty service playlist is shown at once. Otherwise the adapter is
        // attached only in the loader callback, because getCount reads playlist.size().
        playlist = PlayerService.currentPlaylist;
        if (playlist == null || playlist.isEmpty()) {
            loadLocalTracks();
        } else {
            listView.setAdapter(adapter);
        }

        initTitleBar();

        // Registered once per instance; onDestroy removes this same listener object.
        PlayerService.addPlayerEngineListener(playerListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the service from calling into this activity's views after
        // the activity is gone.
        PlayerService.removePlayerEngineListener(playerListener);
    }

    private void initTitleBar() {
        getTitleBar().getTitleText().setText(getString(R.string.all_song));
    }

    private void loadLocalTracks() {
        LocalMusicDao.loadLocalTracks(getContentResolver(),
                new LocalMusicDao.QueryTrackCallback() {
                    @Override
                    public void complete(Playlist playlist) {
                        // Stores the loaded list before the setAdapter call below, so the adapter
                        // reads the new data. The same list goes to the service as the
                        // EXTRA_PLAY_LIST extra so playback starts on it.
                        LocalSongActivity.this.playlist = playlist;
                        Intent intent = new Intent(LocalSongActivity.this,
                                PlayerService.class);
                        intent.putExtra(
                                "com.lanririo.guimi.PlayerService.EXTRA_PLAY_LIST",
                                playlist);
                        intent.setAction("com.lanririo.guimi.PlayerService.PLAY");
                        startService(intent);
                        listView.setAdapter(adapter);
                    }

                });
    }

    @Override
    public void onClick(View v) {// 处理控制点击
        if (v.getId() == R.id.btn_player) {
            startPlayerService("com.lanririo.guimi.PlayerService.PLAY");
        } else if (v.getId() == R.id.btn_next) {
            startPlayerService("com.lanririo.guimi.PlayerService.NEXT");
        }
    }

    @Override
    public void onResume() {// 重新获取当前播放信息
        super.onResume();
        // With no playlist in the service, the bar shows the welcome and hint strings. Otherwise
        // the selected entry is passed through onTrackChanged, so the bar and the list catch up
        // with changes made while this screen was hidden.
        if (PlayerService.currentPlaylist == null) {
            nameText.setText(getString(R.string.welcome_to_person_music));
            artistText.setText(getString(R.string.loacl_music_tips_1));
        } else {
            PlaylistEntry entry = PlayerService.currentPlaylist.getSelectedEntry();
            if (entry != null) {
                playerListener.onTrackChanged(entry);
            }
        }
    }

    private PlayerEngineListener playerListener = new PlayerEngineListener() {

        @Override
        public void onTrackChanged(PlaylistEntry entry) {
            nameText.setText(entry.getTrack().getName());
            artistText.setText(entry.getAlbum().getArtist());
            if (PlayerService.isPlaying) {
                playButton
                        .setImageResource(R.drawable.bg_button_player_pause);
            } else {
                playButton
                        .setImageResource(R.drawable.bg_button_player_play);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onTrackProgress(int progress) {
        }

        @Override
        public void onTrackBuffering(int percent) {
        }

        @Override
        public void onTrackStop() {
            // Stop, pause and stream error all send the same stop packet over Bluetooth; only
            // start sends a control packet tagged with the aiai_music model.
            BluetoothContext.getInstance().sendPacket(BluetoothContext.createStopPacket());
            playButton.setImageResource(R.drawable.bg_button_player_play);
            adapter.notifyDataSetChanged();
        }

        @Override
        public boolean onTrackStart() {
            BluetoothContext.getInstance().sendPacket(BluetoothContext.createControlPacket(CrlPacket.Model.aiai_music));
            playButton
                    .setImageResource(R.drawable.bg_button_player_pause);
            return true;
        }

        @Override
        public void onTrackPause() {
            BluetoothContext.getInstance().sendPacket(BluetoothContext.createStopPacket());
            playButton.setImageResource(R.drawable.bg_button_player_play);
        }

        @Override
        public void onTrackStreamError() {
            BluetoothContext.getInstance().sendPacket(BluetoothContext.createStopPacket());
            // Shows a long toast and leaves the play button icon as it was.
            Toast.makeText(LocalSongActivity.this, getString(R.string.play_error), Toast.LENGTH_LONG).show();
        }

    };

    @Override
    public void onPause() {
        super.onPause();
    }

    SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem item = new SwipeMenuItem(
                    getApplicationContext());
            item.setBackground(new ColorDrawable(Color.rgb(0xF9,
                    0x3F, 0x25)));
            item.setWidth(Tools.dpToPx(LocalSongActivity.this, 90));
            item.setIcon(R.drawable.ic_delete);
            menu.addMenuItem(item);
        }
    };

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        Intent intent = new Intent(this, PlayerService.class);
        intent.setAction("com.lanririo.guimi.PlayerService.DELETE");
        intent.putExtra("com.lanririo.guimi.PlayerService.EXTRA_SONG_ID", position);
        startService(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Works on the service's playlist, not the local field; the field holds that same object
        // whenever onCreate took it from the service.
        PlaylistEntry selected = PlayerService.currentPlaylist.getSelectedEntry();
        // Tapping the row that is already selected does nothing. Any other row, or any row when
        // nothing is selected, selects that index, asks the service to PLAY it and redraws the
        // indicator. Example: track 2 playing, tap row 5 → select(5) and a PLAY intent with
        // EXTRA_SONG_ID 5.
        if (selected == null || selected.getIndex() != position) {// 查看列表和点击是否一致
            PlayerService.currentPlaylist.select(position);
            Intent intent = new Intent(this, PlayerService.class);
            intent.putExtra("com.lanririo.guimi.PlayerService.EXTRA_SONG_ID", position);
            intent.setAction("com.lanririo.guimi.PlayerService.PLAY");
            startService(intent);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapts the activity's playlist field to list rows; each row id is just its position.
     */
    class ViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return playlist.size();
        }

        @Override
        public Object getItem(int position) {
            return playlist.getEntry(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its ViewHolder in the view tag, so the findViewById lookups run
            // only when a row is first inflated.
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.list_item_music, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Entries are compared by reference, so only the row holding the selected entry object
            // gets the indicator. Both branches set visibility because a recycled row may still
            // show the indicator from its last position.
            if (playlist.getEntry(position) == playlist.getSelectedEntry()) {
                updateView(vh, true);// 选择的列表是否正在播放
            } else {
                updateView(vh, false);
            }

            PlaylistEntry entry = playlist.getEntry(position);
            vh.titleText.setText(entry.getTrack().getName());
            vh.contentText.setText(entry.getAlbum().getArtist());
            return convertView;
        }
    }

    /**
     * Caches the three child views of a list_item_music row.
     */
    static class ViewHolder {
        TextView titleText, contentText;
        ImageView indicatorImage;

        public ViewHolder(View v) {
            indicatorImage = (ImageView) v
                    .findViewById(R.id.iv_indicator);
            titleText = (TextView) v.findViewById(R.id.txt_title);
            contentText = (TextView) v.findViewById(R.id.txt_content);
        }
    }

    // 显示或隐藏当前播放指示图标
    void updateView(ViewHolder vh, boolean selected) {
        if (selected) {
            vh.indicatorImage.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the indicator takes no space in unselected rows.
            vh.indicatorImage.setVisibility(View.GONE);
        }
    }

    /**
     * 开始播放服务
     */
    private void startPlayerService(String action) {
        // Sends an intent that carries only an action; startService delivers it whether or not the
        // service is already running.
        Intent in = new Intent(this, PlayerService.class);
        in.setAction(action);
        startService(in);
    }

}
