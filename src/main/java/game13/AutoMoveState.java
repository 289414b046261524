/*
 * Holds the actor at a configured spot and repeatedly sends batch packets for living actors close
 * to it. Each tick first works out how far a timer has run as a percentage of the current stage
 * time. When that check fires, it sends a packet, logs, and then either pops the state or hands
 * over to pendingState. Otherwise the actor's level and inDanger pick one of two flows. The
 * low-level flow goes to zone frameWidth and scans once in place. The other flow goes to zone
 * frameHeight and calls GameEngine.refresh once in place. lastScanTime and pendingState are
 * static, so every instance shares them.
 */
package game13;

// Travels to the configured map position and sends a batch packet for nearby actors.
public class AutoMoveState extends BaseState {
    static {
        AutoMoveState.initStrings();
        AutoMoveState.initConstants();
        // The scan throttle starts at zero, so the first scan is never delayed.
        lastScanTime = 0L;
    }

    // Unpacks the decoded table into ints, four characters per value.
    private static void initConstants() {
        if (AutoMoveState.opaqueFlag != AutoMoveState.opaqueFlag) {
            final int opaqueFlag = AutoMoveState.opaqueFlag;
        }
        final String encodedPayload = AutoMoveState.encodedPayload;
        final int length = encodedPayload.length() / 4;
        AutoMoveState.intConstants = new int[length];
        for (int i = 0; i < length; ++i) {
            AutoMoveState.intConstants[i] = (encodedPayload.charAt(i * 4) << 24 | encodedPayload.charAt(i * 4 + 1) << 16 | encodedPayload.charAt(i * 4 + 2) << 8 | encodedPayload.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (AutoMoveState.opaqueFlag != AutoMoveState.opaqueFlag) {
            final int opaqueFlag = AutoMoveState.opaqueFlag;
        }
        AutoMoveState.logText = decodeString(new byte[0]);
        AutoMoveState.toStringText = decodeString(new byte[0]);
        // 36 body bytes plus a 2-byte checksum; index 24 is never assigned and keeps the array
        // default of zero.
        final byte[] payloadBytes = new byte[38];
        payloadBytes[0] = -21;
        payloadBytes[1] = 120;
        payloadBytes[2] = -127;
        payloadBytes[3] = 106;
        payloadBytes[4] = 19;
        payloadBytes[5] = -81;
        payloadBytes[6] = 62;
        payloadBytes[7] = 85;
        payloadBytes[8] = 29;
        payloadBytes[9] = -22;
        payloadBytes[10] = -13;
        payloadBytes[11] = 82;
        payloadBytes[12] = -69;
        payloadBytes[13] = 72;
        payloadBytes[14] = -55;
        payloadBytes[15] = 24;
        payloadBytes[16] = 59;
        payloadBytes[17] = -88;
        payloadBytes[18] = 113;
        payloadBytes[19] = -68;
        payloadBytes[20] = 35;
        payloadBytes[21] = -1;
        payloadBytes[22] = 110;
        payloadBytes[23] = 35;
        payloadBytes[25] = -101;
        payloadBytes[26] = -28;
        payloadBytes[27] = 79;
        payloadBytes[28] = 116;
        payloadBytes[29] = -39;
        payloadBytes[30] = 58;
        payloadBytes[31] = -33;
        payloadBytes[32] = 75;
        payloadBytes[33] = -40;
        payloadBytes[34] = 33;
        payloadBytes[35] = -112;
        payloadBytes[36] = -24;
        payloadBytes[37] = -72;
        // encodedPayload is assigned last because initConstants, run next, unpacks it.
        AutoMoveState.encodedPayload = decodeString(payloadBytes);
    }

    public void reset() {
        if (AutoMoveState.opaqueFlag != AutoMoveState.opaqueFlag) {
            final int opaqueFlag = AutoMoveState.opaqueFlag;
        }
        // The zone comes from frameHeight, matching the zone that the higher-level branch of tick
        // travels to.
        super.prepare();
        this.targetZone = SettingsForm7.frameHeight;
        this.targetMap = SettingsForm7.frameDepth;
    }

    // Decodes a string entry; returns an empty string when the trailing checksum does not match.
    private static String decodeString(final byte[] array) {
        if (AutoMoveState.opaqueFlag != AutoMoveState.opaqueFlag) {
            final int opaqueFlag = AutoMoveState.opaqueFlag;
        }
        // As in the other decoders, the final two bytes are a big-endian 16-bit checksum of the
        // decoded body.
        final int length = array.length - 2;
        final byte[] array2 = new byte[length];
        final byte[] array3 = {};
        for (int i = 0; i < length; ++i) {
            array2[i] = (byte)((array[i] & 0xFF ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n = 0;
        for (int j = 0; j < length; ++j) {
            // Rolling hash n*31+byte masked to 16 bits; it must equal the trailing pair, or the
            // result is an empty string.
            n = (n * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        final int n2 = (array[length] & 0xFF) << 8 | (array[length + 1] & 0xFF);
        if (n != n2) {
            return "";
        }
        try {
            return new String(array2, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    @Override
    public String toString() {
        if (AutoMoveState.opaqueFlag != AutoMoveState.opaqueFlag) {
            final int opaqueFlag = AutoMoveState.opaqueFlag;
        }
        return AutoMoveState.toStringText;
    }

    @Override
    protected void tick() {
        if (AutoMoveState.opaqueFlag != AutoMoveState.opaqueFlag) {
            final int opaqueFlag = AutoMoveState.opaqueFlag;
        }
        // Uses the primary timer when it is positive and the secondary timer otherwise, scaled to
        // a percentage of the stage time: 300 over a stage time of 2000 gives 15.
        final long n = ((Actor.getInstance().primaryTimer > 0L) ? Actor.getInstance().primaryTimer : Actor.getInstance().secondaryTimer) * 100L / World.stageTimes[Actor.getInstance().stageIndex];
        // With a positive primary timer, a percentage beyond 15 in either direction fires; 15 does
        // not, and 320 over 2000 (16) does.
        if ((Actor.getInstance().primaryTimer > 0L && Math.abs(n) > 15L) || (Actor.getInstance().primaryTimer <= 0L && Math.abs(n) < 0L)) {
            PacketSender.getInstance().sendKindByte(AutoMoveState.intConstants[0]);
            GameEngine.logMessage(AutoMoveState.logText);
            // With no pending state the state pops itself. Otherwise it is replaced, the change
            // count goes up by intConstants[1], and pendingState is cleared so it is used once.
            if (AutoMoveState.pendingState == null) {
                GameEngine.popCurrent();
                return;
            }
            GameEngine.currentState = AutoMoveState.pendingState;
            GameEngine.changeCount += AutoMoveState.intConstants[1];
            AutoMoveState.pendingState = null;
        }
        else {
            // Once inDanger is set, the second branch runs even at a low level.
            if (Actor.getInstance().level <= AutoMoveState.intConstants[2] && !this.inDanger) {
                if (needsRecovery(Actor.getInstance())) {
                    recover(AutoMoveState.intConstants[1] != 0);
                    return;
                }
                if (GameState.currentMap != SettingsForm7.frameDepth || GameState.profileId != SettingsForm7.frameWidth) {
                    // intConstants[6] is passed for both coordinates of the travel target.
                    travelTo(SettingsForm7.frameDepth, SettingsForm7.frameWidth, AutoMoveState.intConstants[6], AutoMoveState.intConstants[6]);
                    return;
                }
                if (Actor.getInstance().posX == SettingsForm7.frameCount && Actor.getInstance().posY == SettingsForm7.frameDelay) {
                    // Scans are limited to one every 300 ms, and the limit is shared by all
                    // instances through the static lastScanTime.
                    if (System.currentTimeMillis() - AutoMoveState.lastScanTime >= 300L) {
                        final SyncVector targets = new SyncVector();
                        // The scan keeps living actors within intConstants[3] on both axes, a
                        // square around the actor: with a range of 3, an actor at (13,8) counts
                        // from (10,10).
                        for (int i = AutoMoveState.intConstants[0]; i < World.actors.size(); ++i) {
                            final Actor actor = (Actor)World.actors.elementAt(i);
                            if (actor.health > 0) {
                                if (Math.abs(Actor.getInstance().posX - actor.posX) <= AutoMoveState.intConstants[3]) {
                                    if (Math.abs(Actor.getInstance().posY - actor.posY) <= AutoMoveState.intConstants[3]) {
                                        // Adding continues while the list holds batchLimit or
                                        // fewer, so it can reach batchLimit+1 entries.
                                        if (targets.size() <= ErrorReporter.batchLimit) {
                                            targets.addElement(actor);
                                            // These checks repeat the outer ones, so a packet goes
                                            // out after every addition with the list built so far:
                                            // three nearby actors give three sends of sizes 1, 2
                                            // and 3.
                                            if (actor.health > 0) {
                                                if (Math.abs(Actor.getInstance().posX - actor.posX) <= AutoMoveState.intConstants[3]) {
                                                    if (Math.abs(Actor.getInstance().posY - actor.posY) <= AutoMoveState.intConstants[3]) {
                                                        PacketSender.getInstance().sendBatch(new SyncVector(), targets, AutoMoveState.intConstants[4]);
                                                        AutoMoveState.lastScanTime = System.currentTimeMillis();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The 100 ms pause runs on every in-place tick, including throttled ones.
                    SessionManager.sleepQuietly(100L);
                    return;
                }
                PacketSender.getInstance().sendKindByte(AutoMoveState.intConstants[5]);
                // A stored spot equal to intConstants[6] on either axis is taken as unset, so the
                // current position is saved as the spot instead of moving.
                if (SettingsForm7.frameCount == AutoMoveState.intConstants[6] || SettingsForm7.frameDelay == AutoMoveState.intConstants[6]) {
                    SettingsForm7.frameCount = Actor.getInstance().posX;
                    SettingsForm7.frameDelay = Actor.getInstance().posY;
                }
                else {
                    Actor.moveTo(SettingsForm7.frameCount, SettingsForm7.frameDelay);
                }
                SessionManager.sleepQuietly(500L);
                return;
            }
            else {
                // inDanger takes the low bit of intConstants[1] when the level is above
                // intConstants[7], and the low bit of intConstants[0] otherwise.
                this.inDanger = Actor.getInstance().level > AutoMoveState.intConstants[7] ? (AutoMoveState.intConstants[1] & 0x1) != 0x0 : (AutoMoveState.intConstants[0] & 0x1) != 0x0;
                if (needsRecovery(Actor.getInstance())) {
                    recover(AutoMoveState.intConstants[1] != 0);
                    return;
                }
                if (GameState.currentMap != SettingsForm7.frameDepth || GameState.profileId != SettingsForm7.frameHeight) {
                    travelTo(SettingsForm7.frameDepth, SettingsForm7.frameHeight, AutoMoveState.intConstants[6], AutoMoveState.intConstants[6]);
                    return;
                }
                // Same movement handling as the low-level branch: the unset spot is captured, or
                // the actor moves to it and waits 500 ms.
                if (Actor.getInstance().posX != SettingsForm7.frameCount || Actor.getInstance().posY != SettingsForm7.frameDelay) {
                    PacketSender.getInstance().sendKindByte(AutoMoveState.intConstants[5]);
                    if (SettingsForm7.frameCount == AutoMoveState.intConstants[6] || SettingsForm7.frameDelay == AutoMoveState.intConstants[6]) {
                        SettingsForm7.frameCount = Actor.getInstance().posX;
                        SettingsForm7.frameDelay = Actor.getInstance().posY;
                    }
                    else {
                        Actor.moveTo(SettingsForm7.frameCount, SettingsForm7.frameDelay);
                    }
                    SessionManager.sleepQuietly(500L);
                    return;
                }
                // Once the actor is in place on the right map and zone, this branch only refreshes
                // the engine.
                GameEngine.refresh();
                return;
            }
        }
    }

    private static int[] intConstants;

    private static String encodedPayload;

    private static String toStringText;

    private static String logText;

    /**
     * Read by tick and rewritten in the higher-level branch; its initial value comes from the low
     * bit of intConstants[0] being non-zero.
     */
    private boolean inDanger = AutoMoveState.intConstants[0] != 0;

    private static long lastScanTime;

    /**
     * Handed over by the next tick that fires the timer check, then cleared.
     */
    public static BaseState pendingState;

    private static int opaqueFlag;
}
