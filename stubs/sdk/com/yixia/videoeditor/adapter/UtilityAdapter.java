/*
 * Stand-in for the yixia VCamera SDK's native bridge
 * (com.yixia.videoeditor.adapter.UtilityAdapter). The real one is a native encoder and filter
 * engine. This one keeps the members the app calls (the filter parser's set-up and release) and an
 * encoder that records into a small file: the camera's preview frames (NV21) it is handed, scaled
 * down to at most 64 pixels wide and sampled twice a second, written as a YUV4MPEG2 stream; a
 * second with no new frame repeats the last one (black before the first), as a constant-rate
 * encoder does. It also writes the last frame as a JPEG, for a cover.
 */
package com.yixia.videoeditor.adapter;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class UtilityAdapter {

    private static final int FRAMES_PER_SECOND = 2;
    private static final int MAX_WIDTH = 64;

    private static boolean filterParserReady;
    private static OutputStream output;
    private static int width;
    private static int height;
    private static byte[] lastFrame;
    private static long framesWritten;
    private static long recordedMillis;
    private static long segmentStart;

    private UtilityAdapter() {
    }

    public static synchronized void initFilterParser() {
        filterParserReady = true;
    }

    public static synchronized void freeFilterParser() {
        filterParserReady = false;
    }

    /** Opens an output stream of frames of the given size (scaled down); false when it can't. */
    public static synchronized boolean startEncoder(String path, int frameWidth, int frameHeight) {
        stopEncoder();
        int scale = Math.max(1, (frameWidth + MAX_WIDTH - 1) / MAX_WIDTH);
        width = Math.max(2, frameWidth / scale) & ~1;
        height = Math.max(2, frameHeight / scale) & ~1;
        try {
            output = new BufferedOutputStream(new FileOutputStream(path));
            output.write(("YUV4MPEG2 W" + width + " H" + height + " F" + FRAMES_PER_SECOND + ":1 Ip A1:1 C420jpeg\n")
                    .getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            output = null;
            return false;
        }
        lastFrame = null;
        framesWritten = 0;
        recordedMillis = 0;
        return true;
    }

    /** Starts (or resumes) taking frames. */
    public static synchronized void resumeEncoder() {
        segmentStart = System.currentTimeMillis();
    }

    /** Stops taking frames; what was recorded so far stays. Answers the recorded time in ms. */
    public static synchronized long pauseEncoder() {
        if (segmentStart > 0) {
            recordedMillis += System.currentTimeMillis() - segmentStart;
            segmentStart = 0;
            fill(recordedMillis);
        }
        return recordedMillis;
    }

    /** The time recorded so far in ms, the running part included. */
    public static synchronized long recordedTime() {
        return recordedMillis + (segmentStart > 0 ? System.currentTimeMillis() - segmentStart : 0);
    }

    /** Hands the encoder a camera preview frame (NV21, frameWidth x frameHeight). */
    public static synchronized void pushFrame(byte[] nv21, int frameWidth, int frameHeight) {
        if (output == null || segmentStart == 0) {
            return;
        }
        lastFrame = scale(nv21, frameWidth, frameHeight);
        fill(recordedTime());
    }

    /** Closes the stream; answers the recorded time in ms (0 when nothing was open). */
    public static synchronized long stopEncoder() {
        long recorded = pauseEncoder();
        if (output == null) {
            return 0;
        }
        fill(recorded);
        try {
            output.close();
        } catch (IOException ignored) {
            // the frames written so far stay
        }
        output = null;
        return recorded;
    }

    /** Writes the last frame taken (black before any) as a JPEG. */
    public static synchronized boolean saveFrame(String jpegPath) {
        if (width == 0) {
            return false;
        }
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int y = lastFrame == null ? 16 : lastFrame[i] & 0xff;
            pixels[i] = 0xff000000 | y << 16 | y << 8 | y;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(jpegPath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /** Writes frames up to the given time at the stream's rate, repeating the last frame taken. */
    private static void fill(long millis) {
        if (output == null) {
            return;
        }
        long due = (millis * FRAMES_PER_SECOND + 999) / 1000;
        byte[] frame = lastFrame != null ? lastFrame : black();
        try {
            for (; framesWritten < due; framesWritten++) {
                output.write("FRAME\n".getBytes(StandardCharsets.US_ASCII));
                output.write(frame);
            }
        } catch (IOException ignored) {
            // a full disk ends the stream where it is
        }
    }

    private static byte[] black() {
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, 0, width * height, (byte) 16);
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }

    /** NV21 in, planar 4:2:0 of the stream's size out, by nearest sample. */
    private static byte[] scale(byte[] nv21, int frameWidth, int frameHeight) {
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                frame[y * width + x] = nv21[(y * frameHeight / height) * frameWidth + x * frameWidth / width];
            }
        }
        int u = width * height;
        int v = u + u / 4;
        for (int y = 0; y < height / 2; y++) {
            for (int x = 0; x < width / 2; x++) {
                int sy = y * frameHeight / height;
                int sx = x * frameWidth / width;
                int at = frameWidth * frameHeight + sy * frameWidth + sx * 2;
                frame[v + y * width / 2 + x] = nv21[at];
                frame[u + y * width / 2 + x] = nv21[at + 1];
            }
        }
        return frame;
    }
}
