package com.zalleren.camera.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One clip being recorded: its files (base name + ".mp4", and ".jpg" for its cover) and the
 * segments recorded into it, each from a start of recording to its pause.
 */
public class RecordSession {

    /** A stretch of recording; endTime is 0 while it runs. pending marks it for the screen's own use. */
    public static class Segment {
        public long startTime;
        public long endTime;
        public boolean pending;

        public long getDuration() {
            // A running segment (endTime 0) counts up to now, so the total keeps growing while
            // recording.
            return (endTime == 0 ? System.currentTimeMillis() : endTime) - startTime;
        }
    }

    private final String name;
    private final String baseName;
    private final List<Segment> segments = new ArrayList<>();
    private String output;

    public RecordSession(String name, String baseName) {
        this.name = name;
        this.baseName = baseName;
    }

    public String getName() {
        return name;
    }

    /** The clip's path without its extension. */
    public String getBaseName() {
        return baseName;
    }

    public String getPath() {
        return baseName + ".mp4";
    }

    /** The clip's file once recording into it has begun, else null. */
    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    /**
     * endTime stays 0, so the segment counts as running until the caller sets its end.
     */
    public Segment startSegment() {
        Segment segment = new Segment();
        segment.startTime = System.currentTimeMillis();
        segments.add(segment);
        return segment;
    }

    public Segment getCurrentSegment() {
        // Null before the first startSegment().
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    /** The recorded time in ms, a running segment included. */
    public int getDuration() {
        long total = 0;
        for (Segment segment : segments) {
            total += segment.getDuration();
        }
        // The int cast holds up to 2^31-1 ms, about 24.8 days; a longer total wraps.
        return (int) total;
    }

    /** Deletes what was recorded and forgets the segments. */
    public void discard() {
        // Output is forgotten before the files go, so getOutput() reads null afterwards.
        segments.clear();
        output = null;
        // delete() returns false for a missing file, so a second discard, or one before anything
        // was written, raises no error.
        new File(getPath()).delete();
        new File(baseName + ".jpg").delete();
    }
}
