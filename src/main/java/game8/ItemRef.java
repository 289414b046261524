/*
 * Pairs a TypeInfo with an integer value and builds a display key by putting the value in place of
 * "#" in the type's name, then caches it. A static initializer decodes a packed number table and
 * unpacks it into ints. getKey compares the type index against the first three of those ints to
 * choose whether the value appears as is or divided by 1000.
 */
package game8;

/**
 * Item reference with value.
 */
public final class ItemRef {
    private static String numberTableSource; // 压缩数字数据
    private static int[] numbers; // 混淆常量
    private String cachedKey; // 缓存键
    public  TypeInfo type;
    public  int    value;
    private static int opaqueFlag; // 混淆包装

    public final String getKey() {
        if (opaqueFlag != opaqueFlag) return null;
        // The key is built only once, so later changes to type or value do not change what getKey
        // returns.
        if(null == cachedKey){
            if (type.index != numbers[0] && type.index != numbers[1] && type.index != numbers[2]) {
                this.cachedKey =  game8.GameUtils.replaceAll(this.type.name, "#", String.valueOf(this.value));
            } else {
                // For the three listed indices the value is read as thousandths: 2500 becomes 2.5
                // before substitution.
                float scaled = (float) this.value / 1000.0F;
                this.cachedKey = game8.GameUtils.replaceAll(this.type.name, "#",  String.valueOf(scaled));
            }
            return this.cachedKey;
        }else {
            return cachedKey;
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) return;
        numberTableSource = decodeString(new byte[]{
        });
    }

    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) return null;
        int length = encoded.length - 2; // strip 2-byte checksum
        byte[] decoded = new byte[length];
        byte[] key = {};
        // decode
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((encoded[i] & 0xFF ^ (i * 13) & 0xFF
                    ^ key[(i * 7 + 3) & 0x0F] & 0xFF) - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        // verify checksum
        int checksum = 0;
        // Rolling 16-bit hash: for bytes 65 and 66 it gives 65*31+66 = 2081, compared with the
        // last two input bytes read high byte first.
        for (int i = 0; i < length; i++)
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        if (checksum != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF)))
            return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) return;

        String source = numberTableSource;
        // Each group of four chars becomes one int, high char first: chars 0,0,1,2 give 258. Chars
        // after the last full group are ignored.
        int count = source.length() / 4;
        numbers = new int[count];

        for (int i = 0; i < count; i++) {
            numbers[i] = (source.charAt(i * 4) << 24)
                    | (source.charAt(i * 4 + 1) << 16)
                    | (source.charAt(i * 4 + 2) << 8)
                    | source.charAt(i * 4 + 3);
        }
    }

    static {
        // Order matters, because initNumbers reads numberTableSource, which initStrings sets.
        initStrings();
        initNumbers();
    }
}
