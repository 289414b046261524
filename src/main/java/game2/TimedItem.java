/*
 * Holds a timed icon or text entry with an expiry time, a label, an icon id and a mode, and draws
 * it with a remaining-time readout in the timed mode. Icons are looked up in SpriteTable.cache,
 * decoded from RMS data, and requested through PacketSender when missing, with repeats limited to
 * once a minute. checkExpired marks the item finished once its time passes. Type, mode and layout
 * comparisons use a packed int table and a separator string decoded in the static initializer.
 */
package game2;

public final class TimedItem
{

	public short iconId;
	public short type;
	private byte mode;
	public String label;
	/**
	 * Absolute time in milliseconds except in mode 0, where it holds the raw constructor value.
	 */
	long expireTime;
	public boolean finished;
	private static String separator;
	private static int[] numbers;
	private static String numberSource;
	private static int guard;
	
	static {
		initStrings();
		initNumbers();
	}

	public TimedItem(short i, short t, long e, String s, byte m)
	{
		// e is in seconds, so e = 30 gives now plus 30000 ms.
		this.expireTime = System.currentTimeMillis() + e * 1000L;
		this.label = s;
		this.iconId = i;
		this.type = t;
		this.mode = m;
		// mode 0 keeps the given value as it is
		if (this.mode == 0)
			this.expireTime = e;
	}

	public final void draw(ScaledGraphics g, int x, int y)
	{
		int cnt = guard ^ guard;
		if (cnt != guard) { if (guard != guard) return; }
		// The text-only type never touches icons; in the timed mode the label and countdown show
		// only while whole seconds remain.
		if (type == numbers[0])
		{
			if (this.mode == numbers[1])
			{
				int elapsed = (int) ((this.expireTime - System.currentTimeMillis()) / 1000L);
				if (elapsed > 0)
				{
					// Each text is drawn twice, once in fontG at an offset and once in fontI at
					// the base position.
					BitmapFont.fontG.drawText(g, this.label + separator + formatTime(elapsed), x - numbers[2], y + numbers[1], numbers[1]);
					BitmapFont.fontI.drawText(g, this.label + separator + formatTime(elapsed), x - numbers[3], y, numbers[1]);
				}
			}
			else
			{
				BitmapFont.fontG.drawText(g, this.label, x + numbers[1], y + numbers[1], numbers[1]);
				BitmapFont.fontI.drawText(g, this.label, x, y, numbers[1]);
			}
			return;
		}
		CachedImage imgWrapper;
		// The cache entry is stored before decoding, so a failed decode leaves a null image that
		// later calls see and retry.
		if ((imgWrapper = (CachedImage) SpriteTable.cache.get(String.valueOf(iconId))) == null)
		{
			imgWrapper = new CachedImage();
			SpriteTable.cache.put(String.valueOf(iconId), imgWrapper);
			imgWrapper.image = Decoder.decode(RMS.read(String.valueOf(iconId)));
			if (imgWrapper.image == null)
			{
				// accessCount serves as the time of the last request, driving the one-minute retry
				// below.
				imgWrapper.accessCount = System.currentTimeMillis();
				PacketSender.getInstance().sendCostInt(iconId);
			}
		}
		else if (imgWrapper.image == null && System.currentTimeMillis() - imgWrapper.accessCount > 60000L)
		{
			// ask for a missing icon again at most once a minute
			imgWrapper.accessCount = System.currentTimeMillis();
			PacketSender.getInstance().sendCostInt(iconId);
		}
		if (imgWrapper == null || imgWrapper.image == null)
			return;
		if (this.mode == 0)
		{
			// Positions subtract the label width and the shifted image width from x, and the text
			// starts one image width right of the icon.
			int titleWidth = BitmapFont.fontG.measureWidth(this.label + separator);
			g.drawImage(imgWrapper.image, x - titleWidth - (imgWrapper.image.getWidth() << numbers[1]), y + ScaledGraphics.getImageHeight(imgWrapper.image) / numbers[3], numbers[4]);
			BitmapFont.fontG.drawText(g, this.label, x - titleWidth - (imgWrapper.image.getWidth() << numbers[1]) + numbers[1] + ScaledGraphics.getImageWidth(imgWrapper.image), y + numbers[1] + ScaledGraphics.getImageHeight(imgWrapper.image) / numbers[3], numbers[4]);
			BitmapFont.fontI.drawText(g, this.label, x - titleWidth - (imgWrapper.image.getWidth() << numbers[1]) + ScaledGraphics.getImageWidth(imgWrapper.image), y + ScaledGraphics.getImageHeight(imgWrapper.image) / numbers[3], numbers[4]);
		}
		else if (this.mode == numbers[1])
		{
			// There is no positive check here, so a past expiry passes a negative count to
			// formatTime.
			int remain = (int) ((this.expireTime - System.currentTimeMillis()) / 1000L);
			int titleWidth = BitmapFont.fontG.measureWidth(formatTime(remain) + ":");
			g.drawImage(imgWrapper.image, x - titleWidth - (imgWrapper.image.getWidth() << numbers[1]), y + ScaledGraphics.getImageHeight(imgWrapper.image) / numbers[3], numbers[4]);
			BitmapFont.fontG.drawText(g, separator + formatTime(remain), x - titleWidth - (imgWrapper.image.getWidth() << numbers[1]) + numbers[1] + ScaledGraphics.getImageWidth(imgWrapper.image), y + numbers[1] + ScaledGraphics.getImageHeight(imgWrapper.image) / numbers[3], numbers[4]);
			BitmapFont.fontI.drawText(g, separator + formatTime(remain), x - titleWidth - (imgWrapper.image.getWidth() << numbers[1]) + ScaledGraphics.getImageWidth(imgWrapper.image), y + ScaledGraphics.getImageHeight(imgWrapper.image) / numbers[3], numbers[4]);
		}
	}

	public final void checkExpired()
	{
		int cnt = guard ^ guard;
		if (cnt != guard) { if (guard != guard) return; }
		// Only the timed mode can finish, and finished is never cleared here, so a finished item
		// stays finished.
		if (this.mode == numbers[1] && System.currentTimeMillis() - this.expireTime >= 0L)
		{
			this.finished = (numbers[1] != 0);
		}
	}

	private static String formatTime(int seconds)
	{
		int cnt = guard ^ guard;
		if (cnt != guard) { if (guard != guard) return (String) null; }
		// Splits seconds by a table divisor into a remainder, a middle unit and a top unit; the
		// remainder is dropped when the top unit is nonzero and no value is zero-padded.
		int s = seconds % numbers[5];
		int m = seconds /= numbers[5];
		m %= numbers[5];
		seconds /= numbers[5];
		if (seconds > 0)
		{
			return seconds + ":" + m;
		}
		if (m > 0)
		{
			return m + ":" + s;
		}
		// Any negative input skips both branches above because Java division keeps the sign; a
		// nonzero remainder is then negative and gets the "0:" prefix.
		if (s < 0)
		{
			return "0:".concat(String.valueOf(s));
		}
		return String.valueOf(s);
	}

	private static void initNumbers()
	{
		int cnt = guard ^ guard;
		if (cnt != guard) { if (guard != guard) return; }
		String numChars = numberSource;
		// Chars past a multiple of four are ignored.
		int len = numChars.length() / 4;
		numbers = new int[len];
		// four chars are packed into each int
		for (int i = 0; i < len; i++)
		{
			numbers[i] = numChars.charAt(i * 4) << 24 | numChars.charAt(i * 4 + 1) << 16 | numChars.charAt(i * 4 + 2) << 8 | numChars.charAt(i * 4 + 3);
		}
	}

	private static void initStrings()
	{
		int cnt = guard ^ guard;
		if (cnt != guard) { if (guard != guard) return; }
		separator = decodeString(new byte[]{ });
		numberSource = decodeString(new byte[]{ });
	}

	private static String decodeString(byte[] evil)
	{
		int cnt = guard ^ guard;
		if (cnt != guard) { if (guard != guard) return (String) null; }
		// Inputs under two bytes make this size negative and the allocation throws.
		int len = evil.length - 2;
		byte[] normal = new byte[len];
		byte[] sixteen = new byte[]{ };
		for (int i = 0; i < len; i++)
		{
			normal[i] = (byte) ((
				(evil[i] & 0xFF)
				^ (i * 13 & 0xFF)
				^ (sixteen[(i * 7 + 3) & 0x0F] & 0xFF)
			) - (sixteen[i & 0x0F] & 0xFF));
		}
		// the last two bytes hold a checksum of the decoded text
		int check = 0;
		for (int i = 0; i < len; i++)
		{
			check = check * 31 + (normal[i] & 0xFF);
			check &= 0xFFFF;
		}
		// The 16-bit base-31 hash must equal the two trailer bytes read big-endian; otherwise an
		// empty string comes back.
		if (check != (
			((evil[len] & 0xFF) << 8)
			| (evil[len + 1] & 0xFF)
		)) return "";
		try
		{
			return new String(normal, 0, len, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}
}
