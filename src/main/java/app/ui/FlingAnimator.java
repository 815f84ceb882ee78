/*
 * Moves a ScrollPanel along one axis on its own thread, slowing it under constant deceleration
 * until it stops. start records the start time and launches the thread. run reports event 50 to
 * the listener, scrolls by the growth in travelled distance on each pass, then reports 51. stop
 * clears the thread field so the loop exits, then waits for the thread to finish.
 */
package app.ui;

import callback.KeyRepeatListener;

public final class FlingAnimator implements Runnable {
	boolean horizontal;
	private long velocity, duration, deceleration;
	private boolean positive;
	private int lastDelta;
	/**
	 * Volatile so the loop in run sees stop clear it: the loop keeps going only while the running
	 * thread is still the one stored here.
	 */
	private volatile Thread thread;
	private ScrollPanel target;
	private KeyRepeatListener listener;
	private long startTime;

	private FlingAnimator(ScrollPanel target, boolean horizontal,
				long velocity, int deceleration) {
		this.target = target;
		this.horizontal = horizontal;
		this.velocity = velocity;
		this.deceleration = deceleration;
		// Milliseconds until the speed reaches zero; for example velocity 6000 with deceleration
		// 30 gives 200.
		this.duration = Math.abs(velocity) / deceleration;
		this.positive = velocity > 0L;
	}

	public static FlingAnimator create(ScrollPanel target, boolean horizontal,
				long velocity, int deceleration, KeyRepeatListener listener) {
		FlingAnimator result = new FlingAnimator(target, horizontal, velocity,
					30);
		result.listener = listener;
		return result;
	}

	public final synchronized void start() {
		if (target != null) {
			startTime = System.currentTimeMillis();
			thread = new Thread(this);
			thread.start();
		}
	}

	public final synchronized void stop() {
		Thread saved = thread;
		thread = null;
		if (saved != null) {
			try {
				saved.join();
			} catch (InterruptedException e) {
			}
		}
		if (listener != null)
			listener.onAnimationEvent(this, 51);
	}

	private long elapsed() {
		// Never below 100 ms, so even the first pass covers some distance.
		return Math.max(100L, System.currentTimeMillis() - startTime);
	}

	public final void run() {
		// 50 signals the start of the animation, 51 its end
		if (listener != null)
			listener.onAnimationEvent(this, 50);
		while ((Thread.currentThread() == thread) && (elapsed() <= duration)) {
			long elapsedMs = elapsed();
			long distance = Math.abs(velocity) * elapsedMs - deceleration
						* elapsedMs * elapsedMs / 2L;
			// Distance v*t - d*t*t/2, divided by 100000 to give pixels. With velocity 6000,
			// deceleration 30 and t 100 it is 450000, or 4 pixels.
			int displacement = (int) (distance / 100000);
			int delta = displacement <= 0 ? 0
						: velocity < 0L ? -displacement : displacement;
			if (delta == 0)
				break;
			// lastDelta holds the total already applied, so only the increase is scrolled on this
			// pass.
			target.scrollBy(horizontal, delta - lastDelta);
			lastDelta = delta;
			int offset = target.getOffset(horizontal);
			// The loop ends once the panel reaches the end it is moving toward.
			if ((positive && (offset >= target.getRange(horizontal)))
						|| (!positive && (offset <= 0)))
				break;
		}
		if (listener != null)
			listener.onAnimationEvent(this, 51);
	}
}
