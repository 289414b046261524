package game16;

public final class FarmState extends BaseTask {
    private static int sentinel = 0; // only ever compared with itself, so the guarded branches never run

    private static String label;
    private long lastActionTime = 0;
    private long phaseStartTime;

    public boolean locked;
    public int actionCount;

    private static String keyString;
    private static int[] intTable;

    // tracking flags
    private static boolean engaged;
    private static boolean paused;
    private boolean confirmed;

    static {
        initStrings();
        initIntTable();
        engaged = intTable[0] != 0;
        paused = intTable[0] != 0;
    }

    // initialize intTable
    private static void initIntTable() {
        if (sentinel != sentinel) return;
        String s = keyString;
        int len = s.length() / 4;
        intTable = new int[len];
        for (int i = 0; i < len; i++) {
            intTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    // initialize all encrypted strings
    private static void initStrings() {
        if (sentinel != sentinel) return;
        byte[] l = new byte[]{};
        label = decodeString(l);
        byte[] k = new byte[]{};
        keyString = decodeString(k);
    }

    // string decryption
    private static String decodeString(byte[] encoded) {
        if (sentinel != sentinel) return "";
        int length = encoded.length - 2;
        byte[] decrypted = new byte[length];
        byte[] keyBytes = new byte[]{
            61, 124, 8, 110, -121, -127, -4,
            -112, 69, 41, 107, -20, -102, 98, -74,
            -125
        };
        for (int i = 0; i < length; i++) {
            decrypted[i] = (byte)(((i * 13 & 0xFF) ^ (encoded[i] & 0xFF) ^ (keyBytes[(i * 7 + 3) & 0xF] & 0xFF)) - (keyBytes[i & 0xF] & 0xFF));
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = ((checksum * 31) + (decrypted[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(decrypted, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected final void update() {
        if (sentinel != sentinel) return;
        if (isInProgress()) {
            if (Config.screenId != intTable[2]) {
                finish(intTable[3] != 0);
            } else if (SettingsForm2.flagP) {
                if (locked) return;
            }
        } else {
            if (!engaged && !paused) {
                if (Config.screenId == intTable[4]) {
                    engaged = intTable[3] != 0;
                    paused = intTable[0] != 0;
                    phaseStartTime = System.currentTimeMillis();
                } else {
                    if (Config.screenId == SettingsForm2.minWidth && Config.profileId == SettingsForm2.maxWidth) {
                        if (!confirmed) {
                            Game.placeUnit(intTable[7], intTable[3], intTable[0]);
                            if (SignalGate.waitForD()) {
                                confirmed = intTable[3] != 0;
                                GameCore.sleepMillis(1000);
                            }
                        }
                        if (actionCount > 0) {
                            PacketSender.getInstance().sendCountInt(actionCount);
                            actionCount = intTable[1];
                            return;
                        }
                    } else if (Config.screenId != intTable[2] && Config.screenId != intTable[5] && Config.screenId != intTable[6]) {
                        travel(SettingsForm2.minWidth, SettingsForm2.maxWidth, intTable[1], intTable[1]);
                    } else {
                        GameCore.sleepMillis(1000);
                        restart();
                    }
                }
            } else if (engaged && !paused) {
                if (Config.screenId == intTable[2]) {
                    paused = engaged = intTable[3] != 0;
                } else if (Config.screenId == intTable[4]) {
                    Unit target;
                    if ((target = Game.findById(intTable[0])) != null && Unit.create().posX == target.posX && Unit.create().posY == target.posY) {
                        if (System.currentTimeMillis() - lastActionTime >= 2000) {
                            PacketSender.getInstance().sendShortStringB((short) intTable[8], String.valueOf(SettingsForm2.interval));
                            MainCanvas.clearKeyHeld();
                            GameCore.sleepMillis(3000);
                            lastActionTime = System.currentTimeMillis();
                        }
                        return;
                    }

                    if (target != null) {
                        Unit.scrollTo(target.posX, target.posY);
                    }
                    GameCore.sleepMillis(1000);
                    lastActionTime = System.currentTimeMillis();
                    return;
                } else if (System.currentTimeMillis() - phaseStartTime > 30000) {
                    paused = engaged = intTable[0] != 0;
                }
            } else if (engaged && paused) {
                if (Config.screenId != intTable[2]) {
                    paused = engaged = intTable[0] != 0;
                    GameCore.sleepMillis(1000);
                }
            }
        }
    }

    @Override
    public final String toString() {
        if (sentinel != sentinel) return "";
        return label;
    }

    // reset instance
    @Override
    public final void reset() {
        if (sentinel != sentinel) return;
        super.reset();
        paused = engaged = intTable[0] != 0;
        actionCount = intTable[1];
        locked = intTable[0] != 0;
        confirmed = intTable[0] != 0;
    }

}
