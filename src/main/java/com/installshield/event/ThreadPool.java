package com.installshield.event;

import java.util.Vector;

/**
 * Runs tasks on a set of worker threads. A task goes to an idle worker, or to a new one while
 * there are fewer than the maximum; otherwise it waits in a queue. A worker that has been idle
 * for the release delay ends, unless the pool would drop below its minimum size. Workers are
 * daemon threads, so an idle pool does not keep the program running.
 */
public class ThreadPool {
	private int minimumSize;
	private int maximumSize;
	private long releaseDelay;

	/**
	 * Tasks not yet taken by a worker, oldest first.
	 */
	private Vector tasks = new Vector();
	private int workers = 0;
	private int idleWorkers = 0;

	/**
	 * @param minimumSize workers kept even when idle
	 * @param maximumSize most workers at a time
	 * @param releaseDelay milliseconds a worker above the minimum waits for a task before it ends
	 */
	public ThreadPool(int minimumSize, int maximumSize, long releaseDelay) {
		// With a maximum below 1 no worker could ever start and every task would wait forever.
		if (maximumSize < 1) {
			throw new IllegalArgumentException("maximum size " + maximumSize);
		}
		this.minimumSize = minimumSize;
		this.maximumSize = maximumSize;
		this.releaseDelay = releaseDelay;
	}

	/**
	 * Queues a task to run on a worker.
	 */
	public synchronized void addTask(Runnable task) {
		tasks.addElement(task);
		// workers is counted up here, before the thread runs, so the maximum holds even for tasks
		// added before it starts. At the maximum the task stays queued until a worker is free.
		if (idleWorkers == 0 && workers < maximumSize) {
			workers++;
			Thread worker = new Thread(new Worker(), "ThreadPool worker");
			worker.setDaemon(true);
			worker.start();
		}
		else {
			// Wakes one worker waiting in nextTask on this pool.
			notify();
		}
	}

	/**
	 * Sets how many idle workers are kept; idle workers above it end after the release delay.
	 */
	public synchronized void setMinimumSize(int minimumSize) {
		this.minimumSize = minimumSize;
		// Waiting workers recheck their limit at once; one above the new minimum may then end.
		notifyAll();
	}

	/**
	 * Sets how long a worker above the minimum waits for a task before it ends.
	 */
	public synchronized void setReleaseDelay(long releaseDelay) {
		this.releaseDelay = releaseDelay;
		notifyAll();
	}

	/**
	 * Waits for the next task. Returns null when the worker should end: it waited the release
	 * delay in vain and the pool is above its minimum.
	 */
	private synchronized Runnable nextTask() {
		// idleSince is not reset after a wakeup, so the delay counts from when the worker became
		// idle: delay 5000 and a wakeup after 3000 leave a wait of 2000.
		long idleSince = System.currentTimeMillis();
		idleWorkers++;
		try {
			while (tasks.isEmpty()) {
				long waited = System.currentTimeMillis() - idleSince;
				// Only workers above the minimum end, and each counts itself down before
				// returning, so addTask sees the right number.
				if (workers > minimumSize && waited >= releaseDelay) {
					workers--;
					return null;
				}
				try {
					if (workers > minimumSize) {
						// At least 1 ms, since wait(0) would wait without limit.
						wait(Math.max(1, releaseDelay - waited));
					}
					else {
						wait();
					}
				}
				catch (InterruptedException e) {
					// check again
				}
			}
			return (Runnable)tasks.remove(0);
		}
		finally {
			// In finally so the idle count drops on both the task and the null return.
			idleWorkers--;
		}
	}

	private class Worker implements Runnable {
		public void run() {
			Runnable task;
			while ((task = nextTask()) != null) {
				try {
					task.run();
				}
				catch (Throwable t) {
					// a failing task does not end the worker
					t.printStackTrace();
				}
			}
		}
	}
}
