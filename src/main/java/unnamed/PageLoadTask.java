package unnamed;

public final class PageLoadTask extends BaseTask {
    private static int[] numTable;
    private static int sentinel;
    private static int attempts;

    private int pageIndex = numTable[0];
    private ItemInfo page;
    private boolean ready;

    public static boolean verbose;

    private static String msgStart;
    private static String lookupNameA;
    private static String msgSuffix;
    private static String limitMessage;
    private static String lookupKeyB;
    private static String lookupKeyC;
    private static String[] lookupKeys;
    private static String toStringPrefix;
    private static String turnInPrefix;
    private static String noSlotsMessage;
    private static String lowSlotsMessage;
    private static String acceptPrefix;
    private static String logPrefixStatus;
    private static String separator;
    private static String concatPrefix;
    private static String opcodeSource;

    static {
        initStrings();
        initNumbers();
        initLookup();
    }

    private static void initStrings() {
        if (sentinel != sentinel) { int copy = sentinel; }
        lookupNameA = decodeString(new byte[]{
        });
        lookupKeyB = decodeString(new byte[]{
                (byte) 0xd9, (byte) 0xcc, 0x71, (byte) 0xcc, (byte) 0xeb, 0x3e, 0x77, 0x53, 0x78, (byte) 0x84, 0x78,
                0x00, (byte) 0xbc, 0x24, 0x26, 0x52, 0x7f, 0x44, (byte) 0xe7, 0x34, 0x07, 0x3c, 0x5b, 0x74, 0x60,
                (byte) 0xed, 0x3d, 0x0a, (byte) 0xbf, 0x3a, 0x48, (byte) 0xd4, (byte) 0x9a, (byte) 0x99, (byte) 0xf3,
                (byte) 0xa2, 0x0e, (byte) 0xd6, 0x6a, (byte) 0xeb, 0x17, (byte) 0xe4, (byte) 0xd1, 0x10
        });
        lookupKeyC = decodeString(new byte[]{
        });
        limitMessage = decodeString(new byte[]{
        });
        msgStart = decodeString(new byte[]{
        });
        msgSuffix = decodeString(new byte[]{
        });
        noSlotsMessage = decodeString(new byte[]{
                0x45, 0x31, 0x54, (byte) 0xb0, (byte) 0xfa, 0x3e, 0x7f, 0x00, 0x3f, (byte) 0xda, 0x67, 0x47, (byte) 0xb2,
                (byte) 0xce, (byte) 0xbb, (byte) 0xf8, 0x34, 0x2b, (byte) 0x8d, (byte) 0xbd
        });
        turnInPrefix = decodeString(new byte[]{
        });
        lowSlotsMessage = decodeString(new byte[]{
                0x45, 0x31, 0x54, (byte) 0xb0, (byte) 0xfa, 0x3e, 0x7f, 0x00, 0x3f, (byte) 0xda, 0x67, 0x47, 0x12, 0x03,
                (byte) 0xe8, 0x13, 0x00, 0x09, 0x5f, (byte) 0x92, (byte) 0x98, 0x6e, (byte) 0xf8, 0x32, (byte) 0xa4,
                (byte) 0xb4, (byte) 0xb0, (byte) 0xd0, 0x4b, (byte) 0xf8, 0x16, (byte) 0xc5, (byte) 0xdd, 0x13, 0x03,
                0x5e, 0x11, (byte) 0x9e, (byte) 0xf5, (byte) 0x8c, (byte) 0xb0, (byte) 0xda, (byte) 0x9d, (byte) 0xc3
        });
        acceptPrefix = decodeString(new byte[]{
        });
        logPrefixStatus = decodeString(new byte[]{
        });
        separator = decodeString(new byte[]{
        });
        concatPrefix = decodeString(new byte[]{
        });
        toStringPrefix = decodeString(new byte[]{
        });
        opcodeSource = decodeString(new byte[]{
        });
    }

    private void resetCursor() {
        if (sentinel != sentinel) { int copy = sentinel; }
        targetMapId = pageIndex = numTable[0];
        targetZone = numTable[6];
        targetSafe = numTable[1] != 0;
    }

    public final void begin() {
        if (sentinel != sentinel) { int copy = sentinel; }
        ready = numTable[3] != 0;
        resetCursor();
    }

    private boolean checkReady() {
        if (sentinel != sentinel) { int copy = sentinel; }
        if (!ready) {
            return numTable[1] != 0;
        } else if (Config2.isHomeMap(Config2.currentMapId)) {
            ready = numTable[1] != 0;
            return numTable[1] != 0;
        } else if (Config2.isTransitMap(Config2.currentMapId)) {
            rewind();
            return numTable[3] != 0;
        } else {
            requestReturn();
            AppCore.sleepSafe(500L);
            return numTable[3] != 0;
        }
    }

    @Override
    public final void tick() {
        if (sentinel != sentinel) { int copy = sentinel; }
        if (attempts > numTable[9]) {
            CommandProcessor.log(limitMessage);
            CommandProcessor.popHead();
            return;
        }
        if (isBusy(Creature.getInstance())) {
            setRunning(numTable[1] != 0);
            return;
        }
        page = Creature.findEntity(numTable[1]);
        if (checkReady()) return;
        if (page == null || page.posX < page.posY || Config2.isHomeMap(Config2.currentMapId)) {
            if (Config2.isHomeMap(Config2.currentMapId)) {
                if (page == null) {
                    CommandProcessor.log(msgStart + (attempts + numTable[3]) + msgSuffix);
                    World.sendRequest(numTable[10], numTable[3], numTable[1]);
                    ThreadPause.waitWake();
                    page = Creature.findEntity(numTable[1]);
                    return;
                }
                if (page.posX >= page.posY) {
                    if (CommandProcessor.countFreeSlots() <= 0) {
                        CommandProcessor.log(noSlotsMessage);
                        return;
                    }
                    CommandProcessor.log(turnInPrefix + attempts + msgSuffix);
                    World.sendRequest(numTable[10], numTable[3], numTable[4]);
                    AppCore.sleepSafe(1000L);
                    if (CommandProcessor.countFreeSlots() < numTable[11]) {
                        CommandProcessor.log(lowSlotsMessage);
                        CommandProcessor.popHead();
                        return;
                    }
                    page = null;
                    ready = numTable[3] != 0;
                    resetCursor();
                    return;
                }
                CommandProcessor.log(acceptPrefix + attempts + msgSuffix);
                World.sendRequest(numTable[10], numTable[3], numTable[2]);
                selectPage();
                Config2.requestSync();
                int n = numTable[1];
                // Wait briefly for the map switch to the page's map
                while (page != null && n < numTable[12] && Config2.currentMapId != page.height) {
                    AppCore.sleepSafe(100L);
                    ++n;
                }
                if (page != null && Config2.currentMapId != page.height) {
                    moveTo(page.height, numTable[6], numTable[7], numTable[7]);
                }
                return;
            }
            if (page == null || Config2.currentMapId != page.height) {
                if (page != null) {
                    selectPage();
                    moveTo(page.height, numTable[6], numTable[7], numTable[7]);
                    return;
                }
                ready = numTable[3] != 0;
                rewind();
                return;
            }
            if (page.posX >= page.posY) {
                ready = numTable[3] != 0;
                resetCursor();
                return;
            }
            pickFirstEntry();
            engageTarget(page.width, numTable[2]);
            if (verbose) {
                String msg = logPrefixStatus + attempts + separator + page.posX + "/" + page.posY + " " + Creature2.animations[page.width].name;
                CommandProcessor.log(msg);
                DialogPrompter.show(concatPrefix + msg, numTable[13], Creature.getInstance());
                verbose = numTable[1] != 0;
            }
            return;
        }
        ready = numTable[3] != 0;
    }

    public static void parseLevel(String line) {
        if (sentinel != sentinel) { int copy = sentinel; }
        int pos, end;
        if (line.equals(lookupKeys[numTable[1]])) {
            attempts = numTable[5];
            ThreadPause.signalWake();
        } else if ((pos = line.indexOf(lookupKeys[numTable[3]])) >= 0 && (end = line.indexOf(lookupKeys[numTable[4]], pos + lookupKeys[numTable[3]].length())) >= 0) {
            String sub = line.substring(pos + lookupKeys[numTable[3]].length(), end);
            sub = sub.trim();
            try {
                attempts = Integer.parseInt(sub);
            } catch (NumberFormatException e) {
            }
        }
    }

    private void selectPage() {
        if (sentinel != sentinel) { int copy = sentinel; }
        if (page != null) {
            targetMapId = page.height;
            targetZone = numTable[6];
            targetSafe = Config2.isSafeZone(page.height);
        }
    }

    public final void reset() {
        if (sentinel != sentinel) { int copy = sentinel; }
        attempts = numTable[1];
        super.resetState();
        pageIndex = numTable[0];
        page = Creature.findEntity(numTable[1]);
        ready = numTable[3] != 0;
        resetCursor();
    }

    @Override
    public final String toString() {
        if (sentinel != sentinel) { int copy = sentinel; }
        return toStringPrefix + attempts + msgSuffix;
    }

    @Override
    public final void activate() {
        if (sentinel != sentinel) { int copy = sentinel; }
        page = Creature.findEntity(numTable[1]);
        if (Config2.isTransitMap(Config2.currentMapId) || Config2.isHomeMap(Config2.currentMapId) || page == null || page.posX >= page.posY) {
            ready = numTable[3] != 0;
            resetCursor();
        } else {
            selectPage();
        }
    }

    private static void initLookup() {
        if (sentinel != sentinel) { int copy = sentinel; }
        verbose = numTable[1] != 0;
        String[] keys = new String[numTable[2]];
        keys[numTable[1]] = lookupNameA;
        keys[numTable[3]] = lookupKeyB;
        keys[numTable[4]] = lookupKeyC;
        lookupKeys = keys;
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (sentinel != sentinel) { int copy = sentinel; }
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[]{
        };
        int i = 0;
        while (i < len) {
            buf[i] = (byte) ((data[i] & 0xff ^ (i * 13 & 0xff) ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
            ++i;
        }
        i = 0;
        int ci = 0;
        while (i < len) {
            ci = 31 * ci + (buf[i] & 0xff) & 0xffff;
            ++i;
        }
        int stored = (data[len] & 0xff) << 8 | data[len + 1] & 0xff;
        if (ci != stored) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private void pickFirstEntry() {
        if (sentinel != sentinel) { int copy = sentinel; }
        if (selectedUnit != null && selectedUnit.type.kind != numTable[4] && selectedUnit.type.kind != numTable[8]) return;
        Creature creature = Creature.getInstance();
        int i = numTable[1];
        while (i < creature.battleMap.size()) {
            Unit unit;
            if ((unit = (Unit) creature.battleMap.elementAt(i)) != null) {
                selectedUnit = unit;
                creature.commandQueue = selectedUnit;
                PacketSender.getInstance().sendShortIndex(selectedUnit.type.id);
                return;
            }
            ++i;
        }
    }

    // Packs every four chars of the source string into one int.
    private static void initNumbers() {
        if (sentinel != sentinel) { int copy = sentinel; }
        String s = opcodeSource;
        int count = s.length() / 4;
        numTable = new int[count];
        for (int i = 0; i < count; ++i) {
            numTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    private void rewind() {
        if (sentinel != sentinel) { int copy = sentinel; }
        resetCursor();
        moveTo(pageIndex, numTable[6], numTable[7], numTable[7]);
    }
}
