/*
 * Describes one styled text span: range, color resource, click type and underline.
 */
package com.lanririo.guimi.vo;

/**
 * 特殊字符
 */
public class SpecialTxt {

    public int startPosition;
    public int endPosition;
    public int colorRes;
    public int clickType;
    public boolean needUnderLine;
}
