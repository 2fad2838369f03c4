/*
 * Starts a BaseAsyncTask through its package-private execute() and hands the same task back, so
 * the caller can later cancel it.
 */
package com.cybelix.game.android.b;

public final class TaskRunner {

	/** 启动任务并返回它。 */
	public static BaseAsyncTask execute(BaseAsyncTask task, Object[] params) {
		task.execute(params);
		return task;
	}
}
