/*
 * Holds a package-visible static list of MusicModel items; the private constructor prevents
 * instantiation.
 */
package com.lanririo.guimi.util;

import com.lanririo.guimi.vo.MusicModel;

import java.util.ArrayList;
import java.util.List;

public class MediaUtil {

    static final List<MusicModel> musicList = new ArrayList<>();

    private MediaUtil() {

    }
}
