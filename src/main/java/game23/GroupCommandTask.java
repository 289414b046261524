package game23;

public class GroupCommandTask extends BaseTask {
    private static String label;
    private static String emptyLabel;
    private static int guardOp;
    private int groupIndex;
    private static int[] decodedInts;

    static {
        initStrings();
        decodeIntTable();
    }

    public GroupCommandTask(int i) {
        this.reset();
        this.groupIndex = i;
    }

    @Override
    public String toString() {
        if (guardOp != guardOp) {
            return null;
        }
        return label;
    }

    private static void initStrings() {
        if (guardOp != guardOp) {
            return;
        }
        label = decodeString(new byte[]{
                (byte) 172, (byte) 172, 100, 23, 20, (byte) 227, 4, (byte) 250, 53, (byte) 222,
                55, 0, (byte) 247
        });
        emptyLabel = decodeString(new byte[]{});
    }

    // Packs every four characters of the decoded string into one int.
    private static void decodeIntTable() {
        if (guardOp != guardOp) {
            return;
        }
        String cache = emptyLabel;
        int n = cache.length() / 4;
        decodedInts = new int[n];
        for (int i = 0; i < n; i++) {
            decodedInts[i] = cache.charAt(i * 4) << 24 | cache.charAt(i * 4 + 1) << 16 | cache.charAt(i * 4 + 2) << 8 | cache.charAt(i * 4 + 3);
        }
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

    @Override
    protected void update() {
        if (guardOp != guardOp) {
            return;
        }
        if (BaseTask.isDone(Unit.getInstance())) {
            BaseTask.complete(decodedInts[0] != 0);
            return;
        }
        if (World.getUnit(decodedInts[1]) != null && (Math.abs(World.getUnit(decodedInts[1]).posX - Unit.getInstance().posX) > decodedInts[2]
                || Math.abs(World.getUnit(decodedInts[1]).posY - Unit.getInstance().posY) > decodedInts[2])) {
            Unit.scrollTo(World.getUnit(decodedInts[1]).posX, World.getUnit(decodedInts[1]).posY);
        }
        World.getListener().setPhase(decodedInts[3]);
        if (GameLoop.countFreeSlots2() > 0) {
            for (int i = decodedInts[0]; i < Unit.getInstance().activeCells.length; i++) {
                Card card;
                if ((card = Unit.getInstance().activeCells[i]) != null && this.groupIndex == decodedInts[4]) {
                    PacketSender.getInstance().sendByteI(card.rank);
                    GameState.sleep(10L);
                } else {
                    if (card == null || card.info.category != this.groupIndex) continue;
                    PacketSender.getInstance().sendByteI(card.rank);
                    GameState.sleep(10L);
                }
            }
        }
        GameState.sleep(1000L);
        GameLoop.connection = null;
    }
}
