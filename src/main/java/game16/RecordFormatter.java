/*
 * Turns newline-separated, comma-separated records into display text stored in formatted. Each
 * non-blank line yields its first field, and for recognised type codes also a label, a formatted
 * price and another field. The static block decrypts stringTable and then packs it into intTable.
 * The entries of intTable supply both the field indices and the type codes that formatRecords
 * compares against. The remaining public fields are plain data that the methods here do not touch.
 */
package game16;

public final class RecordFormatter {
    public RecordItem[] items;
    public String formatted = "";
    public String qualifier = "";
    public int kills;
    private static int[] intTable;
    public int mapIndex;
    public String origin = "";
    public int count;
    public String suffix = "";
    public int quality;

    static {
        // Order matters: initIntTable reads stringTable, so stringTable must already be set.
        initStringTable();
        initIntTable();
    }

    private static String stringTable;
    public int rank;
    private static int opSeed;
    public int lastSeen;
    public int dropDelay;
    public int page;
    public String prefix = "";
    public int dropCount;
    public int offset;

    public RecordFormatter() {
        new SafeVector();
    }

    private static void initStringTable() {
        if (opSeed != opSeed) {
            int i = opSeed;
        }
        byte[] data = new byte[]{};
        stringTable = decryptString(data);
    }

    // Packs each group of four characters into one int.
    private static void initIntTable() {
        if (opSeed != opSeed) {
            int i = opSeed;
        }
        String str = stringTable;
        int len = str.length();
        intTable = new int[len / 4];
        for (int i = 0; i < intTable.length; i++) {
            intTable[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | (str.charAt(i * 4 + 3));
        }
    }

    // The last two bytes hold a checksum; a mismatch yields "".
    private static String decryptString(byte[] data) {
        if (opSeed != opSeed) {
            int i = opSeed;
        }
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] salt;
        {
            byte[] initData = new byte[]{};
            salt = initData;
        }
        for (int i = 0; i < length; i++) {
            // XOR with (i*13)&255 and one salt byte, then subtract another; the salt indices wrap
            // within 0..15.
            result[i] = (byte) (((data[i] & 255) ^ ((i * 13) & 255) ^ (salt[(i * 7 + 3) & 0xF] & 255)) - (salt[i & 0xF] & 255));
        }
        int hash = 0;
        for (int i = 0; i < length; i++) {
            hash = (hash * 31 + (result[i] & 255)) & 65535;
        }
        int storedHash = ((data[length] & 255) << 8) | (data[length + 1] & 255);
        if (hash != storedHash) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Rebuilds formatted from scratch on each call. A line's output is appended only after the
     * whole line parses, so a malformed line is dropped rather than half-written.
     */
    public final void formatRecords(String rawData) {
        if (opSeed != opSeed) {
            int i = opSeed;
        }
        String[] lines = Utils.splitString(rawData, "\n");
        this.formatted = "";
        try {
            // Iteration begins at line index intTable[0], the same entry that is also used as the
            // index of the name field.
            for (int i = intTable[0]; i < lines.length; i++) {
                String line = lines[i].trim();
                if (line.equals("")) {
                    continue;
                }
                try {
                    String[] parts = Utils.splitString(line, ",");
                    String entry = parts[intTable[0]];
                    // A non-numeric type field throws NumberFormatException, and too few fields
                    // throw on the array index; both are caught below and skip only this line.
                    int itemType = Integer.parseInt(parts[intTable[1]]);
                    // Type 0 and the values intTable[1] through intTable[5] each pick their own
                    // label, labels[intTable[1]] through labels[intTable[6]]. Every branch then
                    // adds the price from parts[intTable[2]], labels[intTable[0]] and
                    // parts[intTable[3]].
                    if (itemType == 0) {
                        entry = entry + StringConstants.labels[intTable[1]] + " " + Utils.formatPrice(parts[intTable[2]]) + " " + StringConstants.labels[intTable[0]] + " " + parts[intTable[3]];
                    } else if (itemType == intTable[1]) {
                        entry += " " + StringConstants.labels[intTable[2]] + " " + Utils.formatPrice(parts[intTable[2]]) + " " + StringConstants.labels[intTable[0]] + " " + parts[intTable[3]];
                    } else if (itemType == intTable[2]) {
                        entry += " " + StringConstants.labels[intTable[3]] + " " + Utils.formatPrice(parts[intTable[2]]) + " " + StringConstants.labels[intTable[0]] + " " + parts[intTable[3]];
                    } else if (itemType == intTable[3]) {
                        entry += " " + StringConstants.labels[intTable[4]] + " " + Utils.formatPrice(parts[intTable[2]]) + " " + StringConstants.labels[intTable[0]] + " " + parts[intTable[3]];
                    } else if (itemType == intTable[4]) {
                        entry = entry + StringConstants.labels[intTable[5]] + " " + Utils.formatPrice(parts[intTable[2]]) + " " + StringConstants.labels[intTable[0]] + " " + parts[intTable[3]];
                    } else if (itemType == intTable[5]) {
                        entry += " " + StringConstants.labels[intTable[6]] + " " + Utils.formatPrice(parts[intTable[2]]) + " " + StringConstants.labels[intTable[0]] + " " + parts[intTable[3]];
                    }
                    // Any other type code still emits the bare first field.
                    this.formatted += entry + "\n";
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            // Only a failure outside the per-line handler reaches here, and formatted keeps
            // whatever lines were already added.
            return;
        }
    }
}
