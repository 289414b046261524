/*
 * Runs the receive loop for one Analytics connection: reads a type byte and a length, fills a
 * growing buffer with the payload, decrypts it when the connection is marked encrypted, then hands
 * it to readPayload or to the connection's dispatcher. readPayload installs a new chained-XOR
 * buffer on the connection and sets encrypted, which changes how every later header and payload is
 * read. When the loop ends for any reason, run logs the elapsed time and either flags a dropped
 * connection to AppMain, tells the dispatcher the connection closed, or logs that it never
 * started. Static init decodes the log strings and then the int table, in that order.
 */
package game3;

import java.io.IOException;

final class PacketReader implements Runnable {

	private static int guard;
	private Analytics connection;

	private static String decodePrefix;
	private static String decodeDoneMessage;
	private static String runEndPrefix;
	private static String runEndSuffix;
	private static String retryLogMessage;
	private static String closeLogMessage;
	private static String notStartedMessage;
	private static String tableSource;
	private static int[] numbers;

	static {
		initStrings();
		initIntTable();
	}

	PacketReader(Analytics connection) {
		this.connection = connection;
	}

	private void readPayload(PacketStream packet) {
		if (guard != guard) {
			int unused = guard;
		}

		try {
			// The length is a signed byte, so at most 127 bytes can be declared.
			byte srcLen = packet.getInput().readByte();
			AppMain.logLine(decodePrefix + srcLen);
			this.connection.buffer = new byte[srcLen];
			for (int idx = numbers[5]; idx < srcLen; ++idx) {
				this.connection.buffer[idx] = packet.getInput().readByte();
			}

			// Each byte is chained with the one before it.
			for (int idx = numbers[5]; idx < this.connection.buffer.length - numbers[11]; ++idx) {
				// Working forward means each step reads a byte already changed by an earlier step,
				// so the XOR accumulates along the buffer.
				this.connection.buffer[idx + numbers[11]] ^= this.connection.buffer[idx];
			}

			// From the next message on, run passes type, length and payload bytes through
			// decryptByte.
			this.connection.encrypted = numbers[11] != 0;
			AppMain.logLine(decodeDoneMessage);
			return;
		} catch (IOException ignored) {
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int unused = guard;
		}

		runEndPrefix = decodeString(new byte[]{});
		runEndSuffix = decodeString(new byte[]{});
		retryLogMessage = decodeString(new byte[]{});
		closeLogMessage = decodeString(new byte[]{});
		notStartedMessage = decodeString(new byte[]{});
		decodePrefix = decodeString(new byte[]{(byte) 0x46, (byte) 0xf8, (byte) 0xe8, (byte) 0x11, (byte) 0xf2,
			(byte) 0xe9, (byte) 0x0d, (byte) 0x74, (byte) 0x41, (byte) 0xc8, (byte) 0x6a, (byte) 0x0a,
			(byte) 0xf2, (byte) 0x14, (byte) 0x7c, (byte) 0xbb, (byte) 0xbb, (byte) 0x4e, (byte) 0x20,
			(byte) 0x22, (byte) 0xa4, (byte) 0x9a, (byte) 0x85, (byte) 0x60, (byte) 0xf8, (byte) 0x00,
			(byte) 0x03, (byte) 0x6c, (byte) 0x02, (byte) 0xdb, (byte) 0x4a, (byte) 0xea, (byte) 0xdc,
			(byte) 0x35, (byte) 0x77, (byte) 0xad, (byte) 0x4b, (byte) 0x14, (byte) 0xa1, (byte) 0xf5,
			(byte) 0xfa, (byte) 0xb9, (byte) 0x07, (byte) 0xae, (byte) 0x6a, (byte) 0x92, (byte) 0x75});
		decodeDoneMessage = decodeString(new byte[]{});
		tableSource = decodeString(new byte[]{});
	}

	// Builds the int table from groups of four chars, high char first.
	private static void initIntTable() {
		if (guard != guard) {
			int unused = guard;
		}

		String source = tableSource;
		// Any chars after the last full group of four are ignored.
		int count = source.length() / 4;
		numbers = new int[count];
		for (int idx = 0; idx < count; ++idx) {
			int hi1 = source.charAt(idx * 4) << 24;
			int hi2 = source.charAt(idx * 4 + 1) << 16;
			int hi3 = source.charAt(idx * 4 + 2) << 8;
			int hi4 = source.charAt(idx * 4 + 3);
			numbers[idx] = hi1 | hi2 | hi3 | hi4;
		}

	}

	@Override
	public final void run() {
		if (guard != guard) {
			int unused = guard;
		}

		try {
			// One message is handled per pass; any exception leaves the loop and falls through to
			// the shutdown handling below.
			while (this.connection.isOpen()) {
				PacketReader reader = this;
				// When encrypted, the type byte goes through decryptByte before the header and
				// payload bytes that follow it.
				byte messageType = this.connection.in.readByte();
				if (this.connection.encrypted) {
					messageType = Analytics.decryptByte(this.connection, messageType);
				}

				int length;
				// Any type other than numbers[0] has a two-byte length.
				if (messageType != numbers[0]) {
					if (this.connection.encrypted) {
						byte len1 = this.connection.in.readByte();
						byte len2 = this.connection.in.readByte();
						// Decrypted length bytes are masked to unsigned and joined high byte
						// first.
						length = Analytics.decryptByte(this.connection, len1) & numbers[1];
						length <<= numbers[4];
						length |= Analytics.decryptByte(this.connection, len2) & numbers[1];
					} else {
						// Plain connections read the two length bytes as one big-endian unsigned
						// value, 0 to 65535.
						length = this.connection.in.readUnsignedShort();
					}
				} else {
					// Extended header: the real type follows, then a four-byte length.
					messageType = this.connection.in.readByte();
					if (this.connection.encrypted) {
						messageType = Analytics.decryptByte(this.connection, messageType);
					}

					byte len1 = this.connection.in.readByte();
					byte len2 = this.connection.in.readByte();
					byte len3 = this.connection.in.readByte();
					byte len4 = this.connection.in.readByte();
					len1 = Analytics.decryptByte(this.connection, len1);
					len2 = Analytics.decryptByte(this.connection, len2);
					len3 = Analytics.decryptByte(this.connection, len3);
					len4 = Analytics.decryptByte(this.connection, len4);
					// The four decrypted bytes are joined high byte first into an int, which is
					// negative when the top bit is set.
					length = (len1 & numbers[1]) << numbers[2] | (len2 & numbers[1]) << numbers[3]
							| (len3 & numbers[1]) << numbers[4] | len4 & numbers[1];
				}

				// A negative length ends the loop through the outer catch.
				if (length < 0) {
					throw new IOException();
				}

				// The buffer grows as data arrives instead of trusting the declared length up front.
				byte[] payload = new byte[Math.min(length, 4096)];
				int bytesRead = numbers[5];
				int totalRead = numbers[5];

				// Reading stops once the declared length is reached or read returns numbers[6].
				while (bytesRead != numbers[6] && totalRead < length) {
					if (totalRead == payload.length) {
						// The buffer doubles until the rest fits, then jumps to the exact length:
						// for length 10000, 4096 grows to 8192, then to 10000, because 10000 -
						// 8192 is not more than 8192.
						int grownSize = length - payload.length > payload.length ? payload.length * 2 : length;
						byte[] grown = new byte[grownSize];
						// Only the bytes read so far are copied into the larger array.
						System.arraycopy(payload, 0, grown, 0, totalRead);
						payload = grown;
					}

					bytesRead = reader.connection.in.read(payload, totalRead, payload.length - totalRead);
					if (bytesRead > 0) {
						totalRead += bytesRead;
						reader.connection.received += totalRead + numbers[7];
						int totalBytes = Analytics.getInstance().received + Analytics.getInstance().base;
						// The count is shown as a whole part, a dot and a fraction, using
						// numbers[8] and numbers[9].
						reader.connection.rateText = totalBytes / numbers[8] + "."
								+ (totalBytes % numbers[8] / numbers[9]) + "";
					}
				}

				if (reader.connection.encrypted) {
					for (int idx = numbers[5]; idx < payload.length; ++idx) {
						payload[idx] = Analytics.decryptByte(reader.connection, payload[idx]);
					}
				}

				// A failure while handling one message is swallowed, so one bad message does not
				// stop the loop.
				PacketStream stream = new PacketStream(messageType, payload);

				try {
					// Messages of type numbers[10] set up the connection's buffer; all others go
					// to the dispatcher.
					if (stream.messageType == numbers[10]) {
						this.readPayload(stream);
					} else {
						this.connection.dispatcher.handlePacket(stream);
					}
				} catch (Exception ignored) {
				}
			}
		} catch (Exception ignored) {
		}

		// The log line carries the started flag and the milliseconds since startTime.
		String elapsedMessage = runEndPrefix + this.connection.started + runEndSuffix
				+ (System.currentTimeMillis() - this.connection.startTime) + "";
		AppMain.logLine(elapsedMessage);
		if (this.connection.started) {
			if (this.connection.dispatcher != null) {
				// A connection that lived over 500 ms is marked dropped and passed to AppMain's
				// state handling; a shorter one, e.g. ending 300 ms after start, goes to the
				// dispatcher's onConnectionClosed.
				if (System.currentTimeMillis() - this.connection.startTime > 500L) {
					AppMain.logLine(retryLogMessage);
					AppMain.connectionDropped = numbers[11] != 0;
					AppMain.handleState();
				} else {
					AppMain.logLine(closeLogMessage);
					this.connection.dispatcher.onConnectionClosed();
				}
			}

			// Cleanup runs only for a started connection that still has a link.
			if (this.connection.link != null) {
				Analytics.cleanup(this.connection);
			}
		} else {
			AppMain.logLine(notStartedMessage);
		}

	}

	// Decodes a stored string; yields "" when the trailing checksum does not match.
	private static String decodeString(byte[] data) {
		if (guard != guard) {
			int unused = guard;
		}

		byte[] key = {};
		// The two trailing bytes hold the expected checksum, high byte first.
		int len = data.length - 2;
		byte[] buffer = new byte[len];

		for (int idx = 0; idx < len; ++idx) {
			// Each byte is XORed with idx*13 and a key byte, then another key byte is subtracted
			// modulo 256, indexing the key modulo 16.
			buffer[idx] = (byte) ((data[idx] & 255 ^ idx * 13 & 255 ^ key[idx * 7 + 3 & 15] & 255)
					- (key[idx & 15] & 255) & 255);
		}

		int checksum = 0;
		for (int idx = 0; idx < len; ++idx) {
			// Hash step: times 31 plus the unsigned byte, truncated to 16 bits.
			checksum = checksum * 31 + (buffer[idx] & 255) & '\uffff';
		}

		int expected = (data[len] & 255) << 8 | data[len + 1] & 255;
		if (checksum != expected) {
			return "";
		} else {
			try {
				// An encoding exception yields an empty string too.
				return new String(buffer, 0, len, "UTF-8");
			} catch (Exception ignored) {
				return "";
			}
		}

	}
}
