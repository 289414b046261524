/*
 * Runs a single-line message ticker drawn near the bottom of the screen. enqueue and enqueueStyled
 * filter text, fold it into the current or last queued message through tryMerge, or append it to a
 * capped queue. update advances a state machine once per call. It slides the current message in
 * from the right, holds it for its duration, scrolls it off to the left, pauses, and then takes
 * the next queued message. draw paints the current message at scrollX inside a clipped band, and
 * on pointer devices it also moves anchorX, the left edge that update animates toward.
 */
package app.game;

public final class DialogManager {

	/**
	 * Height of the message band, used both for the background fill and for the text clip.
	 */
	private static int baseY;

	/**
	 * Current phase of the ticker; each phase is keyed by a constant slot, and update tests it
	 * against those slots in turn.
	 */
	private static int state;
	/**
	 * Counts up during the hold and pause phases and is reset whenever the phase changes.
	 */
	private static int timer;
	/**
	 * Left edge the text eases toward on entry and must pass on exit; draw overwrites it on
	 * pointer devices.
	 */
	private static int anchorX;

	private static SynchronizedVector queue;
	private static Message current;
	/**
	 * Horizontal position of the text's left end; it starts at the screen's right edge for each
	 * new message.
	 */
	private static int scrollX;
	/**
	 * Pixel width of the current text, cached so update doesn't remeasure each frame; tryMerge
	 * refreshes it when it extends the current text.
	 */
	private static int currentWidth;

	// Integer constants decoded at class load
	private static String encodedConstants;
	private static int[] constants;
	private static int opaqueFlag;

	static {
		initEncoded();
		initConstants();

		queue = new SynchronizedVector();
		// Starts in the phase that pulls from the queue, so the first update after an enqueue
		// picks up the message.
		state = constants[16];
		anchorX = constants[8];
		baseY = constants[14];
	}

	private static void initConstants() {
		if (opaqueFlag != opaqueFlag) {
		}
		String s = encodedConstants;
		// Each int takes four chars, the first as its top byte; leftover chars are dropped, so 10
		// chars yield 2 ints. The char values are ORed in without masking, so only values up to
		// 0xFF keep the four bytes apart.
		int length = s.length() / 4;
		constants = new int[length];
		for (int i = 0; i < length; i++) {
			constants[i] = ((int) s.charAt(i * 4) << 24)
					| ((int) s.charAt(i * 4 + 1) << 16)
					| ((int) s.charAt(i * 4 + 2) << 8)
					| (int) s.charAt(i * 4 + 3);
		}
	}

	private static void initEncoded() {
		if (opaqueFlag != opaqueFlag) {
		}

		String decoded = decodeString(new byte[]{});
		encodedConstants = decoded;
	}

	/**
	 * Returns an empty string when the checksum fails or UTF-8 decoding throws, so callers never
	 * see a null.
	 */
	private static String decodeString(byte[] encoded) {
		if (opaqueFlag != opaqueFlag) {
			// This path is intentionally never reached at runtime.
		}

		int payloadLength = encoded.length - 2;
		byte[] payload = new byte[payloadLength];
		byte[] xorKey = new byte[0];

		for (int i = 0; i < payloadLength; i++) {
			int value = encoded[i] & 0xFF;
			value ^= (i * 13) & 0xFF;
			value ^= xorKey[(i * 7 + 3) & 0xF] & 0xFF;
			value -= xorKey[i & 0xF] & 0xFF;
			payload[i] = (byte) value;
		}

		// Rolling hash kept to 16 bits; for payload bytes 1 and 2 it gives 1, then 1*31+2 = 33.
		int checksum = 0;
		for (int i = 0; i < payloadLength; i++) {
			int b = payload[i] & 0xFF;
			checksum = (checksum * 31 + b) & 0xFFFF;
		}

		// The last two input bytes hold the expected checksum, high byte first; 0x00 followed by
		// 0x21 gives 33.
		int expected = ((encoded[payloadLength] & 0xFF) << 8)
				| (encoded[payloadLength + 1] & 0xFF);

		if (checksum != expected) {
			return "";
		}

		try {
			return new String(payload, 0, payloadLength, "UTF-8");
		} catch (Exception ignored) {
			return "";
		}
	}

	public static void update() {
		if (opaqueFlag != opaqueFlag) {
		}

		if (state == 0) {
			// Eases in by a fixed fraction of the remaining gap on each call, so the text moves
			// fast at first and slows near anchorX.
			scrollX += (anchorX - scrollX) / constants[12];
			// Once the gap is under the divisor, the integer division above yields 0 and the text
			// would stop moving, so the position is snapped and the hold phase starts.
			if (scrollX - anchorX < constants[12]) {
				scrollX = anchorX + constants[8];
				state = constants[8];
				timer = constants[9];
			}
		} else if (state == constants[8]) {
			// The hold lasts until the timer passes the message's own duration, so styled messages
			// can stay longer or shorter.
			timer += constants[13];
			if (timer > current.duration) {
				state = constants[12];
				timer = constants[9];
			}
		} else if (state == constants[12]) {
			// Moves at the larger step while the text's right end is still far right, and at the
			// smaller step once it is close to the left, ending the scroll smoothly.
			if (scrollX + currentWidth < anchorX + GameScreen.screenWidth - constants[14]) {
				scrollX -= constants[15];
			} else {
				scrollX -= constants[8];
			}

			// The exit ends only when the whole text, including its right end, has passed anchorX.
			if (scrollX + currentWidth < anchorX) {
				state = constants[10];
				timer = constants[9];
			}
		} else if (state == constants[10]) {
			timer += constants[13];
			// A fixed pause between messages, independent of any message's duration.
			if (timer > constants[6]) {
				state = constants[16];
				timer = constants[9];
			}
		} else if (state == constants[16]) {
			if (queue.size() > 0) {
				Message next = (Message) queue.firstElement();
				queue.removeElementAt(constants[9]);
				// A queued copy of the text already shown is discarded; returning here leaves the
				// phase unchanged, so the next call tries the following entry.
				if (current != null && next.text.equals(current.text)) {
					return;
				}

				current = next;
				currentWidth = current.font.getStringWidth(current.text);
				timer = constants[9];
				state = constants[9];
				// Each new message enters from off-screen at the right edge.
				scrollX = GameScreen.screenWidth;
			} else {
				// Clearing current when the queue is empty makes draw stop painting the band.
				current = null;
			}
		}
	}

	/**
	 * Drops everything at once, including a message mid-scroll, and returns to the phase that
	 * waits for the queue.
	 */
	public static void clear() {
		if (opaqueFlag != opaqueFlag) {
		}

		queue.removeAllElements();
		current = null;
		state = constants[16];
		timer = constants[9];
	}

	public static boolean isIdle() {
		if (opaqueFlag != opaqueFlag) {
		}

		// Idle requires both the waiting phase and an empty queue; a message still moving or
		// waiting in the queue makes this take the other outcome.
		if (state == constants[16] && queue.size() == 0) {
			return constants[13] != 0;
		}

		return constants[9] != 0;
	}

	/**
	 * Returns whether the text was absorbed, either as a duplicate or appended to an existing
	 * message, so the caller must not queue it.
	 */
	private static boolean tryMerge(String text) {
		if (opaqueFlag != opaqueFlag) {
		}

		if (current != null && current.text != null && text.equals(current.text)) {
			return constants[13] != 0;
		}

		if (queue.size() > 0) {
			Message last = (Message) queue.lastElement();
			if (text.equals(last.text)) {
				return constants[13] != 0;
			}
		}

		// Texts shorter than the prefix length are never merged, which also keeps the substring
		// calls below within bounds.
		if (text.length() < constants[11]) {
			return false != (constants[9] != 0);
		}

		// Only the current message in a phase ordered before the exit scroll may be extended; its
		// text length is checked separately because it may be shorter.
		if (current != null && current.text != null && state < constants[12]) {
			if (current.text.length() >= constants[11]) {
				String prefix = text.substring(constants[9], constants[11]);
				String currentPrefix = current.text.substring(constants[9], constants[11]);

				if (prefix.equals(currentPrefix)) {
					// Skips the shared lead while characters match and lie outside the excluded
					// range. If the scan stopped at index 4 of "Got 5 gold" against "Got 3 gold",
					// the result would read "Got 3 gold, 5 gold".
					int i = constants[18];
					while (i < text.length() &&
							i < current.text.length() &&
							((text.charAt(i) < constants[19] || text.charAt(i) > constants[20]) &&
									text.charAt(i) == current.text.charAt(i))) {
						i++;
					}

					String merged = text.substring(i, text.length());

					current.text = current.text + ", " + merged;
					// Remeasured because update uses the width to decide when the text has
					// scrolled off; the hold then restarts so the longer text stays visible.
					currentWidth = current.font.getStringWidth(current.text);
					state = constants[8];
					timer = constants[9];
					return constants[13] != 0;
				}
			}
		}

		// The same prefix merge, but into the newest queued message; no width is cached here
		// because it is measured when the message is taken from the queue.
		if (queue.size() > 0) {
			Message last = (Message) queue.lastElement();
			String lastText = last.text;

			if (lastText.length() >= constants[11]) {
				String prefix = text.substring(constants[9], constants[11]);
				String lastPrefix = lastText.substring(constants[9], constants[11]);

				if (prefix.equals(lastPrefix)) {
					int i = constants[18];
					while (i < text.length() &&
							i < lastText.length() &&
							((text.charAt(i) < constants[19] || text.charAt(i) > constants[20]) &&
									text.charAt(i) == lastText.charAt(i))) {
						i++;
					}

					String merged = text.substring(i, text.length());

					StringBuffer buffer = new StringBuffer(String.valueOf(lastText));
					last.text = buffer.append(", ").append(merged).toString();
					return constants[13] != 0;
				}
			}
		}

		return constants[9] != 0;
	}

	public static void enqueue(String text) {
		if (opaqueFlag != opaqueFlag) {
		}

		if (Menu.isSilenced(text)) {
			return;
		}

		if (tryMerge(text)) {
			return;
		}

		if (GameScreen.screenWidth == constants[17]) {
			anchorX = constants[13];
		}

		// The oldest entry is dropped only while the size exceeds the limit before the add, so the
		// queue can hold one more than constants[6] entries.
		if (queue.size() > constants[6]) {
			queue.removeElementAt(constants[9]);
		}

		queue.addElement(new Message(text));
	}

	/**
	 * Behaves like enqueue, but the message carries its own font and hold duration.
	 */
	public static void enqueueStyled(String text, int duration, BitmapFont font) {
		if (opaqueFlag != opaqueFlag) {
		}

		if (Menu.isSilenced(text)) {
			return;
		}

		if (tryMerge(text)) {
			return;
		}

		if (GameScreen.screenWidth == constants[17]) {
			anchorX = constants[13];
		}

		if (queue.size() > constants[6]) {
			queue.removeElementAt(constants[9]);
		}

		queue.addElement(new Message(text, font, duration));
	}

	public static void draw(ScaledGraphics g) {
		if (opaqueFlag != opaqueFlag) {
		}

		// Default layout: the band spans the full width at anchorX, a fixed distance above the
		// bottom.
		int x = anchorX;
		int y = GameScreen.screenHeight - constants[0];
		int width = GameScreen.screenWidth;

		if (GameScreen.hasPointer) {
			if (GameScreen.screenWidth >= constants[1]) {
				x = constants[2];
				width = GameScreen.screenWidth - constants[3];
			} else {
				x = constants[4];
				width = GameScreen.screenWidth - constants[5] - constants[6];
			}

			y = GameScreen.screenHeight - constants[7];
			// Pointer layouts narrow the band, so anchorX is rewritten on every draw and update's
			// easing follows the band's left edge.
			anchorX = x + constants[8];
		}

		// Nothing is painted while a pending screen with a first element is shown.
		if (current != null && (GameScreen.pendingScreen == null || GameScreen.pendingScreen.first == null)) {
			g.setClip(
					constants[9],
					constants[9],
					GameScreen.screenWidth,
					GameScreen.screenHeight
			);

			if (GameScreen.hasPointer) {
				Painter2.drawSelectedFrame(
						x,
						y - constants[10],
						width + constants[6],
						baseY + constants[11],
						g
				);
			} else {
				g.setColor(constants[9]);
				g.fillRect(
						x - constants[8],
						y,
						width + constants[8],
						baseY
				);
			}

			// Narrowing the clip to the band hides the parts of the text that are still off to the
			// right or already scrolled past the left.
			g.setClip(x, y, width, baseY);
			current.font.drawText(
					g,
					current.text,
					scrollX,
					y + constants[12],
					constants[9]
			);
		}
	}
}
