/*
 * Runnable that frees one world slot and then refreshes shared state. It asks World2 to unload the
 * slot given at construction and logs when that returns false while logging is on. It then
 * requests garbage collection, refreshes the server download when connected, redraws the screen
 * and finally sets Clock.busy. Its strings and constants are decoded once in the static
 * initializer, before any instance can run.
 */
package game8;

public class MemoryCleaner implements Runnable {

    private final int slot;

    private static int guard;

    private static int[] constants;
    private static String encodedConstants;
    private static String logMessage;

    // 暗号化されたバイト列を復号し、末尾2バイトのチェックサムを検証する
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int unused = guard;
        }

        int len = encoded.length - 2;

        byte[] key = {};

        byte[] decoded = new byte[len];
        for (int i = 0; i < len; i++) {
            int b = encoded[i] & 0xFF;
            // Each byte is XORed with (i*13)&0xFF, then mixed with two key bytes, and the result
            // is masked back to 0..255.
            b ^= (i * 13) & 0xFF;
            b ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
            b -= key[i & 0x0F] & 0xFF;
            decoded[i] = (byte) (b & 0xFF);
        }

        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The last two bytes hold the checksum high byte first; for decoded bytes {1, 2} the hash
        // is 1 and then 31+2 = 33, so they must be 0x00 0x21.
        int mac = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (chk != mac) return "";

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        initStrings();
        initConstants();
    }

    private static void initConstants() {
        if (guard != guard) {
            int unused = guard;
        }

        int len = encodedConstants.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            // Example: chars 0, 0, 0, 5 pack to the value 5.
            int v = (encodedConstants.charAt(i * 4) << 24)
                    | (encodedConstants.charAt(i * 4 + 1) << 16)
                    | (encodedConstants.charAt(i * 4 + 2) << 8)
                    | encodedConstants.charAt(i * 4 + 3);
            constants[i] = v;
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int unused = guard;
        }
        logMessage = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{32, -98, -25, -73, 0, 0});
    }

	MemoryCleaner(int slot) {
		this.slot = slot;
	}

	/** 使用していないリソースを解放する */
	@Override
	public final void run() {
        if (guard != guard) {
            int unused = guard;
        }

		try {
			boolean unloaded = World2.unloadSlot(slot);
			if (!unloaded) {
				if (World2.isLoggingEnabled()) {
					GameController.log(logMessage);
				}
			}
		} catch (Exception ignore) {
		}

		System.gc();

		if (ServerConnection.getInstance().connected) {
			ServerDownloadTask.getInstance().refresh();
		}

		Clock.refreshScreen();

		// Clock.busy is true only when constants[0] is nonzero.
		Clock.busy = constants[0] != 0;
	}
}
