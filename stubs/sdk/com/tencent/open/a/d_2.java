/*
 * Stand-in for an internal of the QQ Open SDK, under the shrunk name that its logger
 * com.tencent.open.a.f_2 calls: the level check and the free space of external storage.
 */
package com.tencent.open.a;

import android.os.Environment;

import java.io.File;

public class d_2 {

    public static final class a_2 {

        /** Whether a level is among the levels of a mask. */
        public static boolean a(int mask, int level) {
            return (mask & level) == level;
        }
    }

    public static final class b_2 {

        /** External storage, or null when none is mounted. */
        public static c_2 b() {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            return new c_2(Environment.getExternalStorageDirectory());
        }
    }

    public static final class c_2 {

        private final File root;

        c_2(File root) {
            this.root = root;
        }

        /** Free bytes. */
        public long c() {
            return root.getUsableSpace();
        }
    }
}
