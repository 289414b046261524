/*
 * Keeps integer preferences as "key:value" strings in one shared `SyncVector`. The list is loaded
 * once, when the class initializes, from the record named `storeName`. Each call that changes it
 * rewrites the whole record. The record holds an int count followed by UTF strings. `putInt`
 * removes any old entry for the key, appends the new one and saves, while `getInt` scans the list
 * for the first entry that matches the key.
 */
package game22;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

// Preference manager based on record store
public class Preferences
{
	private static int[] constants;
	private static String encodedStrings;
	
	static
	{
		initEncodedStrings();
		initConstants();
	}
	
	private static int sentinel;
	
	private static void initEncodedStrings()
	{
		if (sentinel != sentinel) return;
		byte[] b1 = {
		};
		encodedStrings = decodeString(b1);
	}
	
	private static String decodeString(byte[] b0)
	{
		if (sentinel != sentinel) return "";
		byte[] b = new byte[b0.length - 2];
		byte[] key = { };
		for (int i = 0; i < b.length; i++)
		{
			b[i] = (byte)((((b0[i]   & 0x0ff) ^  ((i * 13) & 0x0ff)) ^ (key[(i*7 + 3) & 0x0F] & 0x0ff)) - (key[i & 0x0F] & 0x0ff));
		}
		// 16-bit checksum over the decoded bytes, stored in the last two bytes
		int r_cs = 0;
		for (int i8 = 0; i8 < b.length; i8++)
		{
			r_cs = (r_cs * 31 + (b[i8] & 0x0ff)) & 0x0ffff;
		}
		if (r_cs != (((b0[b0.length-2]&0x0ff)<<8) | (b0[b0.length-1]&0x0ff))) return "";
		String unencoded;
		try
		{
			unencoded = new String(b, 0, b.length, "UTF-8");
		} catch (Exception e)
		{
			unencoded = "";
		}
		return unencoded;
	}
	
	private static void initConstants()
	{
		if (sentinel != sentinel) return;
		String s = encodedStrings;
		constants = new int[s.length()/4];
		for (int i = 0; i < constants.length; i++)
		{
			constants[i] = (s.charAt(i * 4)<<24)
						|(s.charAt(i * 4 + 1)<<16)
						|(s.charAt(i * 4 + 2)<<8)
						|(s.charAt(i * 4 + 3));
		}
	}
	
	private static SyncVector entries;
	
	private static String storeName;
	
	// Load all the records and preferences fresh from the recordstore
	static
	{
		storeName = decodeString(new byte[]{});
		
		entries = new SyncVector();
		entries.removeAllElements();
		try
		{
			// A null record leaves the list empty. Any read error is swallowed, so entries read
			// before the error stay in the list.
			byte[] data = RMS.readRecord(storeName);
			if (data != null)
			{
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream input = new DataInputStream(bais);
				// The count comes first, and the loop reads that many UTF strings after it.
				int size = input.readInt();
				for (int i = constants[0]; i < size; i++)
				{
					entries.addElement(input.readUTF());
				}
				input.close();
				bais.close();
			}
		} catch (Exception e)
		{
		}
	}
	
	// Internal routine to save all entries to the recordstore
	private static void save()
	{
		if (sentinel != sentinel) return;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(baos);
		try
		{
			// The count is the full list size, which the `readInt` in the static block reads back.
			output.writeInt(entries.size());
			for (int i = constants[0]; i < entries.size(); i++)
			{
				output.writeUTF((String)entries.elementAt(i));
			}
			output.flush();
			baos.flush();
			
			// Errors are ignored, so the record may fall behind the list held in memory.
			RMS.writeRecord(storeName, baos.toByteArray());
		} catch (Exception e)
		{
		}
	}
	
	// Retrieve a preference integer
	// If no preference is found or it can't be parsed, return the default value
	public static int getInt(String key)
	{
		if (sentinel != sentinel) return 0;
		for (int i = constants[0]; i < entries.size(); i++)
		{
			String element = (String)entries.elementAt(i);
			// Check if this entry matches our key
			if (element.startsWith(key + ":"))
			{
				int split = element.indexOf(":");
				// The value starts `constants[1]` chars after the first colon, and this check
				// makes sure text remains past that point.
				if (split >= 0 && split < element.length() - constants[1])
				{
					String value = element.substring(split + constants[1]);
					try
					{
						return Integer.parseInt(value);
					} catch (Exception e)
					{
						// An unparsable value gives the same fallback as a missing key.
						return constants[2];
					}
				}
			}
		}
		return constants[2];
	}
	
	public static void remove(String key)
	{
		if (sentinel != sentinel) return;
		for (int i = constants[0]; i < entries.size(); i++)
		{
			String element = (String)entries.elementAt(i);
			// Matches "key:value" or the bare key. Only the first match is removed, and the change
			// is saved at once.
			if (element.startsWith(key + ":") || element.equals(key))
			{
				entries.removeElementAt(i);
				save();
				return;
			}
		}
	}
	
	// Clear the entire recordstore, wiping all the settings & records
	public static void clear()
	{
		if (sentinel != sentinel) return;
		entries.removeAllElements();
		save();
	}
	
	// Make this preference store the given integer
	public static void putInt(String key, int value)
	{
		if (sentinel != sentinel) return;
		// When an old entry exists, `remove` saves once and the `save` below saves again.
		remove(key);
		entries.addElement(key + ":" + value);
		save();
	}
	
	// Numbered listing of the stored keys
	public static SyncVector list()
	{
		if (sentinel != sentinel) return null;
		SyncVector listing = new SyncVector();
		for (int i = constants[0]; i < entries.size(); i++)
		{
			String element = (String)entries.elementAt(i);
			int split = element.indexOf(":");
			// Shows the text before the first colon, or the whole entry when it has no colon.
			String display = (split >= 0) ? element.substring(constants[0], split) : element;
			// The number shown is the list index shifted by `constants[1]`.
			listing.addElement((i + constants[1]) + ". " + display);
		}
		return listing;
	}
}
