package game6;

public class MoveTask2 extends Task {
    private static String constantsData;
    private static int[] constants;
    private static String labelPrefix;
    private static String defaultRangeText;
    private static String otherRangeText;
    public int range;

    static {
        initStrings();
        initConstants();
    }

    public void setRange(int value) {
        super.reset();
        this.primaryId = Game.worldId;
        this.secondaryId = Game.profileId;
        this.range = value;
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decode(byte[] data) {
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[16]; // placeholder key
        for (int i = 0; i < length; i++) {
            out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void tick() {
        if (this.isDone(Unit.getInstance())) {
            this.finish(constants[0] != 0);
        } else if (Unit.fastMode2 && (Game.worldId != this.primaryId || Game.profileId != this.secondaryId)) {
            this.switchTo(this.primaryId, this.secondaryId, constants[1], constants[1]);
        } else {
            this.travel(this.range);
        }

    }

    // Unpacks four chars of the data string into each int.
    private static void initConstants() {
        String s = constantsData;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder(labelPrefix).append(this.range == constants[0] ? defaultRangeText : otherRangeText).append(")").toString();
    }

    private static void initStrings() {
        labelPrefix = decode(new byte[]{});
        defaultRangeText = decode(new byte[]{});
        byte[] data = new byte[13];
        data[0] = 114;
        data[1] = -22;
        data[2] = -21;
        data[3] = -44;
        data[4] = 117;
        data[5] = 52;
        data[6] = 61;
        data[7] = -44;
        data[9] = 89;
        data[10] = 44;
        data[11] = 96;
        data[12] = 41;
        otherRangeText = decode(data);
        constantsData = decode(new byte[]{});
    }
}
