/*
 * Holds a gauge's value, maximum, current level, visibility flag and step size. Its defaults come
 * from an int table that the static block builds once, by decoding a byte array and checking the
 * decoded bytes against a trailing checksum.
 */
package game3;

public final class Gauge
{
	public int value;
	public int max;
	public int current;
	public boolean visible;
	/**
	 * This is read at each construction, after the static block has filled the constants table.
	 */
	public int step = constants[0];
	private static String constantData;
	private static int[] constants;

	public Gauge(int val, int m)
	{
		value = val;
		max = m;
		current = max;
		visible = constants[1] != 0;
	}

	static {
		constantData = decodeString(new byte[]{
				});
		// every four chars of the decoded data form one int constant
		int s = constantData.length() / 4;
		constants = new int[s];
		for (int i = 0; i < s; i++)
			constants[i] = (constantData.charAt(4*i) << 24) | (constantData.charAt(4*i+1) << 16) | (constantData.charAt(4*i+2) << 8) | constantData.charAt(4*i+3);
	}

	private static String decodeString(byte[] buffer)
	{
		int length = buffer.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {

		};

		for(int i=0; i<length; i++)
		{

			// Each byte is XORed with i*13 and one key byte, then a second key byte is subtracted,
			// all kept to eight bits.
			decoded[i]=(byte)((((buffer[i] & 0xff) ^ ((i*(13)) & 0xff) ^ (key[(i*7+3) & 0x0f] & 0xff)) - (key[i & 0x0f] & 0xff)) & 0xff);
		}
		// the last two bytes hold a checksum of the decoded text
		int i = 0;
		for (int j = 0; j < length; j++)
			i = (i * 31 + (decoded[j] & 0xff)) & 0x00FFFF;
		if (i == ((buffer[length] & 0xff) << 8 | (buffer[length+1] & 0xff)))
		{
			String decodedString = "";
			try {
				decodedString = new String(decoded, 0, length, "UTF-8");
			} catch (Exception e) {
				return "";
			}


			return decodedString;
		}
		return "";
	}
}
