/*
 * Declares a block cipher contract: initialise with a direction and key, then process data one
 * block at a time.
 */
package axis.services.lea;

public abstract class BlockCipher {
	public static enum Mode { ENCRYPT, DECRYPT };
	public abstract void init(Mode opmode, byte[] key);
	public abstract int processBlock(byte[] in, int inOffset, byte[] out, int outOffset);
	public abstract int getBlockSize();
	public abstract String getAlgorithmName();
	public abstract void reset();
}
