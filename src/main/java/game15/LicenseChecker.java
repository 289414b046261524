/*
 * Sends a user-entered string to a list of servers as a hand-written HTTP request over a socket,
 * and turns the JSON reply into static status fields for the caller. check builds a JSON body from
 * the trimmed input, the device id, the session tag, a payload value and a fresh nonce. It then
 * calls fetchFromHost for each name from NameTable.getNames() until one returns a non-empty body;
 * fetchFromHost records its failures in lastErrorText, which check reads afterwards. jsonValue and
 * unescapeString pull fields from the reply, and on success the token and optional url, token,
 * message, title and entry go into sessionToken, GameMidlet2 and MainScreen. Every text and
 * numeric constant comes from the static initializer, where initStringTable must run before
 * initIntTable.
 */
package game15;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class LicenseChecker {

	/**
	 * Text constants, each filled once by initStringTable during class initialisation; check,
	 * describeStatus and fetchFromHost compare against them or concatenate them.
	 */
	private static String emptyInputTitle;
	private static String emptyInputMessage;
	private static String defaultPayloadValue;
	private static String requestPrefix;
	private static String deviceIdField;
	private static String sessionTagField;
	private static String payloadField;
	private static String nonceField;
	private static String requestPathSuffix;
	private static String connectFailureTitle;
	private static String defaultErrorText;
	private static String errorPrefix;
	private static String primaryKey;
	private static String messageKey;
	private static String secondaryKey;
	private static String defaultRejectMessage;
	private static String statusKey;
	private static String nonceKey;
	private static String tokenKey;
	private static String entryKey;
	private static String titleKey;
	private static String pendingMessageKey;
	private static String pendingUrlKey;
	private static String pendingTokenKey;
	private static String noStatusTitle;
	private static String noStatusMessage;
	private static String successStatus;
	private static String nonceMismatchTitle;
	private static String nonceMismatchMessage;
	private static String unknownStatusMessage;
	private static String noTokenTitle;
	private static String noTokenMessage;
	private static String firstStatus;
	private static String firstStatusMessage;
	private static String secondStatus;
	private static String secondStatusMessage;
	private static String thirdStatus;
	private static String thirdStatusMessage;
	private static String emptyInputStatus;
	private static String fourthStatus;
	private static String fourthStatusMessage;
	private static String fifthStatus;
	private static String fifthStatusMessage;
	private static String sixthStatus;
	private static String sixthStatusMessage;
	private static String seventhStatus;
	private static String seventhStatusMessage;
	private static String eighthStatus;
	private static String eighthStatusMessage;
	private static String ninthStatus;
	private static String ninthStatusMessage;
	private static String connectFailureStatusMessage;
	private static String tenthStatus;
	private static String noServerMessage;
	private static String responseCharset;
	private static String connectionScheme;
	private static String requestHeaderStart;
	private static String requestHeaderMid;
	private static String hostHeaderPrefix;
	private static String requestLineSuffix;
	private static String requestHeaderEnd;
	private static String contentLengthHeader;
	private static String headerTerminator;
	private static String requestCharset;
	private static String noDataError;
	private static String chunkedMarker;
	private static String statusErrorPrefix;
	private static String sessionTag;
	private static String intTableSource;

	/**
	 * Results of check for other classes: sessionToken holds the token from an accepted reply, and
	 * statusTitle and statusMessage describe the latest outcome.
	 */
	public static String sessionToken;
	public static String statusMessage;
	public static String statusTitle;
	/**
	 * Volatile, so a thread other than the one running check sees the latest value without
	 * locking; the three Strings above are not volatile.
	 */
	public static volatile boolean isSuccess;
	public static volatile int resultCode;
	/**
	 * Written by fetchFromHost on each exception, missing header or unaccepted status, and read by
	 * check only after every server has been tried; a successful attempt does not clear it.
	 */
	private static String lastErrorText;

	private static int unusedIntMarker = 0;
	/**
	 * Numeric constants unpacked from intTableSource, four chars per int; the indices, delimiters
	 * and limits in the parsing code all come from here, so reordering entries changes the
	 * parsing.
	 */
	private static int[] intTable;
	/**
	 * Created once with the class and reused by every newNonce call.
	 */
	private static final SecureRandom nonceRandom = new SecureRandom();
	static {
		// Order matters: initIntTable reads intTableSource, which only initStringTable sets, and
		// the assignments below read intTable[0].
		initStringTable();
		initIntTable();
		sessionToken = "";
		statusMessage = "";
		statusTitle = "";
		// isSuccess and resultCode start from the same table entry; isSuccess is that entry's
		// non-zero test.
		isSuccess = intTable[0] != 0;
		resultCode = intTable[0];
		lastErrorText = "";
	}

	/**
	 * Sends body to url and returns the decoded response body, or null after recording the reason
	 * in lastErrorText. A null or empty url, a reply without a header terminator, or any exception
	 * gives null. A parsed status outside the accepted range still returns the body. The finally
	 * block sets the shared cleanupDone slot under its lock before the streams and the connection
	 * are closed, so the watchdog's polling sees it.
	 */
	static String fetchFromHost(String url, String body) {
		if (unusedIntMarker == 3) {
			unusedIntMarker = 0;
		}

		SocketConnection connection = null;
		// Single-slot arrays are shared with the watchdog's anonymous class, which can only
		// capture effectively final locals; through them both threads see the connection and the
		// done flag.
		SocketConnection[] connectionHolder = new SocketConnection[intTable[4]];
		boolean[] cleanupDone = new boolean[intTable[4]];
		OutputStream outputStream = null;
		InputStream inputStream = null;

		try {
			// An empty url is rejected before any parsing, so the indexOf and substring calls
			// below always have text to work on.
			if (url == null || url.length() == 0) {
				lastErrorText = noServerMessage;
				return null;
			}

			// A scheme is recognised only when the characters at offsets intTable[4] and
			// intTable[5] after the first intTable[1] character both equal intTable[6]; otherwise
			// hostStart stays at intTable[0] and the whole url is parsed as host and path.
			int schemeIdx = url.indexOf(intTable[1]);
			int hostStart = intTable[0];
			if (schemeIdx >= 0
					&& schemeIdx + intTable[5] < url.length()
					&& url.charAt(schemeIdx + intTable[4]) == intTable[6]
					&& url.charAt(schemeIdx + intTable[5]) == intTable[6]) {
				hostStart = schemeIdx + intTable[7];
			}

			String afterScheme = url.substring(hostStart);
			// The first intTable[6] character after the host start splits authority from path; the
			// path keeps that character, and with none the path is empty.
			int slashIdx = afterScheme.indexOf(intTable[6]);

			String authority;
			String pathPart;
			if (slashIdx < 0) {
				authority = afterScheme;
				pathPart = "";
			} else {
				authority = afterScheme.substring(intTable[0], slashIdx);
				pathPart = afterScheme.substring(slashIdx);
			}

			// Without a separator in the authority the port is intTable[8]. With one, the text
			// after it must parse as an int; otherwise NumberFormatException reaches the catch and
			// the call returns null.
			int colonIdx = authority.indexOf(intTable[1]);
			String hostname;
			int port;
			if (colonIdx < 0) {
				hostname = authority;
				port = intTable[8];
			} else {
				hostname = authority.substring(intTable[0], colonIdx);
				port = Integer.parseInt(authority.substring(colonIdx
						+ intTable[4]));
			}

			// The number written after contentLengthHeader is this array's byte count in
			// responseCharset, not the body's char count.
			byte[] bodyBytes = body.getBytes(responseCharset);

			// The socket target is connectionScheme followed by host:port; the path goes only into
			// the request text.
			connection = (SocketConnection) Connector.open(connectionScheme
					+ hostname + ":" + port);
			// Stored in the holder before the watchdog starts, so the watchdog can close it from
			// its own thread.
			connectionHolder[intTable[0]] = connection;

			// Closes the connection if the request has not finished within 12 seconds.
			Thread watchdog = new Thread(new Runnable() {
				// Watchdog constants, unpacked by the static block in the same four-chars-per-int
				// way as initIntTable; runIntTable[0] is the slot it reads in cleanupDone and
				// connectionHolder.
				private static int unusedMarker = 0;

				private static int[] runIntTable;

				private static String runStringValue;

				static {
					initRunStrings();
					initRunIntTable();
				}

				// Packs each group of four chars of runStringValue into one int, first char in the
				// top byte; chars beyond the last full group of four are ignored. Example: chars
				// 0, 0, 1, 2 give (1<<8)|2 = 258.
				private static void initRunIntTable() {
					if (unusedMarker == 3) {
						unusedMarker = 0;
					}

					String source = runStringValue;
					int count = source.length() / 4;
					runIntTable = new int[count];
					for (int i = 0; i < count; i++) {
						runIntTable[i] = (source.charAt(i * 4) << 24)
								| (source.charAt(i * 4 + 1) << 16)
								| (source.charAt(i * 4 + 2) << 8)
								| source.charAt(i * 4 + 3);
					}
				}

				// Turns encoded bytes back into text: the last two bytes hold a big-endian 16-bit
				// checksum, and the rest are unmasked and then read as UTF-8. A checksum mismatch
				// or a decoding failure yields an empty string.
				private static String decodeRunBytes(byte[] src) {
					if (unusedMarker == 3) {
						unusedMarker = 0;
					}

					final int len = src.length - 2;
					byte[] data = new byte[len];
					byte[] key = {};
					for (int i = 0; i < len; i++) {
						// Each byte is XORed with (i*13)&0xFF and the key byte at (i*7+3)&15, then
						// the key byte at i&15 is subtracted; the &15 masks keep the key indices
						// within 0..15.
						data[i] = (byte) ((src[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3)
								& 15] & 0xFF));
						data[i] = (byte) ((data[i] & 0xFF) - (key[i & 15] & 0xFF));
					}
					int expectedChecksum = 0;
					// Rolling hash kept to 16 bits: decoded bytes 1, 2 give 0*31+1 = 1, then
					// 1*31+2 = 33, which is compared with the last two input bytes read as
					// (hi<<8)|lo.
					for (int i = 0; i < len; i++) {
						expectedChecksum = expectedChecksum * 31
								+ (data[i] & 0xFF);
						expectedChecksum &= 0xFFFF;
					}
					int actualChecksum = ((src[len] & 0xFF) << 8)
							| (src[len + 1] & 0xFF);
					if (expectedChecksum != actualChecksum) {
						return "";
					}
					try {
						return new String(data, 0, len, "UTF-8");
					} catch (Exception e) {
						return "";
					}
				}

				// Decodes the built bytes into runStringValue, which initRunIntTable reads, so the
				// static block must call this first.
				private static void initRunStrings() {
					if (unusedMarker == 3) {
						unusedMarker = 0;
					}

					byte[] src = new byte[6];
					src[0] = 13;
					src[1] = -90;
					src[2] = -14;
					src[3] = 16;
					runStringValue = decodeRunBytes(src);
				}

				@Override
				public void run() {
					if (unusedMarker == 3) {
						unusedMarker = 0;
					}

					long deadline = System.currentTimeMillis() + 12000L;
					while (System.currentTimeMillis() < deadline) {
						// Read under the cleanupDone monitor, the same one fetchFromHost's finally
						// block holds when it writes the flag.
						synchronized (cleanupDone) {
							if (cleanupDone[runIntTable[0]]) {
								return;
							}
						}
						// Interruptions are swallowed; the loop carries on until the deadline or
						// the flag.
						try {
							Thread.sleep(200L);
						} catch (Exception e) {
						}
					}
					// Checked once more after the deadline, so a request that finished during the
					// last sleep is not closed here.
					synchronized (cleanupDone) {
						if (cleanupDone[runIntTable[0]]) {
							return;
						}
					}
					try {
						if (connectionHolder[runIntTable[0]] != null) {
							connectionHolder[runIntTable[0]].close();
						}
					} catch (Exception e) {
					}
				}
			});
			// Started after Connector.open returns, so the time limit covers writing and reading
			// but not opening the connection.
			watchdog.start();

			outputStream = connection.openOutputStream();
			// The request text is the header constants in order: start, path, mid, host prefix and
			// hostname, line suffix, header end, the content-length header with the byte count,
			// then the terminator. The appended empty strings add nothing.
			StringBuffer headerBuffer = new StringBuffer();
			headerBuffer.append(requestHeaderStart).append(pathPart)
					.append(requestHeaderMid);
			headerBuffer.append(hostHeaderPrefix).append(hostname).append("");
			headerBuffer.append(requestLineSuffix);
			headerBuffer.append(requestHeaderEnd);
			headerBuffer.append(contentLengthHeader).append(bodyBytes.length)
					.append("");
			headerBuffer.append(headerTerminator);
			headerBuffer.append("");
			// Headers and body are written separately and flushed before the input stream is
			// opened, so the whole request is sent before reading starts.
			outputStream.write(headerBuffer.toString().getBytes(requestCharset));
			outputStream.write(bodyBytes);
			outputStream.flush();

			inputStream = connection.openInputStream();
			ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
			// Reads in intTable[9]-byte blocks until read returns intTable[10], buffering the
			// whole reply, headers included, before any parsing; the loop ends only when the
			// stream reports that value or the read throws.
			byte[] readBuf = new byte[intTable[9]];
			int bytesRead;
			while ((bytesRead = inputStream.read(readBuf)) != intTable[10]) {
				responseBuffer.write(readBuf, intTable[0], bytesRead);
			}

			byte[] raw = responseBuffer.toByteArray();
			int headerEndIdx = intTable[10];
			// Looks for the four-byte pattern intTable[11], intTable[12], intTable[11],
			// intTable[12] and keeps the first match; the bound keeps i + intTable[7] inside raw.
			for (int i = intTable[0]; i + intTable[7] < raw.length; i++) {
				if (raw[i] == intTable[11]
						&& raw[i + intTable[4]] == intTable[12]
						&& raw[i + intTable[5]] == intTable[11]
						&& raw[i + intTable[7]] == intTable[12]) {
					headerEndIdx = i;
					break;
				}
			}

			// If the scan left headerEndIdx negative, the reply counts as having no data.
			if (headerEndIdx < 0) {
				lastErrorText = noDataError;
				return null;
			}

			// Only the bytes before the terminator become headerBlock. The status code is the
			// trimmed text between the first and second intTable[13] characters, or up to the end
			// when there is no second one; a parse failure leaves statusCode at intTable[0].
			String headerBlock = new String(raw, intTable[0], headerEndIdx,
					requestCharset);
			int statusCode = intTable[0];
			int firstSpace = headerBlock.indexOf(intTable[13]);
			if (firstSpace >= 0) {
				String statusCodeStr;
				int secondSpace = headerBlock.indexOf(intTable[13], firstSpace
						+ intTable[4]);
				if (secondSpace > firstSpace) {
					statusCodeStr = headerBlock.substring(firstSpace
							+ intTable[4], secondSpace);
				} else {
					statusCodeStr = headerBlock.substring(firstSpace
							+ intTable[4]);
				}
				try {
					statusCode = Integer.parseInt(statusCodeStr.trim());
				} catch (Exception e) {
				}
			}

			// The marker is searched in the lowercased header block, so header case does not
			// matter, and it matches anywhere in the headers.
			boolean isChunked = headerBlock.toLowerCase().indexOf(chunkedMarker) >= 0;
			// The body begins intTable[14] bytes past the start of the terminator match.
			int bodyStart = headerEndIdx + intTable[14];

			byte[] bodyBytes2;
			if (isChunked) {
				ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
				int pos = bodyStart;
				// Each chunk is a size line ended by the intTable[11], intTable[12] pair, then
				// that many bytes and another pair. The size is parsed in radix intTable[16] after
				// anything from the first intTable[15] character is dropped. An unparsable or zero
				// size ends the loop, and a size running past the received data is cut short: with
				// 10 bytes left and 30 announced, only 10 are written.
				while (pos < raw.length) {
					int lineEnd = pos;
					while (lineEnd + intTable[4] < raw.length) {
						if (raw[lineEnd] != intTable[11]
								|| raw[lineEnd + intTable[4]] != intTable[12]) {
							lineEnd++;
						} else {
							break;
						}
					}
					String sizeLine = new String(raw, pos, lineEnd - pos,
							requestCharset);
					int semicolon = sizeLine.indexOf(intTable[15]);
					if (semicolon >= 0) {
						sizeLine = sizeLine.substring(intTable[0], semicolon);
					}
					int chunkSize;
					try {
						chunkSize = Integer
								.parseInt(sizeLine.trim(), intTable[16]);
					} catch (Exception e) {
						break;
					}
					pos = lineEnd + intTable[5];
					if (chunkSize == 0) {
						break;
					}
					if (pos + chunkSize > raw.length) {
						chunkSize = raw.length - pos;
					}
					bodyStream.write(raw, pos, chunkSize);
					pos = pos + chunkSize + intTable[5];
				}
				bodyBytes2 = bodyStream.toByteArray();
			} else {
				// Without chunking, everything after the header block is the body, whatever any
				// length header says.
				bodyBytes2 = new byte[raw.length - bodyStart];
				System.arraycopy(raw, bodyStart, bodyBytes2, intTable[0],
						bodyBytes2.length);
			}

			String responseBody = new String(bodyBytes2, responseCharset);
			// Only a status in [intTable[17], intTable[18]) counts as accepted; a status line that
			// failed to parse leaves intTable[0].
			if (statusCode >= intTable[17] && statusCode < intTable[18]) {
				return responseBody;
			} else {
				// The body is still returned; the status is only recorded.
				lastErrorText = statusErrorPrefix.concat(String
						.valueOf(statusCode));
				return responseBody;
			}
		} catch (Exception e) {
			// The message is the exception's class name without its package, plus ': ' and the
			// detail when there is one; check later cuts it at the first intTable[1] character for
			// display.
			String errorMsg;
			String className = e.getClass().getName();
			int lastDot = className.lastIndexOf(intTable[19]);
			if (lastDot >= 0) {
				className = className.substring(lastDot + intTable[4]);
			}
			String detail = e.getMessage();
			errorMsg = className;
			if (detail != null) {
				errorMsg = errorMsg + ": " + detail;
			}
			lastErrorText = errorMsg;
			return null;
		} finally {
			// The slot is set to intTable[4] != 0 under the lock the watchdog polls, before
			// anything is closed. Each close swallows its own exception, so a failure on one still
			// lets the others run.
			synchronized (cleanupDone) {
				cleanupDone[intTable[0]] = intTable[4] != 0;
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Same decoding as the watchdog's decodeRunBytes: bytes are unmasked with i*13 and two key
	 * lookups, the last two bytes are checked as a 16-bit *31 hash, and the result is read as
	 * UTF-8. A checksum mismatch or a decoding error gives an empty string.
	 */
	private static String decodeStringBytes(byte[] data) {
		if (unusedIntMarker == 3) {
			unusedIntMarker = 0;
		}

		final int len = data.length - 2;
		byte[] decoded = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			decoded[i] = (byte) ((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF));
			decoded[i] = (byte) ((decoded[i] & 0xFF) - (key[i & 0xF] & 0xFF));
		}
		int expectedChecksum = 0;
		for (int i = 0; i < len; i++) {
			expectedChecksum = expectedChecksum * 31 + (decoded[i] & 0xFF);
			expectedChecksum &= 0xFFFF;
		}
		int actualChecksum = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (expectedChecksum != actualChecksum) {
			return "";
		}
		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Fills every text field once, in order, during class initialisation; intTableSource is set
	 * last and must exist before initIntTable runs.
	 */
	private static void initStringTable() {
		if (unusedIntMarker == 3) {
			unusedIntMarker = 0;
		}

		emptyInputTitle = decodeStringBytes(new byte[] {});

		byte[] emptyInputBytes = new byte[52];
		emptyInputBytes[0] = 55;
		emptyInputBytes[1] = 60;
		emptyInputBytes[2] = 117;
		emptyInputBytes[3] = -17;
		emptyInputBytes[4] = -126;
		emptyInputBytes[5] = 42;
		emptyInputBytes[6] = 117;
		emptyInputBytes[7] = 5;
		emptyInputBytes[8] = -45;
		emptyInputBytes[9] = -108;
		emptyInputBytes[10] = 96;
		emptyInputBytes[11] = -26;
		emptyInputBytes[12] = 72;
		emptyInputBytes[13] = 42;
		emptyInputBytes[14] = -40;
		emptyInputBytes[15] = 103;
		emptyInputBytes[16] = -116;
		emptyInputBytes[17] = -25;
		emptyInputBytes[18] = 45;
		emptyInputBytes[19] = -108;
		emptyInputBytes[20] = -114;
		emptyInputBytes[21] = -68;
		emptyInputBytes[22] = -128;
		emptyInputBytes[23] = -109;
		emptyInputBytes[24] = -104;
		emptyInputBytes[25] = -90;
		emptyInputBytes[26] = -80;
		emptyInputBytes[27] = -54;
		emptyInputBytes[28] = -34;
		emptyInputBytes[29] = -19;
		emptyInputBytes[30] = -33;
		emptyInputBytes[31] = 44;
		emptyInputBytes[32] = -4;
		emptyInputBytes[33] = -105;
		emptyInputBytes[34] = -59;
		emptyInputBytes[35] = -84;
		emptyInputBytes[36] = -67;
		emptyInputBytes[37] = -116;
		emptyInputBytes[38] = 112;
		emptyInputBytes[39] = 113;
		emptyInputBytes[40] = 60;
		emptyInputBytes[42] = -87;
		emptyInputBytes[43] = 14;
		emptyInputBytes[44] = 104;
		emptyInputBytes[45] = 99;
		emptyInputBytes[46] = 14;
		emptyInputBytes[47] = -34;
		emptyInputBytes[48] = -102;
		emptyInputBytes[49] = 5;
		emptyInputBytes[50] = 61;
		emptyInputBytes[51] = -122;
		emptyInputMessage = decodeStringBytes(emptyInputBytes);

		defaultPayloadValue = decodeStringBytes(new byte[] {});
		requestPrefix = decodeStringBytes(new byte[] {});
		deviceIdField = decodeStringBytes(new byte[] {});
		sessionTagField = decodeStringBytes(new byte[] {});
		payloadField = decodeStringBytes(new byte[] {});
		nonceField = decodeStringBytes(new byte[] {});
		requestPathSuffix = decodeStringBytes(new byte[] {});
		connectFailureTitle = decodeStringBytes(new byte[] {});
		defaultErrorText = decodeStringBytes(new byte[] {});

		byte[] errorPrefixBytes = new byte[287];
		errorPrefixBytes[0] = 55;
		errorPrefixBytes[1] = 59;
		errorPrefixBytes[2] = 59;
		errorPrefixBytes[3] = 123;
		errorPrefixBytes[4] = -127;
		errorPrefixBytes[5] = -43;
		errorPrefixBytes[6] = -48;
		errorPrefixBytes[7] = -52;
		errorPrefixBytes[8] = 92;
		errorPrefixBytes[9] = 103;
		errorPrefixBytes[10] = -63;
		errorPrefixBytes[11] = 18;
		errorPrefixBytes[12] = -119;
		errorPrefixBytes[13] = 121;
		errorPrefixBytes[14] = 26;
		errorPrefixBytes[15] = -112;
		errorPrefixBytes[16] = 29;
		errorPrefixBytes[17] = -24;
		errorPrefixBytes[18] = 110;
		errorPrefixBytes[19] = -101;
		errorPrefixBytes[20] = -108;
		errorPrefixBytes[21] = 36;
		errorPrefixBytes[22] = 16;
		errorPrefixBytes[23] = 38;
		errorPrefixBytes[24] = -42;
		errorPrefixBytes[25] = 104;
		errorPrefixBytes[26] = -11;
		errorPrefixBytes[27] = 126;
		errorPrefixBytes[28] = 13;
		errorPrefixBytes[29] = -36;
		errorPrefixBytes[30] = 16;
		errorPrefixBytes[31] = -32;
		errorPrefixBytes[32] = -75;
		errorPrefixBytes[33] = 35;
		errorPrefixBytes[34] = -63;
		errorPrefixBytes[35] = -84;
		errorPrefixBytes[36] = -76;
		errorPrefixBytes[37] = -101;
		errorPrefixBytes[38] = 112;
		errorPrefixBytes[39] = 116;
		errorPrefixBytes[40] = -75;
		errorPrefixBytes[41] = 126;
		errorPrefixBytes[42] = 125;
		errorPrefixBytes[43] = -121;
		errorPrefixBytes[44] = 27;
		errorPrefixBytes[45] = 5;
		errorPrefixBytes[46] = 103;
		errorPrefixBytes[47] = -54;
		errorPrefixBytes[48] = 101;
		errorPrefixBytes[49] = -13;
		errorPrefixBytes[50] = -14;
		errorPrefixBytes[51] = -4;
		errorPrefixBytes[52] = -43;
		errorPrefixBytes[53] = -36;
		errorPrefixBytes[54] = 121;
		errorPrefixBytes[55] = 9;
		errorPrefixBytes[56] = 102;
		errorPrefixBytes[57] = 6;
		errorPrefixBytes[58] = -41;
		errorPrefixBytes[59] = 59;
		errorPrefixBytes[60] = 126;
		errorPrefixBytes[61] = -56;
		errorPrefixBytes[62] = -51;
		errorPrefixBytes[63] = -101;
		errorPrefixBytes[64] = -82;
		errorPrefixBytes[66] = -12;
		errorPrefixBytes[67] = 85;
		errorPrefixBytes[68] = -128;
		errorPrefixBytes[69] = 82;
		errorPrefixBytes[70] = -76;
		errorPrefixBytes[71] = -23;
		errorPrefixBytes[72] = -66;
		errorPrefixBytes[73] = -104;
		errorPrefixBytes[74] = 32;
		errorPrefixBytes[75] = -84;
		errorPrefixBytes[76] = 8;
		errorPrefixBytes[77] = 117;
		errorPrefixBytes[78] = 110;
		errorPrefixBytes[79] = -85;
		errorPrefixBytes[80] = 76;
		errorPrefixBytes[81] = 36;
		errorPrefixBytes[82] = -19;
		errorPrefixBytes[83] = 85;
		errorPrefixBytes[84] = 36;
		errorPrefixBytes[85] = 60;
		errorPrefixBytes[86] = -103;
		errorPrefixBytes[87] = -87;
		errorPrefixBytes[88] = -6;
		errorPrefixBytes[89] = 102;
		errorPrefixBytes[90] = 67;
		errorPrefixBytes[91] = -48;
		errorPrefixBytes[92] = -16;
		errorPrefixBytes[93] = -33;
		errorPrefixBytes[94] = -27;
		errorPrefixBytes[95] = 116;
		errorPrefixBytes[96] = 125;
		errorPrefixBytes[97] = 9;
		errorPrefixBytes[98] = -41;
		errorPrefixBytes[99] = -116;
		errorPrefixBytes[100] = -9;
		errorPrefixBytes[101] = -122;
		errorPrefixBytes[102] = -119;
		errorPrefixBytes[103] = -49;
		errorPrefixBytes[104] = 48;
		errorPrefixBytes[105] = -3;
		errorPrefixBytes[106] = -44;
		errorPrefixBytes[107] = -115;
		errorPrefixBytes[108] = -41;
		errorPrefixBytes[109] = 30;
		errorPrefixBytes[110] = -55;
		errorPrefixBytes[111] = 87;
		errorPrefixBytes[112] = -78;
		errorPrefixBytes[113] = -29;
		errorPrefixBytes[114] = -112;
		errorPrefixBytes[115] = 31;
		errorPrefixBytes[116] = 22;
		errorPrefixBytes[117] = 34;
		errorPrefixBytes[118] = 52;
		errorPrefixBytes[119] = 35;
		errorPrefixBytes[120] = -3;
		errorPrefixBytes[121] = 78;
		errorPrefixBytes[122] = 109;
		errorPrefixBytes[123] = -103;
		errorPrefixBytes[124] = 43;
		errorPrefixBytes[125] = 118;
		errorPrefixBytes[126] = -115;
		errorPrefixBytes[127] = -45;
		errorPrefixBytes[128] = 29;
		errorPrefixBytes[129] = 102;
		errorPrefixBytes[130] = -95;
		errorPrefixBytes[131] = 46;
		errorPrefixBytes[132] = 87;
		errorPrefixBytes[133] = 109;
		errorPrefixBytes[134] = 80;
		errorPrefixBytes[135] = 86;
		errorPrefixBytes[136] = 77;
		errorPrefixBytes[137] = 45;
		errorPrefixBytes[138] = -32;
		errorPrefixBytes[139] = 99;
		errorPrefixBytes[140] = 65;
		errorPrefixBytes[141] = -116;
		errorPrefixBytes[142] = -93;
		errorPrefixBytes[143] = 44;
		errorPrefixBytes[144] = -70;
		errorPrefixBytes[145] = -45;
		errorPrefixBytes[146] = 17;
		errorPrefixBytes[147] = 126;
		errorPrefixBytes[148] = -3;
		errorPrefixBytes[149] = -61;
		errorPrefixBytes[150] = 82;
		errorPrefixBytes[151] = 32;
		errorPrefixBytes[152] = -25;
		errorPrefixBytes[153] = 98;
		errorPrefixBytes[154] = 48;
		errorPrefixBytes[155] = -109;
		errorPrefixBytes[156] = -79;
		errorPrefixBytes[157] = 46;
		errorPrefixBytes[158] = -19;
		errorPrefixBytes[159] = -73;
		errorPrefixBytes[160] = 52;
		errorPrefixBytes[161] = -2;
		errorPrefixBytes[162] = 5;
		errorPrefixBytes[163] = -33;
		errorPrefixBytes[164] = -73;
		errorPrefixBytes[165] = 115;
		errorPrefixBytes[166] = 93;
		errorPrefixBytes[167] = 46;
		errorPrefixBytes[168] = 51;
		errorPrefixBytes[169] = 116;
		errorPrefixBytes[170] = 64;
		errorPrefixBytes[171] = -62;
		errorPrefixBytes[172] = 104;
		errorPrefixBytes[173] = 74;
		errorPrefixBytes[174] = -74;
		errorPrefixBytes[175] = 69;
		errorPrefixBytes[176] = -29;
		errorPrefixBytes[177] = 115;
		errorPrefixBytes[178] = 74;
		errorPrefixBytes[179] = 124;
		errorPrefixBytes[180] = 92;
		errorPrefixBytes[181] = 92;
		errorPrefixBytes[182] = -7;
		errorPrefixBytes[183] = -119;
		errorPrefixBytes[184] = -23;
		errorPrefixBytes[185] = 14;
		errorPrefixBytes[186] = 45;
		errorPrefixBytes[187] = -81;
		errorPrefixBytes[188] = -103;
		errorPrefixBytes[189] = 75;
		errorPrefixBytes[190] = -126;
		errorPrefixBytes[191] = -122;
		errorPrefixBytes[192] = 103;
		errorPrefixBytes[193] = -38;
		errorPrefixBytes[194] = -87;
		errorPrefixBytes[195] = 47;
		errorPrefixBytes[196] = 65;
		errorPrefixBytes[197] = 19;
		errorPrefixBytes[198] = 61;
		errorPrefixBytes[199] = 118;
		errorPrefixBytes[200] = -109;
		errorPrefixBytes[201] = 119;
		errorPrefixBytes[202] = -109;
		errorPrefixBytes[203] = 110;
		errorPrefixBytes[204] = 29;
		errorPrefixBytes[205] = -52;
		errorPrefixBytes[206] = -29;
		errorPrefixBytes[207] = -8;
		errorPrefixBytes[208] = -123;
		errorPrefixBytes[209] = 19;
		errorPrefixBytes[210] = -15;
		errorPrefixBytes[211] = 38;
		errorPrefixBytes[212] = 106;
		errorPrefixBytes[213] = -80;
		errorPrefixBytes[214] = 17;
		errorPrefixBytes[215] = 41;
		errorPrefixBytes[216] = 78;
		errorPrefixBytes[217] = -27;
		errorPrefixBytes[218] = 85;
		errorPrefixBytes[219] = -55;
		errorPrefixBytes[220] = 75;
		errorPrefixBytes[221] = 23;
		errorPrefixBytes[222] = -83;
		errorPrefixBytes[223] = -24;
		errorPrefixBytes[224] = 116;
		errorPrefixBytes[225] = -96;
		errorPrefixBytes[226] = 83;
		errorPrefixBytes[227] = -56;
		errorPrefixBytes[228] = 119;
		errorPrefixBytes[229] = -58;
		errorPrefixBytes[230] = -9;
		errorPrefixBytes[231] = -97;
		errorPrefixBytes[232] = 60;
		errorPrefixBytes[233] = 54;
		errorPrefixBytes[235] = 120;
		errorPrefixBytes[236] = -98;
		errorPrefixBytes[237] = -34;
		errorPrefixBytes[238] = 73;
		errorPrefixBytes[239] = -98;
		errorPrefixBytes[240] = 33;
		errorPrefixBytes[241] = 5;
		errorPrefixBytes[242] = -16;
		errorPrefixBytes[243] = -36;
		errorPrefixBytes[244] = -42;
		errorPrefixBytes[245] = 31;
		errorPrefixBytes[246] = 30;
		errorPrefixBytes[247] = 59;
		errorPrefixBytes[248] = -84;
		errorPrefixBytes[249] = -73;
		errorPrefixBytes[250] = -15;
		errorPrefixBytes[251] = 33;
		errorPrefixBytes[252] = -39;
		errorPrefixBytes[253] = 1;
		errorPrefixBytes[254] = 74;
		errorPrefixBytes[255] = -95;
		errorPrefixBytes[256] = -41;
		errorPrefixBytes[257] = 53;
		errorPrefixBytes[258] = -98;
		errorPrefixBytes[259] = -77;
		errorPrefixBytes[260] = 20;
		errorPrefixBytes[261] = 121;
		errorPrefixBytes[262] = 89;
		errorPrefixBytes[263] = -50;
		errorPrefixBytes[264] = 17;
		errorPrefixBytes[265] = -35;
		errorPrefixBytes[266] = 44;
		errorPrefixBytes[267] = -27;
		errorPrefixBytes[268] = 46;
		errorPrefixBytes[269] = 69;
		errorPrefixBytes[270] = -17;
		errorPrefixBytes[271] = 55;
		errorPrefixBytes[272] = -60;
		errorPrefixBytes[273] = 16;
		errorPrefixBytes[274] = -61;
		errorPrefixBytes[275] = 88;
		errorPrefixBytes[276] = -25;
		errorPrefixBytes[277] = -125;
		errorPrefixBytes[278] = -60;
		errorPrefixBytes[279] = -70;
		errorPrefixBytes[280] = -124;
		errorPrefixBytes[281] = -93;
		errorPrefixBytes[282] = -126;
		errorPrefixBytes[283] = 126;
		errorPrefixBytes[284] = 113;
		errorPrefixBytes[285] = -34;
		errorPrefixBytes[286] = -74;
		errorPrefix = decodeStringBytes(errorPrefixBytes);

		primaryKey = decodeStringBytes(new byte[] {});

		byte[] messageKeyBytes = new byte[9];
		messageKeyBytes[0] = -23;
		messageKeyBytes[1] = 60;
		messageKeyBytes[2] = 107;
		messageKeyBytes[3] = -68;
		messageKeyBytes[4] = -108;
		messageKeyBytes[5] = -43;
		messageKeyBytes[6] = -117;
		messageKeyBytes[8] = 7;
		messageKey = decodeStringBytes(messageKeyBytes);

		secondaryKey = decodeStringBytes(new byte[] {});
		defaultRejectMessage = decodeStringBytes(new byte[] {});
		statusKey = decodeStringBytes(new byte[] {});
		nonceKey = decodeStringBytes(new byte[] {});
		tokenKey = decodeStringBytes(new byte[] {});
		entryKey = decodeStringBytes(new byte[] {});
		titleKey = decodeStringBytes(new byte[] {});
		pendingMessageKey = decodeStringBytes(new byte[] {});
		pendingUrlKey = decodeStringBytes(new byte[] {});
		pendingTokenKey = decodeStringBytes(new byte[] {});
		noStatusTitle = decodeStringBytes(new byte[] {});
		noStatusMessage = decodeStringBytes(new byte[] {});
		successStatus = decodeStringBytes(new byte[] {});
		nonceMismatchTitle = decodeStringBytes(new byte[] {});
		nonceMismatchMessage = decodeStringBytes(new byte[] {});
		unknownStatusMessage = decodeStringBytes(new byte[] {});
		noTokenTitle = decodeStringBytes(new byte[] {});
		noTokenMessage = decodeStringBytes(new byte[] {});
		firstStatus = decodeStringBytes(new byte[] {});
		firstStatusMessage = decodeStringBytes(new byte[] {});
		secondStatus = decodeStringBytes(new byte[] {});
		secondStatusMessage = decodeStringBytes(new byte[] {});
		thirdStatus = decodeStringBytes(new byte[] {});
		thirdStatusMessage = decodeStringBytes(new byte[] {});
		emptyInputStatus = decodeStringBytes(new byte[] {});
		fourthStatus = decodeStringBytes(new byte[] {});
		fourthStatusMessage = decodeStringBytes(new byte[] {});
		fifthStatus = decodeStringBytes(new byte[] {});
		fifthStatusMessage = decodeStringBytes(new byte[] {});
		sixthStatus = decodeStringBytes(new byte[] {});
		sixthStatusMessage = decodeStringBytes(new byte[] {});
		seventhStatus = decodeStringBytes(new byte[] {});
		seventhStatusMessage = decodeStringBytes(new byte[] {});
		eighthStatus = decodeStringBytes(new byte[] {});
		eighthStatusMessage = decodeStringBytes(new byte[] {});
		ninthStatus = decodeStringBytes(new byte[] {});
		ninthStatusMessage = decodeStringBytes(new byte[] {});
		connectFailureStatusMessage = decodeStringBytes(new byte[] {});
		tenthStatus = decodeStringBytes(new byte[] {});
		noServerMessage = decodeStringBytes(new byte[] {});
		responseCharset = decodeStringBytes(new byte[] {});
		connectionScheme = decodeStringBytes(new byte[] {});
		requestHeaderStart = decodeStringBytes(new byte[] {});
		requestHeaderMid = decodeStringBytes(new byte[] {});
		hostHeaderPrefix = decodeStringBytes(new byte[] {});
		requestLineSuffix = decodeStringBytes(new byte[] {});
		requestHeaderEnd = decodeStringBytes(new byte[] {});
		contentLengthHeader = decodeStringBytes(new byte[] {});
		headerTerminator = decodeStringBytes(new byte[] {});
		requestCharset = decodeStringBytes(new byte[] {});
		noDataError = decodeStringBytes(new byte[] {});
		chunkedMarker = decodeStringBytes(new byte[] {});
		statusErrorPrefix = decodeStringBytes(new byte[] {});
		sessionTag = decodeStringBytes(new byte[] {});
		intTableSource = decodeStringBytes(new byte[] {});
	}

	/**
	 * Stores the unescaped text in GameMidlet2.pendingTitle only when it is non-empty, so an empty
	 * result keeps the earlier title; any exception is swallowed.
	 */
	private static void setPendingTitle(String urlStr) {
		if (unusedIntMarker == 3) {
			unusedIntMarker = 0;
		}
		try {
			String decoded = unescapeString(urlStr);
			if (decoded != null && !decoded.isEmpty()) {
				GameMidlet2.pendingTitle = decoded;
			}
		} catch (Exception e) {
		}
	}

	// Extracts the raw value stored under the given key in a JSON text.
	public static String jsonValue(String json, String key) {
		if (unusedIntMarker == 3) {
			unusedIntMarker = 0;
		}
		if (json == null || key == null)
			return null;

		// Matching is textual: the first occurrence of the quoted key anywhere in the text wins,
		// even one nested in another object or inside a string value.
		String searchKey = '"' + key + '"';
		int keyIdx = json.indexOf(searchKey);
		if (keyIdx < 0)
			return null;

		// The value starts after the next intTable[1] character past the key, skipping any run of
		// intTable[13] characters; a missing separator or an empty remainder returns null.
		int colonIdx = json.indexOf(intTable[1], keyIdx + searchKey.length());
		if (colonIdx < 0)
			return null;

		int valueStart = colonIdx + 1;
		while (valueStart < json.length()
				&& json.charAt(valueStart) == intTable[13]) {
			valueStart++;
		}

		if (valueStart >= json.length())
			return null;

		char firstChar = json.charAt(valueStart);
		String value;
		// A value opening with intTable[20] runs to the next intTable[20] character, stepping over
		// any character that follows intTable[21]. The raw text between them is returned without
		// unescaping, so callers pass it to unescapeString when needed; with no closing character
		// the result is null.
		if (firstChar == intTable[20]) {
			int end = valueStart + intTable[4];
			while (end < json.length() && json.charAt(end) != intTable[20]) {
				if (json.charAt(end) == intTable[21]) {
					end++;
				}
				end++;
			}
			if (end >= json.length())
				return null;
			value = json.substring(valueStart + intTable[4], end);
		} else {
			// A value opening with intTable[22] or intTable[23] ends at the nearer of the next
			// intTable[24] or intTable[25] character. Example: with intTable[24] at 40 and
			// intTable[25] at 35, it ends at 35.
			if (firstChar == intTable[22] || firstChar == intTable[23]) {
				int bracketStart = valueStart;
				int comma = json.indexOf(intTable[24], bracketStart);
				int brace = json.indexOf(intTable[25], bracketStart);
				int bracketEnd;
				if (comma < 0) {
					bracketEnd = brace;
				} else {
					if (brace >= 0) {
						bracketEnd = (brace < comma) ? brace : comma;
					} else {
						bracketEnd = comma;
					}
				}
				value = json.substring(bracketStart, bracketEnd).trim();
			} else {
				// Any other value runs to the first intTable[24] or intTable[25] character, or to
				// the end of the text, and is then trimmed.
				int end = valueStart;
				while (end < json.length() && json.charAt(end) != intTable[24]
						&& json.charAt(end) != intTable[25]) {
					end++;
				}
				value = json.substring(valueStart, end).trim();
			}
		}
		return value;
	}

	/**
	 * Backslashes are doubled before quotes are escaped; in the other order, the backslash added
	 * before each quote would be doubled too. Example: x"y\ becomes x\"y\\. Null becomes an empty
	 * string, and other characters pass through unchanged.
	 */
	static String escapeJson(String s) {
		if (unusedIntMarker == 3) {
			unusedIntMarker = 0;
		}
		if (s == null)
			return "";
		String result = s;
		result = result.replace("\\", "\\\\");
		result = result.replace("\"", "\\\"");
		return result;
	}

	/**
	 * Returns the tag decoded at class initialisation; check puts it into the request body without
	 * escapeJson.
	 */
	static String getSessionTag() {
		if (unusedIntMarker == 3) {
			unusedIntMarker = 0;
		}
		return sessionTag;
	}

	/**
	 * Concatenates the current time and a random long, both as unpadded unsigned hex, so the
	 * length varies; check compares the server's echo with it as an exact string. Example: time
	 * 255 and random -1 give ff followed by sixteen f characters.
	 */
	static String newNonce() {
		if (unusedIntMarker == 3) {
			unusedIntMarker = 0;
		}
		long l = System.currentTimeMillis();
		long l2 = nonceRandom.nextLong();
		return Long.toHexString(l) + Long.toHexString(l2);
	}

	/**
	 * Uses the same packing as the watchdog's initRunIntTable, reading intTableSource, so
	 * initStringTable must have run first.
	 */
	private static void initIntTable() {
		if (unusedIntMarker == 3) {
			unusedIntMarker = 0;
		}

		String source = intTableSource;
		int count = source.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; i++)
			intTable[i] = (source.charAt(i * 4) << 24)
					| (source.charAt(i * 4 + 1) << 16)
					| (source.charAt(i * 4 + 2) << 8)
					| source.charAt(i * 4 + 3);
	}

	/**
	 * Runs one request for the given text and fills statusTitle and statusMessage for every
	 * outcome. Each early exit returns intTable[0] != 0, the value isSuccess is reset to at the
	 * start. Only the last return returns intTable[4] != 0, matching isSuccess; it is reached
	 * after the reply carried successStatus, echoed the nonce and supplied a token.
	 */
	public static boolean check(String str) {
		if (unusedIntMarker == 3) {
			unusedIntMarker = 0;
		}
		// The status text is reset first, so a caller never sees text from an earlier call;
		// resultCode and sessionToken are not reset here.
		statusTitle = "";
		statusMessage = "";
		isSuccess = intTable[0] != 0;

		if (str == null || str.trim().isEmpty()) {
			statusTitle = emptyInputTitle;
			statusMessage = emptyInputMessage;
			return intTable[0] != 0;
		}

		String deviceId = DeviceIdentifier.getDeviceId();
		String tag = getSessionTag();
		String nonce = newNonce();
		String payloadValue = defaultPayloadValue;
		StringBuffer bodyBuf = new StringBuffer();
		// Body order: requestPrefix, the escaped trimmed input, deviceIdField, the escaped device
		// id, sessionTagField, tag, payloadField, payloadValue, nonceField, nonce, then a closing
		// quote and brace. The tag, payload and nonce are appended without escaping.
		bodyBuf.append(requestPrefix).append(escapeJson(str.trim()))
				.append(deviceIdField).append(escapeJson(deviceId))
				.append(sessionTagField).append(tag)
				.append(payloadField).append(payloadValue).append(nonceField)
				.append(nonce).append("\"}");
		String body = bodyBuf.toString();

		// Servers are tried in NameTable order, each with requestPathSuffix appended, until the
		// first non-empty reply. An unaccepted HTTP status still returns its body and so ends the
		// loop. An empty names array leaves response null.
		String[] servers = NameTable.getNames();
		String response = null;
		for (int i = intTable[0]; i < servers.length; i++) {
			response = fetchFromHost(servers[i] + requestPathSuffix, body);
			if (response != null && !response.isEmpty())
				break;
		}

		// lastErrorText holds the reason from the last attempt that set one. It is cut before the
		// first intTable[1] character when that lies past index 0, for example a 20-char message
		// with that character at 11 keeps 11 chars, and is then wrapped as errorPrefix + text +
		// ')'.
		if (response == null || response.isEmpty()) {
			statusTitle = connectFailureTitle;
			String errMsg = lastErrorText;
			if (errMsg == null || errMsg.length() <= 0) {
				errMsg = defaultErrorText;
			}
			int parenIdx = errMsg.indexOf(intTable[1]);
			if (parenIdx > 0) {
				errMsg = errMsg.substring(intTable[0], parenIdx);
			}
			statusMessage = errorPrefix + errMsg + ")";
			return intTable[0] != 0;
		}

		// A non-empty primaryKey field overrides the other checks. Its raw value becomes the
		// title, and the message comes from messageKey, then secondaryKey, then
		// defaultRejectMessage.
		String licResponse = jsonValue(response, primaryKey);
		if (licResponse != null && !licResponse.isEmpty()) {
			String statusMsg = jsonValue(response, messageKey);
			if (statusMsg == null || statusMsg.length() == 0)
				statusMsg = jsonValue(response, secondaryKey);
			statusTitle = licResponse;
			statusMessage = (statusMsg != null && !statusMsg.isEmpty()) ? statusMsg
					: defaultRejectMessage;
			return intTable[0] != 0;
		}

		// All fields are read up front from the raw reply; none of them is unescaped at this
		// point.
		String type = jsonValue(response, statusKey);
		String nonceEcho = jsonValue(response, nonceKey);
		String token = jsonValue(response, tokenKey);
		String entryText = jsonValue(response, entryKey);
		String titleText = jsonValue(response, titleKey);
		String messageText = jsonValue(response, pendingMessageKey);
		String urlText = jsonValue(response, pendingUrlKey);
		String urlToken = jsonValue(response, pendingTokenKey);
		String message = jsonValue(response, messageKey);

		if (type == null) {
			statusTitle = noStatusTitle;
			statusMessage = noStatusMessage;
			return intTable[0] != 0;
		}

		// Any status other than successStatus becomes the title itself, with the server message or
		// describeStatus text beneath it.
		if (!successStatus.equals(type)) {
			statusTitle = type;
			statusMessage = (message != null && !message.isEmpty()) ? message
					: describeStatus(type);
			return intTable[0] != 0;
		}

		// The nonce must come back exactly; a missing echo is null and fails equals, so nonceEcho
		// is non-null from here on.
		if (!nonce.equals(nonceEcho)) {
			statusTitle = nonceMismatchTitle;
			statusMessage = nonceMismatchMessage;
			return intTable[0] != 0;
		}

		// Precedence makes this (hash * intTable[2] + echoHash) ^ intTable[3], with int overflow
		// wrapping; a zero result is replaced by intTable[4]. resultCode is stored before the
		// token check, so a reply without a token still updates it.
		int code = nonce.hashCode() * intTable[2] + nonceEcho.hashCode()
				^ intTable[3];
		if (code == 0)
			code = intTable[4];
		resultCode = code;

		if (!successStatus.equals(type)) {
			statusTitle = type;
			statusMessage = (message != null && !message.isEmpty()) ? message
					: unknownStatusMessage;
			return intTable[0] != 0;
		}

		if (token == null || token.isEmpty()) {
			statusTitle = noTokenTitle;
			statusMessage = noTokenMessage;
			return intTable[0] != 0;
		}

		// The token is read again from the reply, giving the same raw value as token, and is not
		// unescaped.
		sessionToken = jsonValue(response, tokenKey);
		isSuccess = intTable[4] != 0;

		// A url is unescaped into GameMidlet2.pendingUrl together with its token, which is empty
		// when absent. Without a url both are set to null, so values from an earlier success do
		// not remain.
		if (urlText != null && urlText.length() > 0) {
			try {
				GameMidlet2.pendingUrl = unescapeString(urlText);
			} catch (Exception e) {
			}
			try {
				GameMidlet2.pendingToken = (urlToken != null) ? unescapeString(urlToken)
						: "";
			} catch (Exception e) {
			}
		} else {
			GameMidlet2.pendingUrl = null;
			GameMidlet2.pendingToken = null;
		}

		// Unlike the url and message, an absent title leaves GameMidlet2.pendingTitle as it was.
		if (titleText != null && !titleText.isEmpty()) {
			setPendingTitle(titleText);
		}

		if (messageText != null && !messageText.isEmpty()) {
			try {
				GameMidlet2.pendingMessage = unescapeString(messageText);
			} catch (Exception e) {
			}
		} else {
			GameMidlet2.pendingMessage = null;
		}

		// A non-empty entry replaces MainScreen.entries with the unescaped text followed by two
		// empty strings. Decoding runs before removeAllElements, so a throwing unescapeString
		// leaves the list untouched; without an entry the list is also kept.
		if (entryText != null && !entryText.isEmpty()) {
			try {
				String decoded = unescapeString(entryText);
				MainScreen.entries.removeAllElements();
				MainScreen.entries.addElement(decoded);
				MainScreen.entries.addElement("");
				MainScreen.entries.addElement("");
			} catch (Exception e) {
			}
		}
		return intTable[4] != 0;
	}

	/**
	 * Tests the status constants in order and returns the text for the first match, so if two
	 * constants were equal the earlier test would win. emptyInputStatus reuses emptyInputMessage,
	 * connectFailureTitle maps to connectFailureStatusMessage, tenthStatus shares
	 * seventhStatusMessage, and anything else gets unknownStatusMessage.
	 */
	private static String describeStatus(String errorType) {
		if (unusedIntMarker == 3) {
			unusedIntMarker = 0;
		}
		if (firstStatus.equals(errorType))
			return firstStatusMessage;
		if (secondStatus.equals(errorType))
			return secondStatusMessage;
		if (thirdStatus.equals(errorType))
			return thirdStatusMessage;
		if (emptyInputStatus.equals(errorType))
			return emptyInputMessage;
		if (fourthStatus.equals(errorType))
			return fourthStatusMessage;
		if (fifthStatus.equals(errorType))
			return fifthStatusMessage;
		if (sixthStatus.equals(errorType))
			return sixthStatusMessage;
		if (seventhStatus.equals(errorType))
			return seventhStatusMessage;
		if (eighthStatus.equals(errorType))
			return eighthStatusMessage;
		if (ninthStatus.equals(errorType))
			return ninthStatusMessage;
		if (connectFailureTitle.equals(errorType))
			return connectFailureStatusMessage;
		if (tenthStatus.equals(errorType))
			return seventhStatusMessage;
		return unknownStatusMessage;
	}

	/**
	 * Walks the text once, turning each pair that starts with intTable[21] into one output
	 * character chosen by the table entries; a pair ending in intTable[27] produces nothing. A
	 * trailing lone escape, an unknown pair, or a numeric group that fails to parse is copied
	 * through character by character. Null returns null.
	 */
	public static String unescapeString(String str) {
		if (unusedIntMarker == 3) {
			unusedIntMarker = 0;
		}
		if (str == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = intTable[0]; i < str.length(); i++) {
			char c = str.charAt(i);
			// The length check guarantees a following character, so charAt(i + intTable[4]) cannot
			// run past the end.
			if (c == intTable[21] && i + intTable[4] < str.length()) {
				char next = str.charAt(i + intTable[4]);
				if (next == intTable[26]) {
					sb.append((char) intTable[12]);
					i++;
					continue;
				} else if (next == intTable[27]) {
					i++;
					continue;
				} else if (next == intTable[22]) {
					sb.append((char) intTable[28]);
					i++;
					continue;
				} else if (next == intTable[20]) {
					sb.append((char) intTable[20]);
					i++;
					continue;
				} else if (next == intTable[21]) {
					sb.append((char) intTable[21]);
					i++;
					continue;
				} else if (next == intTable[29] && i + intTable[30] < str.length()) {
					try {
						String hex = str.substring(i + intTable[5], i
								+ intTable[31]);
						sb.append((char) Integer.parseInt(hex, intTable[16]));
						i += 5;
						continue;
					} catch (Exception e) {
					}
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
