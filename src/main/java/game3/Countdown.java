/*
 * Holds one named entry, either plain text or tied to an icon id, and draws it with the two bitmap
 * digit fonts, optionally followed by a remaining-time readout. The constructor turns a duration
 * in seconds into an absolute expiry time unless mode is 0, where the duration is kept as passed.
 * update sets done once that time passes, and draw and formatTime read the same expiry. Static
 * init first decodes the separator and a source string, then packs that string into the int table
 * that draw, formatTime and update compare against, so initStrings must run before initNumbers.
 */
package game3;

public final class Countdown {

	private static int guard;
	public short kind;
	public boolean done;
	public String name;
	public short id;
	/**
	 * Milliseconds since the epoch at which the entry expires; with mode 0 it holds the raw
	 * duration argument instead.
	 */
	long expireTime;
	private byte mode;

	private static String tableSource;
	private static int[] numbers;
	private static String separator;

	static {
		initStrings();
		initNumbers();
	}

	public Countdown(short id, short kind, long duration, String name, byte mode) {
		// Duration is in seconds, e.g. 90 gives an expiry 90000 ms after construction; mode 0 then
		// overwrites this below.
		this.expireTime = System.currentTimeMillis() + duration * 1000L;
		this.name = name;
		this.id = id;
		this.kind = kind;
		this.mode = mode;
		if (this.mode == 0) {
			this.expireTime = duration;
		}
	}

	private static String formatTime(int seconds) {
		if (guard != guard) {
			int unused = guard;
		}

		// Uses numbers[5] as the base for both the minute and the hour step, so hours come from
		// dividing twice.
		int sec = seconds % numbers[5];
		int mins = seconds / numbers[5];
		mins %= numbers[5];
		int hours = seconds / numbers[5] / numbers[5];
		// At most two fields are shown, none zero-padded: hours and minutes when hours exist,
		// minutes and seconds when minutes exist, else seconds alone; a negative remainder is
		// prefixed with "0:".
		return hours > 0 ? hours + ":" + mins : (mins > 0 ? mins + ":" + sec : (sec < 0 ? "0:" + sec : String.valueOf(sec)));
	}

	// Builds the int table from groups of four chars, high char first.
	private static void initNumbers() {
		if (guard != guard) {
			int unused = guard;
		}

		String source = tableSource;
		// Chars left over after the last full group of four are dropped.
		int count = source.length() / 4;
		numbers = new int[count];

		for (int idx = 0; idx < count; ++idx) {
			// Each char is shifted into its own byte slot; a char above 255 spills into the
			// neighbouring slot through the OR below.
			int hi1 = source.charAt(idx * 4) << 24;
			int hi2 = source.charAt(idx * 4 + 1) << 16;
			int hi3 = source.charAt(idx * 4 + 2) << 8;
			int hi4 = source.charAt(idx * 4 + 3);
			numbers[idx] = hi1 | hi2 | hi3 | hi4;
		}

	}

	private static void initStrings() {
		if (guard != guard) {
			int unused = guard;
		}

		separator = decodeString(new byte[]{});
		tableSource = decodeString(new byte[]{});
	}

	// Decodes a stored string; yields "" when the trailing checksum does not match.
	private static String decodeString(byte[] data) {
		if (guard != guard) {
			int unused = guard;
		}

		byte[] key = {};
		// The last two bytes of data hold a big-endian checksum, so len counts only the encoded
		// bytes before them.
		int len = data.length - 2;
		byte[] buffer = new byte[len];

		for (int idx = 0; idx < len; ++idx) {
			// Each byte is XORed with idx*13 and one key byte, then a second key byte is
			// subtracted modulo 256; the key is indexed modulo 16.
			buffer[idx] = (byte) ((data[idx] & 255 ^ idx * 13 & 255 ^ key[idx * 7 + 3 & 15] & 255)
					- (key[idx & 15] & 255) & 255);
		}

		int checksum = 0;
		for (int idx = 0; idx < len; ++idx) {
			// Rolling hash over the decoded bytes: multiply by 31, add the unsigned byte, keep the
			// low 16 bits.
			checksum = checksum * 31 + (buffer[idx] & 255) & '\uffff';
		}

		int expected = (data[len] & 255) << 8 | data[len + 1] & 255;
		if (checksum != expected) {
			return "";
		} else {
			try {
				// An encoding failure here also gives an empty string instead of an exception.
				return new String(buffer, 0, len, "UTF-8");
			} catch (Exception ignored) {
				return "";
			}
		}

	}

	public final void draw(ScaledGraphics g, int x, int y) {
		if (guard != guard) {
			int unused = guard;
		}

		// Text-only entries take this branch; any other kind draws an icon loaded by id.
		if (this.kind == numbers[0]) {
			if (this.mode != numbers[1]) {
				// The small font is drawn offset by numbers[1] before the large font at x, y, so
				// the large text sits over it.
				BitmapFont.fontDigitsSmall.drawText(g, this.name, x + numbers[1], y + numbers[1], numbers[1]);
				BitmapFont.fontDigitsLarge.drawText(g, this.name, x, y, numbers[1]);
			} else {
				// Whole seconds left, truncated toward zero; nothing is drawn once it drops to 0
				// or below.
				int seconds = (int) ((this.expireTime - System.currentTimeMillis()) / 1000L);
				if (seconds > 0) {
					BitmapFont.fontDigitsSmall.drawText(g, this.name + separator + formatTime(seconds),
							x - numbers[2], y + numbers[1], numbers[1]);
					BitmapFont.fontDigitsLarge.drawText(g, this.name + separator + formatTime(seconds),
							x - numbers[3], y, numbers[1]);
				}
			}

		} else {
			CachedImage2 cached;
			// The cache entry is stored before the image is decoded, so an icon missing from RMS
			// is remembered instead of being looked up again on every frame.
			if ((cached = (CachedImage2) SpriteFrame.entryCache.get(String.valueOf(this.id))) == null) {
				cached = new CachedImage2();
				SpriteFrame.entryCache.put(String.valueOf(this.id), cached);
				cached.image = ImageDecoder.decodeImage(RMS.readRecord(String.valueOf(this.id)));
				// Stamping the time starts the one-minute wait before the image is requested
				// again.
				if (cached.image == null) {
					cached.lastUsed = System.currentTimeMillis();
					PacketSender.getInstance().requestImage(this.id);
				}
			} else if (cached.image == null && System.currentTimeMillis() - cached.lastUsed > 60000L) {
				// An entry still without an image re-requests at most once a minute, e.g. last
				// requested at t and drawn at t+61000 ms triggers a new request.
				cached.lastUsed = System.currentTimeMillis();
				PacketSender.getInstance().requestImage(this.id);
			}

			// Until the image arrives this entry draws nothing.
			if (cached != null && cached.image != null) {
				if (this.mode == 0) {
					// The icon goes left of x by the text width plus its width shifted by
					// numbers[1], and the text starts one tile width to the right of the icon.
					int textWidth = BitmapFont.fontDigitsSmall.measureWidth(this.name + separator);
					g.drawImageTile(cached.image, x - textWidth - (cached.image.getWidth() << numbers[1]),
							y + ScaledGraphics.getTileHeight(cached.image) / numbers[3], numbers[4]);
					BitmapFont.fontDigitsSmall.drawText(g, this.name,
							x - textWidth - (cached.image.getWidth() << numbers[1]) + numbers[1]
									+ ScaledGraphics.getTileWidth(cached.image),
							y + numbers[1] + ScaledGraphics.getTileHeight(cached.image) / numbers[3], numbers[4]);
					BitmapFont.fontDigitsLarge.drawText(g, this.name,
							x - textWidth - (cached.image.getWidth() << numbers[1])
									+ ScaledGraphics.getTileWidth(cached.image),
							y + ScaledGraphics.getTileHeight(cached.image) / numbers[3], numbers[4]);
				} else if (this.mode == numbers[1]) {
					// This branch has no positive check, so an expired entry still draws its time,
					// formatted by formatTime even when negative.
					int seconds = (int) ((this.expireTime - System.currentTimeMillis()) / 1000L);
					int textWidth = BitmapFont.fontDigitsSmall.measureWidth(formatTime(seconds) + ":");
					g.drawImageTile(cached.image, x - textWidth - (cached.image.getWidth() << numbers[1]),
							y + ScaledGraphics.getTileHeight(cached.image) / numbers[3], numbers[4]);
					BitmapFont.fontDigitsSmall.drawText(g, new StringBuilder(separator).append(formatTime(seconds)).toString(),
							x - textWidth - (cached.image.getWidth() << numbers[1]) + numbers[1]
									+ ScaledGraphics.getTileWidth(cached.image),
							y + numbers[1] + ScaledGraphics.getTileHeight(cached.image) / numbers[3], numbers[4]);
					BitmapFont.fontDigitsLarge.drawText(g, new StringBuilder(separator).append(formatTime(seconds)).toString(),
							x - textWidth - (cached.image.getWidth() << numbers[1])
									+ ScaledGraphics.getTileWidth(cached.image),
							y + ScaledGraphics.getTileHeight(cached.image) / numbers[3], numbers[4]);
				}
			}

		}
	}

	public final void update() {
		if (guard != guard) {
			int unused = guard;
		}

		// Only entries whose mode equals numbers[1] are checked; done is set from numbers[1] != 0
		// and never cleared here.
		if (this.mode == numbers[1]) {
			if (System.currentTimeMillis() - this.expireTime >= 0L) {
				this.done = numbers[1] != 0;
			}
		}
	}
}
