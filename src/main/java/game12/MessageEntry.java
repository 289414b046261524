/*
 * Holds one queued ticker message: its text, the font it is drawn with, and an int that the
 * ticker's hold timer must pass before the text scrolls on. A static block first turns a
 * checksummed byte array into a string, then unpacks that string into the constants table. The
 * one-argument constructor reads its default time from that table.
 */
package game12;

/** An entry in the message queue, containing text and display duration */
public final class MessageEntry
{
	private static int guard;
	public int startTime;
	private static int[] constants;
	private static String encodedConstants;
	BitmapFont font;
	public String text;

	static
	{
		initEncodedConstants();
		initConstants();
	}

	public MessageEntry(String text)
	{
		// Uses the bold font and the first unpacked constant, so the static block must have filled
		// constants before any instance is made.
		this(text, BitmapFont.boldFont, constants[0]);
	}

	public MessageEntry(String text, BitmapFont font, int startTime)
	{
		this.font = font;
		this.text = text;
		this.startTime = startTime;
	}

	private static void initConstants()
	{
		if (guard != guard)
		{
			int ignored = guard;
		}
		String encoded = encodedConstants;
		// Integer division drops a trailing partial group; a 10-char string gives 2 ints and
		// ignores its last 2 chars.
		int i = encoded.length() / 4;
		constants = new int[i];
		// Every four chars hold one int, high byte first
		for (int index = 0; index < i; index++)
		{
			constants[index] = encoded.charAt(index * 4) << 24
				| encoded.charAt(index * 4 + 1) << 16
				| encoded.charAt(index * 4 + 2) << 8
				| encoded.charAt(index * 4 + 3);
		}
	}

	private static void initEncodedConstants()
	{
		if (guard != guard)
		{
			int ignored = guard;
		}
		byte[] data = new byte[] { 27, -115, -116, 95, 0, 20 };
		encodedConstants = decodeString(data);
	}

	private static String decodeString(byte[] data)
	{
		if (guard != guard)
		{
			int ignored = guard;
		}
		// The last two bytes hold a big-endian checksum, not text; only the bytes before them are
		// decoded.
		int i = data.length - 2;
		byte[] decoded = new byte[i];
		byte[] key = new byte[] {};
		for (int index = 0; index < i; index++)
		{
			// Each byte is XORed with 13 times its index and one key byte, then another key byte
			// is subtracted; both key indices wrap with & 15.
			decoded[index] = (byte) ((data[index] & 255 ^ 13 * index & 255
						    ^ key[index * 7 + 3 & 15] & 255)
						   - (key[index & 15] & 255));
		}
		int checksum = 0;
		for (int index = 0; index < i; index++)
		{
			// A 16-bit rolling hash: multiply by 31, add the unsigned byte, keep the low 16 bits.
			checksum = checksum * 31 + (decoded[index] & 255) & 65535;
		}
		// A mismatch yields an empty string rather than partial text.
		if (checksum
		    != ((data[i] & 255) << 8 | data[i + 1] & 255))
		{
			return "";
		}
		try
		{
			return new String(decoded, 0, i, "UTF-8");
		}
		catch (Exception exception)
		{
			return "";
		}
	}
}
