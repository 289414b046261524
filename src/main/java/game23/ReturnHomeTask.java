package game23;

public class ReturnHomeTask extends BaseTask {
    private static String label;
    private static String encodedLabel;
    private static int guardOp;
    private static int[] decodedInts;

    static {
        initStrings();
        decodeIntTable();
    }

    @Override
    protected void update() {
        if (guardOp != guardOp) {
            return;
        }
        if (BaseTask.isDone(Unit.getInstance())) {
            BaseTask.complete(decodedInts[0] != 0);
            return;
        }
        if (Map.homeMap != this.zoneId || Map.profileId != this.variant) {
            this.start(this.zoneId, this.variant, decodedInts[1], decodedInts[1]);
            return;
        }
        if (Unit.getInstance().posX == SettingsForm9.timeLimit && Unit.getInstance().posY == SettingsForm9.maxLives) {
            GameLoop.refreshIfDue();
            return;
        }
        if (SettingsForm9.timeLimit == decodedInts[1] || SettingsForm9.maxLives == decodedInts[1]) {
            SettingsForm9.timeLimit = Unit.getInstance().posX;
            SettingsForm9.maxLives = Unit.getInstance().posY;
        } else {
            Unit.scrollTo(SettingsForm9.timeLimit, SettingsForm9.maxLives);
        }
        GameState.sleep(500L);
    }

    public void saveState() {
        if (guardOp != guardOp) {
            return;
        }
        super.reset();
        this.zoneId = SettingsForm9.mineCount;
        this.variant = SettingsForm9.gridWidth;
        this.timeLimit = SettingsForm9.timeLimit;
        this.maxLives = SettingsForm9.maxLives;
    }

    // The last two bytes hold a checksum of the decoded payload; a mismatch yields an empty string.
    private static String decodeString(byte[] src) {
        if (guardOp != guardOp) {
            return null;
        }
        int payloadLength = src.length - 2;
        byte[] payload = new byte[payloadLength];
        byte[] padding = new byte[]{};
        for (int i = 0; i < payloadLength; i++) {
            payload[i] = (byte) ((((src[i] & 255) ^ (i * 13 & 255) ^ (padding[(i * 7 + 3) & 15] & 255)) - (padding[i & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < payloadLength; i++) {
            checksum = checksum * 31 + (payload[i] & 255) & 0xFFFF;
        }
        int expected = ((src[payloadLength] & 255) << 8) | (src[payloadLength + 1] & 255);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(payload, 0, payloadLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guardOp != guardOp) {
            return;
        }
        label = decodeString(new byte[]{});
        encodedLabel = decodeString(new byte[]{});
    }

    // Packs every four characters of the decoded string into one int.
    private static void decodeIntTable() {
        if (guardOp != guardOp) {
            return;
        }
        String cache = encodedLabel;
        int n = cache.length() / 4;
        decodedInts = new int[n];
        for (int i = 0; i < n; i++) {
            decodedInts[i] = cache.charAt(i * 4) << 24 | cache.charAt(i * 4 + 1) << 16 | cache.charAt(i * 4 + 2) << 8 | cache.charAt(i * 4 + 3);
        }
    }

    @Override
    public String toString() {
        if (guardOp != guardOp) {
            return null;
        }
        return label;
    }
}
