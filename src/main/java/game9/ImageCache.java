/*
 * Caches images by short id, holding one CachedImage entry per id in imageCache under the id's
 * decimal string. getImage first tries the record store through RMS.load and
 * KeyNormalizer.toImage, then, if still empty, a bundled resource for non-negative ids, then a
 * server request through ServerSender when connected. putImage stores image bytes supplied for an
 * id into the same entry. The static block decodes the name prefixes and then builds intConstants
 * from intTableKey, so those two steps must run in that order.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class ImageCache {

	/**
	 * getImage and putImage only add or update entries here; a stored entry is reused on every
	 * later call for the same id.
	 */
	public static PropertyMap imageCache = new PropertyMap();
	public static PropertyMap secondaryCache = new PropertyMap();

	/**
	 * Returns the entry even when its image is still null, so callers must check the image field;
	 * null comes back only when an exception is thrown.
	 */
	public static CachedImage getImage(short id) {
		try {
			CachedImage cachedImage = (CachedImage) imageCache.get(String
					.valueOf(id));
			// Reduces to "no entry or no image yet"; an entry whose image is already loaded
			// returns at once with no lookups.
			if (cachedImage == null || cachedImage != null && cachedImage.image == null) {
				if (cachedImage == null) {
					cachedImage = new CachedImage();
					// The entry is stored before loading is tried, so its timestamp survives
					// failed attempts and throttles later calls.
					imageCache.put(String.valueOf(id), cachedImage);
				}

				// The record store is read on every call while the image is missing; only the
				// resource and server attempts below are throttled.
				byte[] imgData = RMS.load(rmsPrefix + id);
				cachedImage.image = KeyNormalizer.toImage(imgData);
				// Retry other sources at most once every ten seconds.
				if (cachedImage.image == null && System.currentTimeMillis() / 1000L - cachedImage.timestamp > 10L) {
					// The stamp is set before the attempt, so a failed resource load also waits
					// out the interval.
					cachedImage.timestamp = (int) (System.currentTimeMillis() / 1000L);
					// Negative ids skip bundled resources and can only come from the record store
					// or the server.
					if (id >= 0) {
						cachedImage.image = MainCanvas.loadImage(resourcePrefix + id + resourceSuffix);
					}

					// The timestamp is stamped again after the request, so the next server request
					// for this id waits at least ten more seconds.
					if (cachedImage.image == null && Connection.getInstance().isConnected()) {
						ServerSender.getInstance().requestImage(id);
						cachedImage.timestamp = (int) (System.currentTimeMillis() / 1000L);
					}
				}
			}

			return cachedImage;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Creates or reuses the entry for id and stores it before decoding. Empty data only refreshes
	 * the timestamp, which delays the next retry in getImage. Any exception, such as null data or
	 * bytes Image.createImage rejects, is swallowed and leaves the entry's image as it was.
	 */
	public static void putImage(short id, byte[] data) {
		try {
			short requestId = id;
			CachedImage cachedImage = (CachedImage) imageCache.get(String
					.valueOf(requestId));
			if (cachedImage == null) {
				cachedImage = new CachedImage();
			}

			imageCache.put(String.valueOf(requestId), cachedImage);
			byte[] imageData = data;

			if (imageData.length > 0) {
				cachedImage.image = Image.createImage(imageData, intConstants[0],
						imageData.length);
			} else {
				cachedImage.timestamp = (int) (System.currentTimeMillis() / 1000L);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Record name prefix; getImage appends the id, e.g. id 12 gives rmsPrefix + "12".
	 */
	private static String rmsPrefix;
	/**
	 * Resource path is resourcePrefix + id + resourceSuffix.
	 */
	private static String resourcePrefix;
	private static String resourceSuffix;
	private static String intTableKey;
	private static int[] intConstants;
	private static int opaqueFlag;

	static {
		// initStrings must come first because initIntTable reads intTableKey.
		initStrings();
		initIntTable();
	}

	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) {
		int copy = opaqueFlag;
		}
		rmsPrefix = decodeString(new byte[]  {});
		resourcePrefix = decodeString(new byte[]  {});
		resourceSuffix = decodeString(new byte[]  {});
		// Unassigned entries stay zero as Java initializes new arrays; the final two entries feed
		// decodeString's checksum check.
		byte[] tableBytes = new byte[6];
		tableBytes[0] = 111;
		tableBytes[1] = 11;
		tableBytes[2] = 62;
		tableBytes[3] = -6;
		intTableKey = decodeString(tableBytes);
	}

	// Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
	private static String decodeString(byte[] key) {
		byte[] encoded = key;
		if (opaqueFlag != opaqueFlag) {
		int copy = opaqueFlag;
		}
		// The decoded text is two bytes shorter than the input, since the last two bytes are the
		// checksum.
		byte[] decoded = new byte[encoded.length - 2];
		byte[] mask = new byte[]  {};
		int index = 0;
		// Each byte is XORed with (index * 13) & 255, XORed with mask[(index * 7 + 3) & 15], then
		// has mask[index & 15] subtracted modulo 256; e.g. index 2 uses 26, mask[1] and mask[2].
		while (index < decoded.length) {
		int source = encoded[index] & 255;
		int value = (index * 13) & 255;
		value = source ^ value;
		value = value & 255;
		int mixed = (index * 7) + 3;
		mixed = mask[mixed & 15] & 255;
		mixed = value ^ mixed;
		mixed = mixed & 255;
		value = index & 15;
		value = mask[value] & 255;
		value = mixed - value;
		value = value & 255;
		decoded[index] = (byte)value;
		index++;
		}
		// Base-31 hash kept to 16 bits; decoded bytes 1, 2 give 1 * 31 + 2 = 33.
		int checksum = 0;
		index = 0;
		while (index < decoded.length) {
		int scaled = checksum * 31;
		int current = decoded[index] & 255;
		checksum = scaled + current;
		checksum = checksum & 0xffff;
		index++;
		}
		// The stored checksum is big-endian, so 33 must appear as bytes 0x00, 0x21; a mismatch
		// yields "".
		if (checksum != (((encoded[decoded.length] & 255) << 8) | (encoded[decoded.length + 1] & 255))) {
		return "";
		}
		try {
			// Bytes are read as UTF-8; an encoding failure also yields "".
			return new String(decoded, 0, decoded.length, "UTF-8");
		}
		catch (Exception ex) {
		return "";
		}
	}

	// Packs every four chars of the decoded table string into one int.
	private static void initIntTable() {
		if (opaqueFlag != opaqueFlag) {
		int copy = opaqueFlag;
		}
		String _intTable;
		_intTable = intTableKey;
		// Trailing characters beyond a multiple of four are ignored; a 6-character key gives one
		// int.
		int count = _intTable.length() / 4;

		intConstants = new int[count];
		for (int i = 0; i < count; i++) {
			int ch1 = _intTable.charAt(i * 4);
			int ch2 = _intTable.charAt(i * 4 + 1);
			int ch3 = _intTable.charAt(i * 4 + 2);
			int ch4 = _intTable.charAt(i * 4 + 3);
			// Each char fills one byte position, e.g. "ABCD" gives 0x41424344; shifts are not
			// masked, so a char above 255 would overlap its neighbour's bits.
			intConstants[i] = (ch1 << 24) | (ch2 << 16) | (ch3 << 8) | ch4;
		}
	}
}
