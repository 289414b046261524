/*
 * Keeps three boolean flags and one int in a single RMS byte record under storageKey. The static
 * block decodes the key and a number table and sets defaults. loadSettings and saveSettings read
 * and write the record with Data streams in the same order: three booleans, then one int.
 */
package game8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore {

	private static String storageKey;

	public static boolean loadedFlag;
	public static boolean pendingFlagR;
	public static boolean pendingFlagS;
	
	public static int storedInt;

	private static void initStrings() {
		storageKey = decodeString(new byte[]{});
		numberTableSource = decodeString(new byte[]{});
	}

	// integer constants, packed as four chars per value in an encoded string
	private static int numberTable[];
	private static String numberTableSource;

	private static void initNumberTable(){
		int count=numberTableSource.length()/4;
		numberTable=new int[count];
		for(int i=0;i<count;i++){
			numberTable[i]=(numberTableSource.charAt(i*4)<<24)|(numberTableSource.charAt(i*4+1)<<16)|(numberTableSource.charAt(i*4+2)<<8)|numberTableSource.charAt(i*4+3);
		}
	}
	static { 
		{
			initStrings();
			initNumberTable();
			// Defaults come from table entries; loadSettings resets only loadedFlag on a missing
			// or unreadable record.
			loadedFlag = numberTable[0] != 0;
			pendingFlagR = numberTable[2] != 0;
			pendingFlagS = numberTable[2] != 0;
			storedInt = numberTable[2];
		}
	}

	/**
	 * When there is no record, only loadedFlag is reset; the other three values keep whatever they
	 * held before.
	 */
	public static void loadSettings() {
		byte[] data;
		if ((data = RMS.loadBytes(storageKey)) == null) {
			loadedFlag = numberTable[0] != 0;
		} else {
			try {
				DataInputStream stream;
				loadedFlag = (stream = new DataInputStream(new ByteArrayInputStream(data))).readBoolean();
				pendingFlagR = stream.readBoolean();
				pendingFlagS = stream.readBoolean();
				// The int is read only when enough bytes remain, so a shorter record leaves
				// storedInt unchanged.
				if (stream.available() >= numberTable[1]) {
					storedInt = stream.readInt();
				}

				stream.close();
			} catch (Exception e) {
				// Values read before the failure stay set; only loadedFlag is reset.
				loadedFlag = numberTable[0] != 0;
			}
		}

	}

	/**
	 * Writes 1+1+1+4 = 7 bytes in the order loadSettings reads them; any exception is dropped, so
	 * a failed write changes nothing in storage.
	 */
	public static void saveSettings() {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream out;
			(out = new DataOutputStream(buffer)).writeBoolean(loadedFlag);
			out.writeBoolean(pendingFlagR);
			out.writeBoolean(pendingFlagS);
			out.writeInt(storedInt);
			out.flush();
			RMS.saveBytes(storageKey, buffer.toByteArray());
		} catch (Exception e) {
		}

	}

	 /**
	  * Uses the same decoding and 16-bit checksum as SettingsForm5.decodeString, returning an
	  * empty string on a mismatch.
	  */
	 private static String decodeString(byte[] encoded) {
        int ln = encoded.length - 2;  // skip checksum

        byte[] decoded = new byte[ln];

        byte[] key = new byte[]{ };

        for (int i = 0; i < ln; i++) {
            int b = encoded[i] & 0xff;

            int obf = (i * 13) & 0xff;
            obf ^= key[(i * 7 + 3) & 0x0f] & 0xff;

            int dec = (b ^ obf) - (key[i & 0x0f] & 0xff);
            decoded[i] = (byte) dec;
        }

        int sum = 0;
        for (int i = 0; i < ln; i++) {
            sum = (sum * 31 + (decoded[i] & 0xff)) & 0xffff;
        }

        int checksum = ((encoded[ln] & 0xff) << 8) | (encoded[ln + 1] & 0xff);
        if (sum != checksum) return "";

        try {
            return new String(decoded, 0, ln, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
