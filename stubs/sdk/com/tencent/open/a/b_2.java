/*
 * Stand-in for an internal of the QQ Open SDK, under the shrunk name that its logger
 * com.tencent.open.a.f_2 calls: where and how a log file is written.
 */
package com.tencent.open.a;

import java.io.File;

public class b_2 {

    final File folder;
    final int maxFileSize;
    final int bufferSize;
    final int filesPerDay;
    final String prefix;
    final long flushInterval;
    final int priority;
    final String suffix;
    final long keepPeriod;

    public b_2(File folder, int maxFileSize, int bufferSize, int filesPerDay, String prefix,
               long flushInterval, int priority, String suffix, long keepPeriod) {
        this.folder = folder;
        this.maxFileSize = maxFileSize;
        this.bufferSize = bufferSize;
        this.filesPerDay = filesPerDay;
        this.prefix = prefix;
        this.flushInterval = flushInterval;
        this.priority = priority;
        this.suffix = suffix;
        this.keepPeriod = keepPeriod;
    }
}
