/*
 * Pairs an index with a PageInfo and turns the two into display text by putting a number in place
 * of each "#" in the title. label does only that substitution. rangeLabel first sorts the kind
 * into one of four groups and adds a "(start-index)" span whose width depends on the group. Other
 * kinds fall through to the same level check that label uses. The comparison values come from a
 * static int table built at class load by the same decode-and-pack scheme as ItemData.
 */
package game7;

public final class PageLink {
    public int index;
    public byte stage;
    public PageInfo info;

    public PageLink() {
    }

    /**
     * info is the element of World.pageInfos itself, so every link made with the same
     * infoArrayIndex sees the same PageInfo, and infoArrayIndex must be within that array.
     */
    public PageLink(int infoArrayIndex, int index) {
        this.index = index;
        this.info = World.pageInfos[infoArrayIndex];
    }

    public final String rangeLabel() {
        String result;
        if (info.kind == 0 || info.kind == constants[3] || info.kind == constants[4]
                || info.kind == constants[5] || info.kind == constants[6]
                || info.kind == constants[7] || info.kind == constants[8]
                || info.kind == constants[9]) {
            // start counts back from index by constants[27] and forward by constants[3], so those
            // two entries set the width of the span; for example index 50 gives the text "(" + (50
            // - constants[27] + constants[3]) + "-50)".
            int start = index - constants[27] + constants[3];
            result = GameUtil.replace(info.title, "#", String.valueOf(index)) + " (" + start + "-" + index + ")";
        } else if (info.kind == constants[10] || info.kind == constants[11]
                || info.kind == constants[12] || info.kind == constants[0]
                || info.kind == constants[13]) {
            // Same as the first group, but the span counts back by constants[2] instead.
            int start = index - constants[2] + constants[3];
            result = GameUtil.replace(info.title, "#", String.valueOf(index)) + " (" + start + "-" + index + ")";
        } else if (info.kind == constants[14] || info.kind == constants[15]
                || info.kind == constants[16] || info.kind == constants[17]
                || info.kind == constants[2] || info.kind == constants[18]
                || info.kind == constants[19] || info.kind == constants[20]
                || info.kind == constants[21] || info.kind == constants[22]
                || info.kind == constants[23] || info.kind == constants[24]
                || info.kind == constants[25]) {
            // This group counts back by constants[17].
            int start = index - constants[17] + constants[3];
            result = GameUtil.replace(info.title, "#", String.valueOf(index)) + " (" + start + "-" + index + ")";
        } else if (info.kind == constants[26]) {
            // A single kind, constants[26], counts back by constants[15].
            int start = index - constants[15] + constants[3];
            result = GameUtil.replace(info.title, "#", String.valueOf(index)) + " (" + start + "-" + index + ")";
        } else if (info.level == constants[0]) {
            String levelStr = formatLevel(index);
            result = GameUtil.replace(info.title, "#", levelStr);
        } else {
            result = GameUtil.replace(info.title, "#", String.valueOf(index));
        }
        return result;
    }

    /**
     * Same level check as the final branches of rangeLabel, but never adds a range span, whatever
     * the kind.
     */
    public final String label() {
        String result;
        if (info.level == constants[0]) {
            String levelStr = formatLevel(index);
            result = GameUtil.replace(info.title, "#", levelStr);
        } else {
            result = GameUtil.replace(info.title, "#", String.valueOf(index));
        }
        return result;
    }

    /**
     * Formats a level number as an
     * integer, "x.y", or "x.yz" depending on its divisibility.
     */
    private static String formatLevel(int level) {
        // Writing c1 = constants[1] and c2 = constants[2], the first test returns the plain
        // quotient level / c1 when level is a multiple of c1.
        if (level % constants[1] == 0) {
            return String.valueOf(level / constants[1]);
        } else if (level % constants[2] == 0) {
            // For a multiple of c2, the remainder r = level % c1 is shown as r / c2 after the dot.
            return (level / constants[1]) + "." + (level % constants[1]) / constants[2];
        }
        // Otherwise level % c2 is appended as text right after r / c2, not added to it, which
        // gives the longer form.
        return (level / constants[1]) + "." + (level % constants[1]) / constants[2]
                + (level % constants[2]);
    }

    private static int guard = 0;

    private static String encodedConstants;
    private static int constants[];

    private static void initEncoded() {
        if (guard != 0 && guard == Integer.MIN_VALUE) return;
        byte[] data = new byte[]{};
        encodedConstants = decodeEncoded(data);
    }

    private static void initConstants() {
        if (guard != 0 && guard == Integer.MIN_VALUE) return;
        String str = encodedConstants;
        int count = str.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; ++i) {
            constants[i] = (((int) str.charAt(i * 4)) << 24) |
                    (((int) str.charAt(i * 4 + 1)) << 16) |
                    (((int) str.charAt(i * 4 + 2)) << 8) |
                    ((int) str.charAt(i * 4 + 3));
        }
    }

    static {
        // initEncoded has to run before initConstants, which reads the string that initEncoded
        // stores.
        initEncoded();
        initConstants();
    }

    // Decodes the packed constant table; the last two bytes hold a checksum of the payload.
    private static String decodeEncoded(byte[] data) {
        int i;
        if (guard != 0 && guard == Integer.MIN_VALUE) return "";
        int payloadLen = data.length - 2;
        byte[] decoded = new byte[payloadLen];
        byte[] keydatas = {};
        for (i = 0; i < payloadLen; i++) {
            int decodedByte = (data[i] & 0xFF) ^
                    ((i * 13) & 0xFF);
            decodedByte ^= keydatas[((3 + 7 * i) & 15)] & 0xFF;
            decoded[i] = (byte) ((decodedByte - (keydatas[i & 15] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (i = 0; i < payloadLen; i++) {
            int byteValue = decoded[i] & 0xFF;
            checksum = checksum * 31 + byteValue;
            checksum &= 0xFFFF;
        }

        int dataChecksum = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);

        if (checksum != dataChecksum) {
            return "";
        }

        try {
            return new String(decoded, 0, payloadLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
