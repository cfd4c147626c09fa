/*
 * Records microphone audio as 16-bit stereo PCM at 8000 Hz into a file under the voice directory,
 * and copies it into a WAV file when stopped. start2 builds the AudioRecord if needed, names the
 * file and starts a writer thread. That thread loops on read, writes each buffer and sends a
 * throttled loudness value to the static Handler. stop and discard clear the volatile recording
 * flag and join the writer, so its loop ends before the recorder is stopped and released. stop
 * then converts and returns the duration in seconds, while discard deletes the PCM file.
 */
package com.lanririo.guimi.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import com.hyphenate.util.PathUtil;
import com.lanririo.guimi.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class MyAudioRecorder {
	private AudioRecord audioRecord;
	/**
	 * Set by generateFileName on each start; the PCM path is this name with no extension and the
	 * WAV path adds .wav, so both getters follow the latest recording.
	 */
	private String fileName = "";
	/**
	 * Written by the caller's thread and polled by the writer loop; volatile so the loop sees the
	 * change to false and exits.
	 */
	private volatile boolean recording = false;
	private Thread writerThread;
	private String fileNamePrefix = "audio";
	/**
	 * Time in ms of the last volume message; reportVolume uses it to send roughly one message per
	 * second.
	 */
	private long lastReportTime = 0;
	/**
	 * Wall-clock ms when recording began; stopAndGetDuration subtracts it from the time at stop.
	 */
	private long startTime;

	/* 音频获取源 */
	private static int audioSource = MediaRecorder.AudioSource.MIC;
	/* 采样率 */
	private static int sampleRate = 8000;
	/* 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道 */
	private static final int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	/* 音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。 */
	private static final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	/* 缓冲区字节大小 */
	private int bufferSize = 0;
	/**
	 * Replaced by every getInstance call, so volume messages go to the handler passed most
	 * recently; reportVolume sends through it, so one must be passed before recording.
	 */
	private static Handler handler = null;
	private static MyAudioRecorder instance;

	/**
	 * Lazily creates the single recorder under the class lock, and stores the given handler even
	 * when the instance already exists.
	 */
	public static synchronized MyAudioRecorder getInstance(Handler handler) {
		MyAudioRecorder.handler = handler;
		if (instance == null){
			instance = new MyAudioRecorder();
		}
		return instance;
	}

	private MyAudioRecorder() {
	}

	/**
	 * Returns 2 when a new recording starts and 1 when one is already running; the prefix is
	 * stored either way, but the current file keeps its name until the next start.
	 */
	public int start2(String name) {
		LogUtils.info("MyAudioRecorder", "MyAudioRecorder start record");
		fileNamePrefix = name;
		if (!recording) {
			// stop and discard release the recorder and set it to null, so each new recording
			// builds a fresh one.
			if (audioRecord == null) {
				initRecorder();
			}

			generateFileName();
			startTime = new Date().getTime();
			audioRecord.startRecording();
			// The flag must be true before the thread starts, or its while loop would exit at once
			// and leave an empty file.
			recording = true;
			writerThread = new Thread(new AudioRecordThread());
			writerThread.start();
			return 2;
		}

		return 1;
	}

	public int stop() {
		return stopAndGetDuration();
	}

	/** Waits for the writer thread to finish its last read before the recorder is released. */
	private void joinWriter() {
		if (writerThread != null) {
			try {
				writerThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			writerThread = null;
		}
	}

	/** 放弃录音 */
	public void discard() {
		if (audioRecord != null) {
			LogUtils.info("MyAudioRecorder", "MyAudioRecorder discard");
			recording = false;
			joinWriter();
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
		// Only the PCM file is removed; discard never calls convertToWav, so no WAV is written for
		// a discarded take.
		File file = new File(getPcmFilePath());
		if (file != null && file.exists() && file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 获取录音时间
	 */
	private int stopAndGetDuration() {
		int duration = -1011;
		if (audioRecord != null) {
			LogUtils.info("MyAudioRecorder", "MyAudioRecorder stop");
			recording = false;
			joinWriter();
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
		convertToWav();

		// 如果文件不可用则返回 -1011
		File file = new File(getPcmFilePath());
		if (file != null && file.exists() && file.isFile()) {
			if (file.length() == 0) { // 如果文件是空白的，删除文件
				file.delete();
			} else {
				// Whole seconds, truncated: a take of 2500 ms returns 2.
				duration = (int) (new Date().getTime() - startTime) / 1000;
			}
		}
		return duration;
	}

	/** 初始化录音机 */
	private void initRecorder() {
		// The minimum size for 8000 Hz, stereo, 16-bit is used for the recorder and also for every
		// read and copy buffer.
		bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);

	}

	class AudioRecordThread implements Runnable {
		@Override
		public void run() {
			writeAudioData();
		}
	}

	/**
	 * Sends a Message whose what is volume / 1000, and only if more than 1000 ms have passed since
	 * the last one; maxVolume is only logged.
	 */
	private void reportVolume(int volume, int maxVolume) {
		long currTime = System.currentTimeMillis();
		if (currTime - lastReportTime > 1000) {
			Message msg = new Message();
			msg.what = volume / 1000;
			handler.sendMessage(msg);
			lastReportTime = currTime;
			LogUtils.info("MyAudioRecorder", "MyAudioRecorder curValue:" + volume + " maxValue:" + maxVolume);
		}

	}

	/**
	 * 计算音量
	 */
	private int computeVolume(int numOfRead, byte[] audioData) {
		// Sums the square of each signed byte across the whole buffer and divides by numOfRead: a
		// fully read 4-byte buffer of 2, -2, 3, 1 gives 18 / 4 = 4.5, truncated to 4.
		int sum = 0;
		for (byte a : audioData) {
			sum += (a * a);
		}
		return (int) ((float) sum / numOfRead);
	}

	/** 写入音频流数据 */
	private void writeAudioData() {
		byte audiodata[] = new byte[bufferSize];
		FileOutputStream fos = null;
		int curValue = 0;
		try {
			// Any old file at this path is deleted so the stream starts empty; if opening fails,
			// fos stays null and the loop still reads and reports volume without writing.
			File file = new File(getPcmFilePath());
			if (file.exists()) {
				file.delete();
			}
			fos = new FileOutputStream(file);// 建立一个可存取字节的文件

		} catch (Exception e) {
			e.printStackTrace();
		}
		while (isRecording()) {
			// Blocks until up to bufferSize bytes arrive, so after recording turns false the loop
			// ends only once the read in progress returns.
			int numOfRead = audioRecord.read(audiodata, 0, bufferSize);

			curValue = computeVolume(numOfRead, audiodata.clone());
			reportVolume(curValue, 100);

			// 返回值-3表示出错
			if (AudioRecord.ERROR_INVALID_OPERATION != numOfRead) {
				try {
					if (fos != null) {
						fos.write(audiodata);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		try {
			if (fos != null) {
				fos.close();// 关闭写入流
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 将音频信息转化成wav文件 */
	private void convertToWav() {
		// 进行wav格式转换
		pcmToWav(getPcmFilePath(), getWavFilePath());
		LogUtils.info("sss", "audio record: filePath=" + getWavFilePath());
	}

	/** 是否正在录音 */
	private boolean isRecording() {
		return recording;
	}

	/** 转化成Wav格式 */
	private void pcmToWav(String inFilename, String outFilename) {
		FileInputStream in;
		FileOutputStream out;
		long totalAudioLen = 0;
		// The RIFF size counts everything after its own 8-byte field, that is 36 header bytes plus
		// the audio: a 32000-byte PCM gives 32036.
		long totalDataLen = totalAudioLen + 36;
		long longSampleRate = sampleRate;
		int channels = 2;
		// 16 bits × 8000 Hz × 2 channels / 8 = 32000 bytes per second, matching the recorder's
		// format.
		long byteRate = 16 * sampleRate * channels / 8;
		byte[] data = new byte[bufferSize];
		try {
			in = new FileInputStream(inFilename);
			out = new FileOutputStream(outFilename);
			// The data length is taken from the PCM file's size up front, so the header can be
			// written before any audio is copied.
			totalAudioLen = in.getChannel().size();
			totalDataLen = totalAudioLen + 36;
			writeWavHeader(out, totalAudioLen, totalDataLen, longSampleRate, channels, byteRate);
			while (in.read(data) != -1) {
				out.write(data);
			}
			in.close();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写入wav头
	 *
	 * @param out
	 *            wav输出流
	 * @param totalAudioLen
	 *            不包括header的音频数据总长度
	 * @param totalDataLen
	 *            包括header的音频数据总长度
	 * @param longSampleRate
	 *            采样率
	 * @param channels
	 *            声道数
	 * @param byteRate
	 *            码率
	 * @throws IOException
	 */
	private void writeWavHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
		// Builds the 44-byte RIFF/WAVE header; each numeric field is little-endian, written lowest
		// byte first by shifting 0, 8, 16 and 24 bits and masking with 0xff.
		byte[] header = new byte[44];
		header[0] = 'R'; // RIFF
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		header[4] = (byte) (totalDataLen & 0xff);// 数据大小
		header[5] = (byte) ((totalDataLen >> 8) & 0xff);
		header[6] = (byte) ((totalDataLen >> 16) & 0xff);
		header[7] = (byte) ((totalDataLen >> 24) & 0xff);
		header[8] = 'W';// WAVE
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';
		// FMT Chunk
		header[12] = 'f'; // 'fmt '
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';// 过渡字节
		// 数据大小
		header[16] = 16; // 4 bytes: size of 'fmt ' chunk
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		// 编码方式 1为PCM编码格式
		header[20] = 1; // format = 1
		header[21] = 0;
		// 通道数
		header[22] = (byte) channels;
		header[23] = 0;
		// 采样率，每个通道的播放速度
		header[24] = (byte) (longSampleRate & 0xff);
		header[25] = (byte) ((longSampleRate >> 8) & 0xff);
		header[26] = (byte) ((longSampleRate >> 16) & 0xff);
		header[27] = (byte) ((longSampleRate >> 24) & 0xff);
		// 音频数据传送速率,采样率*通道数*采样深度/8
		header[28] = (byte) (byteRate & 0xff);
		header[29] = (byte) ((byteRate >> 8) & 0xff);
		header[30] = (byte) ((byteRate >> 16) & 0xff);
		header[31] = (byte) ((byteRate >> 24) & 0xff);
		// 确定系统一次要处理多少个这样字节的数据，确定缓冲区，通道数*采样位数/8
		header[32] = 4; // block align
		header[33] = 0;
		// 每个样本的数据位数
		header[34] = 16;
		header[35] = 0;
		// Data chunk
		header[36] = 'd';// data
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		header[40] = (byte) (totalAudioLen & 0xff);
		header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
		header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
		header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
		out.write(header, 0, 44);
	}

	/** 生成文件名 */
	private void generateFileName() {
		Time now = new Time();
		now.setToNow();
		// Appends the first 15 characters of Time.toString, which hold the date and time to the
		// second; two starts in the same second with the same prefix reuse one file, and the
		// writer then deletes the earlier take.
		this.fileName = fileNamePrefix + now.toString().substring(0, 15);
	}

	public String getPcmFilePath() {
		return getVoiceDir() + "/" + fileName;
	}

	public String getWavFilePath() {
		return getVoiceDir() + "/" + fileName + ".wav";
	}

	public String getVoiceDir() {
		// Concatenating with an empty string turns the voice path from the Hyphenate PathUtil into
		// a String.
		return PathUtil.getInstance().getVoicePath() + "";
	}
}
