/*
 * Keeps one process-wide Recorder that records the microphone to an AMR file and plays such files
 * back. Each field is set to null once its object is released, so null means idle, and starting a
 * recording first stops any recording already running.
 */
package com.pelnelio.base.tools;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import org.json.JSONObject;

public class Recorder {
    private static Recorder instance;
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;

    /**
     * Creates the instance on the first call; the context argument is not used.
     */
    public static Recorder getInstence(Context context) {
        if (instance == null) {
            instance = new Recorder();
        }
        return instance;
    }

    /**
     * Records the microphone into the file at "path".
     */
    public void startRecord(JSONObject params) {
        // Finishes and closes an earlier recording before a new MediaRecorder takes the
        // microphone.
        stopRecording();
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder and file, then prepare
            // before start; calling a setter out of order throws.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(params.optString("path"));
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed setup frees the recorder and leaves the field null, so stopRecording has
            // nothing to stop.
            mRecorder.release();
            mRecorder = null;
        }
    }

    public void stopRecording() {
        if (mRecorder != null) {
            try {
                // stop throws when nothing was recorded yet; the recorder is released anyway.
                mRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Plays the file at "path"; the player is released when it ends.
     */
    public void startPlaying(JSONObject params) {
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        try {
            player.setDataSource(params.optString("path"));
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // Clears the field only if no later playback has replaced this player.
                    if (mPlayer == mp) {
                        mPlayer = null;
                    }
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            mPlayer = null;
        }
    }
}
