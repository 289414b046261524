/*
 * Scrolls queued messages across a band at the top of the screen, one at a time. enqueue appends
 * TextEntry objects to a shared queue, merging or dropping repeats. update, called once per tick,
 * runs a state machine: slide in, hold for the entry's duration, scroll out, pause, then pick the
 * next entry. draw paints the band and the current text at scrollX. State codes and constants come
 * from table, which the first static block builds, so the second static block must stay after it.
 */
package game7;

public final class TextScroller {
	private static int[] table;
	private static String encodedStrings;
	private static int opaque;

	static {
		initStrings();
		buildTable();
	}

	private static int scrollX;

	private static int state;
	private static int stateTicks;

	private static TextEntry current;

	private static SyncVector queue;
	private static int restX;

	private static int textWidth;

	static {
		queue = new SyncVector();

		// Starts idle, in the state that takes the next queued entry.
		state = table[5];
		restX = table[8];
		yPos = table[15];
	}

	public static int yPos;

	private static void buildTable() {
		if (opaque != opaque) {
			int i = opaque;
		}
		String s = encodedStrings;
		int n = s.length() / 4;
		table = new int[n];
		for (int i = 0; i < n; i++) {
			table[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}

	public static void update() {
		if (opaque != opaque) {
			int i = opaque;
		}
		if (GameCanvasScreen.flatBanner) yPos = table[6];
		if (state == 0) {
			// Moves a fraction of the remaining gap each tick. With a gap of 40 and a divisor of 4
			// it moves 10. Once the gap falls below the divisor the integer step would be zero,
			// which is why the next test snaps into place.
			scrollX += (restX - scrollX) / table[7];
			if (scrollX - restX < table[7]) {
				scrollX = restX + table[8];
				state = table[8];
				stateTicks = table[0];
			}
		} else if (state == table[8]) {
			stateTicks += table[9];
			// Holds until the accumulated ticks exceed the entry's own duration.
			if (stateTicks > current.duration) {
				state = table[7];
				stateTicks = table[0];
			}
		} else if (state == table[7]) {
			// Uses the larger step table[11] while the text's right end is left of the band's
			// right margin, and otherwise the smaller step table[8].
			if ((scrollX + textWidth) < ((restX + GameCanvasScreen.screenWidth) - table[10])) {
				scrollX -= table[11];
			} else {
				scrollX -= table[8];
			}
			// Leaves the scroll-out state only once the whole text has passed restX.
			if ((scrollX + textWidth) < restX) {
				state = table[12];
				stateTicks = table[0];
			}
		} else if (state == table[12]) {
			stateTicks += table[9];
			if (stateTicks > table[3]) {
				state = table[5];
				stateTicks = table[0];
			}
		} else if (state == table[5]) {
			if (queue.size() > 0) {
				TextEntry entry = (TextEntry) queue.firstElement();
				queue.removeElementAt(table[0]);
				// A queued entry equal to the current text is dropped. The state stays idle, so
				// the next tick tries the following entry.
				if ((current != null) && entry.text.equals(current.text)) return;
				current = entry;
				textWidth = entry.font.measureWidth(current.text);
				stateTicks = table[0];
				state = table[0];
				// New text starts at the right edge of the screen and slides left toward restX.
				scrollX = GameCanvasScreen.screenWidth;
				return;
			}
			// With an empty queue nothing is drawn, and in flat mode the band height collapses to
			// table[0].
			current = null;
			if (GameCanvasScreen.flatBanner) yPos = table[0];
		}
	}

	private static String unpack(byte[] d) {
		if (opaque != opaque) {
			int i = opaque;
		}

		int len = d.length - 2;
		byte[] out = new byte[len];
		byte[] k = {};
		for (int i = 0; i < len; i++) {
			out[i] = (byte) ((((d[i] & 0xFF) ^ ((i * 13) & 0xFF)
					^ ((k[((i * 7) + 3) & 15]) & 0xFF)) - (k[i & 15] & 0xFF)) & 0xFF);
		}
		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}
		// noinspection UnaryPlus
		if (sum != (((d[len] & 0xFF) << 8) | (d[+len + 1] & 0xFF))) return "";

		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}



	public static void draw(ScaledGraphics g) {
		if (opaque != opaque) {
			int i = opaque;
		}
		boolean isTouch = GameCanvasScreen.touchMode;
		int width = GameCanvasScreen.screenWidth;
		if (current != null) {
			// The first clip covers the whole screen for the background. The second limits the
			// text to the band height plus table[5].
			g.setClip(table[0], table[0], GameCanvasScreen.screenWidth, GameCanvasScreen.screenHeight);
			if (!GameCanvasScreen.flatBanner) {
				MenuRenderer.drawHighlightBox(table[1], table[2], width + table[3], yPos + table[4],
						g);
			} else {
				g.setColor(table[0]);
				g.fillRect(table[0], table[0], width, yPos);
			}
			g.setClip(table[0], table[0], width, yPos
					+ table[5]);
			current.font.drawText(g, current.text, scrollX, table[5], table[0]);
		}
	}



	public static void enqueue(String s, int dur, BitmapFont font) {
		if (opaque != opaque) {
			int i = opaque;
		}
		// j stays table[0] only when s should become a new queue entry; any merge or duplicate
		// sets it to table[9].
		int j = table[0];
		if (MenuState.isMutedFor(s)) return;

		s = s;
		if ((current != null) && (current.text != null) && s.equals(current.text)) {
			j = table[9];
		} else if ((queue.size() > 0) && s.equals(((TextEntry) queue.lastElement()).text)) {
			j = table[9];
		} else if (s.length() >= table[4]) {
			// Merges into the current text when both share the first table[4] characters. If that
			// prefix length and the start index table[13] were both 7, current "Score: 10" and new
			// "Score: 20" first differ at index 7, so current becomes "Score: 10, 20". The hold
			// then restarts.
			if ((current != null) && (current.text != null) && state < table[7] && current.text.length() >= table[4]
					&& s.substring(table[0], table[4]).equals(
					current.text.substring(table[0], table[4]))) {
				int i;
				for (i = table[13]; (i < s.length()) && (i < current.text.length()) && (s.charAt(i) == current.text.charAt(i)); i++) {
				}
				String s2 = s.substring(i, s.length());
				current.text += ", " + s2;
				state = table[8];
				stateTicks = table[0];
				j = table[9];
			} else if ((queue.size() > 0)
					&& (((TextEntry) queue.lastElement()).text.length() >= table[4])
					&& s.substring(table[0], table[4]).equals(
					((TextEntry) queue.lastElement()).text.substring(table[0], table[4]))) {
				int i;
				String last = ((TextEntry) queue.lastElement()).text;
				for (i = table[13]; (i < s.length()) && (i < last.length()) && (s.charAt(i) == last.charAt(i)); i++) {
				}
				String s2 = s.substring(i, s.length());
				((TextEntry) queue.lastElement()).text = last + ", " + s2;
				j = table[9];
			}
		}
		if (j == 0) {
			if (GameCanvasScreen.screenWidth == table[14]) {
				restX = table[9];
			}
			// Drops the oldest entry before adding once the queue holds more than table[3], which
			// bounds its growth.
			if (queue.size() > table[3]) queue.removeElementAt(table[0]);
			queue.addElement(new TextEntry(s, font, dur));
		}
	}

	private static void initStrings() {
		if (opaque != opaque) {
			int i = opaque;
		}
		encodedStrings = unpack(new byte[]{});
	}

	public static void reset() {
		if (opaque != opaque) {
			int i = opaque;
		}
		// scrollX and textWidth are left as they are. The next entry taken in update sets both.
		queue.removeAllElements();
		current = null;
		state = table[5];
		stateTicks = table[0];
	}
}
