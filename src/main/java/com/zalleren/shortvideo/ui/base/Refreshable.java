/*
 * Declares a single call, reload, for anything that can load its content again.
 */
package com.zalleren.shortvideo.ui.base;

public interface Refreshable {
    void reload();
}
