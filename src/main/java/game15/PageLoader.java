/*
 * Runs a one-line message ticker from static state shared by every caller. recordVisit queues
 * HistoryEntry objects in history, dropping repeats and folding a message that shares a leading
 * prefix into the shown or last queued one. Each update call advances a five-state cycle: slide in
 * from the right edge to stopX, hold until timer passes the entry's value, move left until the
 * text's right end passes stopX, pause, then dequeue the next entry. draw paints the current entry
 * at scrollX, and reset empties the queue and returns to the dequeue state.
 */
package game15;

public final class PageLoader
{
	private static SynchronizedVector history;
	private static HistoryEntry current;
	private static int state;
	private static int stopX;
	private static int scrollX;
	public static int pageY;
	private static int contentWidth;
	private static int timer;
	private static int[] constants;
	private static String encodedTable;
	private static int opaqueInt;

	static {
		initEncoded();
		initConstants();
		// The state, stopX and pageY defaults below read the table, so both init calls must run
		// before them.
		PageLoader.history = new SynchronizedVector();
		PageLoader.state = PageLoader.constants[5];
		PageLoader.stopX = PageLoader.constants[8];
		PageLoader.pageY = PageLoader.constants[15];
	}

	private static void initConstants() {
		if (PageLoader.opaqueInt != PageLoader.opaqueInt) {
			final int nn = PageLoader.opaqueInt;
		}
		// every four chars of the table form one int
		final String s = PageLoader.encodedTable;
		final int n = s.length() / 4;
		PageLoader.constants = new int[n];
		for (int i = 0; i < n; ++i) {
			PageLoader.constants[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
		}
	}

	public static void update() {
		if (PageLoader.opaqueInt != PageLoader.opaqueInt) {
			final int nn = PageLoader.opaqueInt;
		}
		// On pointer devices pageY is forced every frame while anything runs; the dequeue step
		// puts it back to the table's first value once the queue is empty.
		if (GameCanvas.hasPointer) {
			PageLoader.pageY = PageLoader.constants[6];
		}
		// The states run in order 0, constants[8], constants[7], constants[12], constants[5], then
		// back to 0 when a new entry is dequeued; each transition clears timer and returns early.
		if (PageLoader.state == 0) {
			// Moves by a fixed fraction of the remaining gap, so the text eases in from the
			// screenWidth start set at dequeue.
			PageLoader.scrollX += (PageLoader.stopX - PageLoader.scrollX) / PageLoader.constants[7];
			// Integer division makes the step zero once the gap is smaller than the divisor, so
			// without this snap scrollX could stall short of stopX.
			if (PageLoader.scrollX - PageLoader.stopX < PageLoader.constants[7]) {
				PageLoader.scrollX = PageLoader.stopX;
				PageLoader.scrollX += PageLoader.constants[8];
				PageLoader.state = PageLoader.constants[8];
				PageLoader.timer = PageLoader.constants[0];
                return;
			}
		} else if (PageLoader.state == PageLoader.constants[8]) {
			PageLoader.timer += PageLoader.constants[9];
			// The hold length comes from each entry, so messages queued with a larger scrollY stay
			// on screen longer.
			if (PageLoader.timer > PageLoader.current.scrollY) {
				PageLoader.state = PageLoader.constants[7];
				PageLoader.timer = PageLoader.constants[0];
                return;
			}
		} else if (PageLoader.state == PageLoader.constants[7]) {
			// The step size switches between two table values depending on whether the text's
			// right end has already come within constants[10] of the right edge measured from
			// stopX.
			if (PageLoader.scrollX + PageLoader.contentWidth < PageLoader.stopX + GameCanvas.screenWidth - PageLoader.constants[10]) {
				PageLoader.scrollX -= PageLoader.constants[11];
			} else {
				PageLoader.scrollX -= PageLoader.constants[8];
			}
			// contentWidth is needed here: the entry is done only when its whole width has passed
			// left of stopX.
			if (PageLoader.scrollX + PageLoader.contentWidth < PageLoader.stopX) {
				PageLoader.state = PageLoader.constants[12];
				PageLoader.timer = PageLoader.constants[0];
                return;
			}
		} else if (PageLoader.state == PageLoader.constants[12]) {
			PageLoader.timer += PageLoader.constants[9];
			if (PageLoader.timer > PageLoader.constants[3]) {
				PageLoader.state = PageLoader.constants[5];
				PageLoader.timer = PageLoader.constants[0];
                return;
			}
		} else if (PageLoader.state == PageLoader.constants[5]) {
			if (PageLoader.history.size() > 0) {
				final HistoryEntry historyEntry = (HistoryEntry)PageLoader.history.firstElement();
				PageLoader.history.removeElementAt(PageLoader.constants[0]);
				// A dequeued entry whose text equals the one just shown is discarded and the state
				// is left unchanged, so the next update call tries the following entry.
				if (PageLoader.current != null && historyEntry.url.equals(PageLoader.current.url)) {
					return;
				}
				PageLoader.current = historyEntry;
				// Measured once per entry, and again when recordVisit appends text to it, because
				// the exit test above depends on it.
				PageLoader.contentWidth = PageLoader.current.font.stringWidth(PageLoader.current.url);
				PageLoader.timer = PageLoader.constants[0];
				PageLoader.state = PageLoader.constants[0];
				PageLoader.scrollX = GameCanvas.screenWidth;
			} else {
				PageLoader.current = null;
				if (GameCanvas.hasPointer) {
					PageLoader.pageY = PageLoader.constants[0];
				}
			}
		}
	}

	private static String decodeString(final byte[] array) {
		if (PageLoader.opaqueInt != PageLoader.opaqueInt) {
			final int nn = PageLoader.opaqueInt;
		}
		final int n = array.length - 2;
		final byte[] array2 = new byte[n];
		final byte[] buf = { };
		for (int n2, i = 0; i < n; array2[i] = (byte)((n2 & 0xFF) - (buf[i & 0xF] & 0xFF)), ++i) {
			n2 = ((array[i] & 0xFF) ^ (i * 13 & 0xFF));
			n2 ^= (buf[i * 7 + 3 & 0xF] & 0xFF);
		}
		// the last two bytes hold a checksum of the decoded text
		int n3 = 0;
		for (int n4 = 0; n4 < n; ++n4) {
			n3 = n3 * 31 + (array2[n4] & 0xFF);
			n3 &= 0xFFFF;
		}
		if (n3 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(array2, 0, n, "UTF-8");
		}
		catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Nothing is drawn while current is null. The clip is first reset to the full screen so the
	 * background is not limited by an earlier clip, then narrowed to pageY plus constants[5]
	 * before the text is drawn at the animated scrollX.
	 */
	public static void draw(final ScaledGraphics scaledGraphics) {
		if (PageLoader.opaqueInt != PageLoader.opaqueInt) {
			final int nn = PageLoader.opaqueInt;
		}
		final boolean sideFlag = GameCanvas.sideFlag;
		final int screenWidth = GameCanvas.screenWidth;
		if (PageLoader.current != null) {
			scaledGraphics.setClip(PageLoader.constants[0], PageLoader.constants[0], GameCanvas.screenWidth, GameCanvas.screenHeight);
			if (!GameCanvas.hasPointer) {
				HudRenderer.drawSelectedBox(PageLoader.constants[1], PageLoader.constants[2], screenWidth + PageLoader.constants[3], PageLoader.pageY + PageLoader.constants[4], scaledGraphics);
			} else {
				scaledGraphics.setColor(PageLoader.constants[0]);
				scaledGraphics.fillRect(PageLoader.constants[0], PageLoader.constants[0], screenWidth, PageLoader.pageY);
			}
			scaledGraphics.setClip(PageLoader.constants[0], PageLoader.constants[0], screenWidth, PageLoader.pageY + PageLoader.constants[5]);
			PageLoader.current.font.drawString(scaledGraphics, PageLoader.current.url, PageLoader.scrollX, PageLoader.constants[5], PageLoader.constants[0]);
		}
	}

	/**
	 * Empty input is ignored. n acts as a flag: it starts at the table's first value, any branch
	 * that handles s sets it to constants[9], and a new entry is appended only when n is zero.
	 */
	public static void recordVisit(final String s, final int scrollY, final BitmapFont font) {
		if (PageLoader.opaqueInt != PageLoader.opaqueInt) {
			final int nn = PageLoader.opaqueInt;
		}
		if (StringUtil.isEmpty(s)) {
			return;
		}
		int n = PageLoader.constants[0];
		// Text equal to the current entry, or to the last queued one, is treated as a repeat and
		// not queued again.
		if (PageLoader.current != null && PageLoader.current.url != null && s.equals(PageLoader.current.url)) {
			n = PageLoader.constants[9];
		} else if (PageLoader.history.size() > 0 && s.equals(((HistoryEntry)PageLoader.history.lastElement()).url)) {
			n = PageLoader.constants[9];
		} else if (s.length() >= PageLoader.constants[4]) {
			// When s and the current entry share their first constants[4] characters and the cycle
			// has not reached the exit state, s is folded into the entry on screen instead of
			// being queued.
			if (PageLoader.current != null && PageLoader.current.url != null && PageLoader.state < PageLoader.constants[7] && PageLoader.current.url.length() >= PageLoader.constants[4] && s.substring(PageLoader.constants[0], PageLoader.constants[4]).equals(PageLoader.current.url.substring(PageLoader.constants[0], PageLoader.constants[4]))) {
				int i;
				// Scans from constants[13] to the first differing character; for example, with a
				// start inside the shared part, "Score: 10" and "Score: 20" differ at the '2', so
				// the entry becomes "Score: 10, 20".
				for (i = PageLoader.constants[13]; i < s.length() && i < PageLoader.current.url.length() && s.charAt(i) == PageLoader.current.url.charAt(i); ++i) {}
				final String substring = s.substring(i, s.length());
				PageLoader.current.url = PageLoader.current.url + ", " + substring;
				PageLoader.contentWidth = PageLoader.current.font.stringWidth(PageLoader.current.url);
				// Returning to the hold state with timer cleared gives the merged text a full hold
				// period.
				PageLoader.state = PageLoader.constants[8];
				PageLoader.timer = PageLoader.constants[0];
				n = PageLoader.constants[9];
			} else if (PageLoader.history.size() > 0) {
				// Otherwise the same prefix merge is tried against the last queued entry, which is
				// changed in place.
				final String url = ((HistoryEntry)PageLoader.history.lastElement()).url;
				if (url.length() >= PageLoader.constants[4] && s.substring(PageLoader.constants[0], PageLoader.constants[4]).equals(url.substring(PageLoader.constants[0], PageLoader.constants[4]))) {
					int j;
					for (j = PageLoader.constants[13]; j < s.length() && j < url.length() && s.charAt(j) == url.charAt(j); ++j) {}
					final String substring2 = s.substring(j, s.length());
					final StringBuffer sb = new StringBuffer(String.valueOf(url));
					sb.append(", ");
					sb.append(substring2);
					((HistoryEntry)PageLoader.history.lastElement()).url = sb.toString();
					n = PageLoader.constants[9];
				}
			}
		}
		if (n == 0) {
			boolean b = false;
			// On a screen whose width equals constants[14], stopX is moved to constants[9].
			if (GameCanvas.screenWidth == PageLoader.constants[14]) {
				b = true;
			}
			if (b) {
				PageLoader.stopX = PageLoader.constants[9];
			}
			// Caps the queue: once it holds more than constants[3] entries, the oldest is dropped
			// before the new one is appended.
			if (PageLoader.history.size() > PageLoader.constants[3]) {
				PageLoader.history.removeElementAt(PageLoader.constants[0]);
			}
			PageLoader.history.addElement(new HistoryEntry(s, font, scrollY));
		}
	}

	private static void initEncoded() {
		if (PageLoader.opaqueInt != PageLoader.opaqueInt) {
			final int nn = PageLoader.opaqueInt;
		}
		PageLoader.encodedTable = decodeString(new byte[0]);
	}

	/**
	 * Clears the queue and current and returns to the dequeue state; scrollX, contentWidth and
	 * pageY keep their values until the next entry is dequeued.
	 */
	public static void reset() {
		if (PageLoader.opaqueInt != PageLoader.opaqueInt) {
			final int nn = PageLoader.opaqueInt;
		}
		PageLoader.history.removeAllElements();
		PageLoader.current = null;
		PageLoader.state = PageLoader.constants[5];
		PageLoader.timer = PageLoader.constants[0];
	}
}
