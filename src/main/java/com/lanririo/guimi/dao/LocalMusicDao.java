/*
 * Queries the device's external audio library in the background, turns each MP3 row into a
 * playlist entry, appends two fixed entries, and hands the finished playlist to a callback.
 * readEntry maps one cursor row to an entry, and addDefaultEntries appends the fixed ones. The
 * static entryIndex counter numbers entries across both steps, so the fixed entries continue the
 * numbering of the scanned ones. PlainTrackQueryHandler is a separate handler that maps rows the
 * same way and reports through a callback stored in a field.
 */
package com.lanririo.guimi.dao;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.media.model.Album;
import com.lanririo.guimi.media.model.Playlist;
import com.lanririo.guimi.media.model.PlaylistEntry;
import com.lanririo.guimi.media.model.Track;

/**
 * 加载本地媒体库
 */
public class LocalMusicDao {

    /**
     * Shared running index given to each added entry; loadLocalTracks resets it only when the
     * cursor has rows, and addDefaultEntries keeps advancing it, e.g. three MP3 rows get 0, 1, 2
     * and the fixed entries get 3 and 4.
     */
    public static int entryIndex = 0;

    /**
     * 查询所有本地歌曲
     *
     * @param contentResolver 用于查询媒体库
     * @param queryTrackCallback 查询完成后回调
     */
    public static void loadLocalTracks(
            ContentResolver contentResolver,
            final QueryTrackCallback queryTrackCallback) {
        // AsyncQueryHandler runs the query off the calling thread and delivers onQueryComplete on
        // the looper thread the handler was created on; startQuery passes null projection,
        // selection and sort order, so all columns and all rows come back in default order.
        new AsyncQueryHandler(contentResolver) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                Playlist localTracks = new Playlist();



                // With a null or empty cursor no rows are read and the counter is not reset here,
                // so the fixed entries continue from whatever value entryIndex last held.
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        entryIndex = 0;
                        if (cursor.moveToFirst()) {
                            do {
                                // Rows rejected by readEntry return null and are skipped without
                                // using an index, so indices stay contiguous: rows mp3, flac, mp3
                                // become 0 and 1.
                                PlaylistEntry entry = readEntry(cursor);
                                if (entry != null) {
                                    entry.setIndex(entryIndex);
                                    localTracks.addEntry(entry);
                                    entryIndex++;
                                }
                            } while (cursor.moveToNext());
                        }
                    }
                    // The cursor is closed only after every row has been copied into entries.
                    cursor.close();
                }


                // The fixed entries are appended in every case, so the callback always receives at
                // least two entries.
                addDefaultEntries(localTracks);
                queryTrackCallback.complete(localTracks);
            }
        }.startQuery(0, null, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
    }

    /**
     * Builds two fixed entries, each with id -1, album id 0, track id 0, album name and artist
     * taken from the app_name string, and a hard-coded path and duration; each takes the next
     * entryIndex value.
     */
    static void addDefaultEntries(Playlist localTracks) {

        PlaylistEntry entry = new PlaylistEntry();
        entry.setId(-1);
        Album album = new Album();
        album.setName(GuimiApplication.getInstance().getString(R.string.app_name));
        album.setArtist(GuimiApplication.getInstance().getString(R.string.app_name));
        album.setId(0);
        Track track = new Track();
        track.setId(0);
        track.setName("Sunshine");
        track.setPath("a.mp3");
        track.setDuration(67656);
        entry.setAlbum(album);
        entry.setTrack(track);
        entry.setIndex(entryIndex);
        entryIndex++;
        localTracks.addEntry(entry);


        PlaylistEntry entry2 = new PlaylistEntry();
        entry2.setId(-1);
        Album album2 = new Album();
        album2.setName(GuimiApplication.getInstance().getString(R.string.app_name));
        album2.setArtist(GuimiApplication.getInstance().getString(R.string.app_name));
        album2.setId(0);
        Track track2 = new Track();
        track2.setId(0);
        track2.setName(GuimiApplication.getInstance().getString(R.string.connect_music_tip));
        track2.setPath("b.mp3");
        track2.setDuration(80226);
        entry2.setAlbum(album2);
        entry2.setTrack(track2);
        entry2.setIndex(entryIndex);
        entryIndex++;
        localTracks.addEntry(entry2);
    }

    /**
     * Reads the current row's columns by name and returns null for rows that should not be listed;
     * the cursor must already be positioned on a row.
     */
    static PlaylistEntry readEntry(Cursor cursor) {
        PlaylistEntry entry=null;

        String title= cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
        String artist=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
        String album=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
        int duration=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
        String filePath=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
        int mid = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
        int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

        String displayName=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));

        // Rows without a display name are rejected before the extension test.
        if(displayName==null||displayName.isEmpty()) return null;

        // Accepts only names of at least four characters whose last three characters equal "mp3"
        // ignoring case: "song.MP3" passes, while "cover.flac" and "mp3" are rejected.
        if(displayName.length()<4||!"mp3".equalsIgnoreCase(displayName.substring(displayName.length()-3,displayName.length())))
            return null;


        entry = new PlaylistEntry();
        //播放列表id，和歌曲id相同
                    entry.setId(mid);

                    Album album_info = new Album();
                    album_info.setName(album);
                    album_info.setArtist(artist);
                    album_info.setId(albumId);

                    Track track = new Track();
                    track.setId(mid);
                    track.setName(title);
                    // A missing file path becomes an empty string, so track paths are never null.
                    track.setPath(filePath==null?"":filePath);
                    track.setDuration(duration);

        entry.setAlbum(album_info);
        entry.setTrack(track);
                return entry;
    }

    /**
     * Receives the completed playlist on the thread that ran the query handler.
     */
    public interface QueryTrackCallback {
        public void complete(Playlist localTracks);
    }

    /**
     * Maps rows with readEntry like loadLocalTracks, but it does not assign indices, append the
     * fixed entries or close the cursor; queryCallback has to be set before a query completes.
     */
    static final class PlainTrackQueryHandler extends AsyncQueryHandler {
        LocalMusicDao.QueryTrackCallback queryCallback;

        protected PlainTrackQueryHandler() {
            super(null);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // cursor iteration
            Playlist localTracks = new Playlist();
            if (cursor.moveToFirst()) {
                do {
                    PlaylistEntry entry = LocalMusicDao.readEntry(cursor);
                    localTracks.addEntry(entry);
                } while (cursor.moveToNext());
            }
            queryCallback.complete(localTracks);
        }
    }
}
