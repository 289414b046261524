/*
 * Reads framed packets from the session's input stream until the session disconnects or a read
 * fails. Each frame is a type byte, a short or long length and a payload, with bytes passed
 * through NetworkConnection.encryptByte while the session is encrypted. A frame of type
 * numbers[10] installs a new session key, and any other frame goes to the session listener. On
 * exit it either restarts through SessionManager or notifies the listener, then cleans up the
 * socket.
 */
package game6;

import java.io.EOFException;
import java.io.IOException;

final class PacketReader implements Runnable {
	private NetworkConnection session;

	PacketReader(NetworkConnection session) {
		this.session = session;
	}

	/**
	 * Reads a one-byte count, then that many bytes into a fresh session.key. An IOException stops
	 * it silently, leaving the key partly filled and the encrypted flag unchanged.
	 */
	private void readKeyBlock(DataPacket packet) {
		try {
			byte len = packet.getInput().readByte();
			SessionManager.log(keyLogPrefix + len);
			session.key = new byte[len];
			for (int i = numbers[5]; i < len; i++) {
				session.key[i] = packet.getInput().readByte();
			}
			// each key byte is chained with the one before it
			for (int i = numbers[5]; i < session.key.length - numbers[11]; i++) {
				session.key[i + numbers[11]] ^= session.key[i];
			}
			session.encrypted = numbers[11] != 0;
			SessionManager.log(keyDoneMessage);
		} catch (IOException e) {
		}
	}

	public final void run() {
		try {
			while (this.session.isConnected()) {
				byte type = this.session.input.readByte();
				if (this.session.encrypted) {
					type = NetworkConnection.encryptByte(this.session, type);
				}

				int length;
				byte[] payload;
				// A type byte equal to numbers[0] marks the long form: the real type follows, then
				// four length bytes that are masked and shifted together.
				if (type == numbers[0]) {
					type = this.session.input.readByte();
					if (this.session.encrypted) {
						type = NetworkConnection.encryptByte(this.session, type);
					}

					byte b0 = NetworkConnection.encryptByte(this.session, this.session.input.readByte());
					byte b1 = NetworkConnection.encryptByte(this.session, this.session.input.readByte());
					byte b2 = NetworkConnection.encryptByte(this.session, this.session.input.readByte());
					byte b3 = NetworkConnection.encryptByte(this.session, this.session.input.readByte());
					length = (b0 & numbers[1]) << numbers[2] | (b1 & numbers[1]) << numbers[3] | (b2 & numbers[1]) << numbers[4] | b3 & numbers[1];
				} else if (this.session.encrypted) {
					byte b0 = this.session.input.readByte();
					byte b1 = this.session.input.readByte();
					length = (NetworkConnection.encryptByte(this.session, b0) & numbers[1]) << numbers[4] | NetworkConnection.encryptByte(this.session, (byte) b1) & numbers[1];
				} else {
					length = this.session.input.readUnsignedShort();
				}

				// The buffer starts at no more than 4096 bytes, so a large declared length is not
				// allocated up front, and it grows only as data arrives.
				payload = new byte[Math.min(length, 4096)];
				int bytesRead = numbers[5];
				int read = numbers[5];
				// Loops until the declared length is read or read returns numbers[6]. A short
				// frame then raises EOFException, which ends the outer loop.
				while (bytesRead != numbers[6] && read < length) {
					if (read == payload.length) {
						payload = growPayload(payload, length);
					}
					bytesRead = this.session.input.read(payload, read, payload.length - read);
					if (bytesRead > 0) {
						read += bytesRead;
						this.session.sequence += read + numbers[7];
						int total = NetworkConnection.getInstance().sequence + NetworkConnection.getInstance().bytesSent;
						this.session.label = total / numbers[8] + "." + total % numbers[8] / numbers[9] + "";
					}
				}
				if (read < length) {
					throw new EOFException();
				}

				if (this.session.encrypted) {
					for (int i = numbers[5]; i < payload.length; i++) {
						payload[i] = NetworkConnection.encryptByte(this.session, payload[i]);
					}
				}

				DataPacket packet = new DataPacket(type, payload);
				// Exceptions from the key handler or the listener are caught here so that one bad
				// packet does not stop reading.
				try {
					if (packet.type == numbers[10]) {
						this.readKeyBlock(packet);
					} else {
						this.session.listener.handlePacket(packet);
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}

		SessionManager.log(new StringBuilder(closeLogPrefix).append(this.session.connected).append(closeLogSuffix).append(System.currentTimeMillis() - this.session.timestamp).append("").toString());
		// Only a session that was connected reports the loss: more than 500 ms after its timestamp
		// it restarts through SessionManager, and otherwise it tells the listener.
		if (this.session.connected) {
			if (this.session.listener != null) {
				if (System.currentTimeMillis() - this.session.timestamp > 500L) {
					SessionManager.log(reconnectMessage);
					SessionManager.ready = numbers[11] != 0;
					SessionManager.checkStartState();
				} else {
					SessionManager.log(retryMessage);
					this.session.listener.onConnectionLost();
				}
			}

			if (this.session.socket != null) {
				NetworkConnection.cleanupOf(this.session);
			}
		} else {
			SessionManager.log(failMessage);
		}
	}

	/**
	 * Doubles the buffer, or jumps straight to length once the buffer already exceeds half of it.
	 * For length 10000, a 4096 buffer becomes 8192 and then 10000.
	 */
	private static byte[] growPayload(byte[] payload, int length) {
		int size = payload.length > length / 2 ? length : payload.length * 2;
		byte[] grown = new byte[size];
		System.arraycopy(payload, 0, grown, 0, payload.length);
		return grown;
	}

	private static void initStrings() {
		closeLogPrefix = decodeString(new byte[] { });
		closeLogSuffix = decodeString(new byte[] { });
		reconnectMessage = decodeString(new byte[] { });
		retryMessage = decodeString(new byte[] { });
		failMessage = decodeString(new byte[] { });
		keyLogPrefix = decodeString(new byte[] { 70, -8, -24, 17, -14, -23, 13, 116, 65, -56, 106, 10, -14, 20, 124, -69, -69, 78, 32, 34, -92, -102, -123, 96, -8, 0, 3, 108, 2, -37, 74, -22, -36, 53, 119, -83, 75, 20, -95, -11, -6, -71, 7, -82, 106, -110, 117 });
		keyDoneMessage = decodeString(new byte[] { });
		numberSource = decodeString(new byte[] { });
	}

	/**
	 * Packs each group of four characters of numberSource into one int with the first character
	 * highest, so chars 0,0,1,2 give 258. Characters left over beyond a multiple of four are
	 * ignored.
	 */
	private static void initNumbers() {
		String s = numberSource;
		int count = s.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; i++) {
			numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}

	static {
		// initStrings must run first because initNumbers reads numberSource.
		initStrings();
		initNumbers();
	}

	private static int[] numbers;

	private static String closeLogPrefix;
	private static String closeLogSuffix;
	private static String reconnectMessage;
	private static String retryMessage;
	private static String failMessage;
	private static String keyLogPrefix;
	private static String keyDoneMessage;
	private static String numberSource;

	/**
	 * Transforms all but the last two bytes, then requires a 16-bit rolling checksum of the result
	 * (times 31 plus each byte) to match those two bytes. A mismatch or an encoding error yields
	 * an empty string. For example, decoded bytes 1 and 2 give a checksum of 1, then 33.
	 */
	private static String decodeString(byte[] encoded) {
		int len = encoded.length - 2;
		byte[] decoded = new byte[len];
		byte[] keyBytes = new byte[] { };
		for (int i = 0; i < len; i++) {
			decoded[i] = (byte) ((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ keyBytes[i * 7 + 3 & 0xF] & 0xFF) - (keyBytes[i & 0xF] & 0xFF) & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
		}
		if (checksum != ((encoded[len] & 0xFF) << 8 | encoded[len + 1] & 0xFF)) {
			return "";
		}
		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
