package callback;

public interface KeyHandler
{
	/**
	 * Separate tests for the first key and for the keys after it.
	 */
	public boolean acceptsFirst( int keyCode );
	public boolean acceptsRest( int keyCode );
}
