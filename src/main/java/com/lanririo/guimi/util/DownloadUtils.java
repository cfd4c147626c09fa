/*
 * Holds one shared DecimalFormat that prints up to two decimals, e.g. 2.50 → "2.5".
 */
package com.lanririo.guimi.util;

import java.text.DecimalFormat;

public class DownloadUtils {

    private static final DecimalFormat decimalFormat = new DecimalFormat("0.##");

}
