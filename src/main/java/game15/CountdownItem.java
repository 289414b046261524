/*
 * Holds one timed or labelled item and paints it as a plain label, a label with a live countdown,
 * or a cached icon followed by the label or the remaining time. The static block must run
 * initStrings before initConstants, because the constant table is built from a string that
 * initStrings sets. draw recomputes the seconds left from expiresAt on every call, and checkReady
 * sets ready once that deadline passes.
 */
package game15;

public final class CountdownItem {
	/**
	 * Deadline in milliseconds on the currentTimeMillis clock when the constructor adds a
	 * duration; in mode 0 it holds the time argument unchanged.
	 */
	long expiresAt;
	private static int[] timerConstants;
	public short kind;
	private static String timerConstantsText;
	public short itemId;
	public String label;
	private static int guard = 0;
	private byte mode;
	private static String timeSeparator;
	public boolean ready;

	static {
		initStrings();
		initConstants();
	}

	public CountdownItem(short itemId, short kind, long time, String label, byte mode) {
		// The time argument is taken as seconds here, so a time of 30 puts the deadline 30000 ms
		// after construction.
		this.expiresAt = System.currentTimeMillis()
				+ time * 1000L;
		this.label = label;
		this.itemId = itemId;
		this.kind = kind;
		this.mode = mode;
		// mode 0 keeps the given value as it is
		if (this.mode == 0) {
			this.expiresAt = time;
		}

	}

	/**
	 * Divides twice by timerConstants[5] and shows only the two highest parts, without zero
	 * padding. A positive top part gives top and middle; otherwise a positive middle part gives
	 * middle and remainder; otherwise only the remainder is shown. Tracing -5: remainder -5,
	 * middle 0, top 0, so the result is "0:-5".
	 */
	private static String formatTime(int seconds) {
		if (guard != guard) {
			int unused = guard;
		}

		int remainder = seconds % timerConstants[5];
		int quotient;
		int middle = (quotient = seconds / timerConstants[5])
				% timerConstants[5];
		if ((quotient /= timerConstants[5]) > 0) {
			return quotient + ":" + middle;
		} else if (middle > 0) {
			return middle + ":" + remainder;
		} else return remainder < 0 ? "0:" + remainder : String.valueOf(remainder);
	}

	// every four characters of timerConstantsText form one int constant
	private static void initConstants() {
		if (guard != guard) {
			int unused = guard;
		}

		String text = timerConstantsText;
		// Integer division drops one to three trailing characters. Each character fills one byte
		// lane, so characters with codes 0, 0, 1, 2 combine to 258.
		int count = text.length() / 4;
		timerConstants = new int[count];

		for (int index = 0; index < count; index++) {
			timerConstants[index] = text.charAt(index * 4) << 24
					| text.charAt(index * 4 + 1) << 16
					| text.charAt(index * 4 + 2) << 8
					| text.charAt(index * 4 + 3);
		}

	}

	private static void initStrings() {
		if (guard != guard) {
			int unused = guard;
		}

		timeSeparator = decodeString(new byte[] {});
		timerConstantsText = decodeString(new byte[] {});
	}

	// the last two bytes hold a checksum of the decoded text
	private static String decodeString(byte[] data) {
		if (guard != guard) {
			int unused = guard;
		}

		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[] {};

		int index;
		for (int position = 0; position < length; position++) {
			decoded[position] = (byte) (((data[position] & 255) ^ (position * 13 & 255)
					^ key[(position * 7 + 3 & 15)] & 255)
					- (key[(position & 15)] & 255) & 255);
		}

		int checksum = 0;

		for (index = 0; index < length; index++) {
			checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
		}

		if (checksum != ((data[length] & 255) << 8) + (data[length + 1] & 255)) {
			return "";
		}
			String text;
			try {
				text = new String(decoded, 0, length, "UTF-8");
			} catch (Exception e) {
				return "";
			}

		return text;
	}

	/**
	 * Picks a layout by kind and then by mode. Text entries are painted twice, first in fontAlpha
	 * at an offset and then in fontIndia, so the second pass lies over the first. A timed text
	 * entry stops drawing once less than one second remains, because the whole seconds must be
	 * above zero.
	 */
	public final void draw(ScaledGraphics g, int x, int y) {
		if (guard != guard) {
			int unused = guard;
		}

		int secondsLeft;
		Sprite sprite;
		int textWidth;
		if (this.kind == timerConstants[0]) {
			if (this.mode == timerConstants[1]) {
				if ((secondsLeft = (int) ((this.expiresAt
						- System.currentTimeMillis()) / 1000L)) > 0) {
					BitmapFont.fontAlpha.drawString(g,
							this.label + timeSeparator + formatTime(secondsLeft),
							x - timerConstants[2],
							y + timerConstants[1], timerConstants[1]);
					BitmapFont.fontIndia.drawString(g,
							this.label + timeSeparator + formatTime(secondsLeft),
							x - timerConstants[3], y,
							timerConstants[1]);
				}
			} else {
				BitmapFont.fontAlpha.drawString(g, this.label,
						x + timerConstants[1],
						y + timerConstants[1], timerConstants[1]);
				BitmapFont.fontIndia.drawString(g, this.label, x,
						y, timerConstants[1]);
			}
		} else {
			// The Sprite is cached before its image is known. Later frames therefore find this
			// entry, and only the one-minute retry below sends further requests. A null image from
			// the RMS data triggers the first request.
			if ((sprite = (Sprite) TileAtlas.cache
					.get(String.valueOf(this.itemId))) == null) {
				sprite = new Sprite();
				TileAtlas.cache.put(String.valueOf(this.itemId), sprite);
				sprite.image = ImageDecoder.decode(
						RMS.load(String.valueOf(this.itemId)));
				if (sprite.image == null) {
					sprite.lastAccess = System.currentTimeMillis();
					PacketSender.getInstance().requestImage(this.itemId);
				}
			} else if (sprite.image == null && System.currentTimeMillis()
					- sprite.lastAccess > 60000L) {
				// ask again at most once a minute while the image is missing
				sprite.lastAccess = System.currentTimeMillis();
				PacketSender.getInstance().requestImage(this.itemId);
			}

			if (sprite != null && sprite.image != null) {
				// The icon sits left of x by textWidth plus the shifted image width, and the text
				// starts from there plus the scaled image width.
				if (this.mode == 0) {
					textWidth = BitmapFont.fontAlpha.stringWidth(this.label + timeSeparator);
					g.drawImage(sprite.image, x - textWidth
							- (sprite.image.getWidth() << timerConstants[1]),
							y + ScaledGraphics.getImageHeight(sprite.image)
									/ timerConstants[3],
							timerConstants[4]);
					BitmapFont.fontAlpha.drawString(g, this.label,
							x - textWidth
									- (sprite.image.getWidth() << timerConstants[1])
									+ timerConstants[1]
									+ ScaledGraphics.getImageWidth(sprite.image),
							y + timerConstants[1]
									+ ScaledGraphics.getImageHeight(sprite.image)
											/ timerConstants[3],
							timerConstants[4]);
					BitmapFont.fontIndia.drawString(g, this.label,
							x - textWidth
									- (sprite.image.getWidth() << timerConstants[1])
									+ ScaledGraphics.getImageWidth(sprite.image),
							y + ScaledGraphics.getImageHeight(sprite.image)
									/ timerConstants[3],
							timerConstants[4]);
				} else if (this.mode == timerConstants[1]) {
					// Recomputed on every frame. In this mode the icon is placed using the width
					// of the time string plus a colon.
					secondsLeft = (int) ((this.expiresAt - System.currentTimeMillis()) / 1000L);
					textWidth = BitmapFont.fontAlpha.stringWidth(formatTime(secondsLeft) + ":");
					g.drawImage(sprite.image, x - textWidth
							- (sprite.image.getWidth() << timerConstants[1]),
							y + ScaledGraphics.getImageHeight(sprite.image)
									/ timerConstants[3],
							timerConstants[4]);
					BitmapFont.fontAlpha.drawString(g, timeSeparator + formatTime(secondsLeft),
							x - textWidth
									- (sprite.image.getWidth() << timerConstants[1])
									+ timerConstants[1]
									+ ScaledGraphics.getImageWidth(sprite.image),
							y + timerConstants[1]
									+ ScaledGraphics.getImageHeight(sprite.image)
											/ timerConstants[3],
							timerConstants[4]);
					BitmapFont.fontIndia.drawString(g, timeSeparator + formatTime(secondsLeft),
							x - textWidth
									- (sprite.image.getWidth() << timerConstants[1])
									+ ScaledGraphics.getImageWidth(sprite.image),
							y + ScaledGraphics.getImageHeight(sprite.image)
									/ timerConstants[3],
							timerConstants[4]);
				}

			}
		}
	}

	/**
	 * Only timers in mode timerConstants[1] become ready, and only once the current time reaches
	 * expiresAt; this method sets ready but never clears it.
	 */
	public final void checkReady() {
		if (guard != guard) {
			int unused = guard;
		}

		if (this.mode == timerConstants[1]
				&& System.currentTimeMillis() - this.expiresAt >= 0L) {
			this.ready = timerConstants[1] != 0;
		}

	}
}
