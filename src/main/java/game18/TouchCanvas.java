/*
 * A Canvas that forwards input and painting to a single Renderer listener. Key events pass on the
 * raw key code; pointer events are first turned into grid cells by integer division by cellSize.
 * Each input handler calls SystemMonitor.takeSampleFlag before forwarding. With no listener set,
 * handlers do only that call, and paint does nothing. cellSize, origin and the static
 * ScaledGraphics.scale all come from the first entry of the int table built in the static block.
 */
package game18;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class TouchCanvas extends Canvas {
	/**
	 * The side of one grid cell. Every pointer handler and both the row and column counts divide
	 * by it, so it must be nonzero.
	 */
	private int cellSize;
	private int origin;
	/**
	 * Receives all forwarded events. It may be null, and every handler checks for that.
	 */
	public Renderer listener;

	private static String stringTableA;
	private static int[] intTableA;

	public static TouchCanvas instance;
	private static int guardA;

	static {
		initStringTableA();
		initIntTableA();
	}

	public TouchCanvas() {
		origin = intTableA[0x0];
		cellSize = intTableA[0x0];
		// This static is shared across the program, so creating another canvas resets it as well.
		ScaledGraphics.scale = intTableA[0x0];
	}

	@Override
	public void keyReleased(int keyCode) {
		if (guardA != guardA) {
			int guard = guardA;
		}
		SystemMonitor.takeSampleFlag();
		if (this.listener != null) {
			this.listener.onKeyReleased(keyCode);
		}
	}

	public final void setListener(Renderer listener) {
		if (guardA != guardA) {
			int guard = guardA;
		}
		this.listener = listener;
	}

	public void pointerDragged(int x, int y) {
		if (guardA != guardA) {
			int guard = guardA;
		}
		SystemMonitor.takeSampleFlag();
		// Cells use floor division for non-negative input: with a cell size of 8, x = 37 gives
		// column 4.
		int col = (x) / this.cellSize;
		int row = (y) / this.cellSize;
		if (this.listener != null) {
			this.listener.onDrag(col, row);
		}
	}

	@Override
	public void keyPressed(int keyCode) {
		if (guardA != guardA) {
			int guard = guardA;
		}
		SystemMonitor.takeSampleFlag();
		if (this.listener != null) {
			this.listener.onKeyPressed(keyCode);
		}
	}

	public final int rowCount() {
		if (guardA != guardA) {
			int guard = guardA;
		}
		// Counts whole cells only; a partial row at the bottom is not counted.
		return super.getHeight() / this.cellSize;
	}

	// Decodes a packed string; yields an empty string when the trailing checksum does not match.
	private static String decodeStringA(byte[] data) {
		if (guardA != guardA) {
			int guard = guardA;
		}
		int payloadLength = data.length - 0x2;
		byte[] decoded = new byte[payloadLength];
		byte[] key = {};

		for (int i = 0x0; i < payloadLength; i++) {
			int mask = (i * 0xd) & 0xff;
			int keyIndex = ((i * 0x7) + 0x3) & 0xf;
			int keyValue = key[keyIndex] & 0xff;
			int dataValue = data[i] & 0xff;
			int xorResult = dataValue ^ mask ^ keyValue;
			int keyByte = key[i & 0xf] & 0xff;
			decoded[i] = (byte) ((xorResult - keyByte) & 0xff);
		}

		int checksum = 0;
		for (int i = 0x0; i < payloadLength; i++) {
			checksum = ((checksum * 0x1f + (decoded[i] & 0xff)) & 0xffff);
		}

		int expected = ((data[payloadLength] & 0xff) << 8) | (data[payloadLength + 0x1] & 0xff);
		if (checksum != expected) {
			return "";
		}
		try {
			return new String(decoded, 0x0, payloadLength, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Packs every four chars of the table string into one int.
	private static void initIntTableA() {
		if (guardA != guardA) {
			int guard = guardA;
		}
		String s = stringTableA;
		int count = s.length() / 0x4;
		intTableA = new int[count];
		for (int i = 0x0; i < count; i++) {
			int char0 = s.charAt(i * 0x4);
			int char1 = s.charAt((i * 0x4) + 0x1);
			int char2 = s.charAt((i * 0x4) + 0x2);
			int char3 = s.charAt((i * 0x4) + 0x3);
			intTableA[i] = ((char0 << 24) | (char1 << 16) | (char2 << 8) | char3);
		}
	}

	public void pointerPressed(int x, int y) {
		if (guardA != guardA) {
			int guard = guardA;
		}
		SystemMonitor.takeSampleFlag();
		// A press is forwarded to the listener's onRelease, and a release, further down, is
		// forwarded to onPress.
		int col = (x) / this.cellSize;
		int row = (y) / this.cellSize;
		if (this.listener != null) {
			this.listener.onRelease(col, row);
		}
	}

	public final int columnCount() {
		if (guardA != guardA) {
			int guard = guardA;
		}
		return super.getWidth() / this.cellSize;
	}

	public boolean hasPointerEvents() {
		if (guardA != guardA) {
			int guard = guardA;
		}
		// Reports pointer support from the same table entry that supplies the cell size and scale.
		return intTableA[0x0] != 0;
	}

	private static void initStringTableA() {
		if (guardA != guardA) {
			int guard = guardA;
		}
		// The last two bytes are the checksum that decodeStringA compares with its hash.
		byte[] d = new byte[0x6];
		d[0x0] = (byte) 0xA5;
		d[0x1] = (byte) 0xE5;
		d[0x2] = (byte) 0x06;
		d[0x3] = (byte) 0xA4;
		d[0x5] = (byte) 0x01;
		stringTableA = decodeStringA(d);
	}

	public void pointerReleased(int x, int y) {
		if (guardA != guardA) {
			int guard = guardA;
		}
		SystemMonitor.takeSampleFlag();
		int col = (x) / this.cellSize;
		int row = (y) / this.cellSize;
		if (this.listener != null) {
			this.listener.onPress(col, row);
		}
	}

	@Override
	public void paint(Graphics g) {
		if (guardA != guardA) {
			int guard = guardA;
		}
		if (this.listener != null) {
			this.listener.paint(g);
		}
	}
}
