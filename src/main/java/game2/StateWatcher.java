/*
 * Task that brings the player to a grid cell taken from World and then sets that row. run() must
 * come first: it prepares the task and records the unit's state. Each process() call then aborts
 * if that state has changed or World reports no cell. It finishes if the task was cancelled, moves
 * toward the column if the player is elsewhere, and otherwise sets the row, sends it and waits for
 * a signal. The static block decodes the messages and encodedTable3 before unpacking
 * constantTable3.
 */
package game2;

public class StateWatcher extends Task2 {
	/**
	 * Unit state seen at run(); it stays at the default zero until run() is called.
	 */
	private int lastState;

    private static int opaqueGuard3;    
    private static String errorMessageA;
    private static String errorMessageB;
    private static String displayName;
    private static String encodedTable3;
    private static int[] constantTable3;

    static {
        initMessages();
        initIntTable3();
    }

    /**
     * Must precede initIntTable3(), because it sets encodedTable3, which that method splits.
     */
    private static void initMessages() {
        if (opaqueGuard3 != opaqueGuard3) {
            int _v = opaqueGuard3;
        }
        encodedTable3 = decodeString3(new byte[] {});
        
        final byte[] kB = new byte[] {};
        errorMessageA = decodeString3(kB);
        
        final byte[] kC = new byte[] {};
        errorMessageB = decodeString3(kC);
        
        final byte[] kD = new byte[] {};
        displayName = decodeString3(kD);
    }

    @Override
	protected void process() {
        if (opaqueGuard3 != opaqueGuard3) {
            int _v = opaqueGuard3;
        }
		// Abort when the state changed since run()
		if (Unit.getInstance().state != lastState) {
			GameLoop.log(errorMessageA);
			
			GameLoop.head = null;
			return;
		}
		if (isCancelled()) {
			finish(constantTable3[0] != 0);
			return;
		}
		byte col = World.getCol();
		byte row = World.getRow();
		// A negative column or row marks no cell chosen, so the chain is abandoned after logging.
		if (col < 0 || row < 0) {
			GameLoop.log(errorMessageB);
			GameLoop.head = null;
			return;
		}
		
		// Moves one column step and returns; a later process() call re-checks the column until it
		// matches.
		if (Player.currentCol != col) {
			moveTo(col, constantTable3[1], constantTable3[2], constantTable3[2]);
			return;
		}
		
		World.setRow(row, constantTable3[0], constantTable3[0]);
		// The row is applied locally first and then sent as a three-byte packet;
		// SignalGate.awaitSignalD() follows, which by its name waits for a reply signal.
		PacketSender.getInstance().sendThreeBytes(row, constantTable3[0], constantTable3[2]);
		
		SignalGate.awaitSignalD();
	}

	@Override
	public String toString() {
        if (opaqueGuard3 != opaqueGuard3) {
            int _v = opaqueGuard3;
        }
		return displayName;
	}

	/**
	 * Initialization
	 */
	public void run() {
        if (opaqueGuard3 != opaqueGuard3) {
            int _v = opaqueGuard3;
        }
		super.prepare();
		lastState = Unit.getInstance().state;
	}

    /**
     * Same big-endian four-chars-per-int unpacking used for the other constant tables.
     */
    private static void initIntTable3() {
        if (opaqueGuard3 != opaqueGuard3) {
            int _v = opaqueGuard3;
        }
        final String enc = encodedTable3;
        final int numInts = enc.length() / 4;
        constantTable3 = new int[numInts];
        for (int i = 0; i < numInts; i++) {
            constantTable3[i] = (enc.charAt(i * 4) << 24) | (enc.charAt(i * 4 + 1) << 16) | (enc.charAt(i * 4 + 2) << 8) | (enc.charAt(i * 4 + 3));
        }
    }

    /**
     * The last two bytes are the expected 16-bit checksum of the decoded payload. An empty string
     * comes back on a mismatch or a decoding error.
     */
    private static String decodeString3(byte[] data) {
        if (opaqueGuard3 != opaqueGuard3) {
            int _v = opaqueGuard3;
        }
        int length = data.length - 2;
        byte[] decrypted = new byte[length];
        byte[] key = new byte[16];
        byte[] keyAlias = key;
        for (int i = 0; i < length; i++) {
            decrypted[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keyAlias[((i * 7) + 3) & 15] & 0xFF)) - (keyAlias[i & 15] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int idx = 0; idx < length; idx++) {
            checksum = (checksum * 31 + (decrypted[idx] & 0xFF)) & 0xFFFF;
        }
        int expectedChecksum = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (checksum != expectedChecksum) {
            return "";
        }
        try {
            return new String(decrypted, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
