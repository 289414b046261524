package game17;

public final class PageLoader extends Task2 {

    private static int[] config;
    private int pageIndex = PageLoader.config[0];
    private static String[] lookupKeys;
    private static String key0;
    private static String key1;
    private static String key2;
    private boolean waiting;
    private Frame page;
    private static String limitReachedMsg;
    private static String noPagePrefix;
    private static String suffix;
    private static String noTargetMsg;
    private static String fightPrefix;
    private static String lowSlotsMsg;
    private static String moveMsgPrefix;
    private static String progressPrefix;
    private static String progressSep;
    private static String logPrefix;
    private static String toStringPrefix;
    private static String configData;
    public static boolean logEnabled;
    private static int retryCount;

    static {
        initStrings();
        initConfig();
        initLookupKeys();
    }

    private static void initStrings() {
        PageLoader.key0 = decodeString(new byte[]{});
        byte[] encoded = new byte[44];
        encoded[0] = -39;
        encoded[1] = -52;
        encoded[2] = 113;
        encoded[3] = -52;
        encoded[4] = -21;
        encoded[5] = 62;
        encoded[6] = 119;
        encoded[7] = 83;
        encoded[8] = 120;
        encoded[9] = -124;
        encoded[10] = 120;
        encoded[12] = -68;
        encoded[13] = 36;
        encoded[14] = 38;
        encoded[15] = 82;
        encoded[16] = 127;
        encoded[17] = 68;
        encoded[18] = -25;
        encoded[19] = 52;
        encoded[20] = 7;
        encoded[21] = 60;
        encoded[22] = 91;
        encoded[23] = 116;
        encoded[24] = 96;
        encoded[25] = -19;
        encoded[26] = 61;
        encoded[27] = 10;
        encoded[28] = -65;
        encoded[29] = 58;
        encoded[30] = 72;
        encoded[31] = -44;
        encoded[32] = -102;
        encoded[33] = -103;
        encoded[34] = -13;
        encoded[35] = -94;
        encoded[36] = 14;
        encoded[37] = -42;
        encoded[38] = 106;
        encoded[39] = -21;
        encoded[40] = 23;
        encoded[41] = -28;
        encoded[42] = -47;
        encoded[43] = 16;
        PageLoader.key1 = decodeString(encoded);
        PageLoader.key2 = decodeString(new byte[]{});
        PageLoader.limitReachedMsg = decodeString(new byte[]{});
        PageLoader.noPagePrefix = decodeString(new byte[]{});
        PageLoader.suffix = decodeString(new byte[]{});
        encoded = new byte[20];
        encoded[0] = 69;
        encoded[1] = 49;
        encoded[2] = 84;
        encoded[3] = -80;
        encoded[4] = -6;
        encoded[5] = 62;
        encoded[6] = 127;
        encoded[8] = 63;
        encoded[9] = -38;
        encoded[10] = 103;
        encoded[11] = 71;
        encoded[12] = -78;
        encoded[13] = -50;
        encoded[14] = -69;
        encoded[15] = -8;
        encoded[16] = 52;
        encoded[17] = 43;
        encoded[18] = -115;
        encoded[19] = -67;
        PageLoader.noTargetMsg = decodeString(encoded);
        PageLoader.fightPrefix = decodeString(new byte[]{});
        encoded = new byte[44];
        encoded[0] = 69;
        encoded[1] = 49;
        encoded[2] = 84;
        encoded[3] = -80;
        encoded[4] = -6;
        encoded[5] = 62;
        encoded[6] = 127;
        encoded[8] = 63;
        encoded[9] = -38;
        encoded[10] = 103;
        encoded[11] = 71;
        encoded[12] = 18;
        encoded[13] = 3;
        encoded[14] = -24;
        encoded[15] = 19;
        encoded[17] = 9;
        encoded[18] = 95;
        encoded[19] = -110;
        encoded[20] = -104;
        encoded[21] = 110;
        encoded[22] = -8;
        encoded[23] = 50;
        encoded[24] = -92;
        encoded[25] = -76;
        encoded[26] = -80;
        encoded[27] = -48;
        encoded[28] = 75;
        encoded[29] = -8;
        encoded[30] = 22;
        encoded[31] = -59;
        encoded[32] = -35;
        encoded[33] = 19;
        encoded[34] = 3;
        encoded[35] = 94;
        encoded[36] = 17;
        encoded[37] = -98;
        encoded[38] = -11;
        encoded[39] = -116;
        encoded[40] = -80;
        encoded[41] = -38;
        encoded[42] = -99;
        encoded[43] = -61;
        PageLoader.lowSlotsMsg = decodeString(encoded);
        PageLoader.moveMsgPrefix = decodeString(new byte[]{});
        PageLoader.progressPrefix = decodeString(new byte[]{});
        PageLoader.progressSep = decodeString(new byte[]{});
        PageLoader.logPrefix = decodeString(new byte[]{});
        PageLoader.toStringPrefix = decodeString(new byte[]{});
        PageLoader.configData = decodeString(new byte[]{});
    }

    private void resetState() {
        this.pageIndex = config[0];
        super.targetId = this.pageIndex;
        super.targetMode = config[6];
        super.targetFlag = config[1] != 0;
    }

    public final void restart() {
        this.waiting = config[3] != 0;
        this.resetState();
    }

    private boolean shouldSkipLoad() {
        if (!this.waiting) return config[1] != 0;
        else if (Collision.isBaseMap(Collision.currentMapId)) {
            this.waiting = config[1] != 0;
            return config[1] != 0;
        } else if (Collision.isTransitMap(Collision.currentMapId)) {
            this.retryLoad();
            return config[3] != 0;
        } else {
            Task2.holdPosition();
            AppMain.sleepFor(500L);
            return config[3] != 0;
        }
    }

    @Override
    public final void step() {
        if (retryCount > config[9]) {
            StringTable.logMessage(limitReachedMsg);
            StringTable.popHead();
            return;
        }
        if (isBusy(Unit.getInstance())) {
            Task2.setRunning(config[1] != 0);
            return;
        }
        this.page = Unit.findEntryById(config[1]);
        if (this.shouldSkipLoad()) {
            return;
        }
        if (this.page != null && this.page.progress >= this.page.goal && !Collision.isBaseMap(Collision.currentMapId)) {
            this.waiting = config[3] != 0;
            return;
        }
        if (Collision.isBaseMap(Collision.currentMapId)) {
            if (this.page == null) {
                StringTable.logMessage(new StringBuilder(noPagePrefix).append(retryCount + config[3]).append(suffix).toString());
                StatusReporter.report(config[10], config[3], config[1]);
                DelayUtil.waitOnBv();
                this.page = Unit.findEntryById(config[1]);
                return;
            }
            if (this.page.progress >= this.page.goal) {
                if (StringTable.countFreeSlots() <= 0) {
                    StringTable.logMessage(noTargetMsg);
                    return;
                }
                StringTable.logMessage(new StringBuilder(fightPrefix).append(retryCount).append(suffix).toString());
                StatusReporter.report(config[10], config[3], config[4]);
                AppMain.sleepFor(1000L);
                if (StringTable.countFreeSlots() < config[11]) {
                    StringTable.logMessage(lowSlotsMsg);
                    StringTable.popHead();
                    return;
                }
                this.page = null;
                this.waiting = config[3] != 0;
                this.resetState();
                return;
            }
            StringTable.logMessage(new StringBuilder(moveMsgPrefix).append(retryCount).append(suffix).toString());
            StatusReporter.report(config[10], config[3], config[2]);
            this.updateTarget();
            Collision.startTravel();
            // wait for the map change to finish
            for (int i = config[1]; this.page != null && i < config[12] && Collision.currentMapId != this.page.mapId; i++) {
                AppMain.sleepFor(100L);
            }
            if (this.page != null && Collision.currentMapId != this.page.mapId) {
                this.moveTo(this.page.mapId, config[6], config[7], config[7]);
            }
            return;
        }
        if (this.page != null && Collision.currentMapId == this.page.mapId) {
            if (this.page.progress >= this.page.goal) {
                this.waiting = config[3] != 0;
                this.resetState();
                return;
            }
            this.claimNextNode();
            this.performAction(this.page.itemIndex, config[2]);
            if (logEnabled) {
                String message;
                StringTable.logMessage(message = new StringBuilder(progressPrefix).append(retryCount).append(progressSep).append(this.page.progress).append("/").append(this.page.goal)
                        .append(" ").append(EntryTable.entries[this.page.itemIndex].name).toString());
                Notifier.post(logPrefix.concat(String.valueOf(message)), config[13], Unit.getInstance());
                logEnabled = config[1] != 0;
            }
            return;
        }
        if (this.page != null) {
            this.updateTarget();
            this.moveTo(this.page.mapId, config[6], config[7], config[7]);
            return;
        }
        this.waiting = config[3] != 0;
        this.retryLoad();
    }

    public static void parseRetryCount(String line) {
        if (line.equals(lookupKeys[config[1]])) {
            retryCount = config[5];
            DelayUtil.signalBv();
        } else {
            int index = line.indexOf(lookupKeys[config[3]]);
            int end = line.indexOf(lookupKeys[config[4]], index + lookupKeys[config[3]].length());
            if (index >= 0 && end >= 0) {
                String value = line.substring(index + lookupKeys[config[3]].length(), end).trim();

                try {
                    retryCount = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    // not a number: keep the previous count
                }

            }
        }
    }

    private void updateTarget() {
        if (this.page != null) {
            this.targetId = this.page.mapId;
            this.targetMode = config[6];
            this.targetFlag = Collision.isSpecialMap(this.page.mapId);
        }

    }

    public final void begin() {
        retryCount = config[1];
        super.reset();
        this.pageIndex = config[0];
        this.page = Unit.findEntryById(config[1]);
        this.waiting = config[3] != 0;
        this.resetState();
    }

    @Override
    public final String toString() {
        return new StringBuilder(toStringPrefix).append(retryCount).append(suffix).toString();
    }

    @Override
    public final void refresh() {
        this.page = Unit.findEntryById(config[1]);
        if (Collision.isTransitMap(Collision.currentMapId) || Collision.isBaseMap(Collision.currentMapId) || this.page == null || this.page.progress >= this.page.goal) {
            this.waiting = config[3] != 0;
            this.resetState();
        } else this.updateTarget();
    }

    private static void initLookupKeys() {
        logEnabled = config[1] != 0;
        String[] keys = new String[config[2]];
        keys[config[1]] = key0;
        keys[config[3]] = key1;
        keys[config[4]] = key2;
        lookupKeys = keys;
    }

    // Decodes an obfuscated string; returns "" when the trailing two-byte checksum does not match.
    private static String decodeString(byte[] encoded) {
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        if (checksum != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private void claimNextNode() {
        if (Task2.selectedUnit != null && Task2.selectedUnit.template.kind != config[4] && Task2.selectedUnit.template.kind != config[8]) {
            return;
        }

        Unit unit = Unit.getInstance();
        for (int i = config[1]; i < unit.unitList.size(); i++) {
            Unit2 candidate;
            if ((candidate = (Unit2) unit.unitList.elementAt(i)) != null) {
                Task2.selectedUnit = candidate;
                unit.focusedUnit = candidate;
                PacketSender.getInstance().sendShortF(candidate.template.templateId);
                return;
            }
        }
    }

    // Unpacks every four chars of configData into one int of config.
    private static void initConfig() {
        String data = configData;
        int count = data.length() / 4;
        config = new int[count];
        for (int i = 0; i < count; i++) {
            config[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }

    private void retryLoad() {
        this.resetState();
        this.moveTo(this.pageIndex, config[6], config[7], config[7]);
    }
}
