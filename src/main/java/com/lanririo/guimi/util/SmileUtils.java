/*
 * Turns chat text into styled text with pictures. getSmiledText scans for each [ee_N] token of the
 * smileys map and covers every occurrence with an ImageSpan of the drawable named ee_N.
 * setDynamicSmiledText finds pack tokens with a regex and covers them with DraweeSpans loaded from
 * the download URL plus the captured id. getSmallEmojiText inserts one tag carrying such a span at
 * the input's cursor. Spans only draw over the characters, so the tokens stay in the string that
 * is sent or stored.
 */
package com.lanririo.guimi.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import com.lanririo.guimi.Define;
import com.lanririo.guimi.util.fresco.DraweeEditText;
import com.lanririo.guimi.util.fresco.DraweeSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情: the 84 built-in smileys, each written in text as the value of its field (ee_0 ... ee_83)
 * and drawn with the picture of the same name; and the emoji of the emoji packs, written
 * "[#emoji_ID||]" and drawn with the pack's picture of that id.
 */
public class SmileUtils {
    /**
     * Each constant equals a key that the static block builds, so a constant can be looked up in
     * smileys directly.
     */
    public static final String ee_0 = "[ee_0]";
    public static final String ee_1 = "[ee_1]";
    public static final String ee_2 = "[ee_2]";
    public static final String ee_3 = "[ee_3]";
    public static final String ee_4 = "[ee_4]";
    public static final String ee_5 = "[ee_5]";
    public static final String ee_6 = "[ee_6]";
    public static final String ee_7 = "[ee_7]";
    public static final String ee_8 = "[ee_8]";
    public static final String ee_9 = "[ee_9]";
    public static final String ee_10 = "[ee_10]";
    public static final String ee_11 = "[ee_11]";
    public static final String ee_12 = "[ee_12]";
    public static final String ee_13 = "[ee_13]";
    public static final String ee_14 = "[ee_14]";
    public static final String ee_15 = "[ee_15]";
    public static final String ee_16 = "[ee_16]";
    public static final String ee_17 = "[ee_17]";
    public static final String ee_18 = "[ee_18]";
    public static final String ee_19 = "[ee_19]";
    public static final String ee_20 = "[ee_20]";
    public static final String ee_21 = "[ee_21]";
    public static final String ee_22 = "[ee_22]";
    public static final String ee_23 = "[ee_23]";
    public static final String ee_24 = "[ee_24]";
    public static final String ee_25 = "[ee_25]";
    public static final String ee_26 = "[ee_26]";
    public static final String ee_27 = "[ee_27]";
    public static final String ee_28 = "[ee_28]";
    public static final String ee_29 = "[ee_29]";
    public static final String ee_30 = "[ee_30]";
    public static final String ee_31 = "[ee_31]";
    public static final String ee_32 = "[ee_32]";
    public static final String ee_33 = "[ee_33]";
    public static final String ee_34 = "[ee_34]";
    public static final String ee_35 = "[ee_35]";
    public static final String ee_36 = "[ee_36]";
    public static final String ee_37 = "[ee_37]";
    public static final String ee_38 = "[ee_38]";
    public static final String ee_39 = "[ee_39]";
    public static final String ee_40 = "[ee_40]";
    public static final String ee_41 = "[ee_41]";
    public static final String ee_42 = "[ee_42]";
    public static final String ee_43 = "[ee_43]";
    public static final String ee_44 = "[ee_44]";
    public static final String ee_45 = "[ee_45]";
    public static final String ee_46 = "[ee_46]";
    public static final String ee_47 = "[ee_47]";
    public static final String ee_48 = "[ee_48]";
    public static final String ee_49 = "[ee_49]";
    public static final String ee_50 = "[ee_50]";
    public static final String ee_51 = "[ee_51]";
    public static final String ee_52 = "[ee_52]";
    public static final String ee_53 = "[ee_53]";
    public static final String ee_54 = "[ee_54]";
    public static final String ee_55 = "[ee_55]";
    public static final String ee_56 = "[ee_56]";
    public static final String ee_57 = "[ee_57]";
    public static final String ee_58 = "[ee_58]";
    public static final String ee_59 = "[ee_59]";
    public static final String ee_60 = "[ee_60]";
    public static final String ee_61 = "[ee_61]";
    public static final String ee_62 = "[ee_62]";
    public static final String ee_63 = "[ee_63]";
    public static final String ee_64 = "[ee_64]";
    public static final String ee_65 = "[ee_65]";
    public static final String ee_66 = "[ee_66]";
    public static final String ee_67 = "[ee_67]";
    public static final String ee_68 = "[ee_68]";
    public static final String ee_69 = "[ee_69]";
    public static final String ee_70 = "[ee_70]";
    public static final String ee_71 = "[ee_71]";
    public static final String ee_72 = "[ee_72]";
    public static final String ee_73 = "[ee_73]";
    public static final String ee_74 = "[ee_74]";
    public static final String ee_75 = "[ee_75]";
    public static final String ee_76 = "[ee_76]";
    public static final String ee_77 = "[ee_77]";
    public static final String ee_78 = "[ee_78]";
    public static final String ee_79 = "[ee_79]";
    public static final String ee_80 = "[ee_80]";
    public static final String ee_81 = "[ee_81]";
    public static final String ee_82 = "[ee_82]";
    public static final String ee_83 = "[ee_83]";

    /**
     * Missing drawables are skipped at lookup, so a count above the drawables present only costs
     * lookups.
     */
    private static final int SMILEY_COUNT = 84;
    /**
     * Group 1 is the id, made of word characters. After "||", anything up to the closing bracket
     * is allowed, e.g. "[#emoji_42||hi]" gives id 42.
     */
    private static final Pattern PACK_EMOJI = Pattern.compile("\\[#emoji_(\\w+)\\|\\|[^\\]]*\\]");
    /**
     * LinkedHashMap keeps the scan order from ee_0 to ee_83.
     */
    private static final Map<String, String> smileys = new LinkedHashMap<String, String>();

    static {
        for (int i = 0; i < SMILEY_COUNT; i++) {
            // The key is the token and the value is the drawable name, e.g. [ee_5] maps to ee_5.
            smileys.put("[ee_" + i + "]", "ee_" + i);
        }
    }

    public static boolean containsKey(String key) {
        return smileys.containsKey(key);
    }

    private static int dpToPx(Context context, int dp) {
        // The int cast rounds down; e.g. 20 dp at density 2.0 gives 40 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static Spannable getSmiledText(Context context, String text) {
        return getSmiledText(context, text, dpToPx(context, 20));
    }

    /**
     * The text with each built-in smiley drawn as its picture, size pixels square.
     */
    public static Spannable getSmiledText(Context context, String text, int size) {
        // A null text becomes empty text.
        Spannable spannable = new SpannableString(text == null ? "" : text);
        String s = spannable.toString();
        for (Map.Entry<String, String> entry : smileys.entrySet()) {
            // The drawable is looked up by name at run time; a smiley with no drawable gets resId
            // 0 and is skipped.
            int resId = context.getResources().getIdentifier(entry.getValue(), "drawable", context.getPackageName());
            if (resId == 0) {
                continue;
            }
            // Searches the plain string copy. Spans do not change characters, so the indices stay
            // valid, and the brackets mean [ee_1] never matches inside [ee_10].
            int index = s.indexOf(entry.getKey());
            while (index >= 0) {
                // A separate Drawable is fetched for each occurrence, and each is given its own
                // bounds.
                Drawable drawable = context.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), index, index + entry.getKey().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Resumes after the match, so "[ee_1][ee_1]" gets two spans.
                index = s.indexOf(entry.getKey(), index + entry.getKey().length());
            }
        }
        return spannable;
    }

    public static void setDynamicSmiledText(Context context, Spannable spannable, boolean animated) {
        // Pack emoji default to 24 dp.
        setDynamicSmiledText(context, spannable, animated, 24);
    }

    /**
     * Draws each pack emoji of the text as its picture, sizeDp square, playing it when animated.
     */
    public static void setDynamicSmiledText(Context context, Spannable spannable, boolean animated, int sizeDp) {
        int size = dpToPx(context, sizeDp);
        // The matcher reads the spannable as a CharSequence; adding spans leaves its characters
        // unchanged, so later finds stay correct.
        Matcher matcher = PACK_EMOJI.matcher(spannable);
        while (matcher.find()) {
            // The picture URL is Define.downloadPicPathUrl followed by the captured id.
            DraweeSpan span = new DraweeSpan.Builder(Define.downloadPicPathUrl + matcher.group(1))
                    .setSize(size, size).setAnimated(animated).build();
            // Exclusive-exclusive, so text typed right next to the token does not join the span.
            spannable.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Puts a pack emoji at the cursor of the input, shown with its still picture.
     */
    public static void getSmallEmojiText(Activity activity, String tag, DraweeEditText editText, String staticPic) {
        int size = dpToPx(activity, 24);
        // The tag text itself goes into the input; the span only draws over it.
        SpannableString text = new SpannableString(tag);
        text.setSpan(new DraweeSpan.Builder(staticPic).setSize(size, size).build(), 0, tag.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable editable = editText.getEditableText();
        // getSelectionStart is -1 when there is no cursor, hence the clamp to 0.
        int start = Math.max(0, editText.getSelectionStart());
        editable.insert(start, text);
        editText.attachSpans();
    }
}
