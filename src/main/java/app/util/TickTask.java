/*
 * Timer task that tells its listener the timer id on every run.
 */
package app.util;

import java.util.TimerTask;

import callback.TimerListener;

public final class TickTask extends TimerTask
{
	private int         timerId;
	private TimerListener listener;
	
	public TickTask(PeriodicTimer timer,int timerId, TimerListener listener)
	{
		this.timerId      = timerId;
		this.listener = listener;
	}
	
	public final void run()
	{
		// With no listener the run does nothing.
		if(this.listener != null)
			this.listener.onTimer(timerId);
	}
}
