/*
 * Result of rendering one YUV frame. Each failure is a shared constant that carries a negative
 * code and no tracking data, while a success is built for each frame from a KwTrackResult with
 * code RENDER_OK.
 */
package com.draviria.tracker.bean;

/**
 * YUV 帧渲染结果：返回码为 0 时成功，并带上跟踪结果
 */
public class KwRenderResult {
    public static final int RENDER_OK = 0;
    /**
     * The error codes run from -100 to -104, all different from RENDER_OK (0), so any nonzero code
     * means failure.
     */
    public static final KwRenderResult RENDER_RESULT_EXCEPTION = new KwRenderResult(-100);
    public static final KwRenderResult RENDER_RESULT_NO_WORK = new KwRenderResult(-101);
    public static final KwRenderResult RENDER_RESULT_INVALID_INPUT_BUFFER = new KwRenderResult(-102);
    public static final KwRenderResult RENDER_RESULT_INVILID_TEXTURE = new KwRenderResult(-103);
    public static final KwRenderResult RENDER_RESULT_IGNORE_FRAME = new KwRenderResult(-104);

    private final int retCode;
    private final KwTrackResult trackResult;

    private KwRenderResult(int retCode) {
        this.retCode = retCode;
        // Failure instances share NO_TRACK_RESULT instead of null, so getTrackResult never returns
        // null for them.
        this.trackResult = KwTrackResult.NO_TRACK_RESULT;
    }

    public KwRenderResult(KwTrackResult trackResult) {
        this.retCode = RENDER_OK;
        this.trackResult = trackResult;
    }

    public int getRetCode() {
        return retCode;
    }

    public KwTrackResult getTrackResult() {
        return trackResult;
    }
}
