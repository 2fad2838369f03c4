/*
 * Layout ids; activity_main is the layout MainActivity sets as its content.
 */
package com.mimeren.updatemanager;

public final class R$layout {
    public static final int activity_main=0x7f030000;
    public static final int changelog=0x7f030001;
    public static final int update_content = 0x7f03000c;
}
