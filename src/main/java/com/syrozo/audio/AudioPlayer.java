/*
 * Plays audio through one Android MediaPlayer at a time, either from a Uri with a chosen output
 * route or from a raw resource, and tells an optional listener when playback starts, stops and how
 * much time has passed. Each play call first goes through stop(), which releases the previous
 * player and cancels the timer. The isBusy flag is set while a Uri playback runs and cleared on
 * completion or stop, and playResource does nothing while it is set.
 */
package com.syrozo.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;

import com.pelvitix.client.android.BaseApplication;

import java.io.IOException;

public class AudioPlayer {

	public interface OnAudioPlayerListener {
		public void onStopPlay();

		public void onStartPlay();

		public void onTimerChange(long time);
	}

	/**
	 * Countdown length in ms (60 s); the timer only reports elapsed time and never stops playback.
	 */
	private static final int MAX_PLAY_TIME = 60 * 1000;

	private OnAudioPlayerListener mOnAudioPlayerListener;

	private MediaPlayer mMediaPlayer;

	/**
	 * True from a successful prepare() in playMp3 until completion or stop().
	 */
	private boolean isBusy;

	/**
	 * Ticks once a second and reports elapsed ms as MAX_PLAY_TIME minus the remaining time, e.g.
	 * 57000 remaining gives 3000.
	 */
	private final CountDownTimer mCountdownTimer = new CountDownTimer(MAX_PLAY_TIME, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			if (MAX_PLAY_TIME < millisUntilFinished) {
				cancel();
			}

			if (mOnAudioPlayerListener != null) {
				mOnAudioPlayerListener.onTimerChange(MAX_PLAY_TIME - millisUntilFinished);
			}
		}

		@Override
		public void onFinish() {

		}
	};

	public void setOnAudioPlayerListener(OnAudioPlayerListener l) {
		mOnAudioPlayerListener = l;
	}

	@SuppressWarnings("deprecation")
	public void playMp3(Uri uri, int streamType) throws IOException {
		stop();

		AudioManager manager = (AudioManager) BaseApplication.app.getSystemService(Context.AUDIO_SERVICE);
		// STREAM_VOICE_CALL routes sound to the earpiece through in-call mode with the
		// speakerphone off; any other value plays on STREAM_MUSIC through the speaker.
		if (streamType == AudioManager.STREAM_VOICE_CALL) {// 声音在听筒输出
			manager.setMode(AudioManager.MODE_IN_CALL);
			manager.setSpeakerphoneOn(false);
		} else { // 声音在扬声器输出
			manager.setMode(AudioManager.MODE_NORMAL);
			manager.setSpeakerphoneOn(true);
		}

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.reset();
		mMediaPlayer.setDataSource(BaseApplication.app, uri);
		mMediaPlayer.setAudioStreamType(streamType == AudioManager.STREAM_VOICE_CALL ? AudioManager.STREAM_VOICE_CALL
				: AudioManager.STREAM_MUSIC);
		// prepare() blocks until the source is ready and throws IOException on failure, so isBusy
		// is set only after it succeeds.
		mMediaPlayer.prepare();

		isBusy = true;

		if (mMediaPlayer != null) {
			if (mOnAudioPlayerListener != null) {
				mOnAudioPlayerListener.onStartPlay();
			}

			mMediaPlayer.start();
			mCountdownTimer.start();

			// On natural end the timer is cancelled and isBusy cleared, but the player is only
			// released by the next stop().
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mOnAudioPlayerListener != null) {
						mOnAudioPlayerListener.onStopPlay();
					}

					mCountdownTimer.cancel();

					isBusy = false;
				}
			});
		}
	}

	public void playResource(int resId) {
		if (!isBusy) {
			stop();

			// create() returns an already prepared player, so start can follow at once; these
			// plays neither set isBusy nor start the timer.
			mMediaPlayer = MediaPlayer.create(BaseApplication.app, resId);
			mMediaPlayer.start();
		}
	}

	public void stop() {
		if (mMediaPlayer != null) {
			// The player is released and nulled whether or not it was playing, so later calls skip
			// it.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}

			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		mCountdownTimer.cancel();
		isBusy = false;
	}
}
