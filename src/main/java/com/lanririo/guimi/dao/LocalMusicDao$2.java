package com.lanririo.guimi.dao;

import android.content.AsyncQueryHandler;
import android.database.Cursor;

import com.lanririo.guimi.media.model.Playlist;
import com.lanririo.guimi.media.model.PlaylistEntry;

final class LocalMusicDao$2 extends AsyncQueryHandler {
    LocalMusicDao.QueryTrackCallback queryCallback;

    protected LocalMusicDao$2 () {
        super(null);
    }

    /**
     * Adds one entry per cursor row in cursor order, with no index assignment and no default
     * entries appended.
     */
    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // cursor iteration
        Playlist localTracks = new Playlist();
        // Calls moveToFirst directly on the cursor, so a null cursor would throw here.
        if (cursor.moveToFirst()) {
            do {
                PlaylistEntry entry = LocalMusicDao.readEntry(cursor);
                localTracks.addEntry(entry);
            } while (cursor.moveToNext());
        }
        queryCallback.complete(localTracks);
    }
}
