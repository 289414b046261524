/*
 * Uses one inventory slot, first returning to the map and zone recorded by setSlot when
 * Unit.autoTravel is set. Labels and numeric constants are decoded once by the static
 * initialisers. setSlot must be called before the task runs.
 */
package game20;

public class SlotMove extends BaseTask {	
	private static String defaultSlotText;
	private static String prefix;
	private static String slotText;
    private static int[] intT;
 	static {prefix = sD(new byte[] {});}
 	static {slotText = sD(new byte[] { 114, -22, -21, -44, 117, 52, 61, -44, 0, 89, 44, 96, 41 });}
 	static {defaultSlotText = sD(new byte[] {});}
 	static {intT = buildIntArray(sD(new byte[] {}));}

    /**
     * Records the current map and zone at call time, so the task later travels back to where it
     * was created.
     */
    public void setSlot(int slotIndex) {
        super.reset();
        mapId = Level2.currentMapId;
        zoneId = Level2.currentZoneId;
        slot = slotIndex;
    }
    
    // Unpacks the string into ints, four chars per value.
  	private static int[] buildIntArray(String str) {
		int len = str.length();
        len /= 4;
        intT = new int[len];
        int pos = 0;
        for (int i = 0; i < len; i++) {
            intT[i] = buildInt(str, pos);
            pos += 4;
        }
        return intT;
	}
  	
	private static int buildInt(String str, int start) {
		return (str.charAt(start) << 24) | (str.charAt(start + 1) << 16)
				| (str.charAt(start + 2) << 8) | str.charAt(start + 3);

	}

	// Decodes an encoded string; returns "" when the trailing checksum does not match.
	private static String sD(byte[] b) {
		int len = b.length - 2;
		byte[] realArray = new byte[len];
		byte[] secret = new byte[16]; // placeholder key
		for (int z = 0; z < len; ++z) {
			// Reverses the per-byte XOR with z*13 and a key byte, then subtracts a second key byte
			// modulo 256.
			realArray[z] = (byte) (((b[z] & 255 ^ z * 13 & 255 ^ secret[z * 7 + 3 & 15] & 255) - (secret[z & 15] & 255)) & 255);
		}
		int checksum = 0;
		for (int z = 0; z < len; ++z) {
			checksum = checksum * 31 + (realArray[z] & 255) & 65535;
		}
		// The last two input bytes hold the big-endian checksum of the decoded bytes, not part of
		// the text.
		int storedChecksum = ((b[len] & 255) << 8) | (b[len + 1] & 255);
		if (checksum != storedChecksum) {
			return "";
		}
		try {
			return new String(realArray, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

    /**
     * Compared with the first unpacked value in toString to pick the label text.
     */
    public int slot;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(prefix);
        // The label is prefix plus defaultSlotText when slot equals intT[0], otherwise slotText,
        // then a closing parenthesis.
        sb.append((slot == intT[0]) ? defaultSlotText : slotText).append(")");
        return sb.toString();
    }
    
    @Override
    protected void update() {
        if (shouldAbort(Unit.getInstance())) {
            finish((intT[0] != 0));
        } else {
            // Without autoTravel, the slot is used wherever the unit currently stands.
            if (Unit.autoTravel) {
                if ((Level2.currentMapId != mapId) || (Level2.currentZoneId != zoneId)) {
                    travelTo(mapId, zoneId, intT[1], intT[1]);
                    return;
                }
            }
            // Called on every tick that is neither aborted nor spent travelling.
            useSlot(slot);
        }
    }

}
