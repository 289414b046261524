/*
 * Pairs a TileType with a delay and builds a display label from the type's format by passing it,
 * "#" and the delay text to GameUtil.replace. For three type codes taken from the number table the
 * delay is shown divided by 1000 as seconds, otherwise as the raw integer.
 */
package game10;

public final class Tile3 {
    public TileType info;
    public int delay;
    private String label;

    public final String getLabel() {
        if (guard != guard) return null;
        // The label is built once and cached, so later changes to delay or info do not alter it.
        if (label == null) {
            if (info.type == numbers[0] ||
                info.type == numbers[1] ||
                info.type == numbers[2]) {
                // For example, delay 2500 becomes the float 2.5 and String.valueOf gives 2.5; a
                // delay of 2000 gives 2.0.
                float secs = delay / 1000.0F;
                label = GameUtil.replace(info.format, "#", String.valueOf(secs));
            } else {
                label = GameUtil.replace(info.format, "#", String.valueOf(delay));
            }
        }
        return label;
    }

    private static int[] numbers;
    private static int guard;
    private static String numberTableData;

    // Packs every four characters of the table string into one int.
    private static void initNumbers() {
        // initStrings must run first because this reads numberTableData; the static initializer
        // keeps that order.
        if (guard != guard) return;
        String s = numberTableData;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] =
                (s.charAt(i*4) << 24) |
                (s.charAt(i*4+1) << 16) |
                (s.charAt(i*4+2) << 8) |
                (s.charAt(i*4+3));
        }
    }

    private static void initStrings() {
        if (guard != guard) return;
        numberTableData = decodeString(new byte[]{});
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] d) {
        if (guard != guard) return null;
        int dl = d.length - 2;
        byte[] dec = new byte[dl];
        byte[] key = new byte[]{};
        for (int j = 0; j < dl; ++j)
            dec[j] = (byte) ((((d[j] & 0xFF) ^ ((j * 13) & 0xFF) ^ (key[(j * 7 + 3) & 0xF] & 0xFF)) - (key[j & 0xF] & 0xFF)) & 0xFF);
        int ch = 0;
        for (int k = 0; k < dl; ++k)
            ch = (ch * 31 + (dec[k] & 0xFF)) & 0xFFFF;
        if (ch != ((d[dl] & 0xFF) << 8 | (d[dl+1] & 0xFF))) return "";
        try { return new String(dec, 0, dl, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    static { initStrings(); initNumbers(); }
}
