/*
 * Callback for a named command raised by a source object.
 */
package callback;

public interface ActionListener
{
	public void onCommand( Object src, String actionName );
}
