package game17;

public class TravelTask extends Task2 {
    private final int tileX;
    private final int tileY;
    private final String targetName;
    private final int[] itemIds;

    public TravelTask(int x, int y, String name, int[] ids) {
        super.initTask();
        tileX = x;
        tileY = y;
        targetName = name;
        itemIds = (ids == null) ? new int[constants[0]] : ids;

        if (GameSettings.pendingSlot < 0) {
            GameSettings.pendingSlot = constants[0];
            GameSettings.syncState = constants[0];
            GameSettings.lastTick = System.currentTimeMillis();
            GameSettings.netState = constants[0];
            GameSettings.resetCounters();
        }
    }

    private void walkToStart() {
        if (tileX == Collision.currentX && tileY == Collision.currentY) {
            GameSettings.pendingSlot = constants[2];
            GameSettings.syncState = constants[0];
            return;
        }
        walkTo(tileX, tileY, constants[1], constants[1]);
    }

    private void walkToTarget() {
        if (GameSettings.netState == 0) {
            GameSettings.lastTick = System.currentTimeMillis();
        }

        if (targetName == null || targetName.trim().length() == 0) {
            StringTable.logMessage(msgNoTarget);
            GameSettings.pendingSlot = constants[4];
            return;
        }

        Unit unit = AppMain.findByName(targetName);
        if (unit == null) {
            GameSettings.netState += constants[2];
            if (GameSettings.netState % constants[5] == constants[2]) {
                StringTable.logMessage(
                        new StringBuilder(logSearching).append(targetName).append(logSearchSuffix).toString());
            }
            // Give up after two minutes of searching
            if (System.currentTimeMillis() - GameSettings.lastTick > 120000L) {
                StringTable.logMessage(
                        new StringBuilder(msgGiveUp).append(targetName).append(msgGiveUpSuffix).toString());
                GameSettings.pendingSlot = constants[4];
                return;
            }
            AppMain.sleepFor(2000L);
            return;
        }

        if (Math.abs(unit.posX - Unit.getInstance().posX) <= constants[6] &&
                Math.abs(unit.posY - Unit.getInstance().posY) <= constants[6]) {
            GameSettings.pendingSlot = constants[7];
            GameSettings.syncState = constants[0];
            return;
        }

        Unit.moveTo(unit.posX, unit.posY);
        AppMain.sleepFor(300L);
    }

    private void pickItems() {
        if (GameSettings.lastFrame >= constants[3]) {
            GameSettings.pendingSlot = constants[4];
            finishTask();
            return;
        }

        while (GameSettings.syncState < itemIds.length) {
            int current = itemIds[GameSettings.syncState];
            GameSettings.syncState += constants[2];
            if (StringTable.hasUnitOfType(current)) {
                StringTable.addNode(new GroupTarget(targetName, current));
                return;
            }
        }
        GameSettings.pendingSlot = constants[4];
    }

    private void collectItems() {
        if (itemIds.length == 0) {
            GameSettings.pendingSlot = constants[3];
            return;
        }

        if (!Collision.isTownArea(Collision.currentX) &&
                !Collision.isSafeArea(Collision.currentX)) {
            GameSettings.pendingSlot = constants[3];
            return;
        }

        // Queue the next item from the list
        if (GameSettings.syncState < itemIds.length) {
            int current = itemIds[GameSettings.syncState];
            GameSettings.syncState += constants[2];
            StringTable.addNode(new ItemCollector(current));
            return;
        }

        GameSettings.pendingSlot = constants[3];
        GameSettings.syncState = constants[0];
    }

    private void finishTask() {
        if (GameSettings.lastFrame >= constants[3]) {
            StringTable.logMessage(msgDone);
        } else {
            StringTable.logMessage(msgIdle);
        }
        GameSettings.pendingSlot = constants[1];
        GameSettings.syncState = constants[0];
        GameSettings.netState = constants[0];
        GameSettings.resetCounters();

        Task2 previous = GameSettings.currentScene;
        GameSettings.currentScene = null;
        if (previous != null) {
            StringTable.currentTask = previous;
        } else {
            StringTable.currentTask = null;
        }

        StringTable.changeCount += constants[2];
    }

    @Override
    protected void execute() {
        if (isInterrupted(Unit.getInstance())) {
            handleInterrupt(constants[0] != 0);
            return;
        }

        switch (GameSettings.pendingSlot) {
            case 0: {
                walkToStart();
                break;
            }
            case 1: {
                collectItems();
                break;
            }
            case 2: {
                walkToTarget();
                break;
            }
            case 3: {
                pickItems();
                break;
            }
            default: {
                finishTask();
                break;
            }
        }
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
        msgNoTarget = decodeString(new byte[]{});
        logSearching = decodeString(new byte[]{});
        logSearchSuffix = decodeString(new byte[]{});
        msgGiveUp = decodeString(new byte[]{127, 87, 35, -92, -47, 54, 117, 19, 43, 20, -6, 23, -31, 17, 75, -85, -50, -126, -25, 0, 123, 105, -106, 109, 77, -117, 117, 62, -75, 64, 39, -95, 127, 60, 116, 78, 49, 53, 51});
        msgGiveUpSuffix = decodeString(new byte[]{});
        msgDone = decodeString(new byte[]{});
        msgIdle = decodeString(new byte[]{});
        label = decodeString(new byte[]{127, 87, 35, -92, -47, 54, 117, 19, 85, -72, -38, 99, -103, 31, 120, 0});
        encodedConstants = decodeString(new byte[]{});
    }

    private static int[] constants;
    private static String msgNoTarget;
    private static String logSearching;
    private static String logSearchSuffix;
    private static String msgGiveUp;
    private static String msgGiveUpSuffix;
    private static String msgDone;
    private static String msgIdle;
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
