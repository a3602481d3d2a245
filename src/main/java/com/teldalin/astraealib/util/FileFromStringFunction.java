/*
 * Single shared Func1 that maps each String path to a new File. Because it holds no state, the one
 * instance can serve every stream.
 */
package com.teldalin.astraealib.util;

import rx.functions.Func1;

import java.io.File;

final class FileFromStringFunction implements Func1 {
    private static final FileFromStringFunction INSTANCE = new FileFromStringFunction();

    private FileFromStringFunction() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object obj) {
        return new File((String) obj);
    }
}
