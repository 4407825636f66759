/*
 * Handles MP3 recording and playback through one lazily built instance. Each recording start makes
 * a fresh MP3Recorder, and later stop and cancel calls act on that recorder. Every playback call
 * goes through the single AudioPlayer made in the constructor, and each play call replaces that
 * player's listener.
 */
package com.pelvitix.client.android.controller;

import android.net.Uri;

import com.czt.mp3recorder.MP3Recorder;
import com.syrozo.audio.AudioPlayer;
import com.syrozo.audio.AudioRecorder;

import java.io.IOException;

public class AudioController {

    MP3Recorder mp3Recorder;
    AudioRecorder mAudioRecorder;
    AudioPlayer mAudioPlayer;

    private AudioController() {
        mAudioPlayer = new AudioPlayer();
    }

    private static class SingletonHolder {
        public final static AudioController INSTANCE = new AudioController();
    }

    public static AudioController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void startAudioRecord(AudioRecorder.OnAudioRecorderListener l) {
        // The field keeps only the newest recorder, so stop and cancel reach that one.
        mp3Recorder = new MP3Recorder();
        mp3Recorder.setOnAudioRecorderListener(l);
        mp3Recorder.start();
    }

    public void stopAudioRecord() {
        // Before the first start, stop and cancel do nothing.
        if (mp3Recorder != null) {
            mp3Recorder.stop();
        }
    }

    public void cancelAudioRecord() {
        if (mp3Recorder != null) {
            mp3Recorder.cancel();
        }
    }

    /**
     * Plays with type 0. On an IOException the listener, if any, is told that playing stopped.
     */
    public void playMp3Audio(Uri uri,AudioPlayer.OnAudioPlayerListener l){
        mAudioPlayer.setOnAudioPlayerListener(l);
        try {
            mAudioPlayer.playMp3(uri,0);
        }catch (IOException e){
            e.printStackTrace();
            if (l != null) l.onStopPlay();
        }
    }

    /**
     * Works like the two-argument form, but type is passed to playMp3 unchanged.
     */
    public void playMp3Audio(Uri uri,AudioPlayer.OnAudioPlayerListener l,int type){
        mAudioPlayer.setOnAudioPlayerListener(l);
        try {
            mAudioPlayer.playMp3(uri,type);
        }catch (IOException e){
            e.printStackTrace();
            if (l != null) l.onStopPlay();
        }
    }

    /**
     * Plays through the same shared player as the MP3 calls.
     */
    public void playResAudo(int resId) {
        mAudioPlayer.playResource(resId);
    }

    public void stopAudioPlay() {
        mAudioPlayer.stop();
    }

}
