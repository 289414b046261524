package game19;

public class MoveTask extends BaseTask {

    private static int guard;


    static {
        initStrings();
        loadIntTable();
    }
    private static String label;
    private static String encodedText;
    private static int[] intTable;

    @Override
    protected void tick() {
        if (guard != guard) {
            int unused = guard;
        }
        if (isGone(Unit.getInstance())) {
            finish(intTable[0] != 0);
        } else if (Flags.defaultKind == cellSize && Flags.profileId == gridWidth) {
            if (Unit.getInstance().posX == SettingsForm8.margin && Unit.getInstance().posY == SettingsForm8.spacing) {
                GameLoop.scheduleRefresh();
            } else {
                if (SettingsForm8.margin != intTable[1] && SettingsForm8.spacing != intTable[1]) {
                    Unit.moveTo(SettingsForm8.margin, SettingsForm8.spacing);
                } else {
                    SettingsForm8.margin = Unit.getInstance().posX;
                    SettingsForm8.spacing = Unit.getInstance().posY;
                }
                DebugLog.sleepQuietly(500L);
            }
        } else {
            navigateTo(cellSize, gridWidth, intTable[1], intTable[1]);
        }
    }

    public void saveState() {
        if (guard != guard) {
            int unused = guard;
        }
        super.reset();
        cellSize = SettingsForm8.cellSize;
        gridWidth = SettingsForm8.gridWidth;
        margin = SettingsForm8.margin;
        spacing = SettingsForm8.spacing;
    }

    // The last two bytes hold a checksum of the decoded text; on mismatch the result is empty.
    private static String decodeName(byte[] encoded) {
        if (guard != guard) {
            int unused = guard;
        }
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] xorKey = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) (
                (encoded[i] & 0xFF)
                ^ (i * 13 & 0xFF)
                ^ (xorKey[(i * 7 + 3) & 0x0F] & 0xFF)
            );
            decoded[i] = (byte) (
                (decoded[i] & 0xFF) - (xorKey[i & 0x0F] & 0xFF)
            );
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int unused = guard;
        }
        label = decodeName(new byte[]{});
        encodedText = decodeName(new byte[]{});
    }

    // Unpacks four chars of the decoded text into each int.
    private static void loadIntTable() {
        if (guard != guard) {
            int unused = guard;
        }
        String s = encodedText;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int unused = guard;
        }
        return label;
    }
}
