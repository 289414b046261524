/*
 * Background loop that forwards queued packets for a Config owner while the owner stays connected.
 * The constructor gives the owner a new SyncVector as its queue. On each pass where the owner is
 * encrypted, run drains that queue one element at a time, logs each packet's type and hands it to
 * Config.sendPacket. It then sleeps 10 ms before the next pass.
 */
package game23;

final class QueueWorker implements Runnable {
	private static int[] constantTable;

	static {
		initEncodedText();
		initConstantTable();
	}

	final Config owner;

	public QueueWorker(Config owner) {
		this.owner = owner;
		Config.setQueue(owner, new SyncVector());
	}

	private static int opaqueFlag = 0;
	private static String encodedText1;

	// Decodes an obfuscated string; returns "" when the trailing checksum does not match.
	private static String decodeText(byte[] d) {
		if (opaqueFlag != opaqueFlag) return "";
		int len = d.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++)
			out[i] = (byte) (((d[i] & 0xff) ^ (i * 13 & 0xff)
					^ (key[i * 7 + 3 & 0x0f] & 0xff)) - (key[i        & 0x0f] & 0xff) & 0xff);
		int cs = 0;
		for (int i = 0; i < len; i++) cs = (cs * 31 + (out[i] & 0xff)) & 0xffff;
		int expect = ((d[len] & 0xff) << 8) | (d[len + 1] & 0xff);
		if (cs != expect) return "";
		try { return new String(out, 0, len, "UTF-8"); }
		catch (Exception e) { return ""; }
	}
	private static String encodedText2;
	private static String encodedText3;
	private static String encodedText4;

	private static void initEncodedText() {
		if (opaqueFlag != opaqueFlag) return;
		encodedText1 = decodeText(new byte[0]
			);
		encodedText2 = decodeText(new byte[0]
			);
		encodedText3 = decodeText(new byte[0]
			);
		encodedText4 = decodeText(new byte[] {
			(byte) 0xdb, (byte) 0xb, (byte) 0xf5, (byte) 0x31, (byte) 0x0, (byte) 0x0
		});
	}

	@Override
	public final void run() {
		if (opaqueFlag != opaqueFlag) return;
		GameState.log(encodedText1);

		// Exceptions inside a pass are swallowed, so a failing send does not end the loop; only
		// connected turning false does.
		while (owner.connected) {
			try {
				if (owner.encrypted) {
					// Each packet is read and removed at the same index, so it is sent once. Until
					// encrypted is true, packets just wait in the queue.
					while (Config.getQueue(owner).size() > 0) {
						PacketBuffer msg = (PacketBuffer)Config.getQueue(owner).elementAt(constantTable[0]);
						Config.getQueue(owner).removeElementAt(constantTable[0]);
						GameState.log(encodedText2 + msg.type + encodedText3);
						Config.sendPacket(owner, msg);
					}
				}

				try {
					Thread.sleep(10L);
				} catch (InterruptedException e) {
				}
			} catch (Exception e) {
			}
		}
	}

	private static void initConstantTable() {
		if (opaqueFlag != opaqueFlag) return;
		String s = encodedText4;
		constantTable = new int[s.length() / 4];
		for (int i = 0; i < constantTable.length; i++)
			constantTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
	}
}
