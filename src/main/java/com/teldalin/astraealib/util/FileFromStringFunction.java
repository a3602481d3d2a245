package com.teldalin.astraealib.util;

import e.c.e_2;

import java.io.File;

/**
 * Stateless singleton mapping a String path to a File; any other input throws ClassCastException.
 */
final class FileFromStringFunction implements e_2 {
    private static final FileFromStringFunction INSTANCE = new FileFromStringFunction();

    private FileFromStringFunction() {
    }

    public static e_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object obj) {
        return new File((String) obj);
    }
}
