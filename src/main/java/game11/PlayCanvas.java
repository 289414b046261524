/*
 * Forwards input and painting from the lib Canvas to the current ScreenBase controller. Each
 * handler does nothing further while no controller is set. Pointer coordinates are divided by
 * cellSize, so the controller receives a grid column and row instead of pixels, and getRows and
 * getCols apply the same division to the canvas size. Every key and pointer handler calls
 * SystemStats.consumePending before it forwards the event. The static block fills intTable before
 * any instance exists, and the field initializers and the constructor both read from it.
 */
package game11;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class PlayCanvas extends Canvas {
	public static PlayCanvas instance;
	public ScreenBase controller;
	private static int[] intTable;
	/**
	 * Both fields are read from the first packed entry when the canvas is created. A zero cellSize
	 * would make every pixel-to-cell division below throw ArithmeticException.
	 */
	private int defaultValue = intTable[0];
	private int cellSize = intTable[0];

	private static int opaqueFlag;

	private static String encodedString;

	private static void initEncodedString() {
		if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
		byte[] data = new byte[6];

		data[0] = -91;
		data[1] = -27;
		data[2] = 6;
		data[3] = -92;
		data[5] = 1;

		encodedString = decodeString(data);
	}

	// Decodes an obfuscated byte array; the last two bytes hold a checksum, mismatch yields "".
	private static String decodeString(byte[] data) {
		if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		int i = 0;
		while (i < len) {
			out[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
			i++;
		}
		int checksum = 0;
		i = 0;
		while (i < len) {
			// The checksum is a base-31 rolling hash of the decoded bytes, kept to 16 bits. It is
			// compared with the big-endian value of the final two input bytes.
			checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
			i++;
		}
		int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (checksum != expected) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Packs every four characters of the decoded string into one int.
	private static void initIntTable() {
		if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
		String s = encodedString;
		int len = s.length() / 4;
		intTable = new int[len];
		int i = 0;
		while (i < len) {
			// Each int is built big-endian from four chars. For chars below 256, the chars 0x01,
			// 0x02, 0x03 and 0x04 give 0x01020304, and characters left over past a multiple of
			// four are dropped.
			intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
			i++;
		}
	}

	static {
		initEncodedString();
		initIntTable();
	}

	public final int getRows() {
		if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
		return super.getHeight() / cellSize;
	}

	public final int getCols() {
		if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
		return super.getWidth() / cellSize;
	}

	@Override
	public void keyPressed(int keyCode) {
		if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
		SystemStats.consumePending();
		if (controller != null) {
			controller.onKeyPressed(keyCode);
		}
	}

	public PlayCanvas() {
		// Each new canvas sets the global ScaledGraphics scale from the first table entry.
		ScaledGraphics.scale = intTable[0];
	}

	public void pointerPressed(int x0, int y0) {
		if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
		SystemStats.consumePending();
		// Integer division maps pixels to cells. A cellSize of 16 would map x 40 to column 2 and x
		// 47 to column 2 as well.
		int col = x0 / cellSize;
		int row =  y0 / cellSize;
		if (controller != null) {
			controller.onPointerPressed(col, row);
		}
	}

	public final void setController(ScreenBase c) {
		if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
		this.controller =  c;
	}

	@Override
	public void paint(Graphics g) {
		if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
		if (controller != null) {
			controller.paint(g);
		}
	}

	public boolean hasPointerEvents() {
		if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
		// Pointer support is reported whenever the first table entry is non-zero.
		return intTable[0] != 0;
	}

	@Override
	public void keyReleased(int i) {
		if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
		SystemStats.consumePending();
		if (controller != null) {
			// A key release reaches the controller as onKeyRepeated, with the same key code.
			controller.onKeyRepeated(i);
		}
	}

	public void pointerReleased(int x, int y) {
		if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
		SystemStats.consumePending();
		int col = x / cellSize;
		int row = y / cellSize;
		if (controller != null) {
			controller.onPointerReleased(col, row);
		}
	}

	public void pointerDragged(int x, int y) {
		if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
		SystemStats.consumePending();
		int col = x / cellSize;
		int row = y / cellSize;
		if (controller != null) {
			controller.onPointerDragged(col, row);
		}
	}
}
