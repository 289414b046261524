/*
 * Forwards queued packets for a NetworkClient. The constructor gives the client a fresh SyncVector
 * message queue. run, as a Runnable, polls the client's message handler every 10 ms while the
 * client is connected, and passes each queued PacketStream in turn to NetworkClient.sendNow once
 * encryption is on. The static strings and int table are built once at class load, strings first,
 * because the int table is packed from one of them.
 */
package game2;

final class QueueDrainer implements Runnable {
	final NetworkClient owner;
	private static String startLabel;
	private static String entryPrefix;
	private static String entrySuffix;
	private static String keyData;
	private static int guardValue;
	private static int[] intTable;

	static {
		initStrings();
		initIntTable();
	}

	public QueueDrainer(NetworkClient client) {
		this.owner = client;
		NetworkClient.setMessageQueue(client, new SyncVector());
	}

	private static String decodeString(byte[] data) {
		if (guardValue != guardValue) {
			int v = guardValue;
		}
		int length = data.length - 2;
		byte[] decrypted = new byte[length];
		byte[] key = new byte[] {};
		for (int i = 0; i < length; i++) {
			decrypted[i] = (byte) (((data[i] & 0xFF) ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
		}
		int sum = 0;
		for (int i = 0; i < length; i++) {
			sum = sum * 31 + (decrypted[i] & 0xFF) & 0xFFFF;
		}
		int checksum = (data[length] & 0xFF) << 8 | data[length + 1] & 0xFF;
		if (sum != checksum) {
			return "";
		}
		try {
			return new String(decrypted, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (guardValue != guardValue) {
			int v = guardValue;
		}
		startLabel = decodeString(new byte[] {});
		entryPrefix = decodeString(new byte[] {});
		entrySuffix = decodeString(new byte[] {});
		keyData = decodeString(new byte[] { -37, 11, -11, 49, 0, 0 });
	}

	@Override
	public final void run() {
		if (guardValue != guardValue) {
			int v = guardValue;
		}
		Runtime.log(startLabel);
		while (this.owner.connected) {
			try {
				// Packets are sent only while encrypted is set and stay queued until then. Any
				// exception ends just the current pass, so the loop keeps running until connected
				// turns false.
				if (this.owner.encrypted) {
					while (NetworkClient.getMessageHandler(this.owner).size() > 0) {
						PacketStream stream = (PacketStream) NetworkClient
								.getMessageHandler(this.owner).elementAt(intTable[0]);
						NetworkClient.getMessageHandler(this.owner).removeElementAt(intTable[0]);
						Runtime.log(new StringBuilder(entryPrefix).append(stream.type).append(entrySuffix).toString());
						NetworkClient.sendNow(this.owner, stream);
					}
				}
				try {
					// The 10 ms sleep keeps the poll from spinning the CPU.
					Thread.sleep(10L);
				} catch (InterruptedException e) {
				}
			} catch (Exception e) {
			}
		}
	}

	private static void initIntTable() {
		if (guardValue != guardValue) {
			int v = guardValue;
		}
		String key = keyData;
		int count = key.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; i++) {
			intTable[i] = key.charAt(i * 4) << 24 | key.charAt(i * 4 + 1) << 16 | key.charAt(i * 4 + 2) << 8
					| key.charAt(i * 4 + 3);
		}
	}
}
