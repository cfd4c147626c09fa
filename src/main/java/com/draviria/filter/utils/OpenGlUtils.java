/*
 * Static GL helpers for the filters: compiling and linking programs, creating or refilling 2D
 * textures from bitmaps or asset images, setting texture sampling, wrapping float arrays for
 * vertex attributes, and reading shader text from raw resources. Every GL call here needs a
 * current GL context on the calling thread. Most failures come back as 0, NO_TEXTURE or null,
 * usually with a log line.
 */
package com.draviria.filter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 着色器、程序和纹理的工具方法
 */
public class OpenGlUtils {
    /**
     * NO_TEXTURE marks an absent texture id; NOT_INIT and ON_DRAWN are the two results of
     * onDrawFrame.
     */
    public static final int NO_TEXTURE = -1;
    public static final int NOT_INIT = -1;
    public static final int ON_DRAWN = 1;

    /**
     * With usedTexId NO_TEXTURE, it creates a texture sized to the bitmap. Otherwise it overwrites
     * the existing texture starting at its origin, which GL accepts only if the bitmap fits within
     * that texture. The texture is left bound, and with recycle set the bitmap is freed, so the
     * caller must not use it afterwards.
     */
    public static int loadTexture(Bitmap img, int usedTexId, boolean recycle) {
        if (img == null) {
            return NO_TEXTURE;
        }
        int[] textures = new int[1];
        if (usedTexId == NO_TEXTURE) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            setTextureParams(GLES20.GL_TEXTURE_2D);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, img, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, img);
            textures[0] = usedTexId;
        }
        if (recycle) {
            img.recycle();
        }
        return textures[0];
    }

    /**
     * 从 assets 读图片生成纹理，读不到返回 NO_TEXTURE
     */
    public static int loadTexture(Context context, String name) {
        Bitmap bitmap = getImageFromAssetsFile(context, name);
        return bitmap == null ? NO_TEXTURE : loadTexture(bitmap, NO_TEXTURE, true);
    }

    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(fileName);
            // decodeStream returns null for data it cannot decode, and loadTexture(Context,
            // String) turns that into NO_TEXTURE.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            Log.e("OpenGlUtils", "asset not found:" + fileName);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Linear filtering without mipmaps plus edge clamping, which in OpenGL ES 2.0 lets textures of
     * any size, including non-power-of-two sizes, sample fully.
     */
    public static void setTextureParams(int target) {
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * On a failed compile it logs the info log, deletes the shader and returns 0, so callers test
     * for 0.
     */
    public static int loadShader(String source, int type) {
        int[] compiled = new int[1];
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e("OpenGlUtils", "compile shader failed:" + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static int loadProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int[] link = new int[1];
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, link, 0);
        // Deleting the shaders after linking only flags them; GL frees them once the program is
        // deleted, and the linked program keeps working.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (link[0] == 0) {
            Log.e("OpenGlUtils", "link program failed:" + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    public static FloatBuffer toFloatBuffer(float[] data) {
        // glVertexAttribPointer needs direct, native-order storage; each float takes 4 bytes, so
        // CUBE's 8 floats take 32. The position is reset to 0 so the buffer is read from the
        // start.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    /**
     * 读 res/raw 下的着色器文本
     */
    public static String readShaderFromRawResource(int resourceId) {
        // Needs MagicParams.init to have run, since the context comes from there. Each line gets
        // its newline back because readLine strips it, and GLSL needs line ends after directives
        // and // comments.
        StringBuilder body = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                MagicParams.getContext().getResources().openRawResource(resourceId), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e("OpenGlUtils", "read shader failed:" + e);
            return null;
        }
        return body.toString();
    }
}
