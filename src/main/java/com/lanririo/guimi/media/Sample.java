/*
 * Holds a 256-entry byte table that a static initializer fills once. byteAt reads it, clamping any
 * index below 0 to the first entry and any index of 256 or more to the last.
 */
package com.lanririo.guimi.media;

public abstract class Sample {
    private static byte[] byteTable = new byte[256];


    static {
        int temp = -128;
        for (int i = 0; i < byteTable.length; ++i) {
            byteTable[i] = (byte) temp;
            temp++;

            temp = (byte) temp;
        }
        byteTable[128] = 1;
    }

    public static byte byteAt(int index) {
        if (index < 0) {
            return byteTable[0];
        } else if (index >= byteTable.length) {
            return byteTable[byteTable.length - 1];
        } else {
            return byteTable[index];
        }
    }
}
