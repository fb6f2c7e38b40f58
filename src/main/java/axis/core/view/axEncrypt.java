/*
 * Wraps a native encryption library loaded when the class initializes, handing out one shared
 * instance only after the native fixed initialization succeeds.
 */
package axis.core.view;

public class axEncrypt {
	static {
		System.loadLibrary("axEncrypt");
	}

	private static axEncrypt Instance;
	private static int initResult = -1;

	public native int axinitfix();

	public native int axencrypt(byte[] data, int len, byte[] out);

	public native int axdecrypt(byte[] encData, int len, byte[] out);

	public native int axinit(byte[] encData, int len);

	axEncrypt() {
	}

	static public axEncrypt getInstance() {
		if (Instance == null) {
			Instance = new axEncrypt();
		}

		// A negative init result is retried on every later call; a non-negative result is cached
		// and never rerun.
		if (initResult < 0) {
			initResult = Instance.axinitfix();
		}

		if (initResult < 0) {
			return null;
		}

		return Instance;
	}
}
