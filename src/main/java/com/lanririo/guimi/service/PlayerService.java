/*
 * Started-only service that owns one PlayerEngine and turns intent commands into engine calls.
 * onStartCommand dispatches on the action and, on PLAY, replaces the shared playlist when one is
 * attached. The engine reports back through engineListener, which updates the static isPlaying
 * flag and then forwards each event to every registered listener. isRunning and isPlaying are
 * static so other code can read them without binding, and onDestroy resets both.
 */
package com.lanririo.guimi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanririo.guimi.media.core.PlayerEngine;
import com.lanririo.guimi.media.core.PlayerEngineImpl;
import com.lanririo.guimi.media.core.PlayerEngineListener;
import com.lanririo.guimi.media.model.Playlist;
import com.lanririo.guimi.media.model.PlaylistEntry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 音乐播放服务: plays the local songs. Commands come as intent actions (PLAY with an optional
 * playlist or song index, NEXT, DELETE a song, STOP); the screens read the current playlist and
 * state from the static fields and listen through addPlayerEngineListener.
 */
public class PlayerService extends Service {
    private static final String ACTION_PLAY = "com.lanririo.guimi.PlayerService.PLAY";
    private static final String ACTION_NEXT = "com.lanririo.guimi.PlayerService.NEXT";
    private static final String ACTION_STOP = "com.lanririo.guimi.PlayerService.STOP";
    private static final String ACTION_DELETE = "com.lanririo.guimi.PlayerService.DELETE";
    private static final String EXTRA_PLAY_LIST = "com.lanririo.guimi.PlayerService.EXTRA_PLAY_LIST";
    private static final String EXTRA_SONG_ID = "com.lanririo.guimi.PlayerService.EXTRA_SONG_ID";

    public static Playlist currentPlaylist;
    public static boolean isPlaying = false;
    public static boolean isRunning = false;

    /**
     * Copy-on-write, so each fan-out loop walks a snapshot and a listener may add or remove
     * listeners inside a callback. Adding the same listener twice delivers every event twice.
     */
    private static final List<PlayerEngineListener> listeners = new CopyOnWriteArrayList<PlayerEngineListener>();

    private PlayerEngine engine;

    public static void addPlayerEngineListener(PlayerEngineListener listener) {
        listeners.add(listener);
    }

    public static void removePlayerEngineListener(PlayerEngineListener listener) {
        listeners.remove(listener);
    }

    /**
     * Bridges engine events to the listeners. The flag is set before forwarding so that listeners
     * reading isPlaying see the new value.
     */
    private final PlayerEngineListener engineListener = new PlayerEngineListener() {
        @Override
        public void onTrackProgress(int seconds) {
            for (PlayerEngineListener l : listeners) {
                l.onTrackProgress(seconds);
            }
        }

        @Override
        public boolean onTrackStart() {
            isPlaying = true;
            for (PlayerEngineListener l : listeners) {
                l.onTrackStart();
            }
            // Listener return values are ignored, and the engine is always told true.
            return true;
        }

        @Override
        public void onTrackPause() {
            isPlaying = false;
            for (PlayerEngineListener l : listeners) {
                l.onTrackPause();
            }
        }

        @Override
        public void onTrackStop() {
            isPlaying = false;
            for (PlayerEngineListener l : listeners) {
                l.onTrackStop();
            }
        }

        @Override
        public void onTrackChanged(PlaylistEntry entry) {
            for (PlayerEngineListener l : listeners) {
                l.onTrackChanged(entry);
            }
        }

        @Override
        public void onTrackBuffering(int percent) {
            for (PlayerEngineListener l : listeners) {
                l.onTrackBuffering(percent);
            }
        }

        @Override
        public void onTrackStreamError() {
            isPlaying = false;
            for (PlayerEngineListener l : listeners) {
                l.onTrackStreamError();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        // Created in onCreate, which Android runs before any onStartCommand, so the command
        // handler never sees a null engine.
        engine = new PlayerEngineImpl();
        engine.setListener(engineListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent leaves the action null, which matches no branch.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_STOP.equals(action)) {
            engine.stop();
            stopSelf();
        } else if (ACTION_PLAY.equals(action)) {
            Playlist playlist = (Playlist) intent.getSerializableExtra(EXTRA_PLAY_LIST);
            if (playlist != null) {
                currentPlaylist = playlist;
                engine.setPlaylist(playlist);
            }
            // With a song index the engine plays that entry; without one, PLAY toggles between
            // pause and play.
            if (intent.hasExtra(EXTRA_SONG_ID)) {
                engine.playItem(intent.getIntExtra(EXTRA_SONG_ID, 0));
            } else if (engine.isPlaying()) {
                engine.pause();
            } else {
                engine.play();
            }
        } else if (ACTION_NEXT.equals(action)) {
            engine.next();
        } else if (ACTION_DELETE.equals(action) && currentPlaylist != null) {
            // When the extra is absent the index is -1, which remove ignores as out of range.
            int index = intent.getIntExtra(EXTRA_SONG_ID, -1);
            // Checked before remove because removal shifts the indexes: with the selected entry at
            // index 2, deleting 2 stops playback, while deleting 0 only moves the selection to 1
            // and playback continues.
            boolean playingDeleted = currentPlaylist.getSelectedEntry() != null
                    && currentPlaylist.getSelectedEntry().getIndex() == index;
            currentPlaylist.remove(index);
            if (playingDeleted) {
                engine.stop();
                engine.setPlaylist(currentPlaylist);
            }
        }
        // Not sticky: after killing the service, the system does not recreate it unless new start
        // commands are pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        engine.stop();
        isPlaying = false;
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients use intents and the static members.
        return null;
    }
}
