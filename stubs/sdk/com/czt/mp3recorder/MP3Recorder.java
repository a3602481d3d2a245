/*
 * Stand-in for AndroidMp3Recorder (com.czt.mp3recorder), with only the members the app calls. The
 * real library encodes the microphone with the native LAME encoder; this one reads the microphone
 * through AudioRecord on its own thread and writes the 16-bit mono PCM it hears into the file as it
 * comes, so a recording is a small file of what was captured.
 */
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

    private static final int SAMPLE_RATE = 8000;
    private static final int MAX_VOLUME = 100;

    private File recordFile;
    private AudioRecord audioRecord;
    private Thread worker;
    private volatile boolean recording;
    private volatile int volume;

    public MP3Recorder() {
    }

    public void setRecordFile(File file) {
        recordFile = file;
    }

    /** Opens the microphone and starts writing into the record file; fails when either can't be opened. */
    public void start() throws IOException {
        if (recording) {
            return;
        }
        if (recordFile == null) {
            throw new IOException("no record file");
        }
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5 * 2);
        final FileOutputStream out = new FileOutputStream(recordFile);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        try {
            record.startRecording();
        } catch (IllegalStateException e) {
            record.release();
            out.close();
            throw new IOException("the microphone could not be opened", e);
        }
        audioRecord = record;
        recording = true;
        final short[] buffer = new short[bufferSize / 2];
        worker = new Thread(() -> {
            byte[] bytes = new byte[buffer.length * 2];
            long startedAt = System.currentTimeMillis();
            long samples = 0;
            try {
                while (recording) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read <= 0) {
                        Thread.sleep(20);
                        continue;
                    }
                    long sum = 0;
                    for (int i = 0; i < read; i++) {
                        sum += (long) buffer[i] * buffer[i];
                        bytes[2 * i] = (byte) buffer[i];
                        bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                    }
                    volume = (int) Math.min(MAX_VOLUME, Math.sqrt(sum / (double) read) * MAX_VOLUME / 32768);
                    // Raw little-endian 16-bit PCM goes into the file at 16000 bytes a second
                    // (8000 Hz × 2), not the MP3 frames the library encodes.
                    out.write(bytes, 0, read * 2);
                    // A microphone hands out samples at its rate: keep that pace.
                    samples += read;
                    long ahead = samples * 1000 / SAMPLE_RATE - (System.currentTimeMillis() - startedAt);
                    if (ahead > 0) {
                        Thread.sleep(ahead);
                    }
                }
            } catch (IOException | InterruptedException e) {
                recording = false;
            } finally {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing more can be written
                }
            }
        }, "mp3-recorder");
        worker.start();
    }

    /** Stops the microphone and closes the file once everything read so far is written. */
    public void stop() {
        if (!recording && worker == null) {
            return;
        }
        recording = false;
        if (worker != null) {
            try {
                worker.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            worker = null;
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            audioRecord.release();
            audioRecord = null;
        }
        volume = 0;
    }

    public boolean isRecording() {
        return recording;
    }

    /** The loudness of the latest samples, 0 to 100. */
    public int getVolume() {
        return volume;
    }
}
