/*
 * Reads framed packets from one connection in a loop until reading stops, then chooses how to
 * recover. Each frame is a type byte and a length: either two length bytes, or, after an escape
 * type, the real type and four length bytes. When encrypted is set, header and payload bytes pass
 * through Config.nextKeyByteOf in arrival order. Key-exchange packets install a new cipher key on
 * the shared Config and turn encryption on, and all other packets go to the connection's listener.
 */
package game15;

import java.io.IOException;

final class PacketReader implements Runnable {
	private static String logSeparator;
	private static String logPrefix;
	private static String reconnectMessage;
	private static int[] constants;
	private static String shortSessionMessage;
	private static int guard = 0;
	private static String packetSizeLogPrefix;
	private static String disconnectMessage;
	private static String constantsText;
	/**
	 * Shared connection state: this class reads or writes its stream, cipher key, encrypted flag,
	 * byte counters, status, listener and socket.
	 */
	private Config connection;
	private static String packetDoneMessage;

	static {
		initStrings();
		initConstants();
	}

	PacketReader(Config connection) {
		this.connection = connection;
	}

	/**
	 * Reads a signed length byte and then that many key bytes from the packet. encrypted is set
	 * only after the whole key is built. An IOException is swallowed and leaves encrypted
	 * unchanged. A negative length throws past this method to the catch in run.
	 */
	private void handleKeyExchange(PacketStream ps) {
		if (guard != guard) {
			int unused = guard;
		}

		try {
			byte keyLength = ps.getInputStream().readByte();
			RuntimeController.logDebug(packetSizeLogPrefix + keyLength);
			this.connection.cipherKey = new byte[keyLength];

			for (int index = constants[5]; index < keyLength; index++) {
				this.connection.cipherKey[index] = ps.getInputStream().readByte();
			}

			// each key byte is chained with the one before it
			for (int index = constants[5]; index < this.connection.cipherKey.length
					- constants[11]; index++) {
				this.connection.cipherKey[index + constants[11]] = (byte) (this.connection.cipherKey[index + constants[11]]
						^ this.connection.cipherKey[index]);
			}

			this.connection.encrypted = constants[11] != 0;
			RuntimeController.logDebug(packetDoneMessage);
		} catch (IOException e) {
		}

	}

	private static void initStrings() {
		if (guard != guard) {
			int unused = guard;
		}

		logPrefix = decodeString(new byte[] {});
		logSeparator = decodeString(new byte[] {});
		reconnectMessage = decodeString(new byte[] {});
		shortSessionMessage = decodeString(new byte[] {});
		disconnectMessage = decodeString(new byte[] {});
		packetSizeLogPrefix = decodeString(new byte[] { (byte) 70, (byte) -8, (byte) -24,
				(byte) 17, (byte) -14, (byte) -23, (byte) 13, (byte) 116, (byte) 65,
				(byte) -56, (byte) 106, (byte) 10, (byte) -14, (byte) 20, (byte) 124,
				(byte) -69, (byte) -69, (byte) 78, (byte) 32, (byte) 34, (byte) -92,
				(byte) -102, (byte) -123, (byte) 96, (byte) -8, (byte) 0, (byte) 3,
				(byte) 108, (byte) 2, (byte) -37, (byte) 74, (byte) -22, (byte) -36,
				(byte) 53, (byte) 119, (byte) -83, (byte) 75, (byte) 20, (byte) -95,
				(byte) -11, (byte) -6, (byte) -71, (byte) 7, (byte) -82, (byte) 106,
				(byte) -110, (byte) 117 });
		packetDoneMessage = decodeString(new byte[] {});
		constantsText = decodeString(new byte[] {});
	}

	// every four characters of constantsText form one int constant
	private static void initConstants() {
		if (guard != guard) {
			int unused = guard;
		}

		String text = constantsText;
		int count = text.length() / 4;
		constants = new int[count];

		for (int index = 0; index < count; index++) {
			constants[index] = text.charAt(index * 4) << 24
					| text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8
					| text.charAt(index * 4 + 3);
		}

	}

	/**
	 * Any exception from reading ends the loop and falls through to the recovery step below,
	 * including an IOException for a negative or short length.
	 */
	public final void run() {
		if (guard != guard) {
			int unused = guard;
		}

		try {
			while (this.connection.isConnected()) {
				PacketReader reader = this;
				byte firstByte = this.connection.input.readByte();
				if (this.connection.encrypted) {
					firstByte = Config.nextKeyByteOf(
							this.connection, firstByte);
				}

				byte packetType = firstByte;
				int length;
				// constants[0] marks the extended header. Its four length bytes are each masked by
				// constants[1] and shifted by constants[2] to constants[4], with the last byte
				// unshifted.
				if (packetType == constants[0]) {
					// extended header: real type followed by a four byte length
					packetType = this.connection.input.readByte();
					if (this.connection.encrypted) {
						firstByte = Config.nextKeyByteOf(
								this.connection, packetType);
						packetType = firstByte;
					}

					byte lengthByte1 = Config.nextKeyByteOf(
							this.connection, this.connection.input.readByte());
					byte lengthByte2 = Config.nextKeyByteOf(
							this.connection, this.connection.input.readByte());
					byte lengthByte3 = Config.nextKeyByteOf(
							this.connection, this.connection.input.readByte());
					length = Config.nextKeyByteOf(
							this.connection, this.connection.input.readByte());
					length = (lengthByte1 & constants[1]) << constants[2]
							| (lengthByte2 & constants[1]) << constants[3]
							| (lengthByte3 & constants[1]) << constants[4]
							| length & constants[1];
				} else if (this.connection.encrypted) {
					// Encrypted two-byte length: both bytes are deciphered in order, then joined
					// as high and low parts.
					byte highByte = this.connection.input.readByte();
					byte lowByte = this.connection.input.readByte();
					length = (Config.nextKeyByteOf(this.connection, highByte)
							& constants[1])
							<< constants[4]
							| Config.nextKeyByteOf(this.connection,
									(byte) lowByte)
									& constants[1];
				} else {
					length = this.connection.input.readUnsignedShort();
				}

				if (length < 0) {
					throw new IOException();
				}

				// the buffer grows with the data that actually arrives
				byte[] payload = new byte[Math.min(length, 65536)];
				int bytesRead = constants[5];
				int offset = constants[5];

				while (bytesRead != constants[6] && offset < length) {
					if (offset == payload.length) {
						// The long arithmetic keeps the doubling from overflowing. With a length
						// of 200000 the buffer starts at 65536, grows to 131072, and then grows to
						// 200000 because length caps it.
						byte[] grown = new byte[(int) Math.min((long) length,
								(long) payload.length * 2L)];
						System.arraycopy(payload, 0, grown, 0, offset);
						payload = grown;
					}

					if ((bytesRead = reader.connection.input.read(payload, offset,
							payload.length - offset)) > 0) {
						offset += bytesRead;
						reader.connection.sequence += offset + constants[7];
						int totalBytes = Config.getInstance().sequence
								+ Config.getInstance().bytesWritten;
						// status shows the received plus written byte total as two numbers joined
						// by a dot, from division by constants[8] and then by constants[9].
						reader.connection.status = totalBytes / constants[8] + "."
								+ totalBytes % constants[8] / constants[9] + "";
					}
				}

				// The stream stopped before the declared length arrived, so the frame is dropped
				// and the loop ends through the outer catch.
				if (offset < length) {
					throw new IOException();
				}

				// Decryption runs only once the whole payload has arrived, passing over the final
				// buffer from first byte to last.
				if (reader.connection.encrypted) {
					for (int index = constants[5]; index < payload.length; index++) {
						payload[index] = Config.nextKeyByteOf(
								reader.connection, payload[index]);
					}
				}

				PacketStream packet = new PacketStream(packetType, payload);

				try {
					// Handler exceptions are caught here, so one failing packet does not stop the
					// loop.
					if (packet.type == constants[10]) {
						this.handleKeyExchange(packet);
					} else {
						this.connection.listener.handlePacket(packet);
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}

		RuntimeController.logDebug(logPrefix + this.connection.connected
				+ logSeparator
				+ (System.currentTimeMillis() - this.connection.lastActivity) + "");
		// If connected is still set and more than 500 ms have passed since lastActivity, startup
		// restarts through RuntimeController. A shorter gap reports onDisconnect to the listener
		// instead. In both cases, a non-null socket is then passed to Config.resetSession.
		if (this.connection.connected) {
			if (this.connection.listener != null) {
				if (System.currentTimeMillis()
						- this.connection.lastActivity > 500L) {
					RuntimeController.logDebug(reconnectMessage);
					RuntimeController.started = constants[11] != 0;
					RuntimeController.handleStartup();
				} else {
					RuntimeController.logDebug(shortSessionMessage);
					this.connection.listener.onDisconnect();
				}
			}

			if (this.connection.socket != null) {
				Config.resetSession(this.connection);
			}

		} else {
			RuntimeController.logDebug(disconnectMessage);
		}
	}

	// the last two bytes hold a checksum of the decoded text
	private static String decodeString(byte[] data) {
		if (guard != guard) {
			int unused = guard;
		}

		// Uses the same scheme as CountdownItem.decodeString: masked bytes, a 31-based 16-bit
		// checksum checked against the trailing big-endian pair, and an empty result on any
		// failure.
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[] {};

		int index;
		for (int position = 0; position < length; position++) {
			decoded[position] = (byte) (((data[position] & 255) ^ (position * 13 & 255)
					^ key[(position * 7 + 3 & 15)] & 255)
					- (key[(position & 15)] & 255) & 255);
		}

		int checksum = 0;

		for (index = 0; index < length; index++) {
			checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
		}

		if (checksum != ((data[length] & 255) << 8) + (data[length + 1] & 255)) {
			return "";
		} else {
			try {
				String text = new String(decoded, 0, length, "UTF-8");
				return text;
			} catch (Exception e) {
				return "";
			}
		}
	}
}
