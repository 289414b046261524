/*
 * Static helpers for a MIDlet game: string replace and split, money and time formatting, random
 * numbers, length-prefixed block reads, starting a message task, and a platform request followed
 * by exit. Many methods read constants from the shared numbers table. The static initializer
 * builds that table by decoding byte arrays into encodedSecond and encodedNumbers, then packing
 * encodedNumbers into ints. A single Random created there serves randomBelow, randomInRange and
 * randomValue.
 */
package game17;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Random;

public final class GameUtil {
	private static int opaqueMarker;
	/**
	 * Constants unpacked by initNumbers, one int per four decoded characters; callers depend on
	 * the index order.
	 */
	private static int[] numbers;
	/**
	 * Decoded text that initNumbers packs into numbers; in this file only initNumbers reads it.
	 */
	private static String encodedNumbers;
	/**
	 * Decoded prefix that sendMessage joins with its short argument.
	 */
	private static String encodedSecond;
	private static Random random;

	static {
		// Order matters: initNumbers reads encodedNumbers, which initStrings sets.
		initStrings();
		initNumbers();
		random = new Random();
	}


	private static void initStrings() {
		if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
		// Each array ends with two checksum bytes, so the decoded payload is the array length
		// minus two bytes.
		byte[] b = new byte[8];
		b[0] = (byte) 0x65;
		b[1] = (byte) 0x0;
		b[2] = (byte) -87;
		b[3] = (byte) 48;
		b[4] = (byte) -34;
		b[5] = (byte) -116;
		b[6] = (byte) 119;
		b[7] = (byte) -95;
		encodedSecond=decodeString(b);
		byte[] c = new byte[60];
		c[0] = (byte) -43;
		c[1] = (byte) 82;
		c[2] = (byte) -39;
		c[3] = (byte) -83;
		c[4] = (byte) 42;
		c[5] = (byte) 60;
		c[6] = (byte) 57;
		c[7] = (byte) 98;
		c[8] = (byte) -44;
		c[9] = (byte) -95;
		c[10] = (byte) -10;
		c[11] = (byte) -126;
		c[12] = (byte) -64;
		c[13] = (byte) -78;
		c[14] = (byte) -97;
		c[15] = (byte) 49;
		c[16] = (byte) 5;
		c[17] = (byte) -126;
		c[18] = (byte) 41;
		c[19] = (byte) 125;
		c[20] = (byte) 26;
		c[21] = (byte) 108;
		c[22] = (byte) 105;
		c[23] = (byte) 24;
		c[24] = (byte) -124;
		c[25] = (byte) -111;
		c[26] = (byte) 38;
		c[27] = (byte) 68;
		c[28] = (byte) 48;
		c[29] = (byte) 98;
		c[30] = (byte) -81;
		c[31] = (byte) -75;
		c[32] = (byte) 74;
		c[33] = (byte) 13;
		c[34] = (byte) -70;
		c[35] = (byte) -119;
		c[36] = (byte) 13;
		c[37] = (byte) -38;
		c[38] = (byte) 0x0;
		c[39] = (byte) -52;
		c[40] = (byte) -7;
		c[41] = (byte) -63;
		c[42] = (byte) 87;
		c[43] = (byte) -18;
		c[44] = (byte) -81;
		c[45] = (byte) 22;
		c[46] = (byte) 127;
		c[47] = (byte) -106;
		c[48] = (byte) -102;
		c[49] = (byte) -95;
		c[50] = (byte) -118;
		c[51] = (byte) -38;
		c[52] = (byte) 125;
		c[53] = (byte) -109;
		c[54] = (byte) -74;
		c[55] = (byte) -69;
		c[56] = (byte) 100;
		c[57] = (byte) 56;
		c[58] = (byte) -87;
		c[59] = (byte) -41;
		encodedNumbers = decodeString(c);
	}
	
	
	
	/**
	 * Cuts string at each match of string2 from the front and appends the part before it plus
	 * string3, then appends the remainder; the loop ends when indexOf returns the value in
	 * numbers[3].
	 */
	public static String replace(String string, String string2,
			String string3) {
		if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
		StringBuffer stringbuffer = new StringBuffer();
		int i;
		while ((i = string.indexOf(string2)) != numbers[3]) {
			stringbuffer.append(string.substring(numbers[4], i)
					+ string3);
			// The search continues in the remainder, not in the output, so inserted string3 text
			// is never matched again.
			string = string.substring(i + string2.length());
		}
		stringbuffer.append(string);
		return stringbuffer.toString();
	}
	
	public static int randomBelow(int i) {
		if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
		// Random.nextInt throws IllegalArgumentException unless i is positive; otherwise the
		// result is in 0..i-1.
		return random.nextInt(i);
	}

	/**
	 * Reads a big-endian int length, then exactly that many bytes. Returns null on a negative
	 * length, an early end of stream or any exception; a zero length gives an empty array.
	 */
	public static byte[] readBytes(DataInputStream datainputstream) {
		if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
		byte[] abyte0 = null;
		try {
			int i = datainputstream.readInt();
			if (i < 0) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int total = 0;
			while (total < i) {
				// A read may return fewer bytes than asked, so the loop requests the rest in
				// chunks of at most 1024; length 2500 asks for 1024, 1024, then 452 when each read
				// fills its chunk.
				byte[] chunk = new byte[Math.min(i - total, 1024)];
				int n = datainputstream.read(chunk);
				if (n < 0) {
					return null;
				}
				out.write(chunk, 0, n);
				total += n;
			}
			abyte0 = out.toByteArray();
		} catch (Exception exception) {
			return null;
		}
		return abyte0;
	}
	
	
	/**
	 * Passes s and encodedSecond followed by the decimal s2 to ThreadLauncher.startTask, with two
	 * MenuItems stamped with Clock.current() and the table values numbers[7] and numbers[8].
	 */
	public static void sendMessage(String s, short s2) {
		if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
		ThreadLauncher.startTask(s, encodedSecond.concat("" + s2),
				new MenuItem("",Clock.current(), numbers[7], null),
				new MenuItem("",Clock.current(), numbers[8], null));
	}
	public static int randomInRange(int i, int i2) {
		if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
		// Equal or reversed bounds return i without touching the Random.
		if (i >= i2) {
			return i;
		}
		
		// For example, i=3 and i2=7 gives 3 + nextInt(4 + numbers[2]).
		return i + random.nextInt(i2 - i + numbers[2]);
	}

	// The arguments are not used; the range comes from the decoded table.
	public static int randomValue(int i, int i2) {
		if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
		// The result lies from numbers[0] up to numbers[0] + numbers[1] - 1.
		return numbers[0] + random.nextInt(numbers[1]);
	}
	
	
	
	/**
	 * Inserts a dot between groups of numbers[6] characters counted from the right and keeps a
	 * leading sign. The loop walks backwards with d = length-1-i, the count of characters already
	 * placed, and puts a dot after the character at i whenever d is a positive multiple of the
	 * group size. Empty input returns the empty string.
	 */
	public static String formatMoney(String string) {
		if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
		String string2 = "";
		String sign = "";
		if (string.equals("")) {
			return string2;
		}
		int i;
		// A first character equal to numbers[5] is cut off, along with the rest of the first
		// numbers[2] characters, and "-" is put back in front of the result.
		if (string.charAt(numbers[4]) == numbers[5]) {
			sign = "-";
			string = string.substring(numbers[2]);
		}
		
		for (i = string.length() - numbers[2]; i >= 0; i--) {
			
			if ((string.length() - numbers[2] - i) % numbers[6] == 0
					&& string.length() - numbers[2] - i > 0) {
				string2=string.charAt(i)+ "."+string2;
			}
			else
				string2=string.charAt(i)+string2;
		}
		return sign+string2;
	}

	// Packs every four characters of the decoded string into one int.
	private static void initNumbers() {
		
		if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
		String string = encodedNumbers;
		numbers = new int[string.length() / 4];
		for(int i=0;i<numbers.length;i++){
				numbers[i]=(string.charAt(i*4) << 24) | (string.charAt(i*4+1) << 16) | (string.charAt(i*4+2) << 8)
	                    | string.charAt(i*4+3);
		}
		
	}
	
	/**
	 * Divides i by numbers[9] twice and then by numbers[10], giving i, i1, i2 and i3, and prints
	 * only the largest units. The forms are i3 directly followed by i2, i2 and i1 followed by an
	 * apostrophe, or i1:i with padding. Each division is taken only when the value is strictly
	 * greater than its divisor.
	 */
	public static String formatTime(int i) {
		if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
		int i1 = numbers[4];
		if (i > numbers[9]) {
			i1 = i / numbers[9];
			i = i % numbers[9];
		}
		int i2 = numbers[4];
		if (i1 > numbers[9]) {
			i2 = i1 / numbers[9];
			i1 = i1 % numbers[9];
		}
		int i3 = numbers[4];
		if (i2 > numbers[10]) {
			i3 = i2 / numbers[10];
			i2 = i2 % numbers[10];
		}
		String string = "";
		if (i3 > 0) {
			string += i3;
			string += "" ;
			string += i2 ;
			return string;
			
		}
		if (i2 > 0) {
			string += i2 ;
			string += "" ;
			string += i1 ;
			string += "'";
			return string;
			
		}

		
		// A "0" is prepended whenever the value does not exceed numbers[11].
		if (i1 > numbers[11]) {
			string += i1;
			string += ":";
		} else {
			string += "0";

			string += i1;
			string += ":";

		}
		if (i > numbers[11]) {
			string += i;
		} else {
			string += "0";

			string += i;
		}

		return string;
	}

	
	
	/**
	 * Cuts at each match of string2 from the left and always adds the remainder, so the result has
	 * one more element than there are matches, empty pieces included; "a,,b" split on "," gives a,
	 * empty, b.
	 */
	public static String[] split(String string, String string2) {
		if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
		SyncVector syncvector = new SyncVector();
		int i;
		while ((i = string.indexOf(string2)) >= 0) {
			syncvector.addElement(string
					.substring(numbers[4], i));
			string = string.substring(i + string2.length());
		}
		syncvector.addElement(string);
		String[] values = new String[syncvector.size()];
		if (syncvector.size() > 0) {
			for (int j = numbers[4]; j < syncvector.size(); j++) {
				values[j] = (String) syncvector.elementAt(j);
			}
		}
		return values;
	}

	
	
	
	/**
	 * Same length-prefixed read as readBytes, but getDataInput() is called again for the length
	 * and for every chunk.
	 */
	public static byte[] readBlock(PacketStream packets) {
		if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
		try {
			int length = packets.getDataInput().readInt();
			if (length < 0) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int total = 0;
			while (total < length) {
				byte[] chunk = new byte[Math.min(length - total, 1024)];
				int n = packets.getDataInput().read(chunk);
				if (n < 0) {
					return null;
				}
				out.write(chunk, 0, n);
				total += n;
			}
			return out.toByteArray();
		} catch (Exception e) {}
		return null;
	}

	/**
	 * Passes the string to the MIDlet's platformRequest and ignores any exception. The finally
	 * block calls notifyDestroyed, so the application ends whether or not the request succeeded.
	 */
	public static void openLinkAndExit(String string) {
		if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
		try {

			GameMidlet.instance.platformRequest(string);
		} catch (Exception e) {}

		finally {
			GameMidlet.instance.notifyDestroyed();
		}
	}

	/**
	 * Behaves exactly like readBlock: an int length, then chunks of at most 1024 bytes, with null
	 * on a negative length, end of stream or an exception.
	 */
	public static byte[] readBlockFrom(PacketStream packets) {
		if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
		try {
			int length = packets.getDataInput().readInt();
			if (length < 0) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int total = 0;
			while (total < length) {
				byte[] chunk = new byte[Math.min(length - total, 1024)];
				int n = packets.getDataInput().read(chunk);
				if (n < 0) {
					return null;
				}
				out.write(chunk, 0, n);
				total += n;
			}
			return out.toByteArray();
		} catch (Exception e) {}
		return null;
	}
	
	// Decodes the bytes and checks them against the trailing 16-bit checksum.
 	private static String decodeString(byte[] a){
		if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
		int i, cs = 0, xa;
		byte b[]={};
		// The last two bytes hold the checksum, so xa is the payload length and input needs at
		// least two bytes.
		xa=a.length-2;
		byte c[]=new byte[xa];
		for(i=0;i<xa;i++){
			// Each payload byte is XORed with (i*13)&0xFF and one key byte, then a second key byte
			// is subtracted, all modulo 256; key positions use only four bits, so the key pattern
			// repeats every 16 bytes.
			c[i]=(byte)((((int)a[i]&0xFF) ^ ((i*13)&0xFF) ^ ((int)b[(i*7+3)&0x0F] & 0xFF) ) - ((int)b[i&0x0F] & 0xFF) & 0xFF);
		}
		for(i=0;i<xa;i++){
			// Rolling hash over the decoded bytes, cs = cs*31 + byte kept to 16 bits; bytes 1 then
			// 2 give 1*31+2 = 33.
			cs=(cs*31 + ((int)c[i]&0xFF)) & 0xFFFF;
		}
		// A mismatch with the big-endian trailing pair returns the empty string, and so does a
		// UTF-8 decoding failure.
		if(cs!=(((a[xa]&0xFF)<<8)|(a[xa+1]&0xFF))){
			return "";
		}
		try {
			return new String(c,0,xa,"UTF-8");
		} catch(Exception e){
			return "";
		}
	
	}
}
