/*
 * View ids for the update title, update time, update contents and change log views.
 */
package com.mimeren.updatemanager;

public final class R$id {
    public static final int change_log = 0x7f0b0008;
    public static final int update_contents = 0x7f0b003f;
    public static final int update_time = 0x7f0b0007;
    public static final int update_title = 0x7f0b0006;
}
