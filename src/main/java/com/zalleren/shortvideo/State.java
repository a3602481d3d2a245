package com.zalleren.shortvideo;

/**
 * Small value types that screens hand to each other.
 */
public final class State {

    private State() {
    }

    /** A tab of a list screen: its page code, its label and the channel it shows. */
    public static class Tag2 {
        /**
         * All fields are final, so one Tag2 can be passed between screens without either changing
         * it.
         */
        public final int code;
        public final String label;
        public final String detail;

        public Tag2(int code, String label, String detail) {
            this.code = code;
            this.label = label;
            this.detail = detail;
        }
    }
}
