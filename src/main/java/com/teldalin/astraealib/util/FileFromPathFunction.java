package com.teldalin.astraealib.util;

import e.c.e_2;

import java.io.File;

/**
 * Stateless singleton turning a path String into a File; non-String input throws
 * ClassCastException.
 */
final class FileFromPathFunction implements e_2 {
    private static final FileFromPathFunction INSTANCE = new FileFromPathFunction();

    private FileFromPathFunction() {
    }

    public static e_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object obj) {
        return new File((String) obj);
    }
}
