/*
 * Reads packets from a shared Connection's input stream on its own thread until the connection
 * drops. Each packet is a type byte, a two- or four-byte length and a body, and while the
 * connection's encrypted flag is set each byte goes through Connection.encipherFor. A key packet
 * fills connection.cipherKey and sets that flag; every other packet goes to the connection's
 * listener. On exit the reader logs the outcome, then either pauses logging or refocuses the
 * listener, and resets the connection. Constants and log text come from a packed int table and
 * encoded strings built in the static initializer.
 */
package game2;

import java.io.IOException;

final class PacketReader implements Runnable
{

	/**
	 * The reader writes cipherKey, encrypted, retryCount and address on this shared object.
	 */
	private Connection connection;
	private static int[] numbers;
	private static String logPrefix;
	private static String logSeparator;
	private static String logReconnect;
	private static String logRetry;
	private static String logFailed;
	private static String logKeyPrefix;
	private static String logKeyDone;
	private static String numberSource;
	private static int guard;
	
	static {
		// initStrings must run first because initNumbers reads numberSource, which initStrings
		// fills.
		initStrings();
		initNumbers();
	}

	PacketReader(Connection c)
	{
		connection = c;
	}

	private void readEncryptionKey(Packet request)
	{
		int cnt = guard ^ guard;
		if (cnt != guard) { if (guard != guard) return; }
		try
		{
			// The length byte is signed, so a negative value makes the array allocation throw;
			// that is not an IOException and reaches the catch around the dispatch in run.
			byte keyLen = request.getDataInput().readByte();
			Log.log(logKeyPrefix.concat(String.valueOf(keyLen)));
			connection.cipherKey = new byte[keyLen];
			for (int i = numbers[5]; i < keyLen; i++)
				connection.cipherKey[i] = request.getDataInput().readByte();
			// each key byte is chained with the one before it
			for (int i = numbers[5]; i < connection.cipherKey.length - numbers[11]; i++)
				connection.cipherKey[i + numbers[11]] ^= connection.cipherKey[i];
			// Set only after the whole key is read; an IOException part way leaves a partly filled
			// key and the flag unchanged.
			connection.encrypted = (numbers[11] != 0);
			Log.log(logKeyDone);
		}
		catch (IOException ex)
		{
		}
	}

	@Override
	public final void run()
	{
		int cnt = guard ^ guard;
		if (cnt != guard) { if (guard != guard) return; }
		try
		{
			// Any exception from the stream ends this loop through the outer catch, so a read
			// failure and a closed connection both lead to the shutdown steps below.
			while (this.connection.isConnected())
			{
				byte pktType = this.connection.input.readByte();
				if (this.connection.encrypted)
				{
					pktType = Connection.encipherFor(this.connection, pktType);
				}
				int pktLen;
				if (pktType == numbers[0])
				{
					// extended header: real type followed by a four-byte length
					pktType = this.connection.input.readByte();
					if (this.connection.encrypted)
					{
						pktType = Connection.encipherFor(connection, pktType);
					}
					// These four length bytes go through encipherFor whether or not the encrypted
					// flag is set.
					byte lenPart1 = Connection.encipherFor(connection, this.connection.input.readByte());
					byte lenPart2 = Connection.encipherFor(this.connection, this.connection.input.readByte());
					byte lenPart3 = Connection.encipherFor(this.connection, this.connection.input.readByte());
					byte lenPart4 = Connection.encipherFor(this.connection, this.connection.input.readByte());
					// The bytes are masked and shifted by table values into one int; a result with
					// its sign bit set is negative and is rejected below.
					pktLen = (lenPart1 & numbers[1]) << numbers[2] | (lenPart2 & numbers[1]) << numbers[3] | (lenPart3 & numbers[1]) << numbers[4] | (lenPart4 & numbers[1]);
				}
				else if (this.connection.encrypted)
				{
					byte lenHi = this.connection.input.readByte();
					byte lenLo = this.connection.input.readByte();
					pktLen = (Connection.encipherFor(this.connection, lenHi) & numbers[1]) << numbers[4] | Connection.encipherFor(this.connection, lenLo) & numbers[1];
				}
				else
				{
					// Read as unsigned, so this form gives 0 to 65535.
					pktLen = this.connection.input.readUnsignedShort();
				}
				if (pktLen < 0)
				{
					throw new IOException();
				}
				// the buffer grows with the data that actually arrives
				byte[] content = new byte[Math.min(pktLen, 1024)];
				// waitSuccess holds the last read() result; the loop ends when it equals a table
				// value or all pktLen bytes are in.
				int waitSuccess = numbers[5];
				int bytesRead = numbers[5];
				while (waitSuccess != numbers[6] && bytesRead < pktLen)
				{
					if (bytesRead == content.length)
					{
						// Grows only when the buffer is full, and growBuffer never makes it larger
						// than pktLen.
						content = growBuffer(content, pktLen);
					}
					if ((waitSuccess = connection.input.read(content, bytesRead, content.length - bytesRead)) > 0)
					{
						// Each successful read also adds to retryCount and rebuilds address from
						// the singleton's retryCount plus bytesSent, split by two table divisors
						// into two dot-joined numbers.
						bytesRead += waitSuccess;
						int k = numbers[7];
						connection.retryCount += bytesRead + k;
						int ip = Connection.getInstance().retryCount + Connection.getInstance().bytesSent;
						this.connection.address = ip / numbers[8] + "." + (ip % numbers[8]) / numbers[9] + "";
					}
				}
				// A zero length passes here with an empty body and no read call.
				if (content.length != pktLen)
				{
					throw new IOException();
				}

				if (this.connection.encrypted)
				{
					for (int i = numbers[5]; i < content.length; i++)
					{
						content[i] = Connection.encipherFor(this.connection, content[i]);
					}
				}

				Packet request = new Packet(pktType, content);
				try
				{
					// Exceptions from either handler are swallowed here so one bad packet does not
					// stop the loop.
					if (request.type == numbers[10])
					{
						readEncryptionKey(request);
					}
					else
					{
						this.connection.listener.accept(request);
					}
				}
				catch (Exception ex)
				{
				}
			}
		}
		catch (Exception ex)
		{
		}
		// Logs whether the connection still counts as connected and how many milliseconds have
		// passed since its timestamp.
		Log.log(logPrefix + this.connection.connected + logSeparator + (System.currentTimeMillis() - this.connection.timestamp) + "");
		if (this.connection.connected)
		{
			if (this.connection.listener != null)
			{
				// More than 500 ms since the timestamp sets Log.paused from the table and logs
				// status; a quicker drop refocuses the listener instead.
				if (System.currentTimeMillis() - this.connection.timestamp > 500L)
				{
					Log.log(logReconnect);
					Log.paused = (numbers[11] != 0);
					Log.logStatus();
				}
				else
				{
					Log.log(logRetry);
					this.connection.listener.focus();
				}
			}
			if (this.connection.socket != null)
			{
				// Runs only when a socket exists, after the listener step above.
				Connection.resetOf(this.connection);
			}
		}
		else
		{
			Log.log(logFailed);
		}
	}

	private static byte[] growBuffer(byte[] buf, int limit)
	{
		// Doubles while the result stays within limit, else jumps to limit: 1024 with limit 3000
		// gives 2048, then 2048 gives 3000.
		int size = buf.length <= limit / 2 ? buf.length * 2 : limit;
		byte[] grown = new byte[size];
		System.arraycopy(buf, 0, grown, 0, buf.length);
		return grown;
	}

	private static void initNumbers()
	{
		int cnt = guard ^ guard;
		if (cnt != guard) { if (guard != guard) return; }
		String numChars = numberSource;
		// Chars beyond a multiple of four are dropped, so ten chars give two ints; chars with
		// codes 0, 0, 1, 44 pack to 300.
		int len = numChars.length() / 4;
		numbers = new int[len];
		// four chars are packed into each int
		for (int i = 0; i < len; i++)
		{
			numbers[i] = numChars.charAt(i * 4) << 24 | numChars.charAt(i * 4 + 1) << 16 | numChars.charAt(i * 4 + 2) << 8 | numChars.charAt(i * 4 + 3);
		}
	}

	private static void initStrings()
	{
		int cnt = guard ^ guard;
		if (cnt != guard) { if (guard != guard) return; }
		logPrefix = decodeString(new byte[]{ });
		logSeparator = decodeString(new byte[]{ });
		logReconnect = decodeString(new byte[]{ });
		logRetry = decodeString(new byte[]{ });
		logFailed = decodeString(new byte[]{ });
		logKeyPrefix = decodeString(new byte[]{
			70, -8, -24, 17, -14, -23, 13, 116,
			65, -56, 106, 10, -14, 20, 124, -69,
			-69, 78, 32, 34, -92, -102, -123, 96,
			-8, 0, 3, 108, 2, -37, 74, -22,
			-36, 53, 119, -83, 75, 20, -95, -11,
			-6, -71, 7, -82, 106, -110, 117,
		});
		logKeyDone = decodeString(new byte[]{ });
		numberSource = decodeString(new byte[]{ });
	}

	private static String decodeString(byte[] evil)
	{
		int cnt = guard ^ guard;
		if (cnt != guard) { if (guard != guard) return (String) null; }
		// Needs at least two bytes; the final two are a big-endian checksum and the rest map one
		// to one onto text bytes.
		int len = evil.length - 2;
		byte[] normal = new byte[len];
		byte[] sixteen = new byte[]{ };
		for (int i = 0; i < len; i++)
		{
			// Each byte is XORed with i*13 and one table entry, then another table entry is
			// subtracted, wrapping to a byte.
			normal[i] = (byte) ((
				(evil[i] & 0xFF)
				^ (i * 13 & 0xFF)
				^ (sixteen[(i * 7 + 3) & 0x0F] & 0xFF)
			) - (sixteen[i & 0x0F] & 0xFF));
		}
		// the last two bytes hold a checksum of the decoded text
		int check = 0;
		for (int i = 0; i < len; i++)
		{
			// A base-31 rolling hash kept to 16 bits: for bytes 65 and 66 it gives 65, then 2081,
			// which must match trailer bytes 0x08 and 0x21.
			check = check * 31 + (normal[i] & 0xFF);
			check &= 0xFFFF;
		}
		// A mismatch or an encoding failure returns an empty string instead of throwing.
		if (check != (
			((evil[len] & 0xFF) << 8)
			| (evil[len + 1] & 0xFF)
		)) return "";
		try
		{
			return new String(normal, 0, len, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}
}
