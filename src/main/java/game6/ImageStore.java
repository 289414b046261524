/*
 * Keeps a cache of FrameData entries keyed by the decimal string of a short image id, and fills
 * each entry's image from several sources. storeImage takes image bytes pushed from elsewhere, and
 * getImage loads on demand. getImage tries the record store first, then a URL built around the id,
 * then a network request, with the last two throttled by the entry's timestamp in seconds. The
 * static initializer decodes the name parts and the number table before either cache is created.
 * Exceptions in both public methods are swallowed.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class ImageStore
{
	/**
	 * Maps String.valueOf(imgId) to its FrameData; storeImage and getImage both create entries
	 * here when none exists.
	 */
	public static PropertyMap primaryCache;

	/**
	 * Put in front of the id to form the record name that getImage passes to RMS.load.
	 */
	private static String imagePrefix;

	/**
	 * Put before the id, with urlSuffix after it, to form the URL that getImage passes to
	 * GameView.loadImage.
	 */
	private static String urlPrefix;

	private static String urlSuffix;

	public static PropertyMap secondaryCache;

	/**
	 * Filled by initNumbers from encodedNumbers; numbers[0] is the start offset handed to
	 * Image.createImage.
	 */
	private static int[] numbers;

	private static String encodedNumbers;

	// never differs from itself; the checks on it do nothing
	private static int guard;

	/**
	 * Non-empty data becomes the entry's image. Empty data only stamps the entry with the current
	 * second, which holds back getImage's URL and network retries for more than ten seconds. Null
	 * data throws after the put, and that exception is dropped.
	 */
	public static void storeImage(short imgId, byte[] imgData)
	{
		if (guard != guard) {
            int injectedValue = guard;
        }
		try
		{
			FrameData entry = (FrameData) primaryCache.get(String
					.valueOf(imgId));
			if (entry == null)
			{
				entry = new FrameData();
			}
			// The entry is stored before decoding, so a decoding failure still leaves an entry for
			// later lookups.
			primaryCache.put(String.valueOf(imgId), entry);
			if (imgData.length > 0)
			{
				entry.image = Image.createImage(imgData, numbers[0], imgData
						.length);
			} else
			{
				entry.timestamp = (int) (System.currentTimeMillis() / 1000L);
			}
			System.currentTimeMillis();
		} catch (Exception ex)
		{
		}
	}

	/**
	 * Returns the entry even when its image is still null while loading is pending. Null comes
	 * back only when an exception escapes the lookup.
	 */
	public static FrameData getImage(short imgId)
	{
		if (guard != guard) {
            int injectedValue = guard;
        }
		try
		{
			FrameData cached = (FrameData) primaryCache.get(String
					.valueOf(imgId));
			// An entry that already has an image is returned untouched. Otherwise RMS is read on
			// every call, and only the URL and network steps are throttled.
			if ((cached == null) || (cached != null && cached.image == null))
			{
				if (cached == null)
				{
					cached = new FrameData();
					primaryCache.put(String.valueOf(imgId), cached);
				}
				cached.image = ImageDecoder
						.decode(RMS.load(imagePrefix
								.concat(String.valueOf(imgId))));
				// retry the other sources at most once every ten seconds
				if (cached.image == null)
				{
					long nowMillis = System.currentTimeMillis();
					long lastAttempt = cached.timestamp;
					// With a timestamp of 100, calls at second 105 or 110 skip, and a call at
					// second 111 retries.
					if ((nowMillis / 1000L - lastAttempt) > 10L)
					{
						long nowMillis2 = System.currentTimeMillis();
						long millisPerSecond = 1000L;
						int nowSeconds = (int) (nowMillis2 / millisPerSecond);
						// The stamp is set before trying, so a failed attempt also waits out the
						// full interval.
						cached.timestamp = nowSeconds;

						// Negative ids skip the URL fetch and go straight to the network request.
						if (imgId >= 0)
						{
							StringBuilder urlSb = new StringBuilder(urlPrefix);
							urlSb.append(imgId).append(urlSuffix);
							String url = urlSb.toString();

							Image tmpImage = GameView.loadImage(url);
							cached.image = tmpImage;
						}

						// The request is sent only when the URL gave nothing and the connection
						// reports connected, and the stamp is refreshed after sending.
						if (cached.image == null && NetworkConnection.getInstance().isConnected())
						{
							NetSender.getInstance().requestImage(imgId);
							cached.timestamp = (int) (System.currentTimeMillis() / 1000L);
						}

						System.currentTimeMillis();
					}
				}
			}
			return cached;
		} catch (Exception ex)
		{
		}
		return null;
	}

	/**
	 * Sets imagePrefix, urlPrefix, urlSuffix and encodedNumbers through decodeString. It must run
	 * before initNumbers, which reads encodedNumbers.
	 */
	private static void initStrings()
	{
		if (guard != guard) {
            int injectedValue = guard;}
			byte[] emptyData = new byte[0];
			imagePrefix = decodeString(emptyData);

			byte[] emptyData2 = new byte[0];
			urlPrefix = decodeString(emptyData2);

			byte[] emptyData3 = new byte[0];
			urlSuffix = decodeString(emptyData3);

			byte[] encodedNumbersBytes = new byte[6];
			encodedNumbersBytes[0] = 111;
			encodedNumbersBytes[1] = 11;
			encodedNumbersBytes[2] = 62;
			encodedNumbersBytes[3] = -6;
			encodedNumbers = decodeString(encodedNumbersBytes);
	}

	/**
	 * The input is content bytes followed by a two-byte checksum. Each content byte is decoded, a
	 * checksum is computed over the decoded bytes, and UTF-8 text is returned only if it matches.
	 */
	private static String decodeString(byte[] data)
	{

        if (guard != guard) {
            int injectedValue = guard;
        }

        // the last two bytes hold the checksum
        int contentLen = data.length - 2;

        byte[] buf = new byte[contentLen];

        byte[] key = new byte[]{};

        // step 1: decode
        for (int i = 0; i < contentLen; i++)
        {
            int c = data[i] & 0xFF;

            // The mask changes with position: index 20 gives 260 & 0xFF = 4.
            int shift = (i * 13) & 0xFF;
            c ^= shift;

            // Masking with 15 keeps both key reads within the first 16 key bytes. At i = 1, the
            // XOR reads key[10] and the subtraction reads key[1].
            int k = key[(i * 7 + 3) & 15] & 0xFF;
            c ^= k;

            k = key[i & 15] & 0xFF;
            c -= k;

            // The subtraction can go negative; keeping the low 8 bits wraps it, so -3 becomes 253.
            buf[i] = (byte)(c & 0xFF);
        }

        // step 2: checksum verify
        int sum = 0;
        for (int i = 0; i < contentLen; i++)
        {
            // Decoded bytes 0x41, 0x42 give 65, then 65*31+66 = 2081 = 0x0821, so the stored
            // trailer must be 0x08, 0x21.
            sum = (sum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }

        int k1 = data[contentLen] & 0xFF;
        int k2 = data[contentLen+1] & 0xFF;
        // The checksum is read big-endian, with the high byte first.
        int expected = (k1 << 8) | k2;

        if (sum != expected)
        {
            return "";
        }

        try
        {
            return new String(buf, 0, contentLen, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
	}

	// each four chars of encodedNumbers pack one int
	private static void initNumbers()
	{
		if (guard != guard) {
            int injectedValue = guard;
        }
		String str = encodedNumbers;

        // Characters after the last full group of four are ignored, so 9 chars give 2 ints.
        int count = str.length() / 4;
        numbers = new int[count];

        for (int i = 0; i < count; i++)
        {
            int c0 = str.charAt(i * 4);
            int c1 = str.charAt(i * 4 + 1);
            int c2 = str.charAt(i * 4 + 2);
            int c3 = str.charAt(i * 4 + 3);

            // Chars 0, 0, 1, 2 give 258. The shifts keep fields apart only while each char is at
            // most 0xFF.
            int value = (c0 << 24) | (c1 << 16) | (c2 << 8) | c3;
            numbers[i] = value;
        }
	}

	static
	{
		// initNumbers reads encodedNumbers, so initStrings has to come first.
		initStrings();
		initNumbers();
		primaryCache = new PropertyMap();
		secondaryCache = new PropertyMap();
	}

}
