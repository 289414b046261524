package game9;

public final class ItemKey {
    private String cachedKey;
    private static int[] numbers;
    public KeyType type;
    public int value;
    private static int opaque;
    private static String numberPool;

    static {
        initStrings();
        initNumbers();
    }

    public final String getKey() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        // Built only once, so later changes to type or value are not reflected: the cached text is
        // returned as is.
        if (this.cachedKey == null) {
            // The three type ids held in numbers get the value divided by 1000 as a float, so 1500
            // becomes "1.5"; every other id gets the integer as written, such as "1500".
            if (this.type.id != numbers[0] && this.type.id != numbers[1] && this.type.id != numbers[2]) {
                this.cachedKey = Util.replaceAll(this.type.name, "#", String.valueOf(this.value));
            } else {
                float v1 = this.value / 1000.0F;
                this.cachedKey = Util.replaceAll(this.type.name, "#", String.valueOf(v1));
            }
        }
        return this.cachedKey;
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        numberPool = decodeString(new byte[]{});
    }

    private static String decodeString(byte[] data) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            plain[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (plain[index] & 0xff) & 0xffff;
        }
        // the last two bytes hold a checksum of the decoded text
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Unpacks four chars per int, high first, so chars 0,0,1,44 give 1<<8|44 = 300; chars left
     * over past a multiple of four are ignored.
     */
    private static void initNumbers() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        String pool = numberPool;
        int count = pool.length() / 4;
        numbers = new int[count];
        for (int index = 0; index < count; index++) {
            // each number is packed into four chars, high bits first
            numbers[index] = pool.charAt(index * 4) << 24 | pool.charAt(index * 4 + 1) << 16 | pool.charAt(index * 4 + 2) << 8
                    | pool.charAt(index * 4 + 3);
        }
    }
}
