package game8;

public final class LevelGrinder extends Task {


    public final void begin() {
        idle = intTable[3] != 0;
        resetState();
    }

    private boolean waitForTarget() {
        if (!idle) {
            return intTable[1] != 0;
        }
        if (MapState.isBusy(MapState.targetId)) {
            idle = intTable[1] != 0;
            return intTable[1] != 0;
        }
        if (MapState.isWaiting(MapState.targetId)) {
            retreat();
            return intTable[3] != 0;
        } else {
            Task.stopTask();
            Session.sleep(500L);
            return intTable[3] != 0;
        }
    }

    @Override
	public final void tick() {
        if (level > intTable[9]) {
            GameController.log(levelCapLog);
            GameController.advanceQueue();
            return;
        }
        if (shouldSkip(Player.getInstance())) {
            Task.setActive(intTable[1] != 0);
            return;
        }
        page = Player.findEntity(intTable[1]);
        if (waitForTarget()) {
            return;
        }
        if (page != null && page.done >= page.total && !MapState.isBusy(MapState.targetId)) {
            idle = intTable[3] != 0;
            return;
        }
        if (MapState.isBusy(MapState.targetId)) {
            if (page == null) {
                GameController.log(new StringBuilder(noEntryLogPrefix).append(level + intTable[3]).append(levelLogSuffix).toString());
                World.placeAt(intTable[10], intTable[3], intTable[1]);
                Pacer.pauseA();
                page = Player.findEntity(intTable[1]);
                return;
            }
            if (page.done >= page.total) {
                if (GameController.countFreeSlots() <= 0) {
                    GameController.log(noFreeSlotsLog);
                    return;
                }
                GameController.log(new StringBuilder(completeLogPrefix).append(level).append(levelLogSuffix).toString());
                World.placeAt(intTable[10], intTable[3], intTable[4]);
                Session.sleep(1000L);
                if (GameController.countFreeSlots() < intTable[11]) {
                    GameController.log(fewSlotsLog);
                    GameController.advanceQueue();
                    return;
                }
                page = null;
                idle = intTable[3] != 0;
                resetState();
                return;
            }
            GameController.log(new StringBuilder(travelLogPrefix).append(level).append(levelLogSuffix).toString());
            World.placeAt(intTable[10], intTable[3], intTable[2]);
            updateTarget();
            MapState.refreshView();
            for (int i = intTable[1]; page != null && i < intTable[12] && MapState.targetId != page.target; i++) {
                Session.sleep(100L);
            }
            if (page != null && MapState.targetId != page.target) {
                travelTo(page.target, intTable[6], intTable[7], intTable[7]);
            }
            return;
        }
        if (page != null && MapState.targetId == page.target) {
            if (page.done >= page.total) {
                idle = intTable[3] != 0;
                resetState();
                return;
            }
            selectNext();
            attackWith(page.type, intTable[2]);
            if (logEnabled) {
                String s;
                GameController.log(s = new StringBuilder(attackLogPrefix).append(level).append(attackLogMiddle).append(page.done).append("/").append(page.total).append(" ").append(
                                AnimationTable.animations[page.type].label).toString());
                Menu.show(menuTextPrefix.concat(String.valueOf(s)), intTable[13], Player.getInstance());
                logEnabled = intTable[1] != 0;
            }
            return;
        }
        if (page != null) {
            updateTarget();
            travelTo(page.target, intTable[6], intTable[7], intTable[7]);
            return;
        } else {
            idle = intTable[3] != 0;
            retreat();
            return;
        }
    }

    public static void parseLevel(String s) {
        if (s.equals(lookupKeys[intTable[1]])) {
            level = intTable[5];
            Pacer.wakeA();
            return;
        }
        int index, end;
        if ((index = s.indexOf(lookupKeys[intTable[3]])) >= 0 && (end = s.indexOf(lookupKeys[intTable[4]], index + lookupKeys[intTable[3]].length())) >= 0) {
            String token = s.substring(index + lookupKeys[intTable[3]].length(), end).trim();
            try {
                level = Integer.parseInt(token);
                return;
            }
            catch (NumberFormatException _ex) {
                return;
            }
        }
    }

    private void updateTarget() {
        if (page != null) {
            tileSelected = page.target;
            tileCursor = intTable[6];
            followCamera = MapState.isReachable(page.target);
        }
    }

    public final void restart() {
        level = intTable[1];
        super.resetTask();
        position = intTable[0];
        page = Player.findEntity(intTable[1]);
        idle = intTable[3] != 0;
        resetState();
    }

    @Override
	public final String toString() {
        return new StringBuilder(describePrefix).append(level).append(levelLogSuffix).toString();
    }

    @Override
	public final void refresh() {
        page = Player.findEntity(intTable[1]);
        if (!MapState.isWaiting(MapState.targetId) && !MapState.isBusy(MapState.targetId) && page != null && page.done < page.total) {
            updateTarget();
            return;
        } else {
            idle = intTable[3] != 0;
            resetState();
            return;
        }
    }

    private void selectNext() {
        if (Task.current != null && Task.current.definition.typeCode != intTable[4] && Task.current.definition.typeCode != intTable[8]) {
            return;
        }
        Player m = Player.getInstance();
        ObjectInfo info;
        for (int i = intTable[1]; i < m.bombs.size(); i++) {
            if ((info = (ObjectInfo) m.bombs.elementAt(i)) != null) {
                Task.current = info;
                m.currentOrder = info;
                PacketSender.getInstance().sendShortG(info.definition.kind);
                return;
            }
        }

    }

    private void resetState() {
        position = intTable[0];
        tileSelected = position;
        tileCursor = intTable[6];
        followCamera = intTable[1] != 0;
    }

    // Packs every four chars of the data string into one int.
    private static void initIntTable() {
        String s = intTableData;
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            intTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }

    }

    private static void initLookupKeys() {
        logEnabled = intTable[1] != 0;
        String[] keys = new String[intTable[2]];
        keys[intTable[1]] = levelResetKey;
        keys[intTable[3]] = levelStartMarker;
        keys[intTable[4]] = levelEndMarker;
        lookupKeys = keys;
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decryptString(byte data[]) {
        int len = data.length - 2;
        byte decoded[] = new byte[len];
        byte key[] = new byte[]{};
        int k;
        for (k = 0; k < len; k++) {
            decoded[k] = (byte) (((data[k] & 0xff ^ k * 13 & 0xff) ^ key[k * 7 + 3 & 0xf] & 0xff) - (key[k & 0xf] & 0xff) & 0xff);
        }

        k = 0;
        for (int m = 0; m < len; m++) {
            k = k * 31 + (decoded[m] & 0xff) & 0xffff;
        }

        int checksum = (data[len] & 0xff) << 8 | data[len + 1] & 0xff;
        String result;
        if (k != checksum) {
            result = "";
        } else {
            try {
                result = new String(decoded, 0, len, "UTF-8");
            }
            catch (Exception _ex) {
                result = "";
            }
        }
        return result;
    }

    private void retreat() {
        resetState();
        travelTo(position, intTable[6], intTable[7], intTable[7]);
    }

    private static void initStrings() {
        levelResetKey = decryptString(new byte[]{ 
        });
        levelStartMarker = decryptString(new byte[]{ 
            -39, -52, 113, -52, -21, 62, 119, 83, 120, -124, 
            120, 0, -68, 36, 38, 82, 127, 68, -25, 52, 
            7, 60, 91, 116, 96, -19, 61, 10, -65, 58, 
            72, -44, -102, -103, -13, -94, 14, -42, 106, -21, 
            23, -28, -47, 16 
        });
        levelEndMarker = decryptString(new byte[]{ 
        });
        levelCapLog = decryptString(new byte[]{ 
        });
        noEntryLogPrefix = decryptString(new byte[]{ 
        });
        levelLogSuffix = decryptString(new byte[]{ 
        });
        noFreeSlotsLog = decryptString(new byte[]{ 
            69, 49, 84, -80, -6, 62, 127, 0, 63, -38, 
            103, 71, -78, -50, -69, -8, 52, 43, -115, -67 
        });
        completeLogPrefix = decryptString(new byte[]{ 
        });
        fewSlotsLog = decryptString(new byte[]{ 
            69, 49, 84, -80, -6, 62, 127, 0, 63, -38, 
            103, 71, 18, 3, -24, 19, 0, 9, 95, -110, 
            -104, 110, -8, 50, -92, -76, -80, -48, 75, -8, 
            22, -59, -35, 19, 3, 94, 17, -98, -11, -116, 
            -80, -38, -99, -61 
        });
        travelLogPrefix = decryptString(new byte[]{ 
        });
        attackLogPrefix = decryptString(new byte[]{ 
        });
        attackLogMiddle = decryptString(new byte[]{ 
        });
        menuTextPrefix = decryptString(new byte[]{ 
        });
        describePrefix = decryptString(new byte[]{ 
        });
        intTableData = decryptString(new byte[]{ 
        });
    }

    private Objective page;
    private boolean idle;
    private static int level;
    private static java.lang.String travelLogPrefix;
    private static int[] intTable;
    private static java.lang.String[] lookupKeys;
    private int position = intTable[0];
    private static java.lang.String levelResetKey = null;
    private static java.lang.String levelStartMarker = null;
    private static java.lang.String levelEndMarker = null;
    public static boolean logEnabled = false;
    private static java.lang.String levelCapLog = null;
    private static java.lang.String noEntryLogPrefix = null;
    private static java.lang.String levelLogSuffix = null;
    private static java.lang.String noFreeSlotsLog = null;
    private static java.lang.String completeLogPrefix = null;
    private static java.lang.String fewSlotsLog = null;
    private static java.lang.String attackLogPrefix = null;
    private static java.lang.String attackLogMiddle = null;
    private static java.lang.String menuTextPrefix = null;
    private static java.lang.String describePrefix = null;
    private static java.lang.String intTableData = null;

    static  {
        initStrings();
        initIntTable();
        initLookupKeys();
    }
}
