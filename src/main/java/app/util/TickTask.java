package app.util;

import java.util.TimerTask;

import callback.KeyListener;

public final class TickTask extends TimerTask
{
	private int         key;
	private KeyListener listener;
	
	/**
	 * The timer argument is not stored.
	 */
	public TickTask(PeriodicTimer timer,int key, KeyListener listener)
	{
		this.key      = key;
		this.listener = listener;
	}
	
	/**
	 * Runs on the timer's own thread, not the UI thread.
	 */
	public final void run()
	{
		if(this.listener != null)
			this.listener.onRepeat(key);
	}
}
