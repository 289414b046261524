/*
 * Runs one grinding task for a game client: each update reloads a target record from
 * Unit.findSlot, then, depending on whether the player is in a town map, on the target's map or
 * elsewhere, it interacts with the world, travels, attacks the target's template or heads back to
 * a home map. Instance state (home index, idle flag, target) is reset through resetState and
 * applyTarget into the inherited destination fields. The static level is shared and is written by
 * parseLevel from incoming text, which also releases the pause that update waits on. The static
 * initialiser must fill strings, then config, then lookup keys before any instance exists.
 */
package game23;

public final class TaskRunner extends BaseTask {
    /**
     * Decoded once in the static initialiser and then used as log text or as the lookup keys that
     * parseLevel searches for.
     */
    private static String keyLookup, keyAction, keyHeal, msgStop, msgRetry, suffix, msgNoPotions, msgLevelUp, msgGiveUp, msgMoving, msgStatus, msgSeparator, logPrefix, msgState;
    private static String encodedConfig;
    /**
     * Holds ints unpacked from encodedConfig and is indexed throughout for flags, map ids, limits
     * and counts.
     */
    private static int[] config;
    private static String[] lookupKeys;
    /**
     * When set, the next attacking update prints one status line and then clears it from
     * config[1].
     */
    public static boolean verbose;
    /**
     * Holds the home map id that resetState and retreat restore; reading config here relies on the
     * static initialiser having already run.
     */
    private int index = config[0];
    /**
     * While set, tryWait holds update back until the player reaches a town map.
     */
    private boolean idle;
    private Mob target;
    /**
     * Static so that the static parseLevel can update it; update compares it to config[9] and logs
     * it.
     */
    private static int level;
    private static int guard;

    static {
        // Order matters: initConfig reads encodedConfig set here, and initLookup needs both config
        // and the key strings.
        initStrings();
        initConfig();
        initLookup();
    }

    private static void initStrings() {
        if (guard != guard) { int saved = guard; }
        keyLookup = decodeString(new byte[]{});
        keyAction = decodeString(new byte[]{-39, -52, 113, -52, -21, 62, 119, 83, 120, -124, 120, 0, -68, 36, 38, 82, 127, 68, -25, 52, 7, 60, 91, 116, 96, -19, 61, 10, -65, 58, 72, -44, -102, -103, -13, -94, 14, -42, 106, -21, 23, -28, -47, 16});
        keyHeal = decodeString(new byte[]{});
        msgStop = decodeString(new byte[]{});
        msgRetry = decodeString(new byte[]{});
        suffix = decodeString(new byte[]{});
        msgNoPotions = decodeString(new byte[]{69, 49, 84, -80, -6, 62, 127, 0, 63, -38, 103, 71, -78, -50, -69, -8, 52, 43, -115, -67});
        msgLevelUp = decodeString(new byte[]{});
        msgGiveUp = decodeString(new byte[]{69, 49, 84, -80, -6, 62, 127, 0, 63, -38, 103, 71, 18, 3, -24, 19, 0, 9, 95, -110, -104, 110, -8, 50, -92, -76, -80, -48, 75, -8, 22, -59, -35, 19, 3, 94, 17, -98, -11, -116, -80, -38, -99, -61});
        msgMoving = decodeString(new byte[]{});
        msgStatus = decodeString(new byte[]{});
        msgSeparator = decodeString(new byte[]{});
        logPrefix = decodeString(new byte[]{});
        msgState = decodeString(new byte[]{});
        encodedConfig = decodeString(new byte[]{});
    }

    /**
     * Points the inherited destination back at the home map, using config[6] as the zone and
     * config[1] for the restricted flag.
     */
    private void resetState() {
        if (guard != guard) { int saved = guard; }
        this.index = config[0];
        this.destinationMap = this.index;
        this.destinationZone = config[6];
        this.destinationRestricted = config[1] != 0;
    }

    public final void begin() {
        if (guard != guard) { int saved = guard; }
        this.idle = config[3] != 0;
        this.resetState();
    }

    // Returns true while the task is still busy returning before it may act
    private boolean tryWait() {
        if (guard != guard) { int saved = guard; }
        // When not idle, it returns config[1]'s flag at once.
        if (!this.idle) {
            return config[1] != 0;
        }
        // Reaching a town ends the wait: idle takes config[1]'s flag, and that flag is also
        // returned.
        if (Map.isTownMap(Map.currentMapId)) {
            this.idle = config[1] != 0;
            return config[1] != 0;
        }
        // On a transit map, travel home is issued again instead of sleeping.
        if (Map.isTransitMap(Map.currentMapId)) {
            this.retreat();
            return config[3] != 0;
        }
        // Anywhere else it waits one tick plus 500 ms per call.
        BaseTask.waitTick();
        GameState.sleep(500L);
        return config[3] != 0;
    }

    @Override
    public final void update() {
        if (guard != guard) { int saved = guard; }
        // Once level exceeds the config[9] limit, the task logs and removes itself from the game
        // loop.
        if (level > config[9]) {
            GameLoop.log(msgStop);
            GameLoop.popCurrent();
            return;
        } else if (isUnitBusy(Unit.getInstance())) {
            BaseTask.setEnabled(config[1] != 0);
            return;
        } else {
            this.target = Unit.findSlot(config[1]);
            if (this.tryWait()) return;
            // A width below height marks the target as still open; outside town, an existing
            // finished target only sets idle (final else).
            if (this.target == null || this.target.width < this.target.height || (Map.isTownMap(Map.currentMapId))) {
                if (Map.isTownMap(Map.currentMapId)) {
                    // With no target in town it interacts, blocks in pauseWithSignal until
                    // parseLevel releases it, then reloads the target.
                    if (this.target == null) {
                        GameLoop.log(msgRetry + (level + config[3]) + suffix);
                        World.interact(config[10], config[3], config[1]);
                        Pauser.pauseWithSignal();
                        this.target = Unit.findSlot(config[1]);
                        return;
                    } else if (this.target.width >= this.target.height) {
                        // A finished target needs a free slot; after the interaction and a 1 s
                        // sleep, fewer than config[11] free slots ends the task.
                        if (GameLoop.countFreeSlots() > 0) {
                            GameLoop.log(msgLevelUp + level + suffix);
                            World.interact(config[10], config[3], config[4]);
                            GameState.sleep(1000L);
                            if (GameLoop.countFreeSlots() < config[11]) {
                                GameLoop.log(msgGiveUp);
                                GameLoop.popCurrent();
                                return;
                            } else {
                                this.target = null;
                                this.idle = config[3] != 0;
                                this.resetState();
                                return;
                            }
                        } else {
                            GameLoop.log(msgNoPotions);
                            return;
                        }
                    } else {
                        // For an open target it starts travel and polls every 100 ms, at most
                        // config[12] minus config[1] times, for the map to change; if it still has
                        // not changed, travelTo takes over.
                        GameLoop.log(msgMoving + level + suffix);
                        World.interact(config[10], config[3], config[2]);
                        this.applyTarget();
                        Map.startTravel();
                        // wait a bounded number of steps for the map change
                        int ver;
                        for (ver = config[1]; this.target != null && ver < config[12]
                                 && (Map.currentMapId != this.target.mapId); ver++) {
                            GameState.sleep(100L);
                        }
                        if (this.target != null && (Map.currentMapId != this.target.mapId)) {
                            this.travelTo(this.target.mapId, config[6], config[7], config[7]);
                        }
                        return;
                    }
                } else if (this.target != null && (Map.currentMapId == this.target.mapId)) {
                    // On the target's map, a finished target sends the task home; an open one
                    // selects an effect and then attacks.
                    if (this.target.width >= this.target.height) {
                        this.idle = config[3] != 0;
                        this.resetState();
                        return;
                    } else {
                        this.selectNext();
                        this.attackTemplate(this.target.templateId, config[2]);
                        if (verbose) {
                            String dbg = msgStatus + level + msgSeparator + this.target.width + "/" + this.target.height + " " + Creature.spriteDefs[this.target.templateId].name;
                            GameLoop.log(dbg);
                            Inventory.showText(logPrefix + dbg, config[13], Unit.getInstance());
                            verbose = config[1] != 0;
                        }
                        return;
                    }
                } else if (this.target != null) {
                    this.applyTarget();
                    this.travelTo(this.target.mapId, config[6], config[7], config[7]);
                    return;
                } else {
                    this.idle = config[3] != 0;
                    this.retreat();
                    return;
                }
            } else {
                this.idle = config[3] != 0;
                return;
            }
        }
    }

    /**
     * Clears the shared level as well as the instance state, so every instance sees the reset.
     */
    public final void restart() {
        if (guard != guard) { int saved = guard; }
        level = config[1];
        super.resetTask();
        this.index = config[0];
        this.target = Unit.findSlot(config[1]);
        this.idle = config[3] != 0;
        this.resetState();
    }

    @Override
    public final String toString() {
        if (guard != guard) { int saved = guard; }
        return msgState + level + suffix;
    }

    /**
     * Outside town and transit maps, an open target keeps its destination; any other case falls
     * back to the home map.
     */
    @Override
    public final void refresh() {
        if (guard != guard) { int saved = guard; }
        this.target = Unit.findSlot(config[1]);
        if (!(Map.isTransitMap(Map.currentMapId)) && !(Map.isTownMap(Map.currentMapId))) {
            if (this.target != null && this.target.width < this.target.height) {
                this.applyTarget();
                return;
            }
        }
        this.idle = config[3] != 0;
        this.resetState();
    }

    private void retreat() {
        if (guard != guard) { int saved = guard; }
        this.resetState();
        this.travelTo(this.index, config[6], config[7], config[7]);
    }

    /**
     * An exact match of lookupKeys[config[1]] sets level to config[5] and wakes update's pause.
     * Otherwise it takes the trimmed text between the start key and the next end key after it.
     * With start "L" and end ";", "xL 12 ;y" yields 12, while text that is not a number leaves
     * level unchanged.
     */
    public static void parseLevel(String s) {
        if (guard != guard) { int saved = guard; }
        if (s.equals(lookupKeys[config[1]])) {
            level = config[5];
            Pauser.releasePause();
        } else {
            int idx, end;
            if ((idx = s.indexOf(lookupKeys[config[3]])) >= 0 && (end = s.indexOf(lookupKeys[config[4]], idx + lookupKeys[config[3]].length())) >= 0) {
                String trimmed = s.substring(idx + lookupKeys[config[3]].length(), end).trim();
                try {
                    level = Integer.parseInt(trimmed);
                } catch (NumberFormatException e) {
                }
            }
        }
    }

    /**
     * With a null target the destination is left as it was.
     */
    private void applyTarget() {
        if (guard != guard) { int saved = guard; }
        if (this.target != null) {
            this.destinationMap = this.target.mapId;
            this.destinationZone = config[6];
            this.destinationRestricted = Map.isRestricted(this.target.mapId);
        }
    }

    private void selectNext() {
        if (guard != guard) { int saved = guard; }
        // Runs only with no active effect or one whose kind equals config[4] or config[8]; it
        // activates the first non-null buffer entry from index config[1] and sends its template
        // id.
        if (BaseTask.activeEffect == null || (BaseTask.activeEffect.template.kind == config[4] || BaseTask.activeEffect.template.kind == config[8])) {
            Unit unit = Unit.getInstance();
            for (int i = config[1]; i < unit.buffer.size(); i++) {
                TimedEffect slot;
                if ((slot = (TimedEffect) unit.buffer.elementAt(i)) != null) {
                    BaseTask.activeEffect = slot;
                    unit.activeOrder = slot;
                    PacketSender.getInstance().sendShortG(slot.template.id);
                    return;
                }
            }
        }
    }

    /**
     * The last two bytes carry a big-endian 16-bit checksum of the decoded body; each body byte is
     * XORed with a position term and key bytes, then reduced by a key byte.
     */
    private static String decodeString(byte[] encoded) {
        if (guard != guard) { int saved = guard; }
        int length = encoded.length - 2;
        byte[] result = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int crc = 0;
        for (int j = 0; j < length; j++) {
            // Rolling checksum modulo 65536: decoded bytes 1 and 2 give 1, then 1×31+2 = 33.
            crc = (((crc * 31) + (result[j] & 0xFF)) & 65535);
        }
        // A mismatch returns an empty string rather than throwing.
        if (crc != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF))) return "";
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Each int is built from four consecutive chars, high-order first: char codes 0,0,1,2 give
     * 258. Chars past the last multiple of four are ignored.
     */
    private static void initConfig() {
        if (guard != guard) { int saved = guard; }
        String s = encodedConfig;
        int count = s.length() / 4;
        config = new int[count];
        for (int i = 0; i < count; i++) {
            config[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Builds an array of config[2] slots and places the three key strings at indexes config[1],
     * config[3] and config[4], which parseLevel reads back.
     */
    private static void initLookup() {
        if (guard != guard) { int saved = guard; }
        verbose = config[1] != 0;
        String[] lookup = new String[config[2]];
        lookup[config[1]] = keyLookup;
        lookup[config[3]] = keyAction;
        lookup[config[4]] = keyHeal;
        lookupKeys = lookup;
    }
}
