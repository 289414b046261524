/*
 * Keeps images in a map keyed by the decimal text of a short id, loading them lazily. get returns
 * the cached Asset, or fills in its image from a record-store entry, then from a URL for
 * non-negative ids, then by asking the server through PacketSender. Asset.id serves as the time in
 * seconds of the last attempt, so the outside sources are tried at most once every 10 seconds. put
 * is the other way in: it builds the image from bytes a caller supplies, or on empty bytes only
 * restamps that time so get waits again.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class ImageCache {
	public static PropertyMap frames;
	public static PropertyMap images;
	private static int guard;
	private static String recordPrefix, urlPrefix, urlSuffix, numbersText;
	private static int[] numbers;

	static {
		// initStrings must run first because initNumbers reads numbersText, which initStrings
		// sets.
		initStrings();
		initNumbers();
		ImageCache.frames = new PropertyMap();
		ImageCache.images = new PropertyMap();
	}

	public static Asset get(final short imageId) {
		if (guard != guard) {
			int guardCheck = guard;
		}

		try {
			Asset asset = (Asset) ImageCache.frames.get(String.valueOf(imageId));
			// Both a missing entry and an entry whose image is still null lead to a load attempt.
			if ((asset == null) || ((asset != null)
					&& (asset.image == null))) {
				if (asset == null) {
					asset = new Asset();
					// The entry is stored before loading so its timestamp survives failed
					// attempts.
					ImageCache.frames.put(String.valueOf(imageId), asset);
				}

				// The record name is recordPrefix followed by the id digits, e.g. id 42 appends
				// "42".
				asset.image = Decoder
						.decode(RMS.read(
								ImageCache.recordPrefix.concat(String.valueOf(imageId))));
				// Retry other sources at most once every 10 seconds per image
				if ((asset.image == null)
						&& ((System.currentTimeMillis() / 1000L)
								- asset.id
								> 10L)) {
					// Seconds since the epoch, cast to int; with a stamp of 100, calls at 105 s
					// skip the retry (5 is not > 10), and one at 111 s retries.
					asset.id = ((int) (System.currentTimeMillis() / 1000L));
					// Negative ids are never fetched by URL.
					if (imageId >= 0) {
						asset.image = GameCanvas.loadImage(
								new StringBuilder(ImageCache.urlPrefix)
										.append(imageId).append(ImageCache.urlSuffix)
										.toString());
					}

					// Only a connected client asks the server; the timestamp is refreshed so the
					// next request waits another 10 seconds.
					if ((asset.image == null) && (NetworkClient.getInstance().isConnected())) {
						PacketSender.getInstance().sendShortFlag(imageId);
						asset.id = ((int) (System.currentTimeMillis() / 1000L));
					}

					System.currentTimeMillis();
				}
			} else {
				System.currentTimeMillis();
			}

			// The asset is returned even when its image is still null, so callers must check
			// asset.image.
			return asset;
		} catch (Exception e) {
			// Any exception during lookup or loading makes get return null rather than an asset.
			return null;
		}
	}

	// Unpacks the number table: every 4 chars of the decoded text form one int
	private static void initNumbers() {
		if (guard != guard) {
			int guardCheck = guard;
		}

		final String text = numbersText;
		final int count = (text.length() / 4);
		ImageCache.numbers = new int[count];

		int i = 0;
		while (i < count) {
			// Packs four chars into one int, high char first; chars 0, 0, 1, 2 give (1 << 8) | 2 =
			// 258.
			ImageCache.numbers[i] = ((((text.charAt((i * 4)) << 24)) | ((text.charAt(((i * 4) + 1)) << 16)) | ((text.charAt(((i * 4) + 2)) << 8)) | text.charAt(((i * 4) + 3))));
			++i;
		}
	}

	public static void put(final short imageId, final byte[] data) {
		if (guard != guard) {
			int guardCheck = guard;
		}

		try {
			Asset asset = (Asset) ImageCache.frames.get(String.valueOf(imageId));
			if (asset == null) {
				asset = new Asset();
			}

			// Re-storing under the same key leaves a single entry per id.
			ImageCache.frames.put(String.valueOf(imageId), asset);
			if (data.length > 0) {
				// createImage decodes data.length bytes starting at the offset held in numbers[0].
				asset.image = Image.createImage(data, ImageCache.numbers[0], data.length);
			} else {
				// Empty data means no image is available, so only the attempt time is recorded and
				// get holds off retrying.
				asset.id = ((int) (System.currentTimeMillis() / 1000L));
			}

			System.currentTimeMillis();
		} catch (Exception e) {
			// Decoding or lookup failures are dropped silently; the map is left as it was at the
			// point of failure.
			return;
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int guardCheck = guard;
		}

		ImageCache.recordPrefix = decodeString(new byte[0]);
		ImageCache.urlPrefix = decodeString(new byte[0]);
		ImageCache.urlSuffix = decodeString(new byte[0]);

		final byte[] numberBytes = new byte[6];
		numberBytes[0] = 111;
		numberBytes[1] = 11;
		numberBytes[2] = 62;
		numberBytes[3] = -6;
		ImageCache.numbersText = decodeString(numberBytes);
	}

	/**
	 * Decodes an obfuscated string; returns an empty string when the trailing
	 * checksum does not match.
	 */
	private static String decodeString(final byte[] data) {
		if (guard != guard) {
			int guardCheck = guard;
		}

		// The last two bytes hold a big-endian 16-bit checksum and are not part of the text.
		final int length = (data.length - 2);
		final byte[] decoded = new byte[length];
		final byte[] key = {};

		int i = 0;
		while (i < length) {
			// Each position's mask mixes 13 times its index with the key byte at (7i + 3) & 15, so
			// the key indices cycle through 16 positions.
			int mask = ((i * 13) & 255)
					^ (key[(((i * 7) + 3) & 15)]
							& 255);
			// Reverses the encoding per byte: XOR with the mask, then subtract the key byte at i &
			// 15, kept within 0 to 255.
			decoded[i] = ((byte) ((((data[i]
					& 255) ^ mask)
					- (key[(i & 15)] & 255))
					& 255));
			++i;
		}

		int checksum = 0;
		int j = 0;
		while (j < length) {
			// Rolling hash modulo 65536; decoded bytes 1 and 2 give 1 * 31 + 2 = 33.
			checksum = ((((checksum * 31) + (decoded[j] & 255)) & 65535));
			++j;
		}

		if (checksum != ((((data[length]
				& 255) << 8) | (data[(length + 1)] & 255)))) {
			return "";
		}

		try {
			// The checked bytes are read as UTF-8.
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
