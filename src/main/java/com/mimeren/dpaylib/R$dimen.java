/*
 * Integer resource IDs for three padding sizes, referenced by name from code.
 */
package com.mimeren.dpaylib;

public final class R$dimen {
        public static final int padding_large=0x7f070004;
        public static final int padding_medium=0x7f070003;
        public static final int padding_small=0x7f070002;
}
