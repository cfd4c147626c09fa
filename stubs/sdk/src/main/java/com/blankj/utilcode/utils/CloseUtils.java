// Stand-in for blankj's utilcode 1.x (com.blankj.utilcode.utils): closes streams quietly.
package com.blankj.utilcode.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {
    public static void closeIO(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable c : closeables) {
            if (c == null) continue;
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
