// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): the audio encoder; the PCM frames pass through unencoded.
package com.qiniu.pili.droid.shortvideo.encode;

import android.media.MediaFormat;

import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;

import java.nio.ByteBuffer;

public class AudioEncoder extends MediaEncoder {
    private final PLAudioEncodeSetting setting;

    public AudioEncoder(PLAudioEncodeSetting setting) {
        this.setting = setting;
    }

    @Override
    protected MediaFormat format() {
        return MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, setting.getSamplerate(), setting.getChannels());
    }

    public void encode(ByteBuffer buffer, int size, long timestampUs) {
        output(buffer, size, timestampUs, 0);
    }
}
