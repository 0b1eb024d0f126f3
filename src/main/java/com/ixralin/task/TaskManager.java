/*
 * Runs submitted tasks one at a time, in submission order, on a single daemon thread, so no two
 * tasks overlap. Callers get the shared instance from getInstance and hand work in with submit,
 * which returns at once.
 */
package com.ixralin.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the SDK's tasks one after another on one worker thread: their native calls block, and
 * they share the SDK's one reply object.
 */
public class TaskManager {

	private static TaskManager instance;

	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "TaskManager");
			// Daemon, so a waiting or running task doesn't keep the JVM alive.
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Synchronized so two first calls at once can't create two instances, whose two workers could
	 * run tasks side by side.
	 */
	public static synchronized TaskManager getInstance() {
		if (instance == null)
			instance = new TaskManager();
		return instance;
	}

	public void submit(Task task) {
		worker.execute(task);
	}
}
