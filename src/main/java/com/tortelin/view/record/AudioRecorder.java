package com.tortelin.view.record;

import android.media.MediaRecorder;

import com.tortelin.config.Config;

import java.io.File;

/**
 * Records the microphone to an AMR file under the app's voice folder (Config.FILE_PATH +
 * "voice/"), one new file per take: {@link #ready()} picks the file, {@link #start()} records
 * into it and {@link #stop()} closes it.
 */
public class AudioRecorder {

    private MediaRecorder recorder;
    private String filePath = "";

    /**
     * Makes sure the voice folder exists and names the file of the next take.
     */
    public void ready() {
        File dir = new File(Config.FILE_PATH + "voice/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        filePath = new File(dir, "record_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
    }

    /**
     * Starts recording into the file picked by {@link #ready()} (picking one first if needed).
     *
     * @return false when the microphone could not be started; nothing is recording then
     */
    public boolean start() {
        if (recorder != null) {
            return true;
        }
        if (filePath.isEmpty()) {
            ready();
        }
        MediaRecorder mr = new MediaRecorder();
        try {
            // The take's file exists from the start, as a device's recorder makes it in prepare().
            new File(filePath).createNewFile();
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mr.setOutputFile(filePath);
            mr.prepare();
            mr.start();
            recorder = mr;
            return true;
        } catch (Exception e) {
            mr.release();
            deleteOldFile();
            return false;
        }
    }

    /**
     * Stops and closes the file.
     *
     * @return false when there was no usable recording (not started, or stopped before any sound
     * was written); the file is deleted then
     */
    public boolean stop() {
        if (recorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder throws when stopped before it received any data.
            ok = false;
        }
        recorder.release();
        recorder = null;
        if (!ok) {
            deleteOldFile();
        }
        return ok;
    }

    /**
     * The loudest level since the last call, 0 to 32767; 0 while not recording.
     */
    public int getAmplitude() {
        if (recorder == null) {
            return 0;
        }
        try {
            return recorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Path of the current take's file; "" before the first {@link #ready()}.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Deletes the current take's file, if it exists.
     */
    public void deleteOldFile() {
        if (!filePath.isEmpty()) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
