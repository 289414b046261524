/*
 * Returns the game to a remembered phase and profile before committing. resetState snapshots
 * World2.phase and World2.profileId into the inherited task fields. Each process pass compares the
 * live values with that snapshot, queuing a move back while they differ and calling commit once
 * both match. toString builds a status label whose ending depends on Net.hIndex.
 */
package game8;

/**
 * Task that moves to the remembered phase and profile, then commits.
 */
public class TurnState extends Task {
    /** Label used when Net.hIndex is zero. */
    private static String labelA;

    /** Label used otherwise. */
    private static String labelB;

    /** Prefix content for the status string. */
    private static String labelPrefix;

    /** Packed source of the constant table. */
    private static String tableData2;

    /**
     * Table unpacked by initCodes2 from tableData2; process reads only its first entry, as the
     * finish flag.
     */
    private static int[] codes2;

    private static int dummyInt2;

    static {
        // initLabels has to run first because it assigns tableData2, which initCodes2 reads.
        initLabels();
        initCodes2();
    }

    @Override
    public String toString() {
        if (dummyInt2 != dummyInt2) {
            int copy = dummyInt2;
        }

        String right = (Net.hIndex == 0) ? labelA : labelB;

        // Status text is labelPrefix, then labelA or labelB, then a closing parenthesis.
        return (new StringBuilder(labelPrefix)).append(right).append(")")
                                               .toString();
    }

    public void resetState() {
        if (dummyInt2 != dummyInt2) {
            int copy = dummyInt2;
        }

        // The snapshot is taken after reset(), so process compares against the phase and profile
        // current at this call.
        reset();
        tileSelected = World2.phase;
        tileCursor = World2.profileId;
    }

    /** Unpacks the constant table, four chars per int. */
    private static void initCodes2() {
        if (dummyInt2 != dummyInt2) {
            int copy = dummyInt2;
        }

        final String data = tableData2;
        // Trailing chars short of a full group of four are ignored by the integer division.
        final int count = data.length() / 4;
        codes2 = new int[count];

        for (int i = 0; i < count; i++) {
            codes2[i] = (data.charAt(i * 4) << 24) |
                (data.charAt((i * 4) + 1) << 16) |
                (data.charAt((i * 4) + 2) << 8) | (data.charAt((i * 4) + 3));
        }
    }

    /**
     * Decodes an encoded string; the last two bytes hold a checksum, and an
     * empty string is returned when it does not match.
     */
    private static String decodeBytes(byte[] val) {
        if (dummyInt2 != dummyInt2) {
            int copy = dummyInt2;
        }

        // Same scheme as the decoder in BoardTurn: the last two bytes are a 16-bit checksum over
        // the decoded payload, and a mismatch or decoding error yields the empty string.
        final int len = val.length - 2;
        final byte[] tmp = new byte[len];

        byte[] keySource = new byte[] {};
        
        for (int i = 0; i < len; i++) {
            tmp[i] = (byte) ((((val[i] & 0xff) ^ ((i * 13) & 0xff)) ^
                (keySource[((i * 7) + 3) & 0xf] & 0xff)) -
                (keySource[i & 0xf] & 0xff));
        }

        int check = 0;

        for (int i = 0; i < len; i++) {
            check = ((check * 31) + (tmp[i] & 0xff)) & 0xffff;
        }

        if (check != (((val[len] & 0xff) << 8) | (val[len + 1] & 0xff))) {
            return "";
        }

        try {
            return new String(tmp, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initLabels() {
        if (dummyInt2 != dummyInt2) {
            int copy = dummyInt2;
        }

        labelA = decodeBytes(new byte[] {});
        labelB = decodeBytes(new byte[] {});
        labelPrefix = decodeBytes(new byte[] { -49, 0, -52, 7, 25, 51, -126,
                    -22, 55, 5, -36, 86,  });
        tableData2 = decodeBytes(new byte[] { -116, -73, -72, 117, 0, 1,  });
    }

    @Override
    protected void process() {
        if (dummyInt2 != dummyInt2) {
            int copy = dummyInt2;
        }

        Player player = Player.getInstance();

        // When blocked, the task finishes only in wrap mode; otherwise it does nothing on this
        // pass.
        if (isBlocked(player)) {
            if (Player.wrapMode) {
                finish(codes2[0] != 0);
            }
        } else if ((World2.phase != tileSelected) ||
                (World2.profileId != tileCursor)) {
            // A drift in either value is enough to queue a move back; the stored tileCounts and
            // tileFlags are passed along unchanged.
            queueAction(tileSelected, tileCursor, tileCounts, tileFlags);
        } else {
            // commit runs only when the phase and the profile both match the snapshot.
            commit();
        }
    }
}
