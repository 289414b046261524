/*
 * Caches images in a static store keyed by the decimal text of a short id, and creates an entry on
 * the first request for an id. getEntry first fills a missing image from RMS. If that fails, and
 * the entry's timestamp allows it, it loads from an address built around the id, and as a last
 * step it sends the id through NetworkClient while ConnectionState reports a connection. putImage
 * stores image bytes for an id, or only stamps the time when the data is empty.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class ImageCache
{

	public static KeyValueStore imageStore = new KeyValueStore();
	public static KeyValueStore pendingStore = new KeyValueStore();
	private static String rmsPrefix;
	private static String urlPrefix;
	private static String urlSuffix;
	private static int[] keyTable;
	private static String keyTableSource;

	static
	{
		initStrings();
		// Runs after initStrings because it reads keyTableSource.
		initKeyTable();
	}

	public static CachedImage getEntry(short id)
	{
		try
		{
			// Keys are always String.valueOf(id), so ids 7 and -7 map to "7" and "-7".
			CachedImage entry = (CachedImage)imageStore.get(String.valueOf(id));
			if (entry == null || (entry != null && entry.image == null))
			{
				// The entry is stored before any load, so its timestamp survives failed attempts
				// and throttles later calls for the same id.
				if (entry == null)
				{
					entry = new CachedImage();
					imageStore.put(String.valueOf(id), entry);
				}
				// The RMS record name is rmsPrefix followed by the id in decimal.
				entry.image = ImageDecoder.decode(RMS.load(rmsPrefix.concat(String.valueOf(id))));
				if (entry.image == null)
				{
					// Retry a remote load at most once every ten seconds per entry.
					if (System.currentTimeMillis() / 1000l - entry.timestamp > 10)
					{
						// The time is stamped before the attempt, so a failing address load still
						// waits the full interval.
						entry.timestamp = (int)(System.currentTimeMillis() / 1000L);
						// Negative ids skip the address load and go straight to the network send.
						if (id >= 0)
						{
							entry.image = Clock.loadImage(new StringBuilder(urlPrefix).append(id).append(urlSuffix).toString());
						}
						if (entry.image == null)
						{
							if (ConnectionState.update().isConnected())
							{
								NetworkClient.getInstance().sendShortOnly(id);
								// The time is stamped again after sending, so the wait counts from
								// the request.
								entry.timestamp = (int)(System.currentTimeMillis() / 1000L);
							}
						}
					}
				}
			}
			// The entry may still hold a null image, so callers must check entry.image.
			return entry;
		}
		catch (Exception ex)
		{
			// Any exception, including a failed cast of the stored value, returns null instead of
			// an entry.
			return null;
		}
	}

	// Packs every four characters of the source string into one int.
	private static void initKeyTable()
	{
		String source = keyTableSource;
		// Characters beyond a multiple of four are dropped, so a 6-character source gives one int.
		int count = source.length() / 4;
		keyTable = new int[count];
		for (int i = 0; i < count; i = i + 1)
		{
			keyTable[i] = (source.charAt(i * 4) << 24) | (source.charAt(i * 4 + 1) << 16) | (source.charAt(i * 4 + 2) << 8) | source.charAt(i * 4 + 3);
		}
	}

	public static void putImage(short id, byte[] data)
	{
		try
		{
			CachedImage entry = (CachedImage)imageStore.get(String.valueOf(id));
			if (entry == null)
			{
				entry = new CachedImage();
			}
			imageStore.put(String.valueOf(id), entry);
			// With empty data only the time is stamped, which makes getEntry wait another ten
			// seconds before its next remote attempt.
			if (data.length > 0)
			{
				// The offset comes from keyTable[0], while the length is the whole array.
				entry.image = Image.createImage(data, keyTable[0], data.length);
			}
			else
			{
				entry.timestamp = (int)(System.currentTimeMillis() / 1000L);
			}
		}
		catch (Exception ex) {}
	}

	private static void initStrings()
	{
		rmsPrefix = decodeString(new byte[] {});
		urlPrefix = decodeString(new byte[] {});
		urlSuffix = decodeString(new byte[] {});
		keyTableSource = decodeString(new byte[] {111, 11, 62, -6, 0, 0});
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(byte[] data)
	{
		int length = data.length - 2;
		byte[] result = new byte[length];
		byte[] key = new byte[] {};
		for (int i = 0; i < length; i++)
		{
			result[i] = (byte)((((data[i] & 255) ^ ((i * 13) & 255)) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255));
		}
		int checksum = 0;
		for (int i = 0; i < length; i++)
		{
			// A base-31 hash kept to 16 bits; for a single result byte 65 it is 65, which matches
			// trailer bytes 0 and 65.
			checksum = (checksum * 31 + (result[i] & 255)) & 65535;
		}
		int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
		if (checksum != expected)
		{
			return "";
		}
		try
		{
			return new String(result, 0, length, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}

}
