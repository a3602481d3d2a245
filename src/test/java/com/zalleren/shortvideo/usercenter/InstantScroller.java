package com.zalleren.shortvideo.usercenter;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host's part for pull-to-refresh lists: under Robolectric's paused clock a Scroller never
 * reaches its end, so a refresh header that re-posts itself until its scroll ends would run
 * forever. Here a scroll jumps to its end at its first step, as if its time had passed.
 */
@Implements(Scroller.class)
public class InstantScroller {

    @RealObject
    private Scroller real;

    @Implementation
    protected boolean computeScrollOffset() {
        // Once finished, it reports false so the re-posting refresh header stops.
        if (real.isFinished()) {
            return false;
        }
        // Jumps to the final position. Returning true lets the caller apply that offset once; the
        // next call then returns false.
        real.abortAnimation();
        return true;
    }
}
