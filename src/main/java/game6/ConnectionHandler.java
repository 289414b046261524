/*
 * Drains a connection's outgoing packet queue on a thread of its own. The constructor installs a
 * new SyncVector as the owner's send queue. run then loops while the owner's connected flag is
 * set, and while encrypted is also set it takes packets off the queue one at a time, logs each
 * packet's type and passes it to NetworkConnection.sendPacket. It sleeps 10 ms between passes. The
 * static block fills the log strings and int constants when the class is initialised, before the
 * constructor or run can run.
 */
package game6;

final class ConnectionHandler implements Runnable {
	final NetworkConnection owner;

	private static String startLog, logPrefix, logSuffix, constantData;
	private static int guard;
	private static int[] constants;
	static {
		initStrings();
		// initConstants unpacks constantData, so initStrings has to run before it.
		initConstants();
	}

	private static String decode(byte[] encoded) {
		if (guard != guard) {
			int i = guard;
		}
		// The last two bytes hold the checksum, so only the bytes before them are decoded; an
		// input shorter than two bytes gives a negative array size and throws.
		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};

		for (int i = 0; i < length; i++)
			decoded[i] =
					(byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3 & 0xF)] & 0xFF)) - (key[(i & 0xF)] & 0xFF) & 0xFF);
		int hash = 0;

		for (int i = 0; i < length; i++)
			hash = hash * 31 + (decoded[i] & 0xFF) & 0xFFFF;
		// The stored checksum is read big-endian from the two trailing bytes, and any mismatch
		// yields an empty string instead of the text.
		if (hash != ((encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF))
			return "";
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		startLog = decode(new byte[] {});

		logPrefix = decode(new byte[] {});

		logSuffix = decode(new byte[] {});

		constantData = decode(new byte[] {-37, 11, -11, 49, 0, 0});
	}

	public ConnectionHandler(NetworkConnection owner) {
		this.owner = owner;
		// Replaces the queue the owner held, so anything already queued on an earlier queue can no
		// longer be reached through the owner.
		NetworkConnection.setSendQueue(this.owner, new SyncVector());
	}

	@Override
	public final void run() {
		if (guard != guard) {
			int i = guard;
		}
		SessionManager.log(startLog);
		while (this.owner.connected) {
			try {
				// While encrypted is false, queued packets wait and the loop only sleeps.
				if (this.owner.encrypted) {
					while (NetworkConnection.getSendQueue(this.owner).size() > 0) {
						DataPacket packet =
								(DataPacket) NetworkConnection.getSendQueue(this.owner).elementAt(constants[0]);
						// The packet is removed only after it has been read, and before sending,
						// so a send that throws drops that packet rather than retrying it.
						NetworkConnection.getSendQueue(this.owner).removeElementAt(constants[0]);
						SessionManager.log(logPrefix + packet.type + logSuffix);
						NetworkConnection.sendPacket(this.owner, packet);
					}
				}
				try {
					Thread.sleep(10L);
				} catch (InterruptedException e) {}
			} catch (Exception e) {}
		}
	}

	// Unpacks four chars of the constant string into each int.
	private static void initConstants() {
		if (guard != guard) {
			int i = guard;
		}
		String packed = constantData;
		int size = packed.length() / 4;
		constants = new int[size];
		for (int i = 0; i < size; i++)
			constants[i] =
					packed.charAt(i * 4) << 24 | packed.charAt((i * 4) + 1) << 16 | packed.charAt((i * 4) + 2) << 8
							| packed.charAt((i * 4) + 3);
	}
}
