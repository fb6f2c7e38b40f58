/*
 * Declares a keyed MAC: init, update with data, then doFinal returns the result.
 */
package axis.services.lea;

public abstract class Mac
{
	public abstract void init( byte keyBytes[] );
	public abstract void reset();
	public abstract void update( byte data[] );
	public abstract byte[] doFinal( byte data[] );
	public abstract byte[] doFinal();
}
