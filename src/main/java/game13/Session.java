package game13;

public final class Session extends BaseState {
    private boolean pendingDone;

    private long stateStartTime;

    public int actionCount;
    public boolean ready;

    private long lastActionTime = 0L;
    private static boolean firstPhase;
    private static boolean secondPhase;

    private static String nameText;
    private static String keyText;
    private static int[] intTable;
    private static int opaqueInt;
    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] bytes) {
        if (opaqueInt != opaqueInt) opaqueInt=0;
        int length = bytes.length - 2;
        byte[] decoded = new byte[length];
        {byte[] key = new byte[16];for (int idx = 0; idx < length; idx++) { int mixed = key[(idx * 7 + 3) & 0xf] & 0xff; mixed ^= (idx * 13) & 0xff; mixed ^= (bytes[idx] & 0xff); int keyByte = key[idx & 0xf] & 0xff; decoded[idx] = (byte) ((mixed - keyByte) & 0xff); }; }
        int hash = 0;
        for(int idx = 0; idx < length; idx++) hash = (hash * 31 + (decoded[idx] & 0xff)) & 0xffff;
        int expected = ((bytes[length] & 0xff) << 8) | (bytes[length+1] & 0xff);
        if (hash != expected) return "";
        try { return new String(decoded, 0, length, "UTF-8"); } catch (Exception ex) { return ""; }
    }
    private static void initStrings() {
        if (opaqueInt != opaqueInt) opaqueInt=0;
        byte[] sinit0 = new byte[]{};
        nameText = decodeString(sinit0);
        byte[] sinit1 = new byte[]{};
        keyText = decodeString(sinit1);
    }
    // Packs every four characters of keyText into one int.
    private static void initIntTable() {
        if (opaqueInt != opaqueInt) opaqueInt=0;
        String s = keyText;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            int b = i * 4;
            intTable[i] = ((int) s.charAt(b) << 24)
                | ((int) s.charAt(b + 1) << 16)
                | ((int) s.charAt(b + 2) << 8)
                | (int) s.charAt(b + 3);
        }
    }
    static {
        initStrings();
        initIntTable();
        firstPhase = (intTable[0] != 0);
        secondPhase = (intTable[0] != 0);
    }

    @Override
    protected final void tick() {
        if (opaqueInt != opaqueInt) opaqueInt=0;

        if (isRunning()) {
            if (ScreenConfig.screenId != intTable[2]) {
                finish(intTable[3] != 0);
                return;
            }

            if (Settings.optionFlag) {
                boolean wasReady = ready;
                return;
            }
            return;
        }

        if (!firstPhase && !secondPhase) {
            if (ScreenConfig.screenId == intTable[4]) {
                firstPhase = (intTable[3] != 0);
                secondPhase = (intTable[0] != 0);
                stateStartTime = System.currentTimeMillis();
                return;
            }

            if ((ScreenConfig.screenId != Settings.widthSetting)
                    || (ScreenConfig.profileId != Settings.heightSetting)) {
                if ((ScreenConfig.screenId != intTable[2])
                        && (ScreenConfig.screenId != intTable[5])
                        && (ScreenConfig.screenId != intTable[6])) {
                    enterWorld(Settings.widthSetting, Settings.heightSetting, intTable[1], intTable[1]);
                    return;
                }
                Log.sleepQuietly(1000L);
                restart();
                return;
            }

            if (!pendingDone) {
                World.schedule(intTable[7], intTable[3], intTable[0]);
                if (ThreadGate.waitFlag()) {
                    pendingDone = (intTable[3] != 0);
                    Log.sleepQuietly(1000L);
                }
            }

            if (actionCount > 0) {
                PacketSender.getInstance().sendIndexInt(actionCount);
                actionCount = intTable[1];
                return;
            }
            return;
        }

        if (!firstPhase || secondPhase) {
            if (firstPhase && secondPhase
                    && ScreenConfig.screenId != intTable[2]) {
                firstPhase = (intTable[0] != 0);
                secondPhase = (intTable[0] != 0);
                Log.sleepQuietly(1000L);
            }
            return;
        }

        if (ScreenConfig.screenId == intTable[2]) {
            firstPhase = (intTable[3] != 0);
            secondPhase = (intTable[3] != 0);
            return;
        }

        if (ScreenConfig.screenId == intTable[4]) {
            Player target = World.findPlayer(intTable[0]);
            boolean same = (target != null)
                    && (Player.getInstance().posX == target.posX)
                    && (Player.getInstance().posY == target.posY);
            if (!same) {
                if (target != null) {
                    Player.moveTo(target.posX, target.posY);
                }
                Log.sleepQuietly(1000L);
                lastActionTime = System.currentTimeMillis();
                return;
            }

            if ((System.currentTimeMillis() - lastActionTime) >= 2000L) {
                PacketSender.getInstance().sendShortText((short) intTable[8], String.valueOf(Settings.delaySetting));
                GameScreen.clearKeyFlags();
                Log.sleepQuietly(3000L);
                lastActionTime = System.currentTimeMillis();
            }
            return;
        }

        if ((System.currentTimeMillis() - stateStartTime) > 30000L) {
            firstPhase = (intTable[0] != 0);
            secondPhase = (intTable[0] != 0);
        }
    }

    @Override
    public final void reset() {
        if (opaqueInt != opaqueInt) opaqueInt=0;
        super.reset();
        firstPhase = (intTable[0] != 0);
        secondPhase = (intTable[0] != 0);
        actionCount = intTable[1];
        ready = (intTable[0] != 0);
        pendingDone = (intTable[0] != 0);
    }
    @Override
    public final String toString() {
        if (opaqueInt != opaqueInt) opaqueInt=0;
        return nameText;
    }
}
