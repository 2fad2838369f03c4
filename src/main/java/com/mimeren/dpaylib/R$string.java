/*
 * Integer resource IDs for the app's strings, including the app name, titles, a menu label and the
 * buy_ entries. Code passes these IDs to Android resource lookups in place of the text itself.
 */
package com.mimeren.dpaylib;

public final class R$string {
        public static final int app_name=0x7f050008;
        public static final int buy_gold_5=0x7f05000f;
        public static final int buy_gold_5000=0x7f050010;
        public static final int buy_hanbingjian_1=0x7f050011;
        public static final int buy_jifengxie_1=0x7f050012;
        public static final int hello_world=0x7f05000a;
        public static final int menu_settings=0x7f05000d;
        public static final int title_activity_main=0x7f05000e;
}
