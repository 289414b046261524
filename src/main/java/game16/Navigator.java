/*
 * Runs a name-entry login flow on MainCanvas. startLogin opens the name form, and submit checks
 * the typed name and holds it with a deadline. Once that deadline has passed, checkPending hands
 * the name to authenticateAsync, which checks it on a new thread and then either calls
 * GameLauncher.launchGames or shows an error dialog. The volatile fields requesting, pendingName
 * and pendingDeadline are shared between the UI calls and that worker thread. Button ids, numeric
 * constants and all dialog texts come from the keys table, so the static initializer fills keys
 * before it reads any of them.
 */
package game16;

public final class Navigator {
	public static final int loginButtonId;
	public static final int okButtonId;
	public static final int cancelButtonId;
	public static final int retryButtonId;
	/**
	 * When true, submit returns at once; startLogin, authenticateAsync and the worker thread each
	 * overwrite it from a table entry.
	 */
	private static volatile boolean requesting;
	/**
	 * Name accepted by submit and waiting for checkPending to send it; null means nothing is
	 * waiting.
	 */
	private static volatile String pendingName;
	/**
	 * Time in System.currentTimeMillis units at or after which checkPending sends pendingName;
	 * submit sets it 800 ms ahead.
	 */
	private static volatile long pendingDeadline;

	/**
	 * Ints unpacked from encodedKeys by initKeys and used as array sizes, indexes, masks and byte
	 * values throughout the class.
	 */
	private static int[] keys;
	private static final int idSeed;
	private static String encodedKeys;
	/**
	 * Each text array stays encoded and is turned into a String by xorDecode only where it is
	 * shown.
	 */
	private static final byte[] promptBytes;
	private static final byte[] hintBytes;
	private static final byte[] confirmBytes;
	private static final byte[] titleBytes;
	private static final byte[] retryBytes;
	private static final byte[] menuBytes;
	/**
	 * Character set name that xorDecode passes to new String.
	 */
	private static String charset;

	static {
		// The order matters: initStrings fills encodedKeys, initKeys unpacks it, and every later
		// line reads keys.
		Navigator.initStrings();
		Navigator.initKeys();
		// The four button ids are offsets below this seed, taken from the class name hash mixed
		// with keys[5], keys[6] and keys[7].
		idSeed = (Navigator.class.getName().hashCode() ^ (keys[5])) & (keys[6]) | keys[7];
		loginButtonId = idSeed;
		okButtonId = idSeed - keys[1];
		cancelButtonId = idSeed - (keys[8]);
		retryButtonId = idSeed - (keys[9]);
		requesting = keys[0] != 0;
		pendingName = null;
		pendingDeadline = 0L;

		// Each array is sized by one key entry and filled slot by slot; both the slot indexes and
		// the stored bytes come from keys.
		byte[] prompt = new byte[keys[10]];
		prompt[keys[0]] = (byte) keys[11];
		prompt[keys[1]] = (byte) keys[12];
		prompt[keys[8]] = (byte) keys[13];
		prompt[keys[14]] = (byte) keys[15];
		prompt[keys[16]] = (byte) keys[17];
		prompt[keys[9]] = (byte) keys[18];
		prompt[keys[19]] = (byte) keys[20];
		prompt[keys[3]] = (byte) keys[21];
		prompt[keys[22]] = (byte) keys[23];
		prompt[keys[12]] = (byte) keys[21];
		prompt[keys[24]] = (byte) keys[25];
		promptBytes = prompt;

		byte[] title = new byte[keys[26]];
		title[keys[0]] = (byte) keys[27];
		title[keys[1]] = (byte) keys[28];
		title[keys[8]] = (byte) keys[12];
		title[keys[14]] = (byte) keys[1];
		title[keys[16]] = (byte) keys[29];
		title[keys[9]] = (byte) keys[30];
		title[keys[19]] = (byte) keys[31];
		title[keys[3]] = (byte) keys[32];
		title[keys[22]] = (byte) keys[33];
		title[keys[12]] = (byte) keys[34];
		title[keys[24]] = (byte) keys[35];
		title[keys[10]] = (byte) keys[36];
		title[keys[37]] = (byte) keys[38];
		title[keys[18]] = (byte) keys[39];
		title[keys[40]] = (byte) keys[41];
		title[keys[42]] = (byte) keys[43];
		title[keys[44]] = (byte) keys[45];
		title[keys[29]] = (byte) keys[46];
		title[keys[47]] = (byte) keys[48];
		title[keys[49]] = (byte) keys[50];
		title[keys[11]] = (byte) keys[51];
		title[keys[52]] = (byte) keys[53];
		title[keys[54]] = (byte) keys[55];
		titleBytes = title;

		byte[] hint = new byte[keys[52]];
		hint[keys[0]] = (byte) keys[37];
		hint[keys[1]] = (byte) keys[11];
		hint[keys[8]] = (byte) keys[1];
		hint[keys[14]] = (byte) keys[56];
		hint[keys[16]] = (byte) keys[57];
		hint[keys[9]] = (byte) keys[58];
		hint[keys[19]] = (byte) keys[59];
		hint[keys[3]] = (byte) keys[60];
		hint[keys[22]] = (byte) keys[61];
		hint[keys[12]] = (byte) keys[62];
		hint[keys[24]] = (byte) keys[41];
		hint[keys[10]] = (byte) keys[63];
		hint[keys[37]] = (byte) keys[56];
		hint[keys[18]] = (byte) keys[42];
		hint[keys[40]] = (byte) keys[29];
		hint[keys[42]] = (byte) keys[64];
		hint[keys[44]] = (byte) keys[45];
		hint[keys[29]] = (byte) keys[46];
		hint[keys[47]] = (byte) keys[48];
		hint[keys[49]] = (byte) keys[50];
		hint[keys[11]] = (byte) keys[65];
		hintBytes = hint;

		byte[] menu = new byte[keys[54]];
		menu[keys[0]] = (byte) keys[29];
		menu[keys[1]] = (byte) keys[16];
		menu[keys[8]] = (byte) keys[29];
		menu[keys[14]] = (byte) keys[56];
		menu[keys[16]] = (byte) keys[66];
		menu[keys[9]] = (byte) keys[52];
		menu[keys[19]] = (byte) keys[67];
		menu[keys[3]] = (byte) keys[68];
		menu[keys[22]] = (byte) keys[69];
		menu[keys[12]] = (byte) keys[70];
		menu[keys[24]] = (byte) keys[71];
		menu[keys[10]] = (byte) keys[63];
		menu[keys[37]] = (byte) keys[56];
		menu[keys[18]] = (byte) keys[40];
		menu[keys[40]] = (byte) keys[72];
		menu[keys[42]] = (byte) keys[64];
		menu[keys[44]] = (byte) keys[45];
		menu[keys[29]] = (byte) keys[48];
		menu[keys[47]] = (byte) keys[73];
		menu[keys[49]] = (byte) keys[74];
		menu[keys[11]] = (byte) keys[75];
		menu[keys[52]] = (byte) keys[53];
		menuBytes = menu;

		byte[] confirm = new byte[keys[37]];
		confirm[keys[0]] = (byte) keys[29];
		confirm[keys[1]] = (byte) keys[43];
		confirm[keys[8]] = (byte) keys[76];
		confirm[keys[14]] = (byte) keys[37];
		confirm[keys[16]] = (byte) keys[77];
		confirm[keys[9]] = (byte) keys[30];
		confirm[keys[19]] = (byte) keys[78];
		confirm[keys[3]] = (byte) keys[79];
		confirm[keys[22]] = (byte) keys[33];
		confirm[keys[12]] = (byte) keys[35];
		confirm[keys[24]] = (byte) keys[1];
		confirm[keys[10]] = (byte) keys[80];
		confirmBytes = confirm;

		byte[] retry = new byte[keys[3]];
		retry[keys[0]] = (byte) keys[54];
		retry[keys[1]] = (byte) keys[71];
		retry[keys[8]] = (byte) keys[80];
		retry[keys[14]] = (byte) keys[81];
		retry[keys[16]] = (byte) keys[72];
		retry[keys[9]] = (byte) keys[67];
		retry[keys[19]] = (byte) keys[20];
		retryBytes = retry;
	}

	private Navigator() {
	}

	/**
	 * Clears the shown dialog before calling SessionTimer.startTimer.
	 */
	public static void resetDialog() {
		MainCanvas.currentDialog = null;
		SessionTimer.startTimer();
	}

	/**
	 * Clears the dialog and reopens the name form; startLogin also resets requesting and
	 * pendingName.
	 */
	public static void restartLogin() {
		MainCanvas.currentDialog = null;
		startLogin();
	}

	/**
	 * One button with an empty label; its okButtonId is what tells this dialog apart from the one
	 * showWarning builds with cancelButtonId.
	 */
	public static void showError(String message) {
		MainCanvas.showDialog(message, new Button("", MainCanvas.instance, okButtonId, null));
	}

	public static void showWarning(String message) {
		MainCanvas.showDialog(message, new Button("", MainCanvas.instance, cancelButtonId, null));
	}

	public static void startLogin() {
		// Clearing pendingName here stops a name left over from an earlier submit from being sent
		// later by checkPending.
		requesting = keys[0] != 0;
		pendingName = null;
		// Opens the form with the decoded prompt and a confirm button that carries loginButtonId;
		// keys[0] is passed as the last argument.
		MainCanvas.nameForm.open(xorDecode(promptBytes), new Button(xorDecode(confirmBytes), MainCanvas.instance, loginButtonId, null), keys[0]);
	}

	public static void submit() {
		if (requesting) {
			return;
		}
		String raw = MainCanvas.nameForm.inputField.getText();
		// Null text counts as empty, and trimming turns input of only spaces, such as "   ", into
		// "", which the next check rejects with the hint dialog.
		String name = (raw != null ? raw : "").trim();
		if (name.length() == 0) {
			showError(xorDecode(hintBytes));
			return;
		}
		// The check does not start here: a submit at t=1000 ms is sent by the first checkPending
		// call at t≥1800.
		pendingName = name;
		pendingDeadline = System.currentTimeMillis() + 800L;
		MainCanvas.currentDialog = null;
		MainCanvas.showTitle(xorDecode(titleBytes));
	}

	/**
	 * Does nothing until the deadline passes, so callers must keep calling it for a held name to
	 * be sent.
	 */
	public static void checkPending() {
		if (pendingName != null && System.currentTimeMillis() >= pendingDeadline) {
			// Copying the name and clearing the field before the call means it is sent only once,
			// even if checkPending runs again.
			String username = pendingName;
			pendingName = null;
			authenticateAsync(username);
		}
	}

	private static void authenticateAsync(String username) {
		// Set before the thread starts, so that value is already in place for any submit call made
		// during the check.
		requesting = keys[1] != 0;
		new Thread(new Runnable() {
			// The worker's own constants, unpacked from tableData in the same four-chars-per-int
			// way as keys.
			private static int[] table;
			private static String tableData;

			static {
				// tableData must be decoded before initTable reads it.
				initTableData();
				initTable();
			}

			// Packs each group of four chars into one int
			private static void initTable() {
				String data = tableData;
				table = new int[data.length() / 4];
				for (int i = 0; i < table.length; i++) {
					table[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
							| data.charAt(i * 4 + 3);
				}
			}

			// Returns "" when the trailing two-byte checksum does not match
			private static String decodeTable(byte[] data) {
				// The last two bytes of data are a big-endian checksum. Each other byte is
				// unmasked with three key bytes, then hashed as w = w*31 + b mod 65536; for
				// decoded bytes {1,2}, w = 1 and then 33, so the stored checksum must be 0, 33.
				int w = 0, s = 2;
				byte[] local = new byte[data.length - s];
				byte[] key = {};
				for (int i = 0; i < local.length; i++) {
					byte k1 = key[(i * 7 + 3) & 0xf];
					byte k2 = (byte) ((i * 13) & 0xff);
					byte k3 = key[i & 0xf];
					local[i] = (byte) ((data[i] ^ k2 ^ k1) - k3);
				}
				for (int j = 0; j < local.length; j++) {
					w = (w * 31 + (local[j] & 0xff)) & 0xffff;
				}
				if (w != (((data[local.length] & 0xff) << 8) | (data[local.length + 1] & 0xff))) {
					return "";
				}
				try {
					return new String(local, 0, local.length, "UTF-8");
				} catch (Exception e) {
					return "";
				}
			}

			private static void initTableData() {
				tableData = decodeTable(new byte[] {});
			}

			@Override
			public void run() {
				boolean success;
				String errorHint;
				try {
					// statusDetail is read after isAllowedName returns, so it holds whatever that
					// call left there.
					success = GameLoop.isAllowedName(username);
					errorHint = SocketFetcher.statusDetail;
				} catch (Throwable t) {
					success = table[0] != 0;
					String type = t.getClass().getName();
					// Keeps only the part of the class name after the last char with code
					// table[1], offset by table[2]; if that char is absent, the full name stays.
					int idx = type.lastIndexOf(table[1]);
					if (idx >= 0) {
						type = type.substring(idx + table[2]);
					}
					// The ": " and the message are added only when getMessage is not null.
					errorHint = xorDecode(retryBytes) + type + (t.getMessage() != null ? ": " + t.getMessage() : "");
				}
				// Reset in both outcomes before the result is acted on.
				requesting = table[0] != 0;
				if (success) {
					// On success the name is stored with SocketFetcher.authToken and a session
					// starts before the games launch.
					FileCache.saveData(username, SocketFetcher.authToken);
					SessionTimer.startSession(username);
					MainCanvas.currentDialog = null;
					GameLauncher.launchGames();
				} else {
					// A null or empty hint falls back to the decoded menu text, so the error
					// dialog never shows blank.
					if (errorHint == null || errorHint.length() == 0) {
						errorHint = xorDecode(menuBytes);
					}
					showError(errorHint);
				}
			}
		}).start();
	}

	// Packs each group of four chars into one int
	private static void initKeys() {
		// Chars are packed high first at shifts of 24, 16, 8 and 0, so chars 0,0,1,2 give 258;
		// chars past the last full group of four are dropped.
		String keyData = Navigator.encodedKeys;
		keys = new int[keyData.length() / 4];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = keyData.charAt(i * 4) << 24 | keyData.charAt(i * 4 + 1) << 16 | keyData.charAt(i * 4 + 2) << 8
					| keyData.charAt(i * 4 + 3);
		}
	}

	// XOR string decoder
	private static String xorDecode(byte[] data) {
		// The output has the same length as the input; bytes before index keys[0] stay zero, and
		// byte i is XORed with (keys[2] + i*keys[3]) & keys[4]. Any error while building the
		// String gives "".
		byte[] bytes = new byte[data.length];
		for (int i = keys[0]; i < data.length; i++) {
			bytes[i] = (byte) (data[i] ^ ((keys[2] + i * keys[3]) & keys[4]));
		}
		try {
			return new String(bytes, charset);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Must run before initKeys: encodedKeys has to be decoded before it can be unpacked.
	 */
	private static void initStrings() {
		charset = decodeChecked(new byte[] {});
		encodedKeys = decodeChecked(new byte[] {
				125, 5, -33, -64, -102, -3, 30, 26, 108, 22,
				44, -69, 105, 51, -64, -45, -83, -43, 47, -19,
				-21, 3, 40, 3, -106, 38, -4, 6, -38, -96,
				-16, -118, -102, 37, 127, 32, 122, 93, -80, -71,
				12, 118, 115, -79, -55, -45, 59, 122, 13, 117,
				59, 112, 10, 13, -25, 116, -109, -61, 29, 34,
				-74, -51, -55, 42, 61, 69, -100, 125, -101, -6,
				29, 36, -29, -109, 3, 81, 41, 115, -100, 95,
				46, 88, 48, 45, -85, 42, -87, 41, 124, -26,
				-53, 1, 89, 35, -82, -113, -34, -88, -32, 29,
				-5, 91, -46, -124, 3, 115, -115, -78, -58, 92,
				64, -70, -51, -75, 7, -51, 11, -118, 109, -76,
				83, 3, -43, -95, -71, -61, 10, 47, -66, -56,
				-128, -67, 91, -69, 56, -103, -20, -106, 69, -46,
				-90, -4, 7, 31, 110, 23, 81, 109, 107, -22,
				13, 20, -13, -29, 47, 65, 25, 99, 97, 10,
				93, 37, 66, 93, -69, 26, -3, -60, -61, -77,
				93, 114, 6, 28, -25, -65, -50, -72, 45, -16,
				-118, -115, 17, 9, 92, 6, 62, -31, 121, 3,
				-13, -17, -2, -120, -64, -3, 27, 122, -56, 89,
				44, 86, 24, -110, -26, -68, 71, -33, -82, -41,
				-31, -83, 43, -86, 77, 84, -77, 35, 63, -127,
				-39, -93, 38, 15, 94, 40, 96, -99, 123, -38,
				108, -7, -52, -74, -67, 50, 70, -36, 39, 127,
				14, 119, 109, -80, -54, -51, 62, 52, -45, -125,
				93, 98, 118, 12, 42, -81, 62, 72, 0, 61,
				-37, 59, -40, 25, 108, 22, -34, 82, 38, 124,
				-121, -97, -18, -105, -14, 16, -86, -83, 81, -108,
				115, 99, -67, -126, -42, -83, 78, -49, -98, -24,
				-96, -35, 59, -102, 54, -71, 12, 118, 99, -14,
				-122, -100, 103, 63, 78, 56, -52, 112, 10, 13,
				-12, 116, -109, -61, 29, 34, -74, -52, -6, 42,
				61, 69, -48, -128, -38, 61, -8, 36, -29, -109,
				45, 18, 102, 61, -58, 26, 109, 21, -71, 45,
				-85, 42, -51, -44, 51, -93, 99, 66, 22, 108,
				-9, -113, -34, -88, -22, 29, -5, 90, -67, -124,
				3, 112, -121, -78, -58, 92, -89, -1, -114, -8,
				-128, -51, 11, -118, 109, -76, 83, 0, -47, -30,
				-10, -116, 87, 47, -66, -56, -40, 64, 26, 125,
				-69, -103, -20, -106, 21, -111, -23, -77, -121, 31,
				110, 24, 112, 109, 107, -22, 10, 20, -13, -29,
				61, 2, 86, 44, 54, 79, 30, 104, 32, 93,
				-69, 27, -66, 57, -116, -10, -19, 49, 73, 83,
				105, -6, -115, -11, 107, -16, -118, -115, 15, -12,
				19, 67, -99, -94, 54, 76, 77, -86, -67, -59,
				97, -3, 27, 122, -99, -92, 99, 19, -72, -110,
				-26, -68, 71, -33, -82, -40, -117, -83, 43, -86,
				77, 84, -77, 35, -47, -62, -106, -20, 119, 15,
				94, 40, 103, 50, 106
		});
	}

	// Returns the decoded String, or "" when the trailing two-byte checksum does not match
	private static String decodeChecked(byte[] data) {
		// Works the same way as the worker's decodeTable: it unmasks all but the last two bytes,
		// hashes the result with w*31 + b mod 65536, and returns the UTF-8 text only when the hash
		// matches the trailing big-endian pair.
		int w = 0, s = 2;
		byte[] local = new byte[data.length - s];
		byte[] key = {};
		for (int i = 0; i < local.length; i++) {
			byte k1 = key[(i * 7 + 3) & 0xf];
			byte k2 = (byte) ((i * 13) & 0xff);
			byte k3 = key[i & 0xf];
			local[i] = (byte) ((data[i] ^ k2 ^ k1) - k3);
		}
		for (int j = 0; j < local.length; j++) {
			w = (w * 31 + (local[j] & 0xff)) & 0xffff;
		}
		if (w != (((data[local.length] & 0xff) << 8) | (data[local.length + 1] & 0xff))) {
			return "";
		}
		try {
			return new String(local, 0, local.length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
