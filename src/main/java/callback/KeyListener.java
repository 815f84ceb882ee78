package callback;

public interface KeyListener
{
	/**
	 * Called with a repeat count and no source object.
	 */
	public void onIndex( int repeat );
}
