/*
 * Integer ids for the app's string resources, looked up through the Android resource system by
 * these constants.
 */
package com.mimeren.updatemanager;

public final class R$string {
    public static final int action_settings=0x7f050009;
    public static final int app_name=0x7f050008;
    /**
     * The ids are not in name order; each value is fixed by the resource build, not by its place
     * in this list.
     */
    public static final int crash_dialog_cancel=0x7f050007;
    public static final int crash_dialog_message=0x7f050002;
    public static final int crash_dialog_report=0x7f050006;
    public static final int crash_dialog_title=0x7f050001;
    public static final int crash_report_send_toast=0x7f050000;
    public static final int download_running=0x7f05000b;
    public static final int hello_world=0x7f05000a;
    public static final int report_email_subject=0x7f050003;
    public static final int report_email_text=0x7f050004;
    public static final int report_email_title=0x7f050005;
}
