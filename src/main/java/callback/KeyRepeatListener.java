package callback;

public interface KeyRepeatListener
{
	/**
	 * Called with the source object and a repeat count.
	 */
	public void onAnimationEvent( Object src, int repeat );
}
