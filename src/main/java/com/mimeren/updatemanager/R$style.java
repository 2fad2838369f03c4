/*
 * Style ids for the base theme and the application theme.
 */
package com.mimeren.updatemanager;

public final class R$style {
    public static final int AppBaseTheme=0x7f060000;
    /** Application theme.  */
    public static final int AppTheme=0x7f060001;
}
