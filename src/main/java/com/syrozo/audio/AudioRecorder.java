/*
 * Records 16-bit mono PCM from the microphone into a temporary raw file on a background thread,
 * then converts it to MP3 with LameUtil and hands the listener the MP3 Uri and its length in
 * seconds. The constructor picks the first sample rate the device accepts. start() begins capture
 * and spawns the writer thread; stop() and cancel() only flip two atomic flags, which end the
 * thread's read loop and decide its outcome: stop leads to conversion and onRecordComplete, cancel
 * leads to onRecordCancel. A countdown timer keeps mRecordTime in whole seconds and reports
 * elapsed time.
 */
package com.syrozo.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.CountDownTimer;

import com.pelvitix.client.android.BaseApplication;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioRecorder {

	public interface OnAudioRecorderListener {
		public void onStartRecord();

		public void onRecordConverting();

		public void onRecordComplete(Uri uri, int duration);

		public void onRecordCancel();

		public void onRecordFail(Throwable throwable, String errorMsg);

		public void onVolumnChange(double level);

		public void onTimerChange(long time);
	}

	/**
	 * Tried in this order, highest first.
	 */
	private static final int[] SAMPLE_RATE = new int[] { 44100, 22050, 11025, 8000 }; // 采样频率;

	private static final int MAX_RECORD_TIME = 60 * 1000;

	/**
	 * Keeps the writer loop running; cleared by stop() and cancel().
	 */
	private final AtomicBoolean isRecording = new AtomicBoolean(false);

	/**
	 * Tells the end of the writer thread to discard the recording instead of converting it.
	 */
	private final AtomicBoolean isCancel = new AtomicBoolean(false);

	private AudioRecord mRecorder;

	private OnAudioRecorderListener mOnAudioRecorderListener;

	/**
	 * Rate picked by init(), passed to LameUtil so the MP3 matches the raw PCM.
	 */
	private int sample_rate;

	/**
	 * Whole seconds elapsed, written by the timer and reported with the completed file.
	 */
	private int mRecordTime;

	private short[] mBuffer;

	public AudioRecorder() {
		init();
	}

	private void init() {
		for (int i = 0; i < SAMPLE_RATE.length; i++) {
			try {
				int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE[i], AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				// Raises small minimums to 4096, e.g. 3528 becomes 4096; mBuffer then holds that
				// many shorts.
				if (bufferSize < 4096) {
					bufferSize = 4096;
				}

				mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE[i],
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

				// A rate that fails to initialize is released and the next one tried, as is one
				// that throws IllegalArgumentException; if none works mRecorder stays null.
				if (mRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
					sample_rate = SAMPLE_RATE[i];
					mBuffer = new short[bufferSize];
					break;
				} else {
					mRecorder.release();
					mRecorder = null;
				}
			} catch (IllegalArgumentException e) {
				continue;
			}
		}
	}

	public void setOnAudioRecorderListener(OnAudioRecorderListener l) {
		mOnAudioRecorderListener = l;
	}

	/**
	 * Does nothing while already recording; clearing isCancel first lets this run end in
	 * conversion unless cancelled.
	 */
	public synchronized void start() {
		if (!isRecording.get()) {
			isCancel.set(false);
			isRecording.set(true);
			mRecorder.startRecording();

			startBufferedWrite(getTempFile());
		}
	}

	/**
	 * Only clears the flag; the writer thread sees it after its current read and goes on to
	 * conversion.
	 */
	public synchronized void stop() {
		if (isRecording.get()) {
			isRecording.set(false);
			isCancel.set(false);
		}
	}

	public synchronized void cancel() {
		if (!isCancel.get()) {
			isCancel.set(true);
			isRecording.set(false);
		}
	}

	private synchronized File getTempFile() {
		// Names the file by the current time in ms inside the voice temp directory; used for both
		// the raw and the MP3 file.
		return new File(BaseApplication.app.getVoiceRecordTmpDir(), String.valueOf(System.currentTimeMillis()));
	}

	private void startBufferedWrite(final File raw) {
		new Thread(new Runnable() {
			public void run() {
				// Restarting the timer resets the elapsed count for this recording.
				mCountdownTimer.cancel();
				mCountdownTimer.start();

				if (mOnAudioRecorderListener != null) {
					mOnAudioRecorderListener.onStartRecord();
				}

				DataOutputStream output = null;
				try {
					output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(raw)));

					// Each pass writes only the samples actually read, as big-endian 16-bit
					// values, then reports a volume level.
					while (isRecording.get() && !isCancel.get()) {

						int readSize = mRecorder.read(mBuffer, 0, mBuffer.length);
						for (int i = 0; i < readSize; i++) {
							output.writeShort(mBuffer[i]);
						}

						double level = calculateVolume(mBuffer);
						if (mOnAudioRecorderListener != null) {
							mOnAudioRecorderListener.onVolumnChange(level);
						}
					}
				} catch (IOException e) {
					if (mOnAudioRecorderListener != null) {
						mOnAudioRecorderListener.onRecordFail(e, e.getMessage());
					}
				} finally {
					// The AudioRecord is released at the end of every recording, and the stream is
					// flushed and closed before conversion reads the file.
					mCountdownTimer.cancel();
					mRecorder.release();

					if (output != null) {
						try {
							output.flush();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								output.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					// Reached with isRecording false after stop() or cancel(); isCancel then picks
					// conversion or cancellation.
					if (!isRecording.get()) {
						if (!isCancel.get()) {
							if (mOnAudioRecorderListener != null) {
								mOnAudioRecorderListener.onRecordConverting();
							}

							LameUtil lameUtil = new LameUtil(1, sample_rate, 96);

							File mp3 = getTempFile();
							lameUtil.raw2mp3(raw, mp3);

							if (mOnAudioRecorderListener != null) {
								mOnAudioRecorderListener.onRecordComplete(Uri.fromFile(mp3), mRecordTime);
							}

						} else {
							if (mOnAudioRecorderListener != null) {
								mOnAudioRecorderListener.onRecordCancel();
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Averages the absolute amplitude over the whole buffer and maps it to 10*log10(1+avg):
	 * silence gives 0, an average of 99 gives 20, and full scale (32768) gives about 45.2.
	 */
	private static double calculateVolume(short[] buffer) {
		double sumVolume = 0.0;
		double avgVolume = 0.0;

		for (short b : buffer) {
			sumVolume += Math.abs((b));
		}

		avgVolume = sumVolume / buffer.length; // 振幅
		return 10 * Math.log10(1 + avgVolume);
	}

	/**
	 * E.g. 58000 ms remaining gives time 2000 and mRecordTime 2.
	 */
	private final CountDownTimer mCountdownTimer = new CountDownTimer(MAX_RECORD_TIME, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			if (MAX_RECORD_TIME < millisUntilFinished) {
				stop();
			}

			long time = MAX_RECORD_TIME - millisUntilFinished;
			mRecordTime = (int) (time / 1000);

			if (mOnAudioRecorderListener != null) {
				mOnAudioRecorderListener.onTimerChange(time);
			}
		}

		@Override
		public void onFinish() {

		}
	};
}
