/*
 * Integer resource ID for the activity_main options menu, referenced by name.
 */
package com.mimeren.dpaylib;

public final class R$menu {
        public static final int activity_main=0x7f0a0000;
}
