/*
 * Stateless, shared RxJava Func1 that turns each emitted String path into a File. A non-String
 * input fails the cast with ClassCastException.
 */
package com.teldalin.astraealib.util;

import rx.functions.Func1;

import java.io.File;

final class FileFromPathFunction implements Func1 {
    private static final FileFromPathFunction INSTANCE = new FileFromPathFunction();

    private FileFromPathFunction() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object obj) {
        return new File((String) obj);
    }
}
