/*
 * Reduces an FFT byte array to a single output byte for the music mode.
 */
package com.lanririo.guimi.media;

import java.util.Arrays;

public class FFTDataSample extends Sample {

    private static int mode = 2;

    private int value;

    /**
     * E.g. magnitudes 20, 80, 100: the median 80 exceeds 65, so 100 is taken, then 190, then 228.
     * With 10, 30, 50 the minimum 10 is taken, giving 100, then 120. Results above 255 are capped.
     */
    public byte process(byte[] data) {

        value = selectLevel(data);

        if (mode != 2) {
            value += 70;
        }


        value = value + 90;

        value = (int) (value * 1.2);
        value = value > 255 ? 255 : value;
        return Sample.byteAt(value);
    }

    private int selectLevel(byte[] data) {

        // Bins 1 to 3 read bytes 2 to 7, so data needs at least eight entries.
        int[] ms = new int[]{magnitude(data, 1), magnitude(data, 2), magnitude(data, 3)};
        Arrays.sort(ms);
        int index;
        if (ms[1] > 65) {
            // take the largest level.
            index = ms[2];
        } else {
            index = ms[0];
        }

        return index;
    }


    /**
     * fftData
     *
     * @param index eg. 1,2,3
     */
    private int magnitude(byte[] fftData, int index) {

        int magnitude;
        // treat [0] as the Nyquist value, which Fourier theory says should be stored
        // at [N/2]
        if (index == 0) {
            magnitude = Math.abs(fftData[1]);
        } else {
            int real = fftData[index * 2];
            int imaginary = fftData[index * 2 + 1];
            magnitude = (int) Math.hypot(real, imaginary);
        }
        return magnitude;
    }

}
