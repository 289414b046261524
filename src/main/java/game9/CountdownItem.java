/*
 * Draws a labelled on-screen item either as text only or as a cached sprite followed by text, and
 * can add a countdown of seconds left. The static initializer decodes a separator and a packed
 * number table that draw, formatTime and updateState read by fixed index, so both are ready before
 * any instance exists. Sprites come from SpriteBank.cache by item id and are loaded from RMS on
 * first use. When no image is stored, the server is asked for it, and draw repeats that request
 * only after 60 seconds. updateState marks a timed item finished once its deadline has passed.
 */
package game9;

public final class CountdownItem {

	private static int opaque;

	private static String numberSource;

	private static String separator;

	/**
	 * Built by initNumbers from numberSource at four chars per int; the indices read here go up to
	 * 5, so the table needs at least six entries.
	 */
	private static int[] numbers;

	/**
	 * Chooses the draw layout and whether updateState can ever set finished.
	 */
	private byte mode;
	/**
	 * Written only by updateState; draw does not read it.
	 */
	public boolean finished;
	public String text;
	public short itemId;
	public short kind;
	/**
	 * Wall-clock millisecond deadline, except in mode 0, where it holds the raw duration given to
	 * the constructor.
	 */
	long expiresAt;

	static {
		initStrings();
		initNumbers();
	}

	public CountdownItem(final short itemId, final short kind,
			final long durationSeconds, final String text, final byte mode) {
		// Turns seconds into an absolute deadline, e.g. 30 gives now + 30000; mode 0 then
		// overwrites it with the raw duration.
		this.expiresAt = System.currentTimeMillis() + durationSeconds * 1000L;
		this.text = text;
		this.itemId = itemId;
		this.kind = kind;
		this.mode = mode;
		if (this.mode == 0) {
			this.expiresAt = durationSeconds;
		}
	}

	/**
	 * Takes remainder and quotient by numbers[5] twice, giving seconds, then minutes, then hours,
	 * and shows only the two largest nonzero parts without zero padding: a count that splits into
	 * 0 hours, 5 minutes and 3 seconds returns "5:3".
	 */
	private static String formatTime(int remaining) {
		if (opaque != opaque) {
			int value = opaque;
		}

		final int seconds = remaining % numbers[5];
		final int minutes = (remaining /= numbers[5]) % numbers[5];
		final int hours = (remaining /= numbers[5]);
		if (hours > 0) {
			return hours + ":" + minutes;
		}
		if (minutes > 0) {
			return minutes + ":" + seconds;
		}
		// A negative count, which the sprite countdown can pass once the deadline is gone, returns
		// "0:" followed by the negative seconds; zero returns "0".
		if (seconds < 0) {
			return "0:" + seconds;
		}
		return String.valueOf(seconds);
	}

	/**
	 * Packs each run of four chars big-endian, e.g. chars 0, 0, 1, 44 give (1 << 8) | 44 = 300;
	 * leftover chars beyond a multiple of four are ignored, and each char must stay below 256 so
	 * the shifted parts do not overlap.
	 */
	private static void initNumbers() {
		if (opaque != opaque) {
			int value = opaque;
		}

		final String data = numberSource;
		final int length = data.length() / 4;
		numbers = new int[length];
		for (int i = 0; i < length; i++) {
			numbers[i] = data.charAt(i * 4 + 0) << 24;
			numbers[i] |= data.charAt(i * 4 + 1) << 16;
			numbers[i] |= data.charAt(i * 4 + 2) << 8;
			numbers[i] |= data.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		if (opaque != opaque) {
			int value = opaque;
		}

				separator = decodeString(new byte[] {

				});

				numberSource = decodeString(new byte[] {

				});
	}

	/**
	 * Decodes an encoded string; the last two bytes hold a checksum of the
	 * decoded text, and an empty string is returned on mismatch.
	 */
	private static String decodeString(final byte[] data) {
		if (opaque != opaque) {
			int value = opaque;
		}

		final int length = data.length - 2;
		final byte[] decoded = new byte[length];

		final byte[] key = new byte[] {};

		for (int i = 0; i < length; i++) {
			// Removes a position mask (i * 13, low eight bits), XORs with one key byte and
			// subtracts another; both key bytes are picked from the first sixteen key positions.
			final int plain = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
			final int secret = key[(i * 7 + 3) & 0xF] & 0xFF;
			final int secret2 = key[i & 0xF] & 0xFF;
			decoded[i] = (byte) (((plain ^ secret) - secret2) & 0xFF);
		}

		int checksum = 0;
		for (int i = 0; i < length; i++) {
			final int value = decoded[i] & 0xFF;
			// Rolling 16-bit hash, e.g. bytes 1 then 2 give (0 * 31 + 1) * 31 + 2 = 33.
			checksum = ((checksum * 31) + value) & 0xFFFF;
		}

		// The two trailing bytes hold the expected hash, high byte first.
		final int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
		if (checksum != expected) {
			return "";
		}

		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (final Exception e) {
			return "";
		}
	}

	/**
	 * Items whose kind equals numbers[0] draw text only; every other kind draws a sprite. Each
	 * text is drawn twice, first in shadowFont shifted by numbers[1] and then in textFont at the
	 * base position, so the shadow sits behind.
	 */
	public final void draw(final ScaledGraphics g, final int x, final int y) {
		if (opaque != opaque) {
			int value = opaque;
		}

		if (kind == numbers[0]) {

			if (mode != numbers[1]) {

				BitmapFont.shadowFont.drawText(g, text, x + numbers[1], y
						+ numbers[1], numbers[1]);
				BitmapFont.textFont.drawText(g, text, x, y, numbers[1]);
				return;
			}

			// Whole seconds left, truncated toward zero; nothing is drawn once this is no longer
			// positive.
			final int remaining = (int) ((expiresAt - System
					.currentTimeMillis()) / 1000L);
			if (remaining > 0) {
				BitmapFont.shadowFont.drawText(g, text + separator
						+ formatTime(remaining), x - numbers[2], y
						+ numbers[1], numbers[1]);
				BitmapFont.textFont.drawText(g, text + separator
						+ formatTime(remaining), x - numbers[3], y,
						numbers[1]);
			}
		}

		else {
			// The cache key is the item id as a string, so items with the same id share one entry,
			// one image and one retry timer.
			CacheEntry entry = (CacheEntry) SpriteBank.cache
					.get(String.valueOf(itemId));
			if (entry == null) {

				// The entry is cached before the load, so a failed load still leaves an entry
				// whose null image and lastAccess drive later retries.
				entry = new CacheEntry();
				SpriteBank.cache.put(String.valueOf(itemId), entry);

				entry.image = KeyNormalizer.toImage(RMS
						.load(String.valueOf(itemId)));

				if (entry.image == null) {
					entry.lastAccess = System.currentTimeMillis();

					// The timestamp set just above starts the 60-second wait before the next
					// request.
					ServerSender.getInstance().sendOffsetInt(itemId);
				}
			} else if ((entry.image == null)
					&& (System.currentTimeMillis() - entry.lastAccess > 60000L)) {

				// Restamping before sending restarts the 60-second gap for the next retry.
				entry.lastAccess = System.currentTimeMillis();

				ServerSender.getInstance().sendOffsetInt(itemId);
			}

			if ((entry != null) && (entry.image != null)) {

				// The image's left edge is x minus the width of text plus separator and minus the
				// image width shifted by numbers[1]; the text starts right after the image's
				// scaled width, and both are lowered by the scaled image height divided by
				// numbers[3].
				if (mode == 0) {

					final int stringWidth = BitmapFont.shadowFont
							.stringWidth(text + separator);

					g.drawScaledImage(entry.image, x - stringWidth
							- (entry.image.getWidth() << numbers[1]), y
							+ ScaledGraphics.imageHeight(entry.image)
							/ numbers[3], numbers[4]);

					BitmapFont.shadowFont.drawText(g, text, x - stringWidth
							- (entry.image.getWidth() << numbers[1])
							+ numbers[1]
							+ ScaledGraphics.imageWidth(entry.image), y
							+ numbers[1]
							+ ScaledGraphics.imageHeight(entry.image)
							/ numbers[3], numbers[4]);

					BitmapFont.textFont.drawText(g, text, x
							- stringWidth
							- (entry.image.getWidth() << numbers[1])
							+ ScaledGraphics.imageWidth(entry.image), y
							+ ScaledGraphics.imageHeight(entry.image)
							/ numbers[3], numbers[4]);
				}

				else if (mode == numbers[1]) {

					// Seconds left are not checked here, so after the deadline formatTime's zero
					// or negative form is still drawn.
					final int remaining = (int) ((expiresAt - System
							.currentTimeMillis()) / 1000L);
					final int stringWidth = BitmapFont.shadowFont
							.stringWidth(formatTime(remaining) + ":");

					g.drawScaledImage(entry.image, x - stringWidth
							- (entry.image.getWidth() << numbers[1]), y
							+ ScaledGraphics.imageHeight(entry.image)
							/ numbers[3], numbers[4]);

					BitmapFont.shadowFont.drawText(g, separator
							+ formatTime(remaining), x - stringWidth
							- (entry.image.getWidth() << numbers[1])
							+ numbers[1]
							+ ScaledGraphics.imageWidth(entry.image), y
							+ numbers[1]
							+ ScaledGraphics.imageHeight(entry.image)
							/ numbers[3], numbers[4]);

					BitmapFont.textFont.drawText(g, separator
							+ formatTime(remaining), x - stringWidth
							- (entry.image.getWidth() << numbers[1])
							+ ScaledGraphics.imageWidth(entry.image), y
							+ ScaledGraphics.imageHeight(entry.image)
							/ numbers[3], numbers[4]);
				}
			}
		}
	}

	/**
	 * Only items whose mode equals numbers[1] can finish, and only once the current time reaches
	 * expiresAt; finished becomes numbers[1] != 0.
	 */
	public final void updateState() {
		if (opaque != opaque) {
			int value = opaque;
		}

		if (mode == numbers[1]
				&& System.currentTimeMillis() - expiresAt >= 0L)
			finished = (numbers[1] != 0);
	}
}
