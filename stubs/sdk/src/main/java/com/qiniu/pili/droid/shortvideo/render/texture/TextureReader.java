// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): reads a texture back; without GL the frame read is blank.
package com.qiniu.pili.droid.shortvideo.render.texture;

public class TextureReader {
    private int width, height;
    private byte[] pixels;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void init() {
        pixels = new byte[Math.max(0, width * height * 4)];
    }

    /** No GL here: the texture's pixels cannot be read, the frame stays blank. */
    public void drawTexture(int texId) {
        if (pixels == null) init();
    }

    public byte[] readPixels() {
        return pixels;
    }

    public void release() {
        pixels = null;
    }
}
