/*
 * Holds custom permission names as string constants, so callers refer to a field instead of
 * repeating the literal text.
 */
package com.pridelio.android;

public final class Manifest {
    /**
     * Every value starts with the package name and ends with its own field name.
     */
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.pridelio.android.permission.MIPUSH_RECEIVE";

        public static final String PUSH_PROVIDER = "com.pridelio.android.permission.PUSH_PROVIDER";

        public static final String MESSAGE = "com.pridelio.android.push.permission.MESSAGE";

        /**
         * This pair shares its own segment path rather than the permission segment most entries
         * here use.
         */
        public static final String SEND_PERMISSION = "com.pridelio.android.gdt.qq.SEND_PERMISSION";
        public static final String RECEIVE_PERMISSION = "com.pridelio.android.gdt.qq.RECEIVE_PERMISSION";

        public static final String XGPUSH_RECEIVE = "com.pridelio.android.permission.XGPUSH_RECEIVE";
        public static final String PUSH_WRITE_PROVIDER = "com.pridelio.android.permission.PUSH_WRITE_PROVIDER";
        public static final String C2D_MESSAGE = "com.pridelio.android.permission.C2D_MESSAGE";
        public static final String PROCESS_PUSH_MSG = "com.pridelio.android.permission.PROCESS_PUSH_MSG";
    }
}
