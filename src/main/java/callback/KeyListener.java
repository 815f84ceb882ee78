package callback;

public interface KeyListener
{
	/**
	 * Called with a repeat count and no source object.
	 */
	public void onRepeat( int repeat );
}
