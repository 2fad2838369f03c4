/*
 * Lists the three states a BaseAsyncTask passes through, in the order execute() moves it.
 */
package com.cybelix.game.android.b;

/** BaseAsyncTask的状态。 */
public enum AsyncStatus {
	PENDING, RUNNING, FINISHED
}
