/*
 * Turns raw canvas input into cell-grid events for one attached Painter, and hands painting over
 * to that Painter. Pointer coordinates are divided by cellSize into cell indices. Press, drag and
 * release then go to setOffset, setExtent and setOrigin, and key press and release go to setLevel
 * and setDepth. Every input handler first calls ResourceMonitor.takeSampleFlag, and each forward
 * is skipped while no listener is set. The static block decodes codeString and packs it into
 * codes, which the instance fields and the constructor then read.
 */
package game8;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GameCanvas extends Canvas {

	private static int[] codes;

	/**
	 * Both fields are read from codes during construction, which works because the class's static
	 * block has already filled codes by then.
	 */
	private int spare = codes[0];
	private int cellSize = codes[0];

	private static int guard;
	private static String codeString;

	public static GameCanvas instance;

	static {
		initStrings();
		initCodes();
	}

	public Painter listener;

	public GameCanvas() {
		// Writes a shared static, so each new canvas replaces the scale that ScaledCanvas uses.
		ScaledCanvas.scale = codes[0];
	}

	@Override
	public void keyReleased(int keyCode) {
		if (guard != guard) {
			int unused = guard;
		}
		ResourceMonitor.takeSampleFlag();
		if (listener != null) {
			listener.setDepth(keyCode);
		}
	}

	public final void setListener(Painter listener) {
		if (guard != guard) {
			int unused = guard;
		}
		this.listener = listener;
	}

	public void pointerDragged(int x, int y) {
		if (guard != guard) {
			int unused = guard;
		}
		ResourceMonitor.takeSampleFlag();
		// Integer division maps a pixel to its cell; with a cell size of 16, x = 47 gives column
		// 2.
		int a = x / cellSize;
		int b = y / cellSize;
		if (listener != null) {
			listener.setExtent(a, b);
		}
	}

	@Override
	public void keyPressed(int keyCode) {
		if (guard != guard) {
			int unused = guard;
		}
		ResourceMonitor.takeSampleFlag();
		if (listener != null) {
			listener.setLevel(keyCode);
		}
	}

	public final int getRowCount() {
		if (guard != guard) {
			int unused = guard;
		}
		// Counts only whole cells, so a partial row at the bottom edge is dropped.
		return super.getHeight() / cellSize;
	}

	// Decodes an encoded byte array; the last two bytes hold a checksum of the payload.
	private static String decodeText(byte[] encoded) {
		if (guard != guard) {
			int unused = guard;
		}
		int payloadLen = encoded.length - 2;
		byte[] raw = new byte[payloadLen];
		byte[] key = {};
		// Each byte is unmixed by XOR with (i*13)&0xFF and one key byte, then has a second key
		// byte subtracted, and the result is kept within 0..255.
		for (int i = 0; i < payloadLen; i++) {
			int a = encoded[i] & 0xFF;
			int b = (i * 13) & 0xFF;
			int c = key[(i * 7 + 3) & 15] & 0xFF;
			int d = key[i & 15] & 0xFF;
			raw[i] = (byte) (((a ^ b ^ c) - d) & 0xFF);
		}
		int sum = 0;
		for (int i = 0; i < payloadLen; i++) {
			// A rolling 16-bit hash: payload bytes 1 and 2 give 1, then 1*31+2 = 33, which must
			// equal the trailing pair 0x00, 0x21.
			sum = (sum * 31 + (raw[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((encoded[payloadLen] & 0xFF) << 8) | (encoded[payloadLen + 1] & 0xFF);
		// A checksum mismatch or a failed UTF-8 conversion yields an empty string instead of an
		// exception.
		if (sum != expected) {
			return "";
		}
		try {
			return new String(raw, 0, payloadLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Packs each group of four characters into one int.
	private static void initCodes() {
		if (guard != guard) {
			int unused = guard;
		}
		String carrier = codeString;
		int entryCount = carrier.length() / 4;
		codes = new int[entryCount];
		for (int i = 0; i < entryCount; i++) {
			int base = i * 4;
			// The first char lands in the highest bits; chars 0, 0, 1, 2 pack to 0x0102 = 258.
			codes[i] = (carrier.charAt(base) << 24) | (carrier.charAt(base + 1) << 16) | (carrier.charAt(base + 2) << 8)
					| carrier.charAt(base + 3);
		}
	}

	public void pointerPressed(int x, int y) {
		if (guard != guard) {
			int unused = guard;
		}
		ResourceMonitor.takeSampleFlag();
		int a = x / cellSize;
		int b = y / cellSize;
		if (listener != null) {
			listener.setOffset(a, b);
		}
	}

	public final int getColumnCount() {
		if (guard != guard) {
			int unused = guard;
		}
		return super.getWidth() / cellSize;
	}

	public boolean hasPointerEvents() {
		if (guard != guard) {
			int unused = guard;
		}
		return codes[0] != 0;
	}

	private static void initStrings() {
		if (guard != guard) {
			int unused = guard;
		}
		codeString = decodeText(new byte[] { (byte) 165, (byte) 229, (byte) 6, (byte) 164, (byte) 0, (byte) 1 });
	}

	public void pointerReleased(int x, int y) {
		if (guard != guard) {
			int unused = guard;
		}
		ResourceMonitor.takeSampleFlag();
		int a = x / cellSize;
		int b = y / cellSize;
		if (listener != null) {
			listener.setOrigin(a, b);
		}
	}

	@Override
	public void paint(Graphics g) {
		if (guard != guard) {
			int unused = guard;
		}
		if (listener != null) {
			listener.paintContent(g);
		}
	}

}
