/*
 * Runs a task at most once per interval: runIfDue calls it only when more than intervalMillis have
 * passed since its last run.
 */
package com.elvelin.framework.util;

public class ThrottledRunner {
	public final int intervalMillis;
	public final Runnable task;
	public long lastRunTime;

	public ThrottledRunner(Runnable task, int intervalMillis) {
		this.task = task;
		this.intervalMillis = intervalMillis;
	}

	public void runIfDue() {
		long now = System.currentTimeMillis();
		// lastRunTime starts at 0, so the first call runs; with 500 ms, a call exactly 500 ms
		// after a run is skipped.
		if (now - lastRunTime > intervalMillis) {
			task.run();
			lastRunTime = now;
		}
	}
}
