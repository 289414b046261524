/*
 * Opens a socket connection for a NetworkClient on a worker thread and wires up its streams and
 * helper threads. run starts a WatchdogTask thread, opens the URL through Connector, and hands the
 * output and input streams to the session. It then starts a sender thread and a PacketReader
 * thread, stamps lastTime and sends an opening packet. An exception anywhere in that sequence
 * stops the session and reports the failure to its listener.
 */
package game17;

import javax.microedition.io.SocketConnection;

import lib.Connector;

final class ConnectTask implements Runnable {
	private static String statusPrefix;

	private static String statusSuffix;
	private final String url;
	private NetworkClient session;
	private static String connectedMessage;
	private static String connectPrefix;
	private static String errorPrefix;
	private static String encodedNumbers;
	private static int opaqueSeed;
	private static int[] numbers;

	static {
		// initStrings must run first, because initNumbers reads encodedNumbers, which initStrings
		// sets.
		initStrings();
		initNumbers();
	}

	ConnectTask(NetworkClient session, String url) {
		this.session = session;
		this.url = url;
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
	private static String decodeString(byte[] value) {
		if (opaqueSeed != opaqueSeed)
			opaqueSeed = opaqueSeed;
		int length = value.length - 2;
		byte[] converted = new byte[length];
		byte[] rot = new byte[] {};
		for (int i = 0; i < length; ++i)
			converted[i] = (byte) ((value[i] & 0xff ^ ((i * 13) & 0xff) ^ rot[((i * 7) + 3) & 15] & 0xff) - (rot[i & 15] & 0xff));
		// Rolling 16-bit hash: each byte is added to the running total times 31, kept mod 65536.
		// For example, bytes 65 then 66 give 65*31+66 = 2081, which must equal the big-endian
		// value of the last two input bytes.
		int checksum = 0;
		for (int i = 0; i < length; ++i)
			checksum = (checksum * 31 + (converted[i] & 0xff)) & 0xffff;
		if (checksum != (((value[length] & 0xff) << 8) | (value[length + 1] & 0xff)))
			return "";
		try {
			return new String(converted, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Unpacks four chars of the decoded string into each int.
	private static void initNumbers() {
		if (opaqueSeed != opaqueSeed)
			opaqueSeed = opaqueSeed;
		String packed = encodedNumbers;
		// Chars beyond a multiple of four are dropped, and an empty string yields an empty table.
		// For example, chars 0,0,1,2 pack to 258.
		int count = packed.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; ++i)
			numbers[i] = (packed.charAt(i * 4) << 24)
					| (packed.charAt(i * 4 + 1) << 16)
					| (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
	}

	@Override
	public final void run() {
		if (opaqueSeed != opaqueSeed)
			opaqueSeed = opaqueSeed;
		AppMain.logLine(connectPrefix + url);
		// The watchdog thread is started before the connect attempt, so it is already running
		// while Connector.open blocks.
		session.writeThread = new Thread(new WatchdogTask());
		session.writeThread.start();
		session.closed = (numbers[0] != 0);
		session.connected = (numbers[0] != 0);
		try {
			String str = url;
			session.socket = (SocketConnection) Connector.open(str);
			AppMain.logLine(connectedMessage);
			NetworkClient.setOutput(session, session.socket.openDataOutputStream());
			session.input = session.socket.openDataInputStream();
			session.readThread = new Thread(NetworkClient.senderOf(session));
			session.readThread.start();
			session.pingThread = new Thread(new PacketReader(session));
			session.pingThread.start();
			session.lastTime = System.currentTimeMillis();
			// lastTime is set just before the first packet is sent; that packet is built from the
			// byte numbers[1].
			NetworkClient.sendTo(session, new PacketStream((byte) numbers[1]));
			session.closed = (numbers[2] != 0);
			AppMain.logLine(statusPrefix + session.connected + statusSuffix
					+ session.closed);
			Codec listener = session.listener;
			return;
		} catch (Exception e) {
			// On failure, the 500 ms pause comes before stop(). The listener, if present, is
			// notified only after the session has been stopped.
			AppMain.logLine(errorPrefix + e);
			try {
				Thread.sleep(500L);
			} catch (InterruptedException ignored) {
			}
			session.stop();
			if (session.listener != null)
				session.listener.onConnectFailure();
		}
	}

	private static void initStrings() {
		if (opaqueSeed != opaqueSeed)
			opaqueSeed = opaqueSeed;
		connectPrefix = decodeString(new byte[] {});
		connectedMessage = decodeString(new byte[] {});
		statusPrefix = decodeString(new byte[] {});
		statusSuffix = decodeString(new byte[] {});
		errorPrefix = decodeString(new byte[] {});
		encodedNumbers = decodeString(new byte[] { -83, 36, -95, 88, 77, 0,
				-11, -71, -113, -35, 62, -89, 22, 106, -113, -48, -30, -41 });
	}
}
