/*
 * A key handler that also decides which characters it accepts.
 */
package callback;

public interface CharFilter extends KeyHandler
{
	public boolean accepts( char c );
}
