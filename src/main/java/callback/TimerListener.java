package callback;

/**
 * A listener shared by several timers tells them apart by timerId.
 */
public interface TimerListener
{
	/**
	 * Called on each tick of a PeriodicTimer, with the id the timer was built with.
	 */
	public void onTimer( int timerId );
}
