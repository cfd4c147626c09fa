/*
 * Ordered, serializable list of entries with a cursor to the selected one and a playback mode that
 * only changes how selectNext moves. Removal keeps each entry's stored index equal to its list
 * position and moves the cursor so it still points at a valid entry.
 */
package com.lanririo.guimi.media.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表: the entries, the selected one and how playback goes on after a track.
 */
public class Playlist implements Serializable {

    public enum PlaylistPlaybackMode {
        NORMAL, SHUFFLE, REPEAT, SINGLE
    }

    private final List<PlaylistEntry> entries = new ArrayList<PlaylistEntry>();
    private int selected = 0;
    private PlaylistPlaybackMode playbackMode = PlaylistPlaybackMode.NORMAL;

    public void addEntry(PlaylistEntry entry) {
        entries.add(entry);
    }

    /**
     * Removes an entry; the entries after it move up one index.
     */
    public void remove(int index) {
        if (index < 0 || index >= entries.size()) {
            return;
        }
        entries.remove(index);
        // Rewrites the stored indexes from the removed slot on, since PlayerService matches
        // entries by getIndex.
        for (int i = index; i < entries.size(); i++) {
            entries.get(i).setIndex(i);
        }
        // Keeps the same entry selected when an earlier one goes, and clamps when the last one
        // went: with selected 2 of [A,B,C], remove(0) gives 1 (still C) and remove(2) gives 1 (now
        // B).
        if (selected > index || selected >= entries.size()) {
            selected = Math.max(0, selected - 1);
        }
    }

    public PlaylistEntry getEntry(int index) {
        return entries.get(index);
    }

    public int size() {
        return entries.size();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public void select(int index) {
        if (index >= 0 && index < entries.size()) {
            selected = index;
        }
    }

    public PlaylistEntry getSelectedEntry() {
        return entries.isEmpty() ? null : entries.get(selected);
    }

    /**
     * Returns the selected entry itself, the same as getSelectedEntry, not its Track.
     */
    public PlaylistEntry getSelectedTrack() {
        return getSelectedEntry();
    }

    public boolean isLastTrackOnList() {
        return selected == entries.size() - 1;
    }

    /**
     * The next entry: a random one in SHUFFLE, else the following one, back to the first after
     * the last.
     */
    public void selectNext() {
        if (entries.isEmpty()) {
            return;
        }
        if (playbackMode == PlaylistPlaybackMode.SHUFFLE) {
            selected = (int) (Math.random() * entries.size());
        } else {
            // REPEAT and SINGLE step like NORMAL here, and SHUFFLE may pick the current entry
            // again; for example, selected 2 of 3 wraps to 0.
            selected = (selected + 1) % entries.size();
        }
    }

    public void selectPrev() {
        if (entries.isEmpty()) {
            return;
        }
        selected = (selected - 1 + entries.size()) % entries.size();
    }

    public PlaylistPlaybackMode getPlaylistPlaybackMode() {
        return playbackMode;
    }

    public void setPlaylistPlaybackMode(PlaylistPlaybackMode playbackMode) {
        this.playbackMode = playbackMode;
    }
}
