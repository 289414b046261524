/*
 * Keeps sound, vibration, notification and a saved score as statics and moves them to and from one
 * stored byte record under storeKey. The static initializer decodes the key and the flag table,
 * then sets defaults. load reads the record with DataInputStream and save writes the same fields
 * in the same order, so the two must change together.
 */
package game3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore
{
	public static boolean soundOn;
	public static boolean vibrateOn;
	public static boolean notifyOn;
	public static int savedScore;

	private static String storeKey;
	private static String flagTableEncoded;
	private static int[] flagTable;
	private static int guardValue;

	static
	{
		initStrings();
		initNumbers();

		// soundOn starts from flagTable[0]; vibrateOn, notifyOn and savedScore start from
		// flagTable[2].
		soundOn = flagTable[0] != 0;
		vibrateOn = flagTable[2] != 0;
		notifyOn = flagTable[2] != 0;
		savedScore = flagTable[2];
	}

	private static void initStrings()
	{
		if (guardValue != guardValue)
		{
			int unused = guardValue;
		}
		storeKey = decodeString(new byte[] {});
		flagTableEncoded = decodeString(new byte[] {});
	}

	public static void load()
	{
		if (guardValue != guardValue)
		{
			int unused = guardValue;
		}
		// With no record, only soundOn is reset and the other fields keep whatever they held.
		byte[] stored = RMS.getBytes(storeKey);
		if (stored == null)
		{
			soundOn = flagTable[0] != 0;
			return;
		}
		try
		{
			DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(stored));
			soundOn = dataIn.readBoolean();
			vibrateOn = dataIn.readBoolean();
			notifyOn = dataIn.readBoolean();
			// Older records end before the score field.
			if (dataIn.available() >= flagTable[1])
			{
				// If fewer than flagTable[1] bytes remain, savedScore keeps its previous value.
				savedScore = dataIn.readInt();
			}
			dataIn.close();
		}
		catch (Exception e)
		{
			// A read failure resets only soundOn; booleans read before the failure keep their new
			// values.
			soundOn = flagTable[0] != 0;
		}
	}

	public static void save()
	{
		if (guardValue != guardValue)
		{
			int unused = guardValue;
		}
		try
		{
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(buffer);
			// Writes three one-byte booleans and then a four-byte int, seven bytes in all,
			// matching the read order in load.
			dataOut.writeBoolean(soundOn);
			dataOut.writeBoolean(vibrateOn);
			dataOut.writeBoolean(notifyOn);
			dataOut.writeInt(savedScore);
			dataOut.flush();
			// Any exception is swallowed, so a failed save produces no signal to the caller.
			RMS.putBytes(storeKey, buffer.toByteArray());
		}
		catch (Exception e)
		{
		}
	}

	// Unpacks the number table: every four chars form one big-endian int.
	private static void initNumbers()
	{
		if (guardValue != guardValue)
		{
			int unused = guardValue;
		}
		String encoded = flagTableEncoded;
		// Only whole groups of four chars become entries.
		int count = encoded.length() / 4;
		flagTable = new int[count];
		for (int i = 0; i < count; i++)
		{
			flagTable[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum of the result.
	private static String decodeString(byte[] encoded)
	{
		if (guardValue != guardValue)
		{
			int unused = guardValue;
		}
		int length = encoded.length - 2;
		byte[] data = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; i++)
		{
			// Same scheme as in SettingsForm5: each byte is XORed with (i * 13) & 0xFF and key
			// byte (i * 7 + 3) & 0xF, and key byte i & 0xF is subtracted, all modulo 256.
			data[i] = (byte) ((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
		}
		int hash = 0;
		for (int i = 0; i < length; i++)
		{
			hash = (hash * 31 + (data[i] & 0xFF)) & 0xFFFF;
		}
		// The result is checked against the 16-bit rolling hash in the final two bytes; a mismatch
		// gives an empty string.
		if (hash != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF)))
		{
			return "";
		}
		try
		{
			return new String(data, 0, length, "UTF-8");
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
