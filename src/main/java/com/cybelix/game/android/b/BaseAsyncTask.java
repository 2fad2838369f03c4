/*
 * Runs doInBackground on a new thread for each execute() call and posts the result to the main
 * looper. There onPostExecute runs unless cancel() was called first. The status and cancelled
 * fields are volatile because the worker thread, the main thread and the caller all read them.
 */
package com.cybelix.game.android.b;

import android.os.Handler;
import android.os.Looper;

/**
 * 后台线程执行doInBackground，结果在主线程交给onPostExecute；取消后不再回调。
 */
public abstract class BaseAsyncTask<Params, Progress, Result> {

	private volatile AsyncStatus status = AsyncStatus.PENDING;

	private volatile boolean cancelled;

	private Thread thread;

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		if (mayInterruptIfRunning && thread != null) {
			thread.interrupt();
		}
		// Returns true unless the main-thread delivery step has already run.
		return status != AsyncStatus.FINISHED;
	}

	public final AsyncStatus getStatus() {
		return status;
	}

	final void execute(final Params[] params) {
		status = AsyncStatus.RUNNING;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checked on the main thread just before delivery, so a cancel that
						// arrives after doInBackground returns still suppresses onPostExecute.
						if (!cancelled) {
							onPostExecute(result);
						}
						// Set even when delivery was skipped, so status reaches FINISHED whenever
						// doInBackground returns normally.
						status = AsyncStatus.FINISHED;
					}
				});
			}
		});
		thread.start();
	}
}
