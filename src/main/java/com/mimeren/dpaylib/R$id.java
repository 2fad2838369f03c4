/*
 * Integer IDs naming views and a menu item, used in code to look those views up. The values must
 * match the ones assigned in the layouts and menu.
 */
package com.mimeren.dpaylib;

public final class R$id {
        public static final int menu_settings=0x7f0b0040;
        public static final int progressBar1=0x7f0b000d;
        public static final int textView1=0x7f0b001f;
        public static final int textView2=0x7f0b0021;
        public static final int textView4=0x7f0b0024;
        public static final int webView1=0x7f0b000c;
}
