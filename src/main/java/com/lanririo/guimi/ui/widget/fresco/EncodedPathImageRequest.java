/*
 * Fresco image request that tries the URI's encoded, still-escaped path when the file resolved by
 * the base class does not exist. The result is worked out once and cached, and synchronized keeps
 * concurrent first calls from resolving it twice.
 */
package com.lanririo.guimi.ui.widget.fresco;

import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Image request whose local source file is also looked up by the URI's encoded path: a file name
 * with escaped characters may exist only under that form.
 */
public class EncodedPathImageRequest extends ImageRequest {

    private File sourceFile;

    public EncodedPathImageRequest(ImageRequestBuilder builder) {
        super(builder);
    }

    @Override
    public synchronized File getSourceFile() {
        if (sourceFile == null) {
            File file = super.getSourceFile();
            Uri uri = getSourceUri();
            // For example, a name containing "%20" decodes to a space. If only the "%20" form
            // exists on disk, that file is used; if neither file exists, the base class's file is
            // kept.
            if (!file.exists() && uri.getEncodedPath() != null) {
                File encoded = new File(uri.getEncodedPath());
                if (encoded.exists()) {
                    file = encoded;
                }
            }
            sourceFile = file;
        }
        return sourceFile;
    }
}
