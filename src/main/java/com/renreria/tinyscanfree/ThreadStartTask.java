package com.renreria.tinyscanfree;

/**
 * Starts a thread when run; posted to a view, it starts the thread once the view is laid out.
 */
class ThreadStartTask implements Runnable {
	final Thread thread;

	ThreadStartTask(Thread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		// Thread.start throws IllegalThreadStateException if this task runs a second time.
		thread.start();
	}
}
