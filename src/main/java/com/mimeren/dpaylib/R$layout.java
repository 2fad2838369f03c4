/*
 * Integer resource IDs for two layouts, referenced by name from code.
 */
package com.mimeren.dpaylib;

public final class R$layout {
        public static final int activity_main=0x7f030000;
        public static final int dpay_childbrowser=0x7f030004;
}
