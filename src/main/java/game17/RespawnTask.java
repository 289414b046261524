package game17;

public class RespawnTask extends Task2 {
    private final int tileX;
    private final int tileY;
    private int state = constants[0];
    private int retries = constants[0];
    public volatile boolean finished = constants[0] != 0;

    public RespawnTask(int x, int y) {
        super.initTask();
        tileX = x;
        tileY = y;
        this.destX = x;
        this.destY = y;
    }

    @Override
    protected void execute() {
        if (isInterrupted(Unit.getInstance())) {
            handleInterrupt(constants[0] != 0);
            return;
        }
        switch (state) {
            case 0: {
                moveToStart();
                break;
            }
            case 1: {
                performReset();
                break;
            }
            case 2: {
                lootNearby();
                break;
            }
        }
    }

    private void moveToStart() {
        if (tileX == Collision.currentX && tileY == Collision.currentY) {
            state = constants[2];
            return;
        }
        walkTo(tileX, tileY, constants[1], constants[1]);
    }

    private void lootNearby() {
        if (tileX == Collision.currentX && tileY == Collision.currentY) {
            if (!Collision.isTownArea(Collision.currentX) &&
                    !Collision.isSafeArea(Collision.currentX)) {
                finished = constants[0] != 0;
                state = constants[2];
                return;
            }
            if (Session.findUnit(constants[5]) != null &&
                    (Math.abs(Session.findUnit(constants[5]).posX - Unit.getInstance().posX) > constants[6] ||
                            Math.abs(Session.findUnit(constants[5]).posY - Unit.getInstance().posY) > constants[6])) {
                Unit.moveTo(Session.findUnit(constants[5]).posX, Session.findUnit(constants[5]).posY);
                return;
            }
            Session.getInstance().setMode(constants[7]);
            int[] allowed = GameSettings.parseScores();
            if (StringTable.countFreeSlots2() > 0) {
                Pet2[] inventory = Unit.getInstance().activeItems;
                for (int i = constants[0]; i < inventory.length; i++) {
                    Pet2 item;
                    if ((item = inventory[i]) != null) {
                        if (allowed.length == 0 || contains(item.status.typeId, allowed)) {
                            PacketSender.getInstance().sendByteI(item.energy);
                            AppMain.sleepFor(10L);
                        }
                    }
                }
            }
            AppMain.sleepFor(1000L);
            finished = constants[0] != 0;
            state = constants[2];
        } else {
            finished = constants[0] != 0;
            state = constants[0];
        }
    }

    private void performReset() {
        if (tileX == Collision.currentX && tileY == Collision.currentY) {
            if (!Session.active) return;
            Session.getInstance().progress = constants[0];
            Session.pets = new Pet2[constants[3]];
            PacketSender.getInstance().sendIndexedUnits(constants[0], Session.pets);
            Session.getInstance().requestState = constants[2];

            long start = System.currentTimeMillis();
            while (Session.getInstance().responseState != constants[2]) {
                AppMain.sleepFor(100L);
                if (!Session.active) return;
                if (System.currentTimeMillis() - start > 10000L) return;
            }

            long spin = System.currentTimeMillis();
            while (System.currentTimeMillis() - spin < 2000L) {
                AppMain.sleepFor(100L);
                if (!Session.active) return;
            }

            PacketSender.getInstance().sendEmptyRequestR();
            Session.getInstance().requestState = constants[4];
            long wait = System.currentTimeMillis();
            while (true) {
                if (!Session.active) break;
                AppMain.sleepFor(100L);
                if (System.currentTimeMillis() - wait > 10000L) break;
            }

            if (!Session.active) {
                retries += constants[2];
                StringTable.logMessage(new StringBuilder(logPrefix).append(retries).append(")").toString());
                if (GameSettings.vibrate) {
                    finished = (constants[2] != 0);
                    state = constants[4];
                }
            }
        } else {
            state = constants[0];
        }
    }

    private static boolean contains(int val, int[] arr) {
        for (int i = constants[0]; i < arr.length; i++) {
            if (arr[i] == val) return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    @Override
    public String toString() {
        return label;
    }

    // Decodes an encoded string; the last two bytes hold a checksum, mismatch yields ""
    private static String decodeString(byte[] enc) {
        int len = enc.length - 2;
        byte[] dec = new byte[len];

        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int temp = (enc[i] ^ i * 13) & 0xFF;
            int keyByte = key[(i * 7 + 3) & 0x0F];
            temp = (temp ^ keyByte) & 0xFF;
            temp = (temp - (key[i & 0x0F] & 0xFF)) & 0xFF;
            dec[i] = (byte) temp;
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        }

        int stored = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (checksum != stored) return "";

        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        logPrefix = decodeString(new byte[]{92, 18, 103, -13, -22, -120, -62, -3, -98, 86, 75, 126, -76, -25, -27, 67, 93, 82, 60, -38, -101, 20, -45, 0, -96, 82, 16});
        label = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{24, -94, 36, -106, 69, 57, -97, 3, -105, 64, -96, -35, -16, 116, -60, -119, -56, 114, -44, -70, -70, -86, 10, -84, -128, -77, 53, 75, 0, -92, -12, -50, -72, 2, -124, 114, -62, 30});
    }

    private static int[] constants;
    private static String logPrefix;
    private static String label;
    private static String encodedConstants;

    static {
        initStrings();
        initConstants();
    }

    // Packs every four chars of the encoded string into one int
    private static void initConstants() {
        String data = encodedConstants;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            int index = i * 4;
            constants[i] = (data.charAt(index) << 24) |
                    (data.charAt(index + 1) << 16) |
                    (data.charAt(index + 2) << 8) |
                    data.charAt(index + 3);
        }
    }
}
