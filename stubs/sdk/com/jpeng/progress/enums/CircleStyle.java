/*
 * Stand-in for the LoadingProgress library (com.jpeng.progress): the shapes a CircleProgress can
 * take. The app asks only for the ring.
 */
package com.jpeng.progress.enums;

public enum CircleStyle {
    /** A thin track circle with an arc over it that grows clockwise from the top with the level. */
    RING
}
