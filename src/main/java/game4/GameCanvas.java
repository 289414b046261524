/*
 * Forwards platform key, pointer and paint events to one replaceable InputListener, and drops them
 * while none is set. Before each input event it calls Context.checkMemoryState. Pointer pixels
 * become grid cells by integer division by cellSize, the same divisor getCols and getRows use, so
 * the listener and the grid agree. The static block fills numbers before any instance exists, and
 * the field initializers and the constructor depend on that.
 */
package game4;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GameCanvas
extends Canvas {

	public static GameCanvas instance;
	
	/**
	 * Must be nonzero whenever a pointer event, getCols or getRows runs, since each of them
	 * divides by it.
	 */
	private int cellSize = numbers[0];
	
	private int gridOffset = numbers[0];

	public InputListener listener;

	public GameCanvas() {
		// Writes a static field, so it changes scaling for every ScaledGraphics user, not only for
		// this canvas.
		ScaledGraphics.scale = numbers[0];
	}

	@Override
	public void keyReleased(int keyCode) {
		Context.checkMemoryState();
		if (this.listener != null) {
			this.listener.keyReleased(keyCode);
		}
	}

	@Override
	public void keyPressed(int keyCode) {
		Context.checkMemoryState();
		if (this.listener != null) {
			this.listener.keyPressed(keyCode);
		}
	}

	public final void setListener(InputListener listener) {
		this.listener = listener;
	}

	public boolean hasPointerEvents() {
		return numbers[0] != 0;
	}

	public void pointerReleased(int x, int y) {
		Context.checkMemoryState();
		// Division truncates: with a cell size of 16, pixel (37, 5) maps to column 2, row 0.
		int col = x / this.cellSize;
		int row = y / this.cellSize;

		if (this.listener != null) {
			this.listener.pointerReleased(col, row);
		}
	}

	public void pointerPressed(int x, int y) {
		Context.checkMemoryState();
		int col = x / this.cellSize;
		int row = y / this.cellSize;

		if (this.listener != null) {
			this.listener.pointerPressed(col, row);
		}
	}

	public void pointerDragged(int x, int y) {
		Context.checkMemoryState();

		int col = x / this.cellSize;
		int row = y / this.cellSize;

		if (this.listener != null) {
			this.listener.pointerDragged(col, row);
		}
	}

	public final int getCols() {
		// A partial cell is dropped, e.g. a width of 100 over 16-pixel cells gives 6 columns.
		return super.getWidth() / this.cellSize;
	}

	public final int getRows() {
		return super.getHeight() / this.cellSize;
	}

	@Override
	public void paint(Graphics g) {
		if (this.listener != null) {
			this.listener.paint(g);
		}
	}

	private static int[] numbers;
	private static String encodedNumbers;

	private static void initStrings() {
		byte[] encoded = new byte[] {
				-91, -27, 6, -92, 0, 1
		};
		encodedNumbers = decodeString(encoded);
	}

	// Unpacks four chars of the decoded string into each int.
	private static void initNumbers() {
		String enc = encodedNumbers;
		int len = enc.length() / 4;
		numbers = new int[len];
		for (int i = 0; i < len; i++) {
			// Packs four chars big-endian; a char above 255 would spill into the neighbouring
			// byte.
			numbers[i] = (enc.charAt(i * 4) << 24) | (enc.charAt(i * 4 + 1) << 16) | (enc.charAt(i * 4 + 2) << 8)
					| enc.charAt(i * 4 + 3);
		}
	}

	static {
		// Order matters: initNumbers reads the string that initStrings sets.
		initStrings();
		initNumbers();
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum.
	private static String decodeString(byte[] data) {
		int len = data.length - 2;
		byte[] result = new byte[len];
		byte[] key = new byte[] {};

		for (int i = 0; i < len; i++) {
			int enc = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
			int k = key[(i * 7 + 3) & 0x0F] & 0xFF;
			int d = key[i & 0x0F] & 0xFF;
			result[i] = (byte) (((enc ^ k) - d) & 0xFF);
		}

		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
		}

		int storedSum = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (sum != storedSum) {
			return "";
		}

		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

}
