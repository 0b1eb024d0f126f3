/*
 * Subclasses put the call in doTask, and run only forwards to it, so an exception there reaches
 * whoever runs the task; priority is fixed at construction.
 */
package com.ixralin.task;

/**
 * One SDK call, run by TaskManager on its worker thread.
 */
public abstract class Task implements Runnable {

	public static final int TASK_PRIORITY_HIGH = 1;

	protected final int priority;

	public Task(int priority) {
		this.priority = priority;
	}

	protected abstract void doTask();

	@Override
	public void run() {
		doTask();
	}
}
