// Stand-in for Hyphenate's IM client (com.hyphenate): video content of a message with its thumbnail.
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final String localThumb;
    private final int length;
    private final long fileLength;

    public EMVideoMessageBody(String videoFilePath, String thumbPath, int length, long fileLength) {
        super(new File(videoFilePath));
        this.localThumb = thumbPath;
        this.length = length;
        this.fileLength = fileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public String getThumbnailUrl() {
        // The stub builds the thumbnail address from the local thumbnail file, and gives null
        // without one, unlike Hyphenate, which gives the address of the thumbnail its server
        // keeps.
        return localThumb == null ? null : Uri.fromFile(new File(localThumb)).toString();
    }

    public int getDuration() {
        return length;
    }

    public long getVideoFileLength() {
        return fileLength;
    }

    @Override
    public String toString() {
        return "video:" + fileName + "," + length + "s";
    }
}
