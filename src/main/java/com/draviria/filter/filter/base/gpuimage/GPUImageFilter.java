/*
 * Base filter: it compiles a vertex and fragment shader pair into a program, then draws a textured
 * quad from a given texture into whichever framebuffer is bound. The lifecycle is init once with a
 * current GL context, onDrawFrame on each frame, and destroy at the end. In init, onInit creates
 * the program and looks up locations, then onInitialized lets subclasses push their starting
 * values. Uniform setters make no GL calls themselves; they queue Runnables that onDrawFrame runs
 * after binding the program, so a setter can be called from any thread and takes effect on the
 * next draw.
 */
package com.draviria.filter.filter.base.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.draviria.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * 滤镜基类：一个顶点着色器加一个片元着色器，把输入纹理画到当前帧缓冲
 */
public class GPUImageFilter {
    /**
     * Passes position through unchanged and hands the texture coordinate to the fragment shader;
     * onInit looks up the attributes by the names position and inputTextureCoordinate.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    /**
     * Copies the sampled texel, so a plain GPUImageFilter draws its input unchanged.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * Queue of pending GL calls, guarded by synchronizing on the list itself both when adding and
     * when draining.
     */
    private final LinkedList<Runnable> mRunOnDraw;
    private final String mVertexShader;
    private final String mFragmentShader;
    protected int mGLProgId;
    protected int mGLAttribPosition;
    protected int mGLUniformTexture;
    protected int mGLAttribTextureCoordinate;
    /**
     * Input size as last passed to onInputSizeChanged; FilterGroupBase uses it for its framebuffer
     * textures and viewport.
     */
    protected int mIntputWidth;
    protected int mIntputHeight;
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected boolean mIsInitialized;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(final String vertexShader, final String fragmentShader) {
        mRunOnDraw = new LinkedList<>();
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    /**
     * onInit must finish before onInitialized, because subclasses send their values in
     * onInitialized to the locations onInit looked up.
     */
    public void init() {
        onInit();
        mIsInitialized = true;
        onInitialized();
    }

    protected void onInit() {
        // loadProgram returns 0 when compiling or linking fails, and the filter then keeps program
        // id 0.
        mGLProgId = OpenGlUtils.loadProgram(mVertexShader, mFragmentShader);
        mGLAttribPosition = GLES20.glGetAttribLocation(mGLProgId, "position");
        mGLUniformTexture = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
    }

    protected void onInitialized() {
    }

    /**
     * The flag is cleared first, so a later onDrawFrame returns NOT_INIT instead of drawing with
     * the deleted program.
     */
    public final void destroy() {
        mIsInitialized = false;
        GLES20.glDeleteProgram(mGLProgId);
        onDestroy();
    }

    protected void onDestroy() {
    }

    public void onInputSizeChanged(final int width, final int height) {
        mIntputWidth = width;
        mIntputHeight = height;
    }

    public void onDisplaySizeChanged(final int width, final int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    /**
     * 画到当前绑定的帧缓冲，画了返回 OpenGlUtils.ON_DRAWN，未初始化或没有纹理返回 NOT_INIT
     */
    public int onDrawFrame(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        // The program is bound before the queued tasks run, because glUniform writes to the
        // program in use; the queue is drained even when the method then returns NOT_INIT.
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        if (!mIsInitialized || textureId == OpenGlUtils.NO_TEXTURE) {
            return OpenGlUtils.NOT_INIT;
        }
        cubeBuffer.position(0);
        // Two floats per vertex, tightly packed (stride 0), read from position 0; each buffer must
        // hold the four vertices of the strip drawn below.
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // The input goes on texture unit 0, and the sampler uniform is set to 0 to match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mGLUniformTexture, 0);
        // Hooks for subclasses to bind extra state just before the draw and to undo it just after.
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        onDrawArraysAfter();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return OpenGlUtils.ON_DRAWN;
    }

    protected void onDrawArraysPre() {
    }

    protected void onDrawArraysAfter() {
    }

    /**
     * Runs and removes tasks in the order they were queued, so the later of two writes to the same
     * uniform wins.
     */
    protected void runPendingOnDrawTasks() {
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.removeFirst().run();
            }
        }
    }

    public int getProgram() {
        return mGLProgId;
    }

    /**
     * 输入宽高比（宽/高）
     */
    protected float getAspectRatio() {
        // Returns 1 while the height is 0 to avoid dividing by zero; a 1280 by 720 input gives
        // about 1.78.
        return mIntputHeight == 0 ? 1f : (float) mIntputWidth / mIntputHeight;
    }

    /**
     * Captures the location and value now; the GL call happens on the next draw.
     */
    protected void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }

    protected void setFloatVec2(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setFloatVec3(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    /**
     * Reads point.x and point.y only when the task runs, so changes made to the PointF before the
     * next draw are the values sent.
     */
    protected void setPoint(final int location, final PointF point) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(location, 1, new float[]{point.x, point.y}, 0);
            }
        });
    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }
}
