/*
 * Holds one timed entry, which is either text or an icon identified by itemId, together with an
 * expiry time, and draws it at a given point. Text entries, chosen when kind equals
 * numberTable[0], draw the label or a countdown. Other kinds get their icon from
 * SpriteSheet.cache, from RMS storage or, failing both, through a network request. markExpired
 * sets the expired flag once a countdown in mode numberTable[1] passes its expiry.
 */
package game6;

public final class TimedItem {

	public boolean expired;
	public short kind;
	public short itemId;
	public String label;
	long expireTime;
	private byte mode;

	private static int[] numberTable;
	private static String labelSeparator;
	private static String numberSource;

	/**
	 * expireTime is an absolute time in ms, now plus the given seconds, except in mode 0, where
	 * the raw seconds value is kept as it is.
	 */
	public TimedItem(short id, short kind, long seconds, String label, byte mode) {
		this.expireTime = System.currentTimeMillis() + seconds * 1000L;
		this.label = label;
		this.itemId = id;
		this.kind = kind;
		this.mode = mode;
		if (this.mode == 0) {
			this.expireTime = seconds;
		}
	}

	/**
	 * Splits the total by numberTable[5] twice. With hours present only hours and minutes show,
	 * with minutes present only minutes and seconds show, and otherwise just the seconds; a
	 * negative value gets a "0:" prefix. No part is zero-padded.
	 */
	private static String formatTime(int totalSeconds) {
		int seconds = totalSeconds % numberTable[5];
		int totalMinutes = totalSeconds / numberTable[5];
		int minutes = totalMinutes % numberTable[5];
		int hours = totalMinutes / numberTable[5];

		if (hours > 0) return hours + ":" + minutes;
		if (minutes > 0) return minutes + ":" + seconds;
		if (seconds < 0) return "0:" + seconds;
		return String.valueOf(seconds);
	}

	public final void draw(ScaledGraphics g, int cx, int cy) {
		if (this.kind == numberTable[0]) {
			// Text-only entry
			if (this.mode != numberTable[1]) {
				// Without countdown
				BitmapFont.fontSmall.drawString(g, label, cx + numberTable[1], cy + numberTable[1], numberTable[1]);
				BitmapFont.fontAlt8.drawString(g, label, cx, cy, numberTable[1]);
			} else {
				// With countdown
				int secsLeft = (int) ((expireTime - System.currentTimeMillis()) / 1000L);
				// Once the countdown reaches zero, nothing is drawn for this entry.
				if (secsLeft > 0) {
					BitmapFont.fontSmall.drawString(g, label + labelSeparator + formatTime(secsLeft), cx - numberTable[2], cy + numberTable[1], numberTable[1]);
					BitmapFont.fontAlt8.drawString(g, label + labelSeparator + formatTime(secsLeft), cx - numberTable[3], cy, numberTable[1]);
				}
			}
		} else {
			// Images are cached under the item id as a string, so RMS is read only when the cache
			// entry is first created. A missing image is requested from the network and requested
			// again at most once every 60 seconds.
			CachedImage ci = (CachedImage) SpriteSheet.cache.get(String.valueOf(this.itemId));
			if (ci == null) {
				ci = new CachedImage();
				SpriteSheet.cache.put(String.valueOf(this.itemId), ci);
				ci.image = ImageDecoder.decode(RMS.load(String.valueOf(this.itemId)));
				if (ci.image == null) {
					ci.lastUsed = System.currentTimeMillis();
					NetSender.getInstance().requestImage(this.itemId);
				}
			} else if (ci.image == null && System.currentTimeMillis() - ci.lastUsed > 60000L) {
				ci.lastUsed = System.currentTimeMillis();
				NetSender.getInstance().requestImage(this.itemId);
			}

			// Nothing is drawn until an image is available. Mode 0 shows the icon and the label,
			// and mode numberTable[1] shows the icon and the remaining time, placed left of cx by
			// the text width plus the image width shifted by numberTable[1].
			if (ci != null && ci.image != null) {
				if (this.mode == 0) {
					int iconX = cx - BitmapFont.fontSmall.stringWidth(label + labelSeparator) - (ci.image.getWidth() << numberTable[1]);
					int iconY = cy + ScaledGraphics.imageHeight(ci.image) / numberTable[3];
					g.drawImage(ci.image, iconX, iconY, numberTable[4]);
					BitmapFont.fontSmall.drawString(g, label, iconX + numberTable[1] + ScaledGraphics.imageWidth(ci.image), cy + numberTable[1] + ScaledGraphics.imageHeight(ci.image) / numberTable[3], numberTable[4]);
					BitmapFont.fontAlt8.drawString(g, label, iconX + ScaledGraphics.imageWidth(ci.image), cy + ScaledGraphics.imageHeight(ci.image) / numberTable[3], numberTable[4]);
				} else if (this.mode == numberTable[1]) {
					int secsLeft = (int) ((expireTime - System.currentTimeMillis()) / 1000L);
					int iconX = cx - BitmapFont.fontSmall.stringWidth(formatTime(secsLeft) + ":") - (ci.image.getWidth() << numberTable[1]);
					int iconY = cy + ScaledGraphics.imageHeight(ci.image) / numberTable[3];
					g.drawImage(ci.image, iconX, iconY, numberTable[4]);
					BitmapFont.fontSmall.drawString(g, labelSeparator + formatTime(secsLeft), iconX + numberTable[1] + ScaledGraphics.imageWidth(ci.image), cy + numberTable[1] + ScaledGraphics.imageHeight(ci.image) / numberTable[3], numberTable[4]);
					BitmapFont.fontAlt8.drawString(g, labelSeparator + formatTime(secsLeft), iconX + ScaledGraphics.imageWidth(ci.image), cy + ScaledGraphics.imageHeight(ci.image) / numberTable[3], numberTable[4]);
				}
			}
		}
	}

	/**
	 * Only sets expired and never clears it, and only in countdown mode, so entries in other modes
	 * never expire.
	 */
	public final void markExpired() {
		if (this.mode == numberTable[1] && System.currentTimeMillis() - this.expireTime >= 0L) {
			this.expired = numberTable[1] != 0;
		}
	}

	/**
	 * Uses the same four-characters-per-int packing as PacketReader. It must run after initStrings
	 * fills numberSource, which the static block ensures.
	 */
	private static void initNumbers() {
		String s = numberSource;
		int count = s.length() / 4;
		numberTable = new int[count];
		for (int i = 0; i < count; i++) {
			numberTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		labelSeparator = decodeString(new byte[] { });
		numberSource = decodeString(new byte[] { });
	}

	static {
		initStrings();
		initNumbers();
	}

	/**
	 * Returns the decoded text only when the 16-bit times-31 checksum over the decoded bytes
	 * matches the final two bytes, and an empty string otherwise.
	 */
	private static String decodeString(byte[] encoded) {
		int len = encoded.length - 2;
		byte[] decoded = new byte[len];
		byte[] keyBytes = new byte[] { };
		for (int i = 0; i < len; i++) {
			decoded[i] = (byte) ((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ keyBytes[i * 7 + 3 & 0xF] & 0xFF) - (keyBytes[i & 0xF] & 0xFF) & 0xFF);
		}

		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
		}
		if (checksum != ((encoded[len] & 0xFF) << 8 | encoded[len + 1] & 0xFF)) {
			return "";
		}
		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
