// Stand-in for SVGAPlayer (com.opensource.svgaplayer): animation progress callbacks.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
