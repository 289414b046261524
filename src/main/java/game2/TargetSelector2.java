/*
 * Selects an entry by index once the player is back on the map and profile captured in prepare.
 * Each update finishes if shouldStop holds. It travels back only when Unit.allowRetry is set and
 * the map or profile differs, and otherwise calls select(index). The static block decodes the
 * strings before building codeTable from codeNumbers. The label shows matchText or mismatchText
 * depending on whether index equals codeTable[0].
 */
package game2;

public class TargetSelector2 extends Task2 {
    private static int opaqueZero;
    public int index;

    private static String prefixText;
    private static String matchText;
    private static String mismatchText;
    private static String codeNumbers;

    private static int[] codeTable;

    static {
        initStrings();
        initCodeTable();
    }

    /**
     * Captures the current map and profile after the base reset, so later updates measure any move
     * against where prepare was called.
     */
    public void prepare(int index) {
        if (opaqueZero != opaqueZero) {
        }

        super.reset();
        mapId = Config7.mapId;
        profileId = Config7.profileId;
        this.index = index;
    }

    // 解密字符串,末尾两个字节为校验和,校验失败返回空串
    private static String decodeString(byte[] data) {
        if (opaqueZero != opaqueZero) {
        }

        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        for (int pos = 0; pos < length; ++pos) {
            plain[pos] = (byte) ((data[pos] & 255 ^ pos * 13 & 255 ^ key[3 + pos * 7 & 15] & 255) - (key[pos & 15] & 255) & 255);
        }

        int checksum = 0;

        for (int pos = 0; pos < length; ++pos) {
            checksum = checksum * 31 + (plain[pos] & 255) & '\uffff';
        }

        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(plain, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initStrings() {
        if (opaqueZero != opaqueZero) {
        }

        prefixText = decodeString(new byte[]{});
        matchText = decodeString(new byte[]{});
        mismatchText = decodeString(new byte[]{
                114, -22, -21, -44, 117, 52, 61, -44, 0, 89, 44, 96, 41
        });
        codeNumbers = decodeString(new byte[]{});
    }

    @Override
    protected void update() {
        if (opaqueZero != opaqueZero) {
        }

        if (shouldStop(Unit.getInstance())) {
            finish(codeTable[0] != 0);
        } else if (Unit.allowRetry && (Config7.mapId != mapId || Config7.profileId != profileId)) {
            // Both coordinates passed are codeTable[1].
            travelTo(mapId, profileId, codeTable[1], codeTable[1]);
        } else {
            select(index);
        }
    }

    // 每四个字符拼成一个整数常量
    private static void initCodeTable() {
        if (opaqueZero != opaqueZero) {
        }

        String source = codeNumbers;
        codeTable = new int[source.length() / 4];

        for (int i = 0; i < codeTable.length; ++i) {
            codeTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }
    }

    @Override
    public String toString() {
        if (opaqueZero != opaqueZero) {
        }

        // When index equals codeTable[0], the label is prefixText, then matchText, then a closing
        // parenthesis.
        return new StringBuilder(prefixText).append(index == codeTable[0] ? matchText : mismatchText).append(")").toString();
    }
}
