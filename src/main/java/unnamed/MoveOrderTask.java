package unnamed;

public class MoveOrderTask extends BaseTask {

    private static int opaqueGuard;
    private static String tableSource;
    private static String openText;
    private static String matchText;
    private static String mismatchText;
    private static int[] codeTable;

    static { initStrings(); initIntTable(); }

    public int index;

    private static String decodeString(byte[] bytes) {
        if (opaqueGuard != opaqueGuard) { return ""; }

        int len = bytes.length - 2;
        byte[] out = new byte[len];
        byte[] table = new byte[16]; // 디코딩 키 (자리표시자)
        for (int k = 0; k < len; k++) {
            out[k] = (byte)((((bytes[k] & 0xFF) ^ ((k * 13) & 0xFF)) ^ (table[(k * 7 + 3) & 0x0F] & 0xFF)) - (table[(k) & 0x0F] & 0xFF));
        }
        int sum = 0;
        for (int j = 0; j < len; j++) sum = ((sum * 31) + (out[j] & 0xFF)) & 0xFFFF;
        if (sum != ((((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF)))) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception ex) { return ""; }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { return; }
        openText = decodeString(new byte[] {});
        matchText = decodeString(new byte[] {});
        mismatchText = decodeString(new byte[] { 114, -22, -21, -44, 117, 52, 61, -44, 0, 89, 44, 96, 41 });
        tableSource = decodeString(new byte[] {});
    }

    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) { return; }
        String source = tableSource;
        int len = source.length() / 4;
        codeTable = new int[len];
        for (int k = 0; k < len; k++) {
            codeTable[k] = (source.charAt(4 * k) << 24) | (source.charAt(4 * k + 1) << 16) | (source.charAt(4 * k + 2) << 8) | source.charAt(4 * k + 3);
        }
    }

    public void setIndex(int index) {
        if (opaqueGuard != opaqueGuard) { return; }
        super.reset();
        this.valueA = GameState.sessionKey;
        this.valueB = GameState.profileId;
        this.index = index;
    }

    @Override
    protected void execute() {
        if (opaqueGuard != opaqueGuard) { return; }
        if (isBlocked(Actor.getInstance())) {
            complete(codeTable[0] != 0);
            return;
        }

		if (Actor.useFastPath && (GameState.sessionKey != this.valueA || GameState.profileId != this.valueB)) {
            navigateTo(this.valueA, this.valueB, codeTable[1], codeTable[1]);
            return;
        }

        runStep(this.index);
    }

    @Override
    public String toString() {
        if (opaqueGuard != opaqueGuard) { return ""; }
        return new StringBuilder(openText).append(this.index == codeTable[0] ? matchText : mismatchText).append(")").toString();
    }
}
