/*
 * Drives a per-instance state machine that first travels to a home region. There it forces the
 * world to reload by resending its unit list and waiting for World.ready to drop. A third state
 * approaches a fixed unit and sends the slot indexes of matching equipped items. tick dispatches
 * on the instance field state, and each step sends state back to its first value when the player
 * is away from home. Confirmed reloads are counted in reloadCount and logged.
 */
package game3;

public class MapReloadTask extends Task2 {

    /**
     * The same region pair is stored both as home and in targetRegionX/Y. state, reloadCount and
     * finished are set from numericConstants2 before initTask runs.
     */
    public MapReloadTask(int destRegionX, int destRegionY) {
        state = numericConstants2[0];
        reloadCount = numericConstants2[0];
        finished = numericConstants2[0] != 0;
        this.initTask();
        homeRegionX = destRegionX;
        homeRegionY = destRegionY;
        targetRegionX = destRegionX;
        targetRegionY = destRegionY;
    }

    @Override
    protected void tick() {
        if (isInterrupted(Unit.getInstance())) {
            setDone(numericConstants2[0] != 0);
            return;
        }
        // Only states 0, 1 and 2 act; any other value makes tick do nothing.
        switch (state) {
            case 0:
                moveToDestination();
                return;
            case 1:
                reloadRegion();
                return;
            case 2:
                collectNearby();
                break;
        }
    }

    /**
     * Blocking reload handshake that can hold the tick for about 22 seconds: 10 s waiting for
     * ackState, 2 s settling, then 10 s waiting for World.ready to drop. Any early return leaves
     * state unchanged, so the next tick retries from the start.
     */
    private void reloadRegion() {
        if (GameState.regionX == homeRegionX && GameState.profileId == homeRegionY) {
            if (!World.ready) {
                return;
            }

            World.getNetwork().sessionMode = numericConstants2[0];
            // World.units is replaced with a new array of numericConstants2[3] entries before it
            // is sent.
            World.units = new Task[numericConstants2[3]];

            PacketSender.getInstance().sendUnitList(numericConstants2[0], World.units);
            World.getNetwork().requestState = numericConstants2[2];

            long startTime = System.currentTimeMillis();

            // Waits in 100 ms steps for the network to acknowledge requestState. Losing readiness
            // or passing 10 s abandons the attempt.
            while (World.getNetwork().ackState != numericConstants2[2]) {
                AppMain.sleepQuietly(100L);

                if (!World.ready) {
                    return;
                }
                if (System.currentTimeMillis() - startTime > 10000L) {
                    return;
                }
            }

            startTime = System.currentTimeMillis();

            // Settles for 2 seconds while the world stays ready, before sending the empty packet.
            while (System.currentTimeMillis() - startTime < 2000L) {
                AppMain.sleepQuietly(100L);

                if (!World.ready) {
                    return;
                }
            }

            PacketSender.getInstance().sendEmptyP();
            World.getNetwork().requestState = numericConstants2[4];
            startTime = System.currentTimeMillis();

            // The loop exits when World.ready turns false or after 10 s. Only the first case
            // counts as a completed reload below.
            while (World.ready) {
                AppMain.sleepQuietly(100L);
                if (System.currentTimeMillis() - startTime > 10000L) {
                    break;
                }
            }

            if (World.ready) {
                return;
            }
            reloadCount += numericConstants2[2];
            GameLoop.logMessage(reloadLogPrefix + reloadCount + ")");
            // finished and state change only when GameSettings.musicOn is set. Otherwise state
            // stays at 1 and the next tick runs another reload.
            if (GameSettings.musicOn) {
                finished = numericConstants2[2] != 0;
                state = numericConstants2[4];
            }
            return;
        }
        // Outside the home region the machine falls back to numericConstants2[0] so it travels
        // again.
        state = numericConstants2[0];
    }

    @Override
    public String toString() {
        return reloadLabel;
    }

    /**
     * Sets state from numericConstants2[2] once regionX and profileId match home; otherwise it
     * issues startTravel again on every tick.
     */
    private void moveToDestination() {
        if (GameState.regionX == homeRegionX && GameState.profileId == homeRegionY) {
            state = numericConstants2[2];
            return;
        } else {
            startTravel(homeRegionX, homeRegionY, numericConstants2[1], numericConstants2[1]);
            return;
        }
    }

    /**
     * Acts only at home. A region that is neither closed nor busy ends the step without panning or
     * sending anything.
     */
    private void collectNearby() {
        if (GameState.regionX == homeRegionX && GameState.profileId == homeRegionY) {
            if (!GameState.isRegionClosed(GameState.regionX) && !GameState.isRegionBusy(GameState.regionX)) {
                finished = numericConstants2[0] != 0;
                state = numericConstants2[2];
                return;
            }

            // When unit numericConstants2[5] exists and is farther than numericConstants2[6] on
            // either axis, it pans toward that unit and retries on the next tick.
            if (World.getUnit(numericConstants2[5]) != null
                    && (Math.abs(World.getUnit(numericConstants2[5]).posX - Unit.getInstance().posX) > numericConstants2[6]
                    || Math.abs(World.getUnit(numericConstants2[5]).posY - Unit.getInstance().posY) > numericConstants2[6])) {
                Unit.tryPanTo(World.getUnit(numericConstants2[5]).posX, World.getUnit(numericConstants2[5]).posY);
                return;
            }

            World.getNetwork().setCursor(numericConstants2[7]);
            // An empty id list from levelIds makes every non-null equipped item match.
            int[] ids = GameSettings.levelIds();

            int emptySlots = GameLoop.countEmptySlots();
            // Items are sent only when countEmptySlots reports room, with a 10 ms pause after each
            // send.
            if (emptySlots > 0) {
                Task[] unitItems = Unit.getInstance().equipped;
                for (int i = numericConstants2[0]; i < unitItems.length; i++) {
                    Task item;
                    if ((item = unitItems[i]) != null
                            && (ids.length == 0 || containsId(item.progress.type, ids))) {
                        PacketSender.getInstance().sendByteJ(item.slotIndex);
                        AppMain.sleepQuietly(10L);
                    }
                }
            }
            AppMain.sleepQuietly(1000L);
            finished = numericConstants2[0] != 0;
            state = numericConstants2[2];
            return;
        }
        finished = numericConstants2[0] != 0;
        state = numericConstants2[0];
        return;
    }

    /**
     * Linear scan that returns numericConstants2[2] != 0 on the first match, and
     * numericConstants2[0] != 0 when nothing matches or goals is empty.
     */
    private static boolean containsId(int id, int[] goals) {
        for (int i = numericConstants2[0]; i < goals.length; i++) {
            if (goals[i] == id) {
                return numericConstants2[2] != 0;
            }
        }
        return numericConstants2[0] != 0;
    }

    // Packs every four chars of numericSource into one int.
    private static void loadNumericConstants() {
        String enc = numericSource;
        int count = enc.length() / 4;
        // The array size is the source length divided by four, rounding down.
        numericConstants2 = new int[count];
        for (int i = 0; i < count; i++) {
            int b0 = enc.charAt(i * 4);
            int b1 = enc.charAt(i * 4 + 1);
            int b2 = enc.charAt(i * 4 + 2);
            int b3 = enc.charAt(i * 4 + 3);
            numericConstants2[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }

    // Decodes an encoded string literal; returns an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] input) {
        // The payload is everything except the final two bytes, which carry the expected checksum
        // high byte first.
        int len = input.length - 2;
        byte[] temp = new byte[len];
        byte[] keyS = new byte[]{};
        for (int i = 0; i < len; i++) {
            int k1 = i * 13 & 255;
            int k2 = keyS[i * 7 + 3 & 15] & 255;
            int xorVal = input[i] & 255;
            int subKey = keyS[i & 15] & 255;
            temp[i] = (byte) (((xorVal ^ k1 ^ k2) - subKey) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (temp[i] & 255)) & 65535;
        }
        if (checksum != (((input[len] & 255) << 8) | (input[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(temp, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sets reloadLogPrefix, reloadLabel and numericSource. loadNumericConstants depends on
     * numericSource being set first.
     */
    private static void initStrings() {
        byte[] prefixBytes = new byte[]{(byte) 92, (byte) 18, (byte) 103, (byte) -13, (byte) -22, (byte) -120, (byte) -62, (byte) -3, (byte) -98, (byte) 86, (byte) 75, (byte) 126, (byte) -76, (byte) -25, (byte) -27, (byte) 67, (byte) 93, (byte) 82, (byte) 60, (byte) -38, (byte) -101, (byte) 20, (byte) -45, (byte) 0, (byte) -96, (byte) 82, (byte) 16};
        reloadLogPrefix = decodeString(prefixBytes);
        byte[] labelBytes = new byte[]{};
        reloadLabel = decodeString(labelBytes);
        byte[] constantBytes = new byte[]{(byte) 24, (byte) -94, (byte) 36, (byte) -106, (byte) 69, (byte) 57, (byte) -97, (byte) 3, (byte) -105, (byte) 64, (byte) -96, (byte) -35, (byte) -16, (byte) 116, (byte) -60, (byte) -119, (byte) -56, (byte) 114, (byte) -44, (byte) -70, (byte) -70, (byte) -86, (byte) 10, (byte) -84, (byte) -128, (byte) -77, (byte) 53, (byte) 75, (byte) 0, (byte) -92, (byte) -12, (byte) -50, (byte) -72, (byte) 2, (byte) -124, (byte) 114, (byte) -62, (byte) 30};
        numericSource = decodeString(constantBytes);
    }

    static {
        // Runs when the class is initialised, so numericConstants2 is filled before any
        // constructor reads it.
        initStrings();
        loadNumericConstants();
    }

    /**
     * These fields are declared after the static block without initializers, so the values
     * assigned there survive. Adding an initializer here would overwrite them, since static
     * initializers run in textual order.
     */
    private static int[] numericConstants2;
    private final int homeRegionX;
    private final int homeRegionY;
    /**
     * volatile, so a write made during tick is visible to other threads reading the flag.
     */
    public volatile boolean finished;
    private static int opaqueGuard2;
    private static String reloadLabel;
    private static String reloadLogPrefix;
    private static String numericSource;
    /**
     * Counts reloads confirmed by World.ready going false, and is printed in the log line.
     */
    private int reloadCount;
    /**
     * The current step of the machine that tick switches on.
     */
    private int state;
}
