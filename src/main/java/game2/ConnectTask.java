/*
 * Opens a socket connection to a URL on its own thread and wires the resulting streams and worker
 * threads into a NetworkClient session. run starts a watchdog thread, opens the connection,
 * attaches both streams, starts two reader threads, stamps the start time and sends a first packet
 * at once. Log text and flag values come from strings and ints built once by the static
 * initializer. Any exception tears the session down and reports failure to the session's listener.
 */
package game2;

import javax.microedition.io.SocketConnection;

import lib.Connector;

final class ConnectTask implements Runnable {
	private final String url;
	private NetworkClient session;
	
	private static String connectPrefix;
	private static String openedMessage;
	private static String statusPrefix;
	private static String flagSeparator;
	private static String errorPrefix;
	private static int opaqueInt;
	private static int[] numbers;
	private static String numberData;

	static {
		initStrings();
		initNumbers();
	}

	ConnectTask(NetworkClient session, String url) {
		this.session = session;
		this.url = url;
	}

	@Override
	public final void run() {
		if (opaqueInt != opaqueInt) {
			int dummy = opaqueInt;
		}
		Runtime.log(new StringBuilder(connectPrefix).append(this.url).toString());
		(session.writeThread = new Thread(new TimeoutWatchdog())).start();
		session.stopped = numbers[0] != 0;
		session.connected = numbers[0] != 0;

		try {
			String url = this.url;
			session.socket = (SocketConnection) Connector.open(url);
			Runtime.log(openedMessage);
			// Both streams are attached before the reader threads start, so those threads are
			// created against a session that already holds them.
			NetworkClient.setOutput(session, session.socket.openDataOutputStream());
			session.input = session.socket.openDataInputStream();
			(session.readThread = new Thread(NetworkClient.getMessageHandler(session))).start();
			session.keepAliveThread = new Thread(new PacketReader(session));
			session.keepAliveThread.start();
			session.timestamp = System.currentTimeMillis();
			// The first packet's type byte comes from the number table, and sendNow sends it at
			// once.
			PacketStream pkt = new PacketStream((byte) numbers[1]);
			NetworkClient.sendNow(session, pkt);
			session.stopped = numbers[2] != 0;
			Runtime.log(new StringBuilder(statusPrefix).append(session.connected).append(flagSeparator).append(session.stopped).toString());
			Decoder listener = session.listener;
		} catch (Exception e) {
			Runtime.log(errorPrefix.concat(String.valueOf(e)));

			// An interrupt only ends the 500 ms pause early; disconnect still runs afterwards.
			try {
				Thread.sleep(500L);
			} catch (InterruptedException ie) {
			}

			session.disconnect();

			// With no listener, the failure is only logged.
			if (session.listener != null) {
				session.listener.onFailure();
			}

		}
	}

	private static void initStrings() {
		if (opaqueInt != opaqueInt) {
			int dummy = opaqueInt;
		}
		connectPrefix = decodeString(new byte[]{});
		openedMessage = decodeString(new byte[]{});
		statusPrefix = decodeString(new byte[]{});
		flagSeparator = decodeString(new byte[]{});
		errorPrefix = decodeString(new byte[]{});
		
		
		numberData = decodeString(new byte[]{-83, 36, -95, 88, 77, 0, -11, -71, -113, -35, 62, -89, 22, 106, -113, -48, -30, -41});
	}

	private static void initNumbers() {
		if (opaqueInt != opaqueInt) {
			int dummy = opaqueInt;
		}
		String numbers = numberData;
		int count = numbers.length() / 4;
		ConnectTask.numbers = new int[count];

		for (int i = 0; i < count; ++i) {
			// Each group of four chars becomes one int, with the first char in the top byte;
			// leftover chars are dropped, so 10 chars give 2 ints.
			ConnectTask.numbers[i] = numbers.charAt(i * 4) << 24 | numbers.charAt(i * 4 + 1) << 16 | numbers.charAt(i * 4 + 2) << 8 | numbers.charAt(i * 4 + 3);
		}

	}

	private static String decodeString(byte[] d) {
		if (opaqueInt != opaqueInt) {
			int dummy = opaqueInt;
		}
		// The last two bytes of d hold a big-endian 16-bit checksum of the decoded bytes, and the
		// bytes before them are the payload.
		int len = d.length - 2;
		byte[] result = new byte[len];
		byte[] key = {};

		for (int i = 0; i < len; ++i) {
			result[i] = (byte) ((d[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
		}

		int checksum = 0;

		for (int i = 0; i < len; ++i) {
			// The rolling hash is kept to 16 bits: for decoded bytes 1 then 2 it goes 0*31+1 = 1,
			// then 1*31+2 = 33.
			checksum = checksum * 31 + (result[i] & 255) & '\uffff';
		}

		// A checksum mismatch or a UTF-8 failure yields an empty string rather than an exception.
		if (checksum != ((d[len] & 255) << 8 | d[len + 1] & 255)) {
			return "";
		} else {
			try {
				return new String(result, 0, len, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}
}
