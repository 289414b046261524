/*
 * Walks to a fixed tile and then cycles through a small state machine held in the instance field
 * state. State 0 walks to the tile. State 1 runs a blocking session exchange: reset the phase,
 * send a unit buffer, wait for the reply, pause, send a request and wait for the world to stop.
 * State 2 approaches a unit and sends a packet for each matching slot. The volatile done flag
 * reports progress to other threads, and the constructor copies the target into the inherited
 * tileSelected and tileCursor fields.
 */
package game8;

public class MoveTask2 extends Task {

    private final int targetX;
    private final int targetY;
    /**
     * The instance field initializers can read constants because the static block has already run
     * at class initialization.
     */
    private int state = constants[0];

    // strings
    private static String retryMessage;
    private static String displayName;

    // constants
    private static int[] constants;

    static {
        // constantsData must be set by initStrings before initConstants unpacks it.
        initStrings();
        initConstants();
    }

    private static void initStrings() {
        retryMessage = decodeString(new byte[]{(byte)0x5c, (byte)0x12, (byte)0x67, (byte)0xf3, (byte)0xea, (byte)0x88, (byte)0xc2, (byte)0xfd, (byte)0x9e, (byte)0x56, 
                                               (byte)0x4b, (byte)0x7e, (byte)0xb4, (byte)0xe7, (byte)0xe5, (byte)0x43, (byte)0x5d, (byte)0x52, (byte)0x3c, (byte)0xda, 
                                               (byte)0x9b, (byte)0x14, (byte)0xd3, (byte)0x00, (byte)0xa0, (byte)0x52, (byte)0x10});
        displayName = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{(byte)0x18, (byte)0xa2, (byte)0x24, (byte)0x96, (byte)0x45, (byte)0x39, (byte)0x9f, (byte)0x03, (byte)0x97, (byte)0x40, 
                                                 (byte)0xa0, (byte)0xdd, (byte)0xf0, (byte)0x74, (byte)0xc4, (byte)0x89, (byte)0xc8, (byte)0x72, (byte)0xd4, (byte)0xba, 
                                                 (byte)0xba, (byte)0xaa, (byte)0x0a, (byte)0xac, (byte)0x80, (byte)0xb3, (byte)0x35, (byte)0x4b, (byte)0x00, (byte)0xa4, 
                                                 (byte)0xf4, (byte)0xce, (byte)0xb8, (byte)0x02, (byte)0x84, (byte)0x72, (byte)0xc2, (byte)0x1e});
    }

    private static void initConstants() {
        String s = constantsData;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each group of four chars becomes one int, first char in the highest byte.
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static String constantsData;

    /**
     * The flag is volatile so that a thread polling done sees the writes made inside update.
     */
    public volatile boolean done = constants[0] != 0;
    private int attempts = constants[0];

    public MoveTask2(int targetX, int targetY) {
        super.initTask();
        this.targetX = targetX;
        this.targetY = targetY;
        tileSelected = this.targetX;
        tileCursor = this.targetY;
    }

    @Override
    protected void update() {
        if (isInterrupted(Player.getInstance())) {
            setFinished(constants[0] != 0);
            return;
        }
        // A state outside 0 to 2, such as one set from constants[4], matches no case, so update
        // then does nothing.
        switch (state) {
            case 0: moveToTarget();  break;
            case 1: walkAndWait();  break;
            case 2: attackNearby(); break;
        }
    }

    private void moveToTarget() {
        if (World2.worldId == targetX && World2.profileId == targetY) {
            state = constants[2];
            return;
        }
        walkTo(targetX, targetY, constants[1], constants[1]);
    }

    private void walkAndWait() {
        // If the player has left the tile, the task falls back to state 0 so that the tile is
        // walked to again.
        if (World2.worldId != targetX || World2.profileId != targetY) {
            state = constants[0];
            return;
        }
        // Until the world is running, the step returns unchanged and is tried again on the next
        // update.
        if (!World.running) return;

        // Reset the session phase and send a fresh unit buffer
        World.getSessionState().phase = constants[0];
        World.unitBuffer = new ItemState[constants[3]];
        PacketSender.getInstance().sendUnitIds(constants[0], World.unitBuffer);

        // Wait up to ten seconds for the reply to match the command
        World.getSessionState().command = constants[2];
        long reqTime = System.currentTimeMillis();
        while (World.getSessionState().reply != constants[2]) {
            Session.sleep(100);
            if (!World.running) return;
            // On a stop or a timeout the step returns without counting an attempt, so the next
            // update repeats the whole exchange from the phase reset.
            if (System.currentTimeMillis() - reqTime > 10000) return;
        }

        // Pause for two seconds
        long waitTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - waitTime < 2000) {
            Session.sleep(100);
            if (!World.running) return;
        }

        PacketSender.getInstance().sendRequestQ();

        // Wait up to ten seconds for the world to stop running
        World.getSessionState().command = constants[4];
        long buyTime = System.currentTimeMillis();
        while (World.running) {
            Session.sleep(100);
            if (System.currentTimeMillis() - buyTime > 10000) break;
        }

        // Only a world that actually stopped within 10 s counts as an attempt. Otherwise the step
        // repeats on the next update without logging.
        if (World.running) return;
        attempts += constants[2];
        // The message is retryMessage followed by the attempt count and ")"; after a third stop it
        // ends with "3)".
        GameController.log(new StringBuilder().append(retryMessage).append(attempts).append(")").toString());
        // Without notifyOn, state stays unchanged and the exchange keeps repeating on later
        // updates.
        if (Settings.notifyOn) {
            done = constants[2] != 0;
            state = constants[4];
        }
    }

    private void attackNearby() {
        if (World2.worldId != targetX || World2.profileId != targetY) {
            done = constants[0] != 0;
            state = constants[0];
            return;
        }

        // On a tile that is neither passable nor walled, the step clears done and moves to state
        // constants[2] without sending anything.
        if (!World2.canPass(World2.worldId) && !World2.isWalled(World2.worldId)) {
            done = constants[0] != 0;
            state = constants[2];
            return;
        }

        // Walk closer to the unit while it is too far away
        if (World.findUnit(constants[5]) != null) {
            if (Math.abs(World.findUnit(constants[5]).posX - Player.getInstance().posX) > constants[6] ||
                Math.abs(World.findUnit(constants[5]).posY - Player.getInstance().posY) > constants[6]) {
                Player.walkTo(World.findUnit(constants[5]).posX, World.findUnit(constants[5]).posY);
                return;
            }
        }

        World.getSessionState().setCommand(constants[7]);

        // Send every slot whose type is listed, or every slot when the list is empty
        int[] whitelist = Settings.secondaryIdList();
        // Slots are sent only while countFreeSlots2 is positive. Each matching slot sends its
        // maxStack, with a 10 ms gap between sends.
        if (GameController.countFreeSlots2() > 0) {
            ItemState[] slots = Player.getInstance().activeSlots;
            for (int i = constants[0]; i < slots.length; i++) {
                ItemState p = slots[i];
                if (p != null && (whitelist.length == 0 || containsId(p.info.typeId, whitelist))) {
                    PacketSender.getInstance().sendByteM(p.maxStack);
                    Session.sleep(10);
                }
            }
        }

        // After a 1 s pause, done is cleared and state is set to constants[2], whatever was sent.
        Session.sleep(1000);
        done = constants[0] != 0;
        state = constants[2];
    }

    private static boolean containsId(int id, int[] ids) {
        // A linear scan; the boolean results are derived from comparisons on the constants table.
        for (int i = constants[0]; i < ids.length; i++) { if (ids[i] == id) return constants[2] != 0; }
        return constants[0] != 0;
    }

    @Override
    public String toString() {
        return displayName;
    }

    private static String decodeString(final byte[] encoded) {
        // The layout matches GatherTask's decoder: the payload is followed by a 16-bit check from
        // the 31-multiplier hash, and a mismatch or conversion failure returns an empty string.
        final int len = encoded.length - 2;
        final byte[] data = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            data[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[((i * 7) + 3) & 0x0F] & 0xFF)) - (k[i & 0x0F] & 0xFF));
        }
        int h = 0;
        for (int i = 0; i < len; i++) {
            h = (h * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (h != stored) return "";
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
