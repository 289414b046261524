/*
 * Runs a repeating automated task whose update() is called once per tick. On each tick it checks a
 * shared level against a limit, looks up a target frame with Actor.findById, and reads GameState
 * flags. From those it either spawns through World.spawnAt and waits, moves toward the target's
 * height, or selects an entry and advances. The static level is shared by all instances and is
 * written by reset() and by handleMessage(), which parses it out of incoming text. resetState()
 * and updateTarget() write the inherited position, range and selected fields that moveTo and the
 * base class then use.
 */
package game13;

public final class AutoTask extends BaseState {
    /**
     * Starting point that resetState restores and that resetAndMove passes to moveTo as the
     * destination.
     */
    private int index = AutoTask.constants[0];
    /**
     * Re-fetched from Actor.findById(constants[1]) in reset, update and refresh; every branch
     * tests it for null before reading x, y, width or height.
     */
    private FrameInfo target;
    /**
     * Gates handleBlocked: while false, that method returns constants[1] != 0 at once without
     * checking GameState.
     */
    private boolean retry;
    /**
     * When set, update writes one detailed log and page message after advancing and then clears
     * it, so each setting yields a single report.
     */
    public static boolean debugLog  ;
    private static String logDebugPrefix;
    private static String logDebugSuffix;
    private static String debugPrefix;
    private static String toStringPrefix;
    private static String encodedConstants;
    /**
     * Filled by initConstants; every numeric choice in the class is an index into this array, so
     * the entry order must not change.
     */
    private static int[] constants;
    private static String[] lookupKeys;
    private static String lookupKeyZero;
    private static String lookupKeyOne;
    private static String lookupKeyTwo;
    /**
     * Static, so all instances share it; update pops the task once it exceeds constants[9].
     */
    private static int level = 0;
    private static String logStopMsg;
    private static String logRetryPrefix;
    private static String logSuffix;
    private static String logWaitPrefix;
    private static String logTimeoutMsg;
    private static String logMovePrefix;
  

    static {
        // Order matters: initConstants reads encodedConstants, which initStrings sets, and
        // initLookup reads constants.
        initStrings();
        initConstants();
        initLookup();
    }

    public final void prepare() {

        this.retry = AutoTask.constants[3] != 0;
        this.resetState();
    }

    public final void reset() {

        // Clears the shared level before rebuilding instance state, so a following update does not
        // stop on a stale level.
        AutoTask.level = AutoTask.constants[1] ;
        super.resetBase();
        this.index = AutoTask.constants[0] ;
        this.target = Actor.findById(AutoTask.constants[1]);
        this.retry = AutoTask.constants[3] != 0;
        this.resetState();
    }

    private void resetState() {

         this.index = AutoTask.constants[0] ;
        this.position = this.index;
        this.range = AutoTask.constants[6] ;
        this.selected = AutoTask.constants[1] != 0;
    }

    /**
     * Returns true when update should end this tick. With retry off it returns the constants[1]
     * test. A set flag clears retry and returns the same test. A ready state resets and moves.
     * Otherwise it stops, sleeps 500 ms and reports constants[3] != 0.
     */
    private boolean handleBlocked() {

        if (!this.retry) {
            return AutoTask.constants[1] != 0;
        } else if (GameState.hasFlag(GameState.stateKey)) {
            this.retry = AutoTask.constants[1] != 0;
            return AutoTask.constants[1] != 0;
        } else if (GameState.isReady(GameState.stateKey)) {
            this.resetAndMove();
            return AutoTask.constants[3] != 0;
        } else {
            BaseState.stop();
            SessionManager.sleepQuietly(500L);
            return AutoTask.constants[3] != 0;
        }
    }

    @Override
    public final void update() {

        // Stop condition: the level reported by handleMessage or set by reset has passed the
        // limit, so the task logs and removes itself.
        if (AutoTask.level > AutoTask.constants[9]) {
            GameEngine.logMessage(AutoTask.logStopMsg);
            GameEngine.popCurrent();
        } else if (this.isOccupied(Actor.getInstance())) {
            BaseState.setEngaged(AutoTask.constants[1] != 0);
        } else {
            this.target = Actor.findById(AutoTask.constants[1]);
            if (this.handleBlocked()) {
                return;
            }

            // Target count x has reached y while no flag is set, so only retry is raised; the next
            // tick goes through handleBlocked.
            if (this.target != null && this.target.x >= this.target.y && !GameState.hasFlag(GameState.stateKey)) {
                this.retry = AutoTask.constants[3] != 0;
            } else if (GameState.hasFlag(GameState.stateKey)) {
                if (this.target == null) {
                    // Logs the next level, level plus constants[3], before spawning and re-reading
                    // the target.
                    GameEngine.logMessage(AutoTask.logRetryPrefix + (AutoTask.level + AutoTask.constants[3]) + AutoTask.logSuffix);
                    World.spawnAt(AutoTask.constants[10], AutoTask.constants[3], AutoTask.constants[1]);
                    SyncWaiter.resetFlagV();
                    this.target = Actor.findById(AutoTask.constants[1]);
                } else {
                    if (this.target.x >= this.target.y) {
                        // Without free capacity nothing is spawned and the tick ends after a log
                        // line.
                        if (GameEngine.countFree() <= 0) {
                            GameEngine.logMessage(AutoTask.logNoTargetMsg);
                            return;
                        }

                        GameEngine.logMessage(AutoTask.logWaitPrefix + AutoTask.level + AutoTask.logSuffix);
                        World.spawnAt(AutoTask.constants[10], AutoTask.constants[3], AutoTask.constants[4]);
                        SessionManager.sleepQuietly(1000L);
                        // After spawning and waiting one second, fewer than constants[11] free
                        // slots means the task gives up and pops itself.
                        if (GameEngine.countFree() < AutoTask.constants[11]) {
                            GameEngine.logMessage(AutoTask.logTimeoutMsg);
                            GameEngine.popCurrent();
                            return;
                        }

                        // Dropping the target and resetting makes the next tick start from index
                        // again.
                        this.target = null;
                        this.retry = AutoTask.constants[3] != 0;
                        this.resetState();
                        return;
                    }

                    GameEngine.logMessage(AutoTask.logMovePrefix + AutoTask.level + AutoTask.logSuffix);
                    World.spawnAt(AutoTask.constants[10], AutoTask.constants[3], AutoTask.constants[2]);
                    this.updateTarget();
                    GameState.clearFlags();

                    // Polls every 100 ms, at most constants[12] times, until stateKey matches the
                    // target height or the target disappears, so N attempts wait about N × 100 ms.
                    for (int attempt = AutoTask.constants[1]; this.target != null && attempt < AutoTask.constants[12] && GameState.stateKey != this.target.height; ++attempt) {
                        SessionManager.sleepQuietly(100L);
                    }

                    // Still not at the target height after polling, so an explicit move is issued.
                    if (this.target != null && GameState.stateKey != this.target.height) {
                        this.moveTo(this.target.height, AutoTask.constants[6], AutoTask.constants[7], AutoTask.constants[7]);
                    }
                }
            } else if (this.target != null && GameState.stateKey == this.target.height) {
                if (this.target.x >= this.target.y) {
                    this.retry = AutoTask.constants[3] != 0;
                    this.resetState();
                    return;
                }

                this.selectEntry();
                this.advanceBy(this.target.width, AutoTask.constants[2]);
                if (AutoTask.debugLog) {
                    String message;
                    GameEngine.logMessage(message = AutoTask.logDebugPrefix + AutoTask.level + AutoTask.logDebugSuffix + this.target.x + "/" + this.target.y + " " + Creature.spriteDefs[this.target.width].name);
                    MessagePage.show(AutoTask.debugPrefix.concat(String.valueOf(message)), AutoTask.constants[13] , Actor.getInstance());
                    // Clearing the flag keeps the detailed message to one per setting.
                    AutoTask.debugLog = AutoTask.constants[1] != 0;
                }
            } else if (this.target != null) {
                this.updateTarget();
                this.moveTo(this.target.height, AutoTask.constants[6], AutoTask.constants[7], AutoTask.constants[7]);
            } else {
                // No target and no flag: the task falls back to its starting position.
                this.retry = AutoTask.constants[3] != 0;
                this.resetAndMove();
            }
        }
    }

    private void resetAndMove() {

        this.resetState();
        this.moveTo(this.index, AutoTask.constants[6], AutoTask.constants[7], AutoTask.constants[7]);
    }

    /**
     * Acts only when there is no current target or its type code matches constants[4] or
     * constants[8]. It takes the first non-null palette element, stores it in both
     * BaseState.currentTarget and actor.battleMap, sends its frame counter, and stops after that
     * one.
     */
    private void selectEntry() {

        if ((BaseState.currentTarget == null || BaseState.currentTarget.animation.typeCode == AutoTask.constants[4]
                || BaseState.currentTarget.animation.typeCode == AutoTask.constants[8])) {
            Actor actor;
            CountdownSprite candidate;
            int i;
            for (actor = Actor.getInstance(), i = AutoTask.constants[1]; i < actor.palette.size(); ++i) {
                if ((candidate = (CountdownSprite) actor.palette.elementAt(i)) != null) {
                    BaseState.currentTarget = candidate;
                    actor.battleMap = candidate;
                    PacketSender.getInstance().sendShortC(candidate.animation.frameCounter);
                    return;
                }
            }
        }
    }

    private void updateTarget() {

        // Copies the target height into position and sets selected from GameState.isValid, so the
        // next moveTo or base update aims at the target.
        if (this.target != null) {
            this.position = this.target.height;
            this.range = AutoTask.constants[6] ;
            this.selected = GameState.isValid(this.target.height);
        }
    }

    @Override
    public final void refresh() {

        this.target = Actor.findById(AutoTask.constants[1]);
        // Keeps the target only when the state is neither ready nor flagged and the target is not
        // yet full (x < y); otherwise it resets like prepare.
        if (!GameState.isReady(GameState.stateKey) && !GameState.hasFlag(GameState.stateKey) &&
                this.target != null && this.target.x < this.target.y) {
            this.updateTarget();
        } else {
            this.retry = AutoTask.constants[3] != 0;
            this.resetState();
        }
    }

    @Override
    public final String toString() {

        return AutoTask.toStringPrefix + AutoTask.level + AutoTask.logSuffix;
    }

    /**
     * A message equal to lookupKeys[constants[1]] sets level to constants[5] and wakes the waiter.
     */
    public static void handleMessage(String message) {

        if (message.equals(AutoTask.lookupKeys[AutoTask.constants[1]])) {
            AutoTask.level = AutoTask.constants[5] ;
            SyncWaiter.wakeWaiterV();
        } else {
            int start, end;
            // Otherwise the text between the first start key and the next end key after it is
            // trimmed and parsed. With keys "A" and "B", "xA 7 By" yields " 7 ", giving level 7.
            if ((start = message.indexOf(AutoTask.lookupKeys[AutoTask.constants[3]])) >= 0 && (end = message.indexOf(AutoTask.lookupKeys[AutoTask.constants[4]], start + AutoTask.lookupKeys[AutoTask.constants[3]].length())) >= 0) {
                String value = message.substring(start + AutoTask.lookupKeys[AutoTask.constants[3]].length(), end).trim();

                try {
                    AutoTask.level = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                }
            }
        }
    }

    /**
     * Each int is built from four chars, high to low: chars 0, 0, 1, 2 give 1 << 8 | 2 = 258.
     * Trailing chars beyond a multiple of four are ignored.
     */
    private static void initConstants() {

        String encoded = AutoTask.encodedConstants;
        int count;
        AutoTask.constants = new int[count = encoded.length() / 4];

        for (int i = 0; i < count; ++i) {
            AutoTask.constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
        }
    }

    private static void initLookup() {

        AutoTask.debugLog = AutoTask.constants[1] != 0 ;
        // The table has constants[2] slots; only the three indexed by constants[1], constants[3]
        // and constants[4] are filled.
        String[] keys = new String[AutoTask.constants[2]];
        keys[AutoTask.constants[1]] = AutoTask.lookupKeyZero;
        keys[AutoTask.constants[3]] = AutoTask.lookupKeyOne;
        keys[AutoTask.constants[4]] = AutoTask.lookupKeyTwo;
        AutoTask.lookupKeys = keys;
    }

    private static void initStrings() {


        lookupKeyZero = decodeString(new byte[]{});
        lookupKeyOne = decodeString(new byte[]{-39, -52, 113, -52, -21, 62, 119, 83, 120, -124, 120, 0, -68, 36, 38, 82, 127, 68, -25, 52, 7, 60, 91, 116, 96, -19, 61, 10, -65, 58, 72, -44, -102, -103, -13, -94, 14, -42, 106, -21, 23, -28, -47, 16});
        lookupKeyTwo = decodeString(new byte[]{});
        logStopMsg = decodeString(new byte[]{});
        logRetryPrefix = decodeString(new byte[]{});
        logSuffix = decodeString(new byte[]{});
        logNoTargetMsg = decodeString(new byte[]{69, 49, 84, -80, -6, 62, 127, 0, 63, -38, 103, 71, -78, -50, -69, -8, 52, 43, -115, -67});
        logWaitPrefix = decodeString(new byte[]{});
        logTimeoutMsg = decodeString(new byte[]{69, 49, 84, -80, -6, 62, 127, 0, 63, -38, 103, 71, 18, 3, -24, 19, 0, 9, 95, -110, -104, 110, -8, 50, -92, -76, -80, -48, 75, -8, 22, -59, -35, 19, 3, 94, 17, -98, -11, -116, -80, -38, -99, -61});
        logMovePrefix = decodeString(new byte[]{});
        logDebugPrefix = decodeString(new byte[]{});
        logDebugSuffix = decodeString(new byte[]{});
        debugPrefix = decodeString(new byte[]{});
        toStringPrefix = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{});
    }

    private static String logNoTargetMsg;

    // The last two bytes of the input hold a 16-bit checksum of the decoded text.
    private static String decodeString(byte[] data) {

        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        int counter;
        // Each output byte is the input byte XOR (counter × 13) XOR a key byte at (counter × 7 +
        // 3) & 15, minus the key byte at counter & 15, all modulo 256.
        for (counter = 0; counter < length; ++counter) {
            decoded[counter] = (byte) ((data[counter] & 255 ^ counter * 13 & 255 ^ key[counter * 7 + 3 & 15] & 255) - (key[counter & 15] & 255) & 255);
        }

        counter = 0;

        for (int j = 0; j < length; ++j) {
            // Rolling hash times 31, kept to 16 bits: decoded bytes 1, 2 give 1, then 1 × 31 + 2 =
            // 33.
            counter = counter * '\u001f' + (decoded[j] & 255) & '\uffff';
        }

        // Reads the stored checksum big-endian, so 33 must be stored as bytes 0x00, 0x21.
        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        // A checksum mismatch or a UTF-8 decoding failure both yield an empty string instead of an
        // exception.
        if (counter != expected) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }
}
