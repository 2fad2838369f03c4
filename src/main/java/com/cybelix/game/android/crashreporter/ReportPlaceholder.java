/*
 * Empty package-private class with no members or behaviour.
 */
package com.cybelix.game.android.crashreporter;

class ReportPlaceholder {
}
