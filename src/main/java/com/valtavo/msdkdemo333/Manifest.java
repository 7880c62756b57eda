/*
 * Holds custom permission names as string constants in a nested class, so other code references
 * them by field rather than retyping each name.
 */
package com.valtavo.msdkdemo333;

public final class Manifest {
    public static final class permission {
        /**
         * These are compile-time constants, so the compiler copies each value into the classes
         * that read it.
         */
        public static final String RECEIVE = "com.valtavo.msdkdemo333.permission.xenv.RECEIVE";
        public static final String RECEIVE_PERMISSION = "com.valtavo.msdkdemo333.gdt.qq.RECEIVE_PERMISSION";
        public static final String SEND_PERMISSION = "com.valtavo.msdkdemo333.gdt.qq.SEND_PERMISSION";
        public static final String TT_PANGOLIN = "com.valtavo.msdkdemo333.openadsdk.permission.TT_PANGOLIN";
    }
}
