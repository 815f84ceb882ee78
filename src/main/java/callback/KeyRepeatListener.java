package callback;

public interface KeyRepeatListener
{
	/**
	 * Called with the source object and a repeat count.
	 */
	public void onIndexed( Object src, int repeat );
}
