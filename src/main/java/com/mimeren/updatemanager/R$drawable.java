/*
 * Resource id for the launcher icon drawable.
 */
package com.mimeren.updatemanager;

public final class R$drawable {
    public static final int ic_launcher=0x7f02001d;
}
