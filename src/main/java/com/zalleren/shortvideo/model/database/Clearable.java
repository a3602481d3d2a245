/*
 * A single-method contract for things whose stored data can be cleared; CacheClearer implements
 * it.
 */
package com.zalleren.shortvideo.model.database;

public interface Clearable {
    void clear();
}
