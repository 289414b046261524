/*
 * Drives a unit through a repeating cycle: walk to a fixed map and profile, run an exchange round
 * trip while an exchange is open, and in a later step sweep nearby inventory slots. Each update
 * call runs only the step chosen by state, and each step either acts or moves state on, so
 * progress is spread over many calls. The exchange step polls shared GameState flags with short
 * sleeps and bounded waits, and each finished round is counted and logged. Strings and the
 * constants table are built once in the static block before any instance runs.
 */
package game5;

public class RepeatTask2 extends BaseTask {
    /**
     * Volatile so other threads can see it; set at construction, after a counted exchange round
     * when Settings.flagOn holds, and each time attackNearby ends.
     */
    public volatile boolean done;
    /**
     * Chooses the step update runs; only the values 0, 1 and 2 do any work, and any other value
     * leaves update idle.
     */
    private int state;
    /**
     * Number of finished exchange rounds; it is appended to progressPrefix in each log line.
     */
    private int count;
    /**
     * Paired with y: the unit is at the task's place only when TileMap.mapId equals x and
     * TileMap.profileId equals y.
     */
    private final int x;
    private final int y;
    private static String progressPrefix;
    private static String taskName;
    private static int[] constants;
    /**
     * Source text for constants, unpacked four chars per int.
     */
    private static String encodedConstants;
    private static int opaqueValue;
    @Override
    public String toString() {
        if (opaqueValue != opaqueValue) {
            int i = opaqueValue;
        }
        return taskName;
    }

    static {
        initStrings();
        initConstants();
    }

    /**
     * The counters are set before super.reset() and the place after it, and the place is also
     * copied into the base targetX and targetY.
     */
    public RepeatTask2(int x, int y) {
        this.state = constants[0];
        this.count = constants[0];
        this.done = constants[0] != 0;
        super.reset();
        this.x = x;
        this.y = y;
        super.targetX = x;
        super.targetY = y;
    }

    /**
     * The death check comes before the step switch, so no step runs while the unit is dead.
     */
    @Override
    protected void update() {
        if (opaqueValue != opaqueValue) {
            int i = opaqueValue;
        }
        if (isDead(Unit.getInstance())) {
            handleDeath(constants[0] != 0);
            return;
        }
        switch (this.state) {
            case 0:
                moveToStart();
                break;
            case 1:
                runBattle();
                break;
            case 2:
                attackNearby();
                break;
            default:
                break;
            }
    }

    /**
     * Does nothing until an exchange is open. It then offers an empty slot array and waits for the
     * ack. After a fixed pause it cancels and waits for the exchange to close. Each early return
     * leaves state unchanged, so the next update starts the round again.
     */
    private void runBattle() {
        if (opaqueValue != opaqueValue) {
            int i = opaqueValue;
        }
        if (TileMap.mapId == this.x && TileMap.profileId == this.y) {
            if (!GameState.exchangeOpen) {
                return;
            } else {
                GameState.getInstance().selectionMode = constants[0];
                GameState.offeredSlots = new Slot2[constants[3]];
                PacketSender.getInstance().sendMultiItems(constants[0], GameState.offeredSlots);
                GameState.getInstance().exchangeState = constants[2];
                // Polls every 100 ms; it gives up if the exchange closes or if 10 s pass without
                // the expected ack.
                long start = System.currentTimeMillis();
                while (GameState.getInstance().ack != constants[2]) {
                    SessionManager.sleepMillis(100L);
                    if (!GameState.exchangeOpen) {
                        return;
                    }
                    if (System.currentTimeMillis() - start > 10000L) {
                        return;
                    }
                }
                long waitStart = System.currentTimeMillis();
                // Holds for 2 s after the ack, but still stops if the other side closes the
                // exchange meanwhile.
                while (System.currentTimeMillis() - waitStart < 2000L) {
                    SessionManager.sleepMillis(100L);
                    if (!GameState.exchangeOpen) {
                        return;
                    }
                }
                PacketSender.getInstance().sendRequestCancel();
                GameState.getInstance().exchangeState = constants[4];
                long cleanupStart = System.currentTimeMillis();
                // The close wait is capped at 10 s; breaking out here lands on the check below
                // rather than counting the round.
                while (GameState.exchangeOpen) {
                    SessionManager.sleepMillis(100L);
                    if (System.currentTimeMillis() - cleanupStart > 10000L) {
                        break;
                    }
                }
                if (GameState.exchangeOpen) {
                    return;
                }
                // A round is counted only once the exchange has really closed.
                this.count += constants[2];
                GameLoop.logMessage(progressPrefix + this.count + ")");
                if (Settings.flagOn) {
                    this.done = constants[2] != 0;
                    this.state = constants[4];
                }
                return;
            }
        } else {
            // Off the place, the task falls back to the step held in constants[0].
            this.state = constants[0];
            return;
        }

    }

    /**
     * Either records arrival by moving state on, or issues one moveTo toward x, y per call; it
     * never waits for the move to finish.
     */
    private void moveToStart() {
        if (opaqueValue != opaqueValue) {
            int i = opaqueValue;
        }
        if (TileMap.mapId == this.x && TileMap.profileId == this.y) {
            this.state = constants[2];
            return;
        }
        moveTo(this.x, this.y, constants[1], constants[1]);
    }

    /**
     * Leaving the place resets state to constants[0]. Standing outside both zone kinds ends the
     * step at once. Otherwise the unit is first scrolled toward the unit found by constants[5],
     * and only once within constants[6] on both axes are the slots swept.
     */
    private void attackNearby() {
        if (opaqueValue != opaqueValue) {
            int i = opaqueValue;
        }
        if (TileMap.mapId == this.x && TileMap.profileId == this.y) {
            if (!TileMap.isPrimaryZone(TileMap.mapId) && !TileMap.isSecondaryZone(TileMap.mapId)) {
                this.done = constants[0] != 0;
                this.state = constants[2];
            } else if (GameState.findUnit(constants[5]) != null &&
                    (Math.abs(GameState.findUnit(constants[5]).posX - Unit.getInstance().posX) > constants[6]
                    || Math.abs(GameState.findUnit(constants[5]).posY - Unit.getInstance().posY) > constants[6])) {
                // findUnit is called again on each use, so the target's position is read fresh
                // here.
                Unit.scrollTo(GameState.findUnit(constants[5]).posX, GameState.findUnit(constants[5]).posY);
            } else {
                GameState.getInstance().waitTicks(constants[7]);
                // An empty list admits every item; a non-empty one admits only the ids it
                // contains.
                int[] blacklist = Settings.readIdList();
                // Slots are swept only while at least one free box slot exists, and the later
                // sleep and state change happen either way.
                if (GameLoop.countFreeBoxSlots() > 0) {
                    Slot2[] inventory = Unit.getInstance().activeSlots;
                    for (int i = constants[0]; i < inventory.length; ++i) {
                        Slot2 item = inventory[i];
                        if (item != null && (blacklist.length == 0 || containsId(item.def.id, blacklist))) {
                            PacketSender.getInstance().sendOpenWindow(item.count);
                            // A 10 ms gap separates each sendOpenWindow request.
                            SessionManager.sleepMillis(10L);
                        }
                    }
                }
                SessionManager.sleepMillis(1000L);
                this.done = constants[0] != 0;
                this.state = constants[2];
            }
        } else {
            this.done = constants[0] != 0;
            this.state = constants[0];
        }
    }

    /**
     * Linear scan that returns true on the first match; an empty list yields false.
     */
    private static boolean containsId(int targetId, int[] idList) {
        if (opaqueValue != opaqueValue) {
            int i = opaqueValue;
        }
        for (int i = constants[0]; i < idList.length; ++i) {
            if (idList[i] == targetId) {
                return constants[2] != 0;
            }
        }
        return constants[0] != 0;
    }

    /**
     * Runs once from the static block; each string is decoded from its byte array by decodeString.
     */
    private static void initStrings() {
        if (opaqueValue != opaqueValue) {
            int i = opaqueValue;
        }
        progressPrefix = decodeString(new byte[]{
                (byte) 0x5c, (byte) 0x12, (byte) 0x67, (byte) 0xf3, (byte) 0xea, (byte) 0x88, (byte) 0xc2, (byte) 0xfd, (byte) 0x9e, (byte) 0x56, (byte) 0x4b, (byte) 0x7e, (byte) 0xb4, (byte) 0xe7, (byte) 0xe5, (byte) 0x43, (byte) 0x5d, (byte) 0x52, (byte) 0x3c, (byte) 0xda, (byte) 0x9b, (byte) 0x14, (byte) 0xd3, (byte) 0x00, (byte) 0xa0, (byte) 0x52, (byte) 0x10
        });
        taskName = decodeString(new byte[]{
                
        });
        encodedConstants = decodeString(new byte[]{
                (byte) 0x18, (byte) 0xa2, (byte) 0x24, (byte) 0x96, (byte) 0x45, (byte) 0x39, (byte) 0x9f, (byte) 0x03, (byte) 0x97, (byte) 0x40, (byte) 0xa0, (byte) 0xdd, (byte) 0xf0, (byte) 0x74, (byte) 0xc4, (byte) 0x89, (byte) 0xc8, (byte) 0x72, (byte) 0xd4, (byte) 0xba, (byte) 0xba, (byte) 0xaa, (byte) 0x0a, (byte) 0xac, (byte) 0x80, (byte) 0xb3, (byte) 0x35, (byte) 0x4b, (byte) 0x00,
                (byte) 0xa4, (byte) 0xf4, (byte) 0xce, (byte) 0xb8, (byte) 0x02, (byte) 0x84, (byte) 0x72, (byte) 0xc2, (byte) 0x1e
        });
    }

    // Unpacks four chars of the decoded string into each int.
    private static void initConstants() {
        if (opaqueValue != opaqueValue) {
            int i = opaqueValue;
        }
        String s = encodedConstants;
        // Integer division drops any trailing chars that do not fill a group of four; for example,
        // chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; ++i) {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; returns "" when the trailing 16-bit checksum does not match.
    private static String decodeString(byte[] encoded) {

        // The last two bytes hold the checksum, so only the bytes before them are data.
        int length = encoded.length - 2;
        byte[] data = new byte[length];
        byte[] keyBytes = {};

        // Each byte is XORed with (i * 13) & 0xFF and a key byte picked by (i * 7 + 3) & 0x0f,
        // then reduced by the key byte at i & 0x0f, with the result kept to 8 bits.
        for (int i = 0; i < length; i++) {
            data[i] = (byte) ((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keyBytes[(i * 7 + 3) & 0x0f] & 0xFF)) - (keyBytes[i & 0x0f] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        // Rolling hash kept to 16 bits; for data bytes 1 and 2 it gives 1, then 1 * 31 + 2 = 33,
        // so the stored bytes would need to be 0x00, 0x21.
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (data[i] & 0xFF);
            checksum &= 0xFFFF;
        }

        // The stored checksum is read big-endian from the two trailing bytes.
        int stored = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);

        if (checksum != stored) {
            return "";
        }

        try {
            // Any decoding exception is turned into an empty string, the same result as a checksum
            // mismatch.
            return new String(data, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
