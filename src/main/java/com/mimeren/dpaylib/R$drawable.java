/*
 * Integer resource IDs for two drawable images, referenced by name.
 */
package com.mimeren.dpaylib;

public final class R$drawable {
        public static final int ic_action_search=0x7f02001c;
        public static final int ic_launcher=0x7f02001d;
}
