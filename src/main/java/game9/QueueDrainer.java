/*
 * Runs a background loop that sends a connection's queued packets for as long as it stays
 * connected. The constructor gives the owner a fresh ObjectList queue through
 * Connection.setOutgoingQueue, and run reads it back with getOutgoingQueue. run logs and sends
 * each PacketBuffer in queue order. The static block must decode encodedDelay before initConstants
 * packs it into constantTable.
 */
package game9;

final class QueueDrainer implements Runnable {
	final Connection owner;
	// Only ever compared with itself, so the checks on it never fire.
	private static int opaqueSeed;
	private static String itemPrefix;
	private static String itemSuffix;
	private static String encodedDelay;
	private static String startMessage;
	private static int[] constantTable;

	static {
		initStrings();
		initConstants();
	}

	public QueueDrainer(Connection owner) {
		this.owner = owner;
		Connection.setOutgoingQueue(this.owner, new ObjectList());
	}

	private static String decodeString(byte[] encoded) {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}

		int dataLength = encoded.length - 2;
		byte[] decoded = new byte[dataLength];
		byte[] key = new byte[] {};

		for (int i = 0; i < dataLength; i++) {
			int value = encoded[i] & 255;
			value ^= i * 13 & 255;
			value ^= key[i * 7 + 3 & 15] & 255;
			value = value - (key[i & 15] & 255) & 255;
			decoded[i] = (byte) value;
		}

		int checksum = 0;
		for (int i = 0; i < dataLength; i++) {
			checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
		}

		int expected = (encoded[dataLength] & 255) << 8 | encoded[dataLength + 1] & 255;
		if (checksum != expected) {
			return "";
		}

		try {
			return new String(decoded, 0, dataLength, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}

		startMessage = decodeString(new byte[] {});

		itemPrefix = decodeString(new byte[] {});

		itemSuffix = decodeString(new byte[] {});

		byte[] delayBytes = new byte[] {
				(byte) 219, (byte) 11, (byte) 245, (byte) 49, (byte) 0, (byte) 0
		};

		encodedDelay = decodeString(delayBytes);
	}

	@Override
	public final void run() {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}

		SessionManager.log(startMessage);

		// owner.connected is checked once per pass. While encrypted is false, packets wait in the
		// queue until it turns true.
		while (this.owner.connected) {
			try {
				if (this.owner.encrypted) {
					// Each packet is removed before it is sent, so if a send throws, control lands
					// in the outer catch and that packet is not retried.
					while (Connection.getOutgoingQueue(this.owner).size() > 0) {
						PacketBuffer sc = (PacketBuffer) Connection.getOutgoingQueue(this.owner).elementAt(constantTable[0]);
						Connection.getOutgoingQueue(this.owner).removeElementAt(constantTable[0]);
						SessionManager.log(new StringBuilder(itemPrefix).append(sc.type).append(itemSuffix).toString());
						Connection.sendPacketFor(this.owner, sc);
					}
				}

				// A 10 ms pause per pass keeps the poll from spinning. An interrupt is ignored and
				// does not end the loop.
				try {
					Thread.sleep(10L);
				} catch (InterruptedException e) {
				}
			} catch (Exception e) {
			}
		}
	}

	private static void initConstants() {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}

		String source = encodedDelay;
		int wordCount = source.length() / 4;
		constantTable = new int[wordCount];

		for (int i = 0; i < wordCount; i++) {
			constantTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
		}
	}
}
