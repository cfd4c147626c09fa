// Stand-in for SVGAPlayer (com.opensource.svgaplayer): loads an animation from the assets or a URL off the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(final String assetsName, ParseCompletion callback) {
        load(() -> context.getAssets().open(assetsName), callback);
    }

    public void parse(final URL url, ParseCompletion callback) {
        load(() -> {
            if (url == null) throw new IOException("no url");
            return url.openStream();
        }, callback);
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    private void load(final Source source, final ParseCompletion callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = source.open()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                // Any non-empty stream counts as loaded here, while SVGAPlayer decodes it and
                // calls onError when it cannot.
                if (out.size() == 0) throw new IOException("empty animation");
                final SVGAVideoEntity entity = new SVGAVideoEntity(out.toByteArray());
                main.post(() -> callback.onComplete(entity));
            } catch (IOException e) {
                main.post(callback::onError);
            }
        }, "SVGAParser").start();
    }
}
