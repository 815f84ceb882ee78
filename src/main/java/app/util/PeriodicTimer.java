/*
 * Repeating timer that calls a listener with its own id each period, on a new java.util.Timer per
 * start.
 */
package app.util;

import java.util.Timer;

import callback.TimerListener;

public final class PeriodicTimer
{
	private boolean      isActive;
	private int          timerId;
	private TimerListener  listener;
	private TickTask task;
	private Timer    timer;
	
	public PeriodicTimer(int timerId, TimerListener listener)
	{
		this.listener = listener;
		this.timerId      = timerId;
		this.isActive = false;
		this.timer    = null;
		this.task     = null;
	}
	
	public final void cancel()
	{
		// Cancelling an inactive timer does nothing, so it can be called freely before each start.
		if(!this.isActive)
			return;
		this.isActive = false;
		timer.cancel();
		task.cancel();
		timer = null;
		task  = null;
	}
	
	public final void start(long delay)
	{
		// Any earlier schedule is stopped first, so only one timer runs at a time.
		cancel();
		timer = new Timer();
		task  = new TickTask(this, timerId, listener);
		// The same delay is used for the first run and as the period between runs.
		timer.schedule(task, delay, delay);
		this.isActive = true;
	}
	
	public final boolean isActive()
	{
		return isActive;
	}
}
