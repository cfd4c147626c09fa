/*
 * Puts one colour-and-underline span over each range a SpecialTxt describes. It changes the
 * SpannableString it is given and returns that same object.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.lanririo.guimi.vo.SpecialTxt;

import java.util.List;

/**
 * Colours the special parts of a text (a gift's name, the people): each SpecialTxt gives the
 * range, the colour and whether it is underlined.
 */
public class TextViewTxtUtils {

    public static SpannableString getSpecialText(Context context, SpannableString text, List<SpecialTxt> specialTxts) {
        for (final SpecialTxt special : specialTxts) {
            // Clamps each range to the text: a start of -3 becomes 0, and an end of 20 on a
            // 12-character text becomes 12.
            int start = Math.max(0, special.startPosition);
            int end = Math.min(text.length(), special.endPosition);
            // Skips the range when it is empty or inverted after clamping. An inverted range would
            // make setSpan throw, and an empty one colours nothing.
            if (start >= end) {
                continue;
            }
            text.setSpan(new CharacterStyle() {
                @Override
                public void updateDrawState(TextPaint paint) {
                    // colorRes goes straight to setColor, so it must already hold a colour value.
                    paint.setColor(special.colorRes);
                    paint.setUnderlineText(special.needUnderLine);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
