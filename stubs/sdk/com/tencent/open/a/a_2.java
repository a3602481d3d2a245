/*
 * Stand-in for an internal of the QQ Open SDK, under the shrunk name that its logger
 * com.tencent.open.a.f_2 calls: the file writer. Lines are buffered and written to the day's file
 * when the buffer is full or has waited long enough; files older than the keep period are deleted.
 */
package com.tencent.open.a;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class a_2 {

    private final b_2 config;
    private final StringBuilder buffer = new StringBuilder();
    private long firstBuffered;
    private boolean closed;

    public a_2(b_2 config) {
        this.config = config;
    }

    /** Buffers one line. */
    public synchronized void b(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
        if (closed) {
            return;
        }
        if (buffer.length() == 0) {
            firstBuffered = time;
        }
        buffer.append(e_2.format(level, thread, time, tag, msg, tr)).append('\n');
        if (buffer.length() >= config.bufferSize || time - firstBuffered >= config.flushInterval) {
            a();
        }
    }

    /** Writes what is buffered. */
    public synchronized void a() {
        if (buffer.length() == 0) {
            return;
        }
        File folder = config.folder;
        if (folder != null && (folder.isDirectory() || folder.mkdirs())) {
            deleteExpired(folder);
            try (FileWriter out = new FileWriter(currentFile(folder), true)) {
                out.write(buffer.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        buffer.setLength(0);
    }

    /** Stops writing. */
    public synchronized void b() {
        closed = true;
        buffer.setLength(0);
    }

    private File currentFile(File folder) {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File last = null;
        for (int i = 0; i < config.filesPerDay; i++) {
            last = new File(folder, config.prefix + "." + day + "." + i + config.suffix);
            if (!last.exists() || last.length() + buffer.length() <= config.maxFileSize) {
                return last;
            }
        }
        last.delete();
        return last;
    }

    private void deleteExpired(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (file.getName().startsWith(config.prefix) && now - file.lastModified() > config.keepPeriod) {
                file.delete();
            }
        }
    }
}
