/*
 * Shows a black-filled screen with an optional dialog drawn over it, and sets shared game and view
 * state when entered. The static block decodes a resource name, a record delimiter, a default name
 * and the constant table, then creates the shared pool. getInstance loads a badge image from a
 * text resource of comma-separated byte values, replaces the pool, starts an ImageDecoder thread
 * and returns one lazily created instance. activate chooses the level, re-rolls Game.timeOfDay,
 * and sets the crop size and its on-screen offsets.
 */
package game6;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

public class MainScreen extends GameScreen3 {
	private static String sessionTag;
	private static String splashKey;

	private static MainScreen instance;
	public static SyncVector pool;
	public static String message;
	private static int opaqueGuard;

	static {
		// The fields set here are declared further down without initializers. Such fields are not
		// reset afterwards, so the decoded values stay.
		initStrings();
		initKeyTable();
		sessionTag = null;
		pool = new SyncVector();
	}

	public MainScreen() {
		lastTime = 0L;
	}

	private static void initKeyTable() {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		String data = keyTableData;
		int count = data.length() / 4;
		keyTable = new int[count];
		for (int idx = 0; idx < count; idx++) {
			keyTable[idx] = (data.charAt(idx * 4) << 24)
					| (data.charAt(idx * 4 + 1) << 16)
					| (data.charAt(idx * 4 + 2) << 8)
					| data.charAt(idx * 4 + 3);
		}
	}

	@Override
	public final void render(ScaledGraphics g) {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		// Undoing the current origin makes the clip and fill below use absolute screen
		// coordinates. The clip reaches keyTable[1] rows past the screen height, while the fill
		// covers only the screen.
		g.translate(-g.getOriginX(), -g.getOriginY());
		g.setClip(keyTable[0], keyTable[0], GameView.screenWidth, GameView.screenHeight + keyTable[1]);
		g.setColor(keyTable[0]);
		g.fillRect(keyTable[0], keyTable[0], GameView.screenWidth, GameView.screenHeight);
		if (GameView.activeDialog != null) {
			GameView.activeDialog.render(g);
		}
	}

	@Override
	public final void activate() {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		Resources.viewHeight = GameView.screenHeight;
		// setLevel sees the timeOfDay left from the previous activation, since it is re-rolled
		// only further down.
		if (GameView.levelId == keyTable[2]) {
			GameView.setLevel(keyTable[0]);
		} else {
			GameView.setLevel(Game.timeOfDay);
		}
		super.activate();
		if (Resources.frameCountdown != null) {
			Resources.frameCountdown = null;
		}
		// Millis modulo 9 gives 0 to 8. The values keyTable[3] and keyTable[4] are replaced by
		// keyTable[5], so those two never remain.
		int timeOfDay = (int)(System.currentTimeMillis() % 9L);
		Game.timeOfDay = (byte)timeOfDay;
		if (Game.timeOfDay == keyTable[3] || Game.timeOfDay == keyTable[4]) {
			Game.timeOfDay = (byte)keyTable[5];
		}
		Resources.setActive(keyTable[1] != 0);
		Resources.mode = keyTable[6];
		cropWidth = keyTable[7];
		cropHeight = keyTable[8];
		// centre the cropped area on the screen
		offsetX = GameView.screenWidth / keyTable[2] - cropWidth / keyTable[2];
		// Each size is divided before subtracting, so integer rounding happens on both terms.
		// offsetY then gets keyTable[9] added.
		offsetY = GameView.screenHeight / keyTable[2] - cropHeight / keyTable[2] + keyTable[9];
		frame = keyTable[0];

		// The static block leaves sessionTag null, so the first activation sets it to defaultName
		// and later ones keep whatever it holds.
		if (sessionTag == null) {
			sessionTag = defaultName;
		}
		AutoLock.startLockTimer();
	}

	/**
	 * Starts a new thread on every call, and getInstance calls this each time it runs.
	 */
	private static void startWorker() {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		new Thread(new ImageDecoder()).start();
	}

	/**
	 * Returns null for null input or when Image.createImage throws, so callers get either an image
	 * or null.
	 */
	private static Image decodeImage(byte[] data) {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		if (data == null) { return null; }
		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		try {
			return Image.createImage(stream);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Example of the checksum: decoded bytes 65, 66 give 0*31+65 = 65, then 65*31+66 = 2081. The
	 * trailer must therefore be 0x08, 0x21.
	 */
	private static String decodeString157(byte[] data) {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		int len = data.length - 2;
		byte[] result = new byte[len];
		byte[] key = new byte[]{};

		for (int i = 0; i < len; i++) {
			int c = data[i] & 0xFF;
			c ^= (i * 13) & 0xFF;
			c ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
			c = c - (key[i & 0x0F] & 0xFF);
			result[i] = (byte) (c & 0xFF);
		}

		// the last 2 bytes hold a checksum of the decoded text
		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (sum != expected) { return ""; }

		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * splashKey names the resource for loadByteArray, recordDelimiter splits it, and defaultName
	 * fills an unset sessionTag.
	 */
	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		byte[] s157 = new byte[]{};
		splashKey = decodeString157(s157);
		s157 = new byte[]{};
		recordDelimiter = decodeString157(s157);
		s157 = new byte[]{};
		defaultName = decodeString157(s157);
		s157 = new byte[]{};
		keyTableData = decodeString157(s157);
	}

	/**
	 * Every call, not only the first, reloads the badge image into SignupScreen, replaces pool
	 * with an empty SyncVector and starts another worker. Only the MainScreen object itself is
	 * created once.
	 */
	public static MainScreen getInstance() {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		SignupScreen.badgeImage = decodeImage(loadByteArray(splashKey, keyTable[1]));
		pool = new SyncVector();

		startWorker();
		if (instance == null) {
			instance = new MainScreen();
		}
		return instance;
	}

	/**
	 * Splits the resource text into records on recordDelimiter and returns record index as bytes,
	 * one per comma-separated signed value. A missing resource or an index past the last record
	 * returns null. Empty or unparsable entries, and values outside -128..127, stay 0: with
	 * keyTable[0] at 0, "12,,-3,x" gives {12, 0, -3, 0}.
	 */
	private static byte[] loadByteArray(String fileName, int index) {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		// readResource is called twice, once for the null check and again for the text.
		if (GameMidlet.readResource(fileName) == null) { return null; }
		String[] parts = GameMidlet.readResource(fileName).split(recordDelimiter);
		if (index >= parts.length) { return null; }
		String[] byteStrings = parts[index].split(",");
		byte[] result = new byte[byteStrings.length];
		for (int i = keyTable[0]; i < byteStrings.length; i++) {
			if (!byteStrings[i].equals("")) {
				try {
					result[i] = Byte.parseByte(byteStrings[i]);
				} catch (Exception e) {}
			}
		}
		return result;
	}

	@Override
	public final void onEnter() {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		super.onEnter();
	}

	private int offsetY;
	private int frame;
	private String label = "";
	/**
	 * keyTable is already filled here, because the static block completes before any instance is
	 * built.
	 */
	private int baseIndex = keyTable[0];
	private int cropHeight;
	private int offsetX;
	private int cropWidth;
	private long lastTime;
	private static int[] keyTable;
	private static String keyTableData;
	private static String recordDelimiter;
	private static String defaultName;
}
