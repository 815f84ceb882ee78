package callback;

public interface KeyRepeatListener
{
	/**
	 * Called with the source object and an event code.
	 */
	public void onAnimationEvent( Object src, int event );
}
