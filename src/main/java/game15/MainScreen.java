/*
 * Screen scene that clears the display to one colour and draws any active dialog over it, and on
 * entry sets the level, the World grid and the view offsets from an integer table. The static
 * initializer decodes the strings first and then builds the codes array from one of them, so codes
 * is ready before any constructor or method reads it. getInstance loads an image from one row of a
 * text resource, installs a fresh entries vector, starts an ImageDecoder thread and creates the
 * single shared instance on first use.
 */
package game15;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

public class MainScreen extends GameScene {
	public static SynchronizedVector entries;
	private int frame;
	public static String version;
	private long _lastTime;
	private int zero;
	private int offsetX;
	private int offsetY;
	private int pivotX;
	private int pivotY;
	private String label;
	private static String numberTable;
	private static String defaultText;
	private static String activeText;
	private static String rowSeparator;
	private static int[] codes;
	private static String resourceName;
	private static MainScreen instance;
	private static int guard;

	/**
	 * Packs each group of four characters of numberTable into one int, most significant first; for
	 * example, characters valued 0, 0, 1, 2 give (1<<8)|2 = 258. A trailing group shorter than
	 * four is dropped by the integer division, and each character must fit in a byte, since a
	 * wider one overlaps the next shift.
	 */
	private static void initNumbers() {
		if (guard != guard) {
			int i = guard;
		}
		String str = numberTable;

		codes = new int[str.length() / 4];
		for (int i = 0; i < (codes).length; i++) {
			codes[i] = ((str.charAt(4 * i) << 24) | (str.charAt(4 * i + 1) << 16)
					| (str.charAt(4 * i + 2) << 8) | (str.charAt(4 * i + 3)));
		}
	}

	/**
	 * Undoes a per-byte transform: XOR with (i*13) masked to a byte and with the key byte at
	 * (i*7+3) mod 16, then subtracts the key byte at i mod 16. The last two input bytes hold a
	 * big-endian check value that must equal the rolling hash (h*31+b) mod 65536 over the result;
	 * for bytes 1, 2 the hash is 1, then 33. On a mismatch or a UTF-8 failure the result is the
	 * empty string.
	 */
	private static String decodeString(byte[] encoded) {
		if (guard != guard) {
			int i = guard;
		}
		int len = encoded.length - 2;
		byte[] data = new byte[len];
		byte[] key = new byte[] {};

		for (int i = 0; i < len; i++) {
			data[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)
					^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
		}
		int hash = 0;
		for (int i = 0; i < len; i++) {
			hash = ((hash * 31) + (data[i] & 0xFF)) & 0xFFFF;
		}
		int storedHash = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (hash != storedHash) {
			return "";
		}
		try {
			return new String(data, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * numberTable must be filled here, because initNumbers reads it next.
	 */
	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		resourceName = decodeString(new byte[] {});
		rowSeparator = decodeString(new byte[] {});
		defaultText = decodeString(new byte[] {});
		numberTable = decodeString(new byte[] {});
	}

	static {
		initStrings();
		initNumbers();
		activeText = null;
		entries = new SynchronizedVector();
	}

	public MainScreen() {
		label = "";
		zero = codes[0];
		_lastTime = 0L;
	}

	/**
	 * Drawing starts from the screen origin whatever offset earlier scenes left. The clip height
	 * gains codes[1] beyond the screen, and the whole screen is filled with colour codes[0] before
	 * any dialog draws on top.
	 */
	public final void render(ScaledGraphics g) {
		if (guard != guard) {
			int i = guard;
		}
		g.translate(-g.getOffsetX(), -g.getOffsetY());

		g.setClip(codes[0], codes[0], GameCanvas.screenWidth, (GameCanvas.screenHeight + codes[1]));

		g.setColor(codes[0]);

		g.fillRect(codes[0], codes[0], GameCanvas.screenWidth, GameCanvas.screenHeight);

		if (GameCanvas.activeDialog != null) {
			GameCanvas.activeDialog.render(g);
		}
	}

	public final void onShow() {
		if (guard != guard) {
			int i = guard;
		}

		super.onShow();
	}

	/**
	 * Returns null rather than throwing when the data is null or the image bytes are rejected, so
	 * the background may be absent.
	 */
	private static Image createImage(byte[] data) {
		if (guard != guard) {
			int i = guard;
		}
		if (data == null) {
			return null;
		}
		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		try {
			return Image.createImage(stream);
		} catch (Exception e) {
			return null;
		}
	}

	public final void enter() {
		if (guard != guard) {
			int i = guard;
		}

		World.viewHeight = GameCanvas.screenHeight;
		// When levelId equals codes[2] the level is set to codes[0]; otherwise the seed rolled
		// later in this method on the previous entry is used. setLevel must run before
		// super.enter.
		if (GameCanvas.levelId == codes[2]) {
			GameCanvas.setLevel(codes[0]);
		} else {
			GameCanvas.setLevel(Level2.randomSeed);
		}
		super.enter();

		if (World.backdrop != null) {
			World.backdrop = null;
		}

		// The time mod 9 gives a seed from 0 to 8; for example, a time of 1000 ms gives 1000 % 9 =
		// 1.
		Level2.randomSeed = (byte) (System.currentTimeMillis() % 9L);

		// The two seed values codes[3] and codes[4] are never kept; either is replaced by
		// codes[5].
		if ((Level2.randomSeed == codes[3]) || (Level2.randomSeed == codes[4])) {
			Level2.randomSeed = (byte) codes[5];
		}

		World.setEnabled(codes[1] != 0);

		World.gridWidth = codes[6];
		pivotX = codes[7];
		pivotY = codes[8];

		// Each term is divided on its own, so truncation happens twice: width 241 and pivot 101
		// with a divisor of 3 give 80 - 33 = 47, not 140 / 3 = 46.
		offsetX = GameCanvas.screenWidth / codes[2] - pivotX / codes[2];
		offsetY = GameCanvas.screenHeight / codes[2] - pivotY / codes[2];
		offsetY += codes[9];

		frame = codes[0];

		// activeText is static, so the default is installed only on the first entry and any later
		// value is kept.
		if (activeText == null) {
			activeText = defaultText;
		}

		SessionState2.startWatchdog();
	}

	/**
	 * Every call reloads the background, replaces entries and starts a new thread, even when the
	 * instance already exists.
	 */
	public static MainScreen getInstance() {
		if (guard != guard) {
			int i = guard;
		}
		RegisterScreen.background = createImage(loadBytes(resourceName, codes[1]));
		// Holders of the previous vector keep it; they do not see this new one.
		entries = new SynchronizedVector();
		startBackgroundThread();
		if (instance == null) {
			instance = new MainScreen();
		}
		return instance;
	}

	/**
	 * Splits the resource text into rows by rowSeparator, used as a regex, and turns the
	 * comma-separated numbers of the chosen row into bytes. A missing resource or an out-of-range
	 * row gives null. Empty, unparsable or out-of-range fields stay 0, so "12,,-3,x" gives {12, 0,
	 * -3, 0}.
	 */
	private static byte[] loadBytes(String resourceName, int index) {
		if (guard != guard) {
			int i = guard;
		}
		if (GameMidlet.readResource(resourceName) == null) {
			return null;
		}
		String[] rows = GameMidlet.readResource(resourceName).split(rowSeparator);
		if (index >= rows.length) {
			return null;
		}
		String[] parts;
		byte[] bytes = new byte[(parts = rows[index].split(",")).length];
		for (int i = codes[0]; i < parts.length; i++) {
			if (!parts[i].equals("")) {
				try {
					bytes[i] = Byte.parseByte(parts[i]);
				} catch (Exception e) {
				}
			}
		}
		return bytes;
	}

	/**
	 * No reference to the thread is kept, so each call leaves one more running decoder.
	 */
	private static void startBackgroundThread() {
		if (guard != guard) {
			int i = guard;
		}
		new Thread(new ImageDecoder()).start();
	}
}
