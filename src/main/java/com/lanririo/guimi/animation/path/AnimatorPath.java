/*
 * Holds the ordered PathPoint list that makes up one animated path.
 */
package com.lanririo.guimi.animation.path;

import java.util.ArrayList;

public class AnimatorPath {

    ArrayList<PathPoint> points = new ArrayList<PathPoint>();
}
