/*
 * Integer resource IDs for two styles: the app theme and a title style.
 */
package com.mimeren.dpaylib;

public final class R$style {
        public static final int AppTheme=0x7f060001;
        public static final int ctestore_title_style=0x7f060002;
}
