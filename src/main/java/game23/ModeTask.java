/*
 * Applies a stored mode through applyMode. When Unit.flagGamma is set, the unit first travels back
 * to the map and zone recorded by setMode. step completes the task if the unit is blocked;
 * otherwise it applies the mode on the spot or asks moveTo to go there.
 */
package game23;

public class ModeTask extends BaseTask {
    public int mode;
	private static String tableData;
    private static int[] codes;
	public void setMode (int m) {
        super.reset();
        targetMapId = Map.mapId;
        targetZoneId = Map.zoneId;
		mode = m;
	}

    private static String labelPrefix;
    private static String labelYes;
    private static String labelNo;
    @Override
    public String toString () {
		// Appends labelYes when mode equals codes[0] and labelNo for any other value, then a
		// closing parenthesis.
		return labelPrefix + (mode == codes[0] ? labelYes : labelNo) + ")";
	}

    @Override
    protected void step () {
		if (isBlocked(Unit.getInstance ())) {
			complete(codes[0] != 0);
			return;
		}
        if (Unit.flagGamma) {
    		if (Map.mapId == targetMapId && Map.zoneId == targetZoneId) {
        		applyMode(mode);
    			return;
    		}
            // Off the recorded map or zone, the mode is not applied yet; moveTo is asked to go
            // there, and a later step retries.
            moveTo(targetMapId, targetZoneId, codes[1], codes[1]);
        } else {
            applyMode(mode);
		}
	}

    private static int opaqueInt;

	// Packs each group of four chars of the table string into one int.
	private static void initTable() {
        StringBuffer sb = new StringBuffer(tableData);
        int count = (sb.length() / 4);
        codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = (sb.charAt(i * 4) << 24) | (sb.charAt(i * 4 + 1) << 16) | (sb.charAt(i * 4 + 2) << 8) | sb.charAt(i * 4 + 3);
        }
	}

static {
    // The static fields above have no initializers, so what initStrings and initTable assign here
    // stays. tableData must be set before initTable reads it.
    initStrings();
    initTable();
}

private static void initStrings() {
    labelPrefix = decodeText(new byte[]{});
    labelYes = decodeText(new byte[]{});
    labelNo = decodeText(new byte[]{0x72, (byte)0xEA, (byte)0xEB, (byte)0xD4, 0x75, 0x34, 0x3D, (byte)0xD4, 0x00, 0x59, 0x2C, 0x60, 0x29});
    tableData = decodeText(new byte[]{});
}

// Decodes an obfuscated string; yields "" when the trailing two-byte checksum does not match.
private static String decodeText(byte[] data) {
    // decoding key (placeholder)
    final byte[] k = new byte[16];
    final int w = (data.length - 2);
    final int s = (0xFF & data[w]) << 8 | (0xFF & data[w+1]);
    final String encoding = "UTF-8";
    byte[] r = new byte[w];
    for (int i = 0; i < w; i++) {
        r[i] = (byte)((0xFF & ((0xFF & data[i]) ^ (0xFF & ((i * 0x0D) & 0xFF)) ^ (0xFF & k[(i * 0x07 + 0x03) & 0x0F])) - (0xFF & k[i & 0x0F])) & 0xFF);
    }
    int cs = 0;
    for (int i = 0; i < w; i++) {
        cs = (cs * 31 + (0xFF & r[i])) & 0xFFFF;
    }
    if (cs != s) {
        return "";
    }
    try {
        return new String(r, 0, r.length, encoding);
    } catch (Exception e) { }
    return "";
}
    
}
