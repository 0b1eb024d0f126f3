/*
 * Checks that a task submitted to the shared TaskManager runs on a thread other than the caller's.
 */
package com.ixralin.task;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TaskManagerTest {

	@Test
	public void runsTaskOffCallersThread() throws Exception {
		// A one-element array lets the anonymous task hand back its thread, since captured locals
		// must be final; the latch makes that write visible before the read and bounds the wait at
		// five seconds.
		final Thread[] ran = new Thread[1];
		final CountDownLatch done = new CountDownLatch(1);
		TaskManager.getInstance().submit(new Task(Task.TASK_PRIORITY_HIGH) {
			@Override
			protected void doTask() {
				ran[0] = Thread.currentThread();
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), ran[0]);
	}
}
