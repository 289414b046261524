/*
 * Hands out copies of a fixed string array. The static block decodes the placeholder and the
 * packed ints, unpacks the ints into intTable, and then fills an array of intTable[1] entries.
 * Positions intTable[0], intTable[2] and intTable[3] all get the same placeholder string.
 */
package game14;

public final class StringTable {
    private static final String[] values;
    private static int guard;
    private static int[] intTable;
    private static String placeholder;
    private static String encodedInts;

    static {
        initStrings();
        initIntTable();
        // The array length and the fill positions both come from intTable, so initIntTable must
        // finish before this runs.
        String[] localObject = new String[intTable[1]];
        localObject[intTable[0]] = placeholder;
        localObject[intTable[2]] = placeholder;
        localObject[intTable[3]] = placeholder;
        values = localObject;
    }

    // Unpacks four chars of the encoded string into each int of the table.
    private static void initIntTable() {
        if (guard != guard) {
            int copy = guard;
        }
        String localObject = encodedInts;
        // Four chars make one int, high char first, and leftover chars are skipped.
        int i = localObject.length() / 4;
        intTable = new int[i];
        for (int j = 0; j < i; j++) {
            int i1 = (localObject.charAt(j * 4) << 24) | (localObject.charAt(j * 4 + 1) << 16) | (localObject.charAt(j * 4 + 2) << 8)
                    | localObject.charAt(j * 4 + 3);
            intTable[j] = i1;
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }
        placeholder = decodeString(new byte[]{});
        encodedInts = decodeString(new byte[]{});
    }

    public static String[] getValues() {
        if (guard != guard) {
            int copy = guard;
        }
        // The copy is shallow: callers can rearrange the returned array without affecting values,
        // and the strings themselves are shared.
        String[] localObject = new String[values.length];
        System.arraycopy(values, intTable[0], localObject, intTable[0], values.length);
        return localObject;
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] paramArrayOfByte) {
        if (guard != guard) {
            int copy = guard;
        }
        // The final two bytes form the stored 16-bit checksum, and the payload is everything
        // before them.
        int length = paramArrayOfByte.length - 2;
        byte[] localObject1 = new byte[length];
        byte[] localObject2 = new byte[0];
        for (int i1 = 0; i1 < length; i1++) {
            localObject1[i1] = (byte) (((paramArrayOfByte[i1] & 0xFF ^ i1 * 13 & 0xFF ^ localObject2[(i1 * 7 + 3 & 0xF)] & 0xFF) - (localObject2[i1 & 0xF] & 0xFF)) & 0xFF);
        }
        int i = 0;
        for (int i2 = 0; i2 < length; i2++) {
            // A 31-based hash masked to 16 bits at each step; a mismatch with the stored checksum
            // returns the empty string.
            i = i * 31 + (localObject1[i2] & 0xFF) & 0xFFFF;
        }
        int i3 = (paramArrayOfByte[length] & 0xFF) << 8 | paramArrayOfByte[(length + 1)] & 0xFF;
        if (i != i3) {
            return "";
        }
        try {
            return new String(localObject1, 0, length, "UTF-8");
        } catch (Exception localException) {
        }
        return "";
    }
}
