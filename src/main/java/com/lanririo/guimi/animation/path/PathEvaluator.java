/*
 * Lets a property animator move along a path of PathPoints. For each animation fraction it
 * computes a position between two consecutive points, choosing the formula by the destination
 * point's kind, and returns that position as a new MOVE point.
 */
package com.lanririo.guimi.animation.path;

import android.animation.TypeEvaluator;

public class PathEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be PathPoint; any other type throws ClassCastException.
        return interpolate(fraction, (PathPoint) startValue, (PathPoint) endValue);
    }

    public PathPoint interpolate(float fraction, PathPoint pointFrom, PathPoint pointTo) {
        float x, y;
        if (pointTo.kind == PathPoint.CURVE) {
            float oneMinusT = 1 - fraction;
            // Cubic Bézier curve with pointFrom and pointTo as its ends and pointTo's two
            // controls; at fraction 0.5 the weights are 0.125, 0.375, 0.375 and 0.125.
            x = oneMinusT * oneMinusT * oneMinusT * pointFrom.pointX
                    + 3 * oneMinusT * oneMinusT * fraction * pointTo.control1X
                    + 3 * oneMinusT * fraction * fraction * pointTo.control2X
                    + fraction * fraction * fraction * pointTo.pointX;
    
            y = oneMinusT * oneMinusT * oneMinusT * pointFrom.pointY
                    + 3 * oneMinusT * oneMinusT * fraction * pointTo.control1Y
                    + 3 * oneMinusT * fraction * fraction * pointTo.control2Y
                    + fraction * fraction * fraction * pointTo.pointY;
        }else if (pointTo.kind == PathPoint.LINE_TO) {
            float fromDiffX = pointFrom.pointX;
            // Straight-line interpolation: x going from 10 to 50 at fraction 0.25 gives 20.
            x = (pointTo.pointX - pointFrom.pointX) * fraction + fromDiffX;
            y = pointFrom.pointY + (pointTo.pointY - pointFrom.pointY) * fraction;
        }else {
            // A MOVE point is a jump, so its position is returned for every fraction, including 0.
            x = pointTo.pointX;
            y = pointTo.pointY;
        }
        
        return PathPoint.create(x, y);
    }
}
