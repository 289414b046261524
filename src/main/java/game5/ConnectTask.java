/*
 * Opens a socket connection to the stored url on a thread of its own and wires it into the shared
 * NetworkClient session. run starts a timer thread, opens the socket and both data streams, starts
 * a dispatcher thread and a PacketReader thread, and then sends an opening message. Any failure
 * along that path is logged, followed by a pause, a disconnect of the session and a call to its
 * listener. Before any of this, the static block decodes the log strings and a packed integer
 * table.
 */
package game5;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

final class ConnectTask implements Runnable {
	private final String url;
	private static String errorPrefix;
	private static String connectingPrefix;
	private static String statusPrefix;
	private static int opaqueFlag;
	private static String statusSeparator;
	private static int[] constants;
	private static String constantSource;
	private NetworkClient session;
	private static String connectedMessage;
	static {
		initStrings();
		initConstants();
	}

	ConnectTask(NetworkClient networkClient, String string) {
		session = networkClient;
		url = string;
	}

	/**
	 * The last two bytes are read as a big-endian 16-bit checksum over the decoded payload. The
	 * checksum is a running hash, times 31 plus each byte, kept to 16 bits; for decoded bytes 1
	 * and 2 the hash is 0*31+1=1, then 1*31+2=33. A checksum mismatch or a failed UTF-8 decode
	 * yields an empty string instead of an error.
	 */
	private static String decodeString(byte[] bs) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		int i = bs.length - 2;
		byte[] bs1 = new byte[i];
		byte[] bs2 = {} ;
		for (int i1 = 0; i1 < i; i1++) {
			bs1[i1] = (byte) ((bs[i1] & 0xFF ^ i1 * 13 & 0xFF ^ bs2[i1 * 7 + 3 & 0xF] & 0xFF) - (bs2[i1 & 0xF] & 0xFF) & 0xFF);
		}
		int i1 = 0;
		for (int i2 = 0; i2 < i; i2++)
			i1 = i1 * 31 + (bs1[i2] & 0xFF) & 0xFFFF;
		if (i1 != ((bs[i] & 0xFF) << 8 | bs[i + 1] & 0xFF))
			return "";
		try {
			return new String(bs1, 0, i, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Each group of four chars of constantSource becomes one int, with the first char in the top
	 * byte; chars 0,0,1,2 give 1<<8|2 = 258. Chars left over beyond a multiple of four are
	 * dropped.
	 */
	private static void initConstants() {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		String string = constantSource;
		int i = string.length() / 4;
		constants = new int[i];
		for (int i1 = 0; i1 < i; i1++)
			constants[i1] = string.charAt(i1 * 4) << 24 | string.charAt(i1 * 4 + 1) << 16 | string.charAt(i1 * 4 + 2) << 8 | string.charAt(i1 * 4 + 3);
	}

	@Override
	public final void run() {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		SessionManager.logLine(new StringBuilder(connectingPrefix).append(url).toString());
		// The timer thread is started and stored as the session's writeThread before the socket is
		// opened, so it is already running while Connector.open works or fails.
		InterruptTimer timer = new InterruptTimer();
		session.writeThread = new Thread(timer);
		session.writeThread.start();
		// Both flags are set from constants[0] before connecting; closing is set again from
		// constants[2] only after the first message has been sent.
		session.closing = constants[0] != 0;
		session.connected = constants[0] != 0;
		try {
			String string = url;
			session.socket = (SocketConnection) Connector.open(string);
			SessionManager.logLine(connectedMessage);
			DataOutputStream dataOutputStream = session.socket.openDataOutputStream();
			// Output is handed over through NetworkClient.setOutput, while the input stream is
			// assigned straight to the session field.
			NetworkClient.setOutput(session, dataOutputStream);
			DataInputStream dataInputStream = session.socket.openDataInputStream();
			session.input = dataInputStream;
			// The dispatcher and PacketReader threads start only after both streams are set on the
			// session they are given.
			Runnable dispatcher = NetworkClient.getDispatcher(session);
			session.readThread = new Thread(dispatcher);
			session.readThread.start();
			PacketReader reader = new PacketReader(session);
			session.keepAliveThread = new Thread(reader);
			session.keepAliveThread.start();
			// lastActivityTime is stamped just before the opening message goes out.
			session.lastActivityTime = System.currentTimeMillis();
			MessageBuffer message = new MessageBuffer((byte) constants[1]);
			NetworkClient.sendMessage(session, message);
			session.closing = constants[2] != 0;
			SessionManager.logLine(new StringBuilder(statusPrefix).append(session.connected).append(statusSeparator).append(session.closing).toString());
			Decoder listener = session.listener;
		} catch (Exception exception) {
			String string = String.valueOf(exception);
			SessionManager.logLine(errorPrefix.concat(string));
			try {
				Thread.sleep(500L);
			} catch (InterruptedException interruptedexception) {
			}
			session.disconnect();
			if (session.listener != null)
				session.listener.connectionFailed();
		}
	}

	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		connectingPrefix = decodeString(new byte[] {});
		connectedMessage = decodeString(new byte[] {});
		statusPrefix = decodeString(new byte[] {});
		statusSeparator = decodeString(new byte[] {});
		errorPrefix = decodeString(new byte[] {});
		byte[] sourceBytes = new byte[18];
		sourceBytes[0] = -83;
		sourceBytes[1] = 36;
		sourceBytes[2] = -95;
		sourceBytes[3] = 88;
		sourceBytes[4] = 77;
		sourceBytes[6] = -11;
		sourceBytes[7] = -71;
		sourceBytes[8] = -113;
		sourceBytes[9] = -35;
		sourceBytes[10] = 62;
		sourceBytes[11] = -89;
		sourceBytes[12] = 22;
		sourceBytes[13] = 106;
		sourceBytes[14] = -113;
		sourceBytes[15] = -48;
		sourceBytes[16] = -30;
		sourceBytes[17] = -41;
		constantSource = decodeString(sourceBytes);
	}

}
