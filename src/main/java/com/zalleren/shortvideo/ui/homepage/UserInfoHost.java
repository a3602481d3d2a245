/*
 * Groups a nested Refreshable contract whose single method is refresh.
 */
package com.zalleren.shortvideo.ui.homepage;

public interface UserInfoHost {
    interface Refreshable {
        void refresh();
    }
}
