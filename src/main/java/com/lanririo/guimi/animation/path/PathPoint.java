/*
 * Each point carries a kind that PathEvaluator reads to choose how to travel into this point from
 * the previous one, and the control fields matter only for CURVE. The constructor is private and
 * create is the only factory, so every point made here is MOVE with its controls left at 0.
 */
package com.lanririo.guimi.animation.path;

/**
 * A point in an animator path, either reached directly, by a line or by a cubic curve.
 */
public class PathPoint {

    /**
     * Used to indicate that the PathPoint represents a point on a path.
     */
    static final int MOVE = 0;

    /**
     * Used to indicate that the PathPoint represents a cubic curve from the previous PathPoint
     * to this point, shaped by {@link #control1X}, {@link #control1Y},
     * {@link #control2X} and {@link #control2Y}.
     */
    static final int CURVE = 2;

    /**
     * Used to indicate that the PathPoint represents a line from the previous PathPoint and
     * this point.
     */
    static final int LINE_TO = 1;

    /**
     * Package-visible and holds one of MOVE, LINE_TO or CURVE.
     */
    int kind;

    /**
     * The four control fields are read by PathEvaluator only when kind is CURVE.
     */
    public float control1X;

    public float control1Y;

    public float control2X;

    public float control2Y;

    public float pointX;

    public float pointY;
    

    /**
     * Called only by create.
     */
    private PathPoint(int kind, float pointX, float pointY) {
        this.kind = kind;
        this.pointX = pointX;
        this.pointY = pointY;
    }

    /**
     * Creates a new PathPoint of kind {@link #MOVE}.
     * 
     * @param pointX The x-component of the PathPoint.
     * @param pointY The y-component of the PathPoint.
     * @return A new PathPoint object at the given position.
     */
    public static PathPoint create(float pointX, float pointY) {
        return new PathPoint(MOVE, pointX, pointY);
    }
}
