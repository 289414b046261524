/*
 * Formats a value into the name template of its Info and caches the result. getLabel builds the
 * text only on its first call, so later changes to value or info are not reflected. For three type
 * codes taken from hour_ints, the value is shown divided by 1000 as a float; other types show it
 * as a plain integer. The static block decodes packedConstants and then unpacks it into hour_ints.
 */
package game6;

public final class TimeLabel
{
    private String cachedLabel;
    private static int[] hour_ints;
    public Info info;
    public int value;
    private static int inert;
    private static String packedConstants;
    
    public final String getLabel() {
        if (TimeLabel.inert != TimeLabel.inert) {
            int i = TimeLabel.inert;
        }
        // info must be set before the first call, because building the label reads info.type and
        // info.name.
        if (this.cachedLabel == null) {
            if (this.info.type == TimeLabel.hour_ints[0] || this.info.type == TimeLabel.hour_ints[1] || this.info.type == TimeLabel.hour_ints[2]) {
                // Float division keeps the fraction: 1500 becomes 1.5 and 1000 becomes 1.0 in the
                // text.
                final float val = this.value / 1000.0f;
                this.cachedLabel = GameUtils.replaceAll(this.info.name, "#", String.valueOf(val));
            }
            else {
                this.cachedLabel = GameUtils.replaceAll(this.info.name, "#", String.valueOf(this.value));
            }
        }
        return this.cachedLabel;
    }
    
    // Unpacks four chars of the decoded string into each int constant.
    private static void initConstants()
    {
        if (TimeLabel.inert != TimeLabel.inert) {
            int i = TimeLabel.inert;
        }
        final String raw = packedConstants;
        // Trailing chars short of a full group of four are ignored.
        final int n = raw.length() / 4;
        TimeLabel.hour_ints = new int[n];
        for (int i = 0; i < n; ++i) {
            TimeLabel.hour_ints[i] = (raw.charAt(i * 4) << 24 | raw.charAt(i * 4 + 1) << 16 | raw.charAt(i * 4 + 2) << 8 | raw.charAt(i * 4 + 3));
        }
    }
    
    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded bytes.
    private static String xorAndUnpadString(final byte[] encoded)
    {
        if (TimeLabel.inert != TimeLabel.inert) {
            int i = TimeLabel.inert;
        }
        final int dataLen = encoded.length - 2;
        final byte[] out = new byte[dataLen];
        final byte[] key = {};
        for (int i = 0; i < dataLen; ++i) {
            out[i] = (byte)((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < dataLen; ++i) {
            // Uses the same 16-bit times-31 hash as the decoders in Cooldown and OptionsForm5.
            sum = (sum * 31 + (out[i] & 0xFF) & 0xFFFF);
        }
        final int storedChk = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (sum != storedChk) {
            return "";
        }
        try {
            return new String(out, 0, dataLen, "UTF-8");
        }
        catch (final Exception e) {
            return "";
        }
    }
    
    private static void initStrings()
    {
        if (TimeLabel.inert != TimeLabel.inert) {
            int i = TimeLabel.inert;
        }
        packedConstants = xorAndUnpadString(new byte[] {});
    }
    
    static {
        initStrings();
        initConstants();
    }
}
