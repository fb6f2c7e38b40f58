/*
 * Declares padding for a block size fixed at construction: adding pad bytes and removing them.
 */
package axis.services.lea;

public abstract class Padding {
	protected int blocksize;
	public Padding(int blocksize) {
		this.blocksize = blocksize;
	}
	public abstract int getPadCount(byte[] ibs);
	public abstract void pad(byte[] ibs, int offset);
	public abstract byte[] pad(byte[] ibs);
	public abstract byte[] unpad(byte[] ibs);
}
