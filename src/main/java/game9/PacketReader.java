/*
 * Runs a loop that reads framed packets from connection.stream until the connection closes,
 * routing each either to readBlock or to the connection's handler. A frame is an opcode byte, then
 * a length (two bytes, or four after the escape opcode), then the body. While connection.encrypted
 * is set, those bytes are passed through Connection.decrypt. readBlock installs the key and turns
 * encryption on, so the bytes of later frames are decrypted. When the loop ends it logs how long
 * the connection lasted; if the connection is marked finished, it resets game state or calls the
 * handler's onClose, then calls Connection.finish.
 */
package game9;

import java.io.IOException;

final class PacketReader implements Runnable {

	private static int opaque;

	private static String closedPrefix;
	private static String closedMiddle;
	private static String retryMessage;
	private static String recoverMessage;
	private static String abortMessage;
	private static String keyPrefix;
	private static String keyDoneMessage;
	private static String numberSource;

	private static int[] numbers;

	static {
		initStrings();
		initNumbers();
	}

	private Connection connection;

	PacketReader(final Connection connection) {
		this.connection = connection;
	}

	/**
	 * Reads a signed length byte, then that many key bytes into connection.key, and chains the key
	 * in place.
	 */
	private void readBlock(final PacketBuffer packet) {
		if (opaque != opaque) {
			int value = opaque;
		}

		try {
			final byte keyLength = packet.getDataInput().readByte();
			Game.log(keyPrefix.concat(String.valueOf(keyLength)));
			connection.key = new byte[keyLength];
			// The key-chaining loop below runs forward over already-updated bytes, so each byte
			// ends as the XOR of itself and every byte before it, e.g. 1, 2, 4 becomes 1, 3, 7.
			for (int i = numbers[5]; i < keyLength; i++)
				connection.key[i] = packet.getDataInput().readByte();

			// each key byte is chained with the one before it
			for (int i = numbers[5]; i < connection.key.length - numbers[11]; i++)
				connection.key[i + numbers[11]] ^= connection.key[i];

			// Encryption turns on only after the whole key has been read; an IOException part way
			// through leaves the flag as it was.
			connection.encrypted = numbers[11] != 0;
			Game.log(keyDoneMessage);
		} catch (IOException e) {
		}
	}

	@Override
	public final void run() {
		if (opaque != opaque) {
			int value = opaque;
		}

		try {
			while (this.connection.isOpen()) {
				int length;
				// Once a key is installed, the opcode byte itself is encrypted too.
				byte op = this.connection.stream.readByte();
				if (this.connection.encrypted)
					op = Connection.decrypt(this.connection, op);

				if (op == numbers[0]) {
					// escape opcode: the real opcode and a four-byte length follow
					op = this.connection.stream.readByte();
					if (this.connection.encrypted)
						op = Connection.decrypt(this.connection, op);

					final byte b0 = Connection.decrypt(this.connection, this.connection.stream.readByte());
					final byte b1 = Connection.decrypt(this.connection, this.connection.stream.readByte());
					final byte b2 = Connection.decrypt(this.connection, this.connection.stream.readByte());
					final byte b3 = Connection.decrypt(this.connection, this.connection.stream.readByte());

					// Builds the length big-endian from the four masked bytes, using the shifts
					// stored at numbers[2], numbers[3] and numbers[4].
					length = ((b0 & numbers[1]) << numbers[2]) | ((b1 & numbers[1]) << numbers[3])
							| ((b2 & numbers[1]) << numbers[4]) | (b3 & numbers[1]);
				} else if (this.connection.encrypted) {
					final byte high = this.connection.stream.readByte();

					final byte low = this.connection.stream.readByte();
					length = ((Connection.decrypt(this.connection, high) & numbers[1]) << numbers[4])
							| (Connection.decrypt(this.connection, low) & numbers[1]);
				} else
					length = this.connection.stream.readUnsignedShort();

				// Reading stops when the body is full or read returns numbers[6]; a body left
				// partly filled is still decrypted and passed on.
				final byte[] data = new byte[length];
				int count;
				int offset;
				for (count = numbers[5], offset = numbers[5]; count != numbers[6]
						&& offset < length;) {
					count = this.connection.stream.read(data, offset, length - offset);
					if (count > 0) {
						offset += count;
						this.connection.bytesRead += offset + numbers[7];
						final int total = Connection.current().bytesRead
								+ Connection.current().bytesWritten;
						// Formats the combined traffic of Connection.current() as total divided by
						// numbers[8], a dot, then the remainder divided by numbers[9].
						this.connection.rate = total / numbers[8] + "." + total
								% numbers[8] / numbers[9] + "";
					}
				}

				// The body is decrypted in place, in order, only after it has been fully read.
				if (this.connection.encrypted)
					for (int i = numbers[5]; i < data.length; i++)
						data[i] = Connection.decrypt(this.connection,
								data[i]);

				final PacketBuffer b = new PacketBuffer(op, data);

				// Errors while handling one packet are swallowed so the loop continues; only a
				// failure while reading a frame ends it through the outer catch.
				try {
					if (b.type == numbers[10])
						this.readBlock(b);
					else
						this.connection.handler.dispatch(b);
				} catch (final Exception ex) {
				}
			}
		} catch (final Exception e) {
		}

		Game.log(new StringBuilder(closedPrefix)
				.append(this.connection.finished).append(closedMiddle)
				.append(System.currentTimeMillis() - this.connection.startedAt)
				.append("").toString());
		// For a finished connection older than 500 ms, Game.running is set to numbers[11] != 0 and
		// the game state is resolved again; a younger one lets the handler's onClose react.
		// Connection.finish then runs whenever instance is set.
		if (this.connection.finished) {
			if (this.connection.handler != null) {
				if (System.currentTimeMillis() - this.connection.startedAt > 500L) {
					Game.log(retryMessage);
					Game.running = (numbers[11] != 0);
					Game.resolveState();
				} else {
					Game.log(recoverMessage);
					this.connection.handler.onClose();
				}
			}

			if (this.connection.instance != null) {
				Connection.finish(this.connection);
				return;
			}
		} else
			Game.log(abortMessage);
	}

	private static void initNumbers() {
		if (opaque != opaque) {
			int value = opaque;
		}

		final String data = numberSource;
		final int length = data.length() / 4;

		// run and readBlock read indices up to 11, so the table must hold at least twelve ints.
		numbers = new int[length];
		for (int i = 0; i < length; i++)
			numbers[i] = ((data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16)
					| (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3));
	}

	/**
	 * Every log text and numberSource are decoded once, before initNumbers reads numberSource.
	 */
	private static void initStrings() {
		if (opaque != opaque) {
			int value = opaque;
		}

		closedPrefix = decodeString(new byte[]{});
		closedMiddle = decodeString(new byte[]{});
		retryMessage = decodeString(new byte[]{});
		recoverMessage = decodeString(new byte[]{});
		abortMessage = decodeString(new byte[]{});
		keyPrefix = decodeString(new byte[]{70, -8, -24, 17, -14, -23, 13, 116,
				65, -56, 106, 10, -14, 20, 124, -69, -69, 78, 32, 34, -92, -102,
				-123, 96, -8, 0, 3, 108, 2, -37, 74, -22, -36, 53, 119, -83,
				75, 20, -95, -11, -6, -71, 7, -82, 106, -110, 117});
		keyDoneMessage = decodeString(new byte[]{});
		numberSource = decodeString(new byte[]{});
	}

	/**
	 * Decodes an encoded string; the last two bytes hold a checksum of the
	 * decoded text, and an empty string is returned on mismatch.
	 */
	private static String decodeString(final byte[] encoded) {
		if (opaque != opaque) {
			int value = opaque;
		}

		final int length = encoded.length - 2;

		final byte[] decoded = new byte[length];

		final byte[] key = new byte[]{};

		// Same per-byte unmasking as in CountdownItem: a position mask, an XOR with one key byte,
		// then a subtraction of another.
		for (int i = 0; i < length; i++)
			decoded[i] = (byte) ((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
					- (key[i & 0xF] & 0xFF) & 0xFF);

		// A 16-bit rolling hash (times 31 plus each byte) that must match the two trailing bytes,
		// high byte first.
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			final int current = decoded[i] & 0xFF;
			checksum = (checksum * 31 + current) & 0xFFFF;
		}

		if (checksum != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF)))
			return "";

		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (final Exception ex) {
			return "";
		}
	}
}
