// Stand-in for SVGAPlayer (com.opensource.svgaplayer): a loaded animation file (its bytes are kept, not decoded).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final byte[] data;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}
