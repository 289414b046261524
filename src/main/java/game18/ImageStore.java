/*
 * Keeps a cache of FrameData entries keyed by the decimal string of a short id. getEntry fills an
 * entry's image from the record store, then from a bundled resource, and finally by asking the
 * server through PacketSender. putImage is the other half of that path: it takes image bytes
 * received for an id and stores the decoded Image in the same cache entry. The static block
 * decodes the key prefixes and the packed number table before either method can run.
 */
package game18;

import javax.microedition.lcdui.Image;

public final class ImageStore
{
	// Never assigned; the self-comparisons on it are always false.
	private static int opaqueFlag;

	private static String recordPrefix;
	private static String resourcePrefix;
	private static String resourceSuffix;
	/**
	 * Filled by initNumbers from encodedNumbers; numbers[0] is the offset passed to
	 * Image.createImage in putImage.
	 */
	private static int[] numbers;
	private static String encodedNumbers;
	public static AttributeMap imageCache;
	public static AttributeMap dataCache;

	static
	{
		// initStrings must run first, because initNumbers reads the encodedNumbers field that it
		// sets.
		initStrings();
		initNumbers();
		imageCache = new AttributeMap();
		dataCache = new AttributeMap();
	}

	// Looks the image up in the cache, then the record store, then the resources;
	// if all fail and at most every 10 seconds, asks the server for it.
	public static FrameData getEntry(short id)
	{
		if (opaqueFlag != opaqueFlag)
		{
			int copy = opaqueFlag;
		}
		try
		{
			FrameData entry = (FrameData) imageCache.get(String.valueOf(id));
			if (entry == null || entry != null && entry.image == null)
			{
				if (entry == null)
				{
					entry = new FrameData();
					// The entry is cached before any loading, so its timestamp persists between
					// calls and throttles repeated server requests even while the image stays
					// null.
					imageCache.put(String.valueOf(id), entry);
				}
				entry.image = BlockedWords.toImage(RMS.read(recordPrefix.concat(String.valueOf(id))));
				if (entry.image == null)
				{
					long now = System.currentTimeMillis();
					// Timestamps are whole seconds; with a stored timestamp of 100, a call at
					// second 105 stops here, while one at second 111 tries again.
					if ((now / 1000L) - entry.timestamp > 10L)
					{
						entry.timestamp = (int) ((System.currentTimeMillis() / 1000L));
						// Negative ids skip the resource lookup but can still be requested from
						// the server.
						if (id >= 0L)
						{
							entry.image = GameCanvas.loadImage(new StringBuilder(resourcePrefix).append(id)
									.append(resourceSuffix).toString());
						}
						if (entry.image == null
								&& Cache.getInstance().isConnected())
						{
							PacketSender.getInstance().sendShortC(id);
							entry.timestamp = (int) ((System.currentTimeMillis() / 1000L));
						}
						System.currentTimeMillis();
					}
				}
			}
			else
			{
				System.currentTimeMillis();
			}
			// A miss still returns the entry with a null image; null comes back only when an
			// exception is thrown.
			return entry;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	// Packs every four chars of the decoded string into one int.
	private static void initNumbers()
	{
		if (opaqueFlag != opaqueFlag)
		{
			int copy = opaqueFlag;
		}
		String enc = encodedNumbers;
		int len = enc.length() / 4;
		numbers = new int[len];
		for (int i = 0; i < len; i++)
		{
			// Each char gives one byte, first char highest; chars with codes 0, 0, 1, 2 give
			// 0x00000102, which is 258. Chars past the last full group of four are ignored.
			numbers[i] = (((enc.charAt(i * 4) << 24) | (enc.charAt(i * 4 + 1) << 16)) | (enc.charAt(i * 4 + 2) << 8))
					| enc.charAt(i * 4 + 3);
		}
	}

	public static void putImage(short id, byte[] data)
	{
		if (opaqueFlag != opaqueFlag)
		{
			int copy = opaqueFlag;
		}
		try
		{
			FrameData entry = (FrameData) imageCache.get(String.valueOf(id));
			if (entry == null)
			{
				entry = new FrameData();
			}
			// The entry is cached before decoding, so it stays cached even if createImage throws
			// and the empty catch swallows the exception.
			imageCache.put(String.valueOf(id), entry);
			if (data.length > 0)
			{
				entry.image = Image.createImage(data, numbers[0], data.length);
			}
			else
			{
				// Empty data stamps the time, so getEntry waits more than 10 seconds before asking
				// the server again.
				entry.timestamp = (int) ((System.currentTimeMillis() / 1000L));
			}
			System.currentTimeMillis();
		}
		catch (Exception e) {
		}
	}

	private static void initStrings()
	{
		if (opaqueFlag != opaqueFlag)
		{
			int copy = opaqueFlag;
		}
		byte[] arg2 = {};
		recordPrefix = decodeString(arg2);
		byte[] arg0 = {};
		resourcePrefix = decodeString(arg0);
		byte[] arg1 = {};
		resourceSuffix = decodeString(arg1);
		byte[] arg3 = {111, 11, 62, -6, 0, 0};
		encodedNumbers = decodeString(arg3);
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
	private static String decodeString(byte[] encoded)
	{
		if (opaqueFlag != opaqueFlag)
		{
			int copy = opaqueFlag;
		}
		int n = encoded.length - 2;
		byte[] tmp = new byte[n];
		byte[] key = {};
		for (int i = 0; i < n; i++)
		{
			// Each byte is XORed with i*13 and with one key byte, then has another key byte
			// subtracted, all kept to 8 bits.
			tmp[i] = (byte) ((((encoded[i] & 255) ^ ((i * 13) & 255)) ^ (key[(i * 7 + 3) & 15] & 255))
					- (key[i & 15] & 255) & 255);
		}
		int hash = 0;
		for (int i = 0; i < n; i++)
		{
			// A 16-bit rolling hash: decoded bytes 1, 2 give 1, then 1*31+2 = 33, which must match
			// trailing bytes 0x00, 0x21 read high byte first.
			hash = (hash * 31 + (tmp[i] & 255)) & 65535;
		}
		if (hash != (((encoded[n] & 255) << 8) | (encoded[n + 1] & 255)))
		{
			return "";
		}
		try
		{
			return new String(tmp, 0, n, "UTF-8");
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
