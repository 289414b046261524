/*
 * A Task run by two static flags, engaged and retreating, keyed on Game.screenWidth. With both
 * flags clear, at the configured scale it plays an effect until ThreadGate.waitForH succeeds and
 * sends a pending itemSlot; on some screens it restarts, and otherwise it navigates. With only
 * engaged set, it stands on a found unit and sends an interval command. The flags are shared by
 * all instances; reset also clears itemSlot, paused and collected. intTable is unpacked after
 * initStrings fills encodedTable.
 */
package game6;

public final class WanderState extends Task {
    /**
     * A pending slot number. tick sends it once while it is above 0, then replaces it with
     * intTable[1].
     */
    public int itemSlot;
    // Only ever compared with itself, so the checks on it never pass.
    private static int opaqueFlag;
    /**
     * Set once waitForH returns true, so the effect is not played again until reset.
     */
    private boolean collected;
    private static String displayName;
    private static String encodedTable;
    private static boolean retreating;
    /**
     * Start of the engaged-only phase, used for its 30 s limit.
     */
    private long stateStart;
    private static boolean engaged;
    public boolean paused;
    /**
     * Stamped after each send and each move, and used for the 2 s pacing.
     */
    private long lastActionTime = 0;
    private static int[] intTable;

    static {
        initStrings();
        decodeIntTable();
        engaged = intTable[0] != 0;
        retreating = intTable[0] != 0;
    }

    private static void decodeIntTable() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        final String source = encodedTable;
        final int count = source.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; ++i) {
            intTable[i] =
                    (source.charAt(i * 4)) << 24
                    | (source.charAt(i * 4 + 1)) << 16
                    | (source.charAt(i * 4 + 2)) << 8
                    | (source.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        displayName = decodeString(new byte[0]);
        encodedTable = decodeString(new byte[0]);
    }

    @Override
    protected final void tick() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // While active, the task finishes as soon as screenWidth leaves intTable[2].
        if (isActive()) {
            if (Game.screenWidth != intTable[2]) {
                finish(intTable[3] != 0);
                return;
            }
            if (GameSettingsForm.useAlternate) {
                final boolean wasPaused = paused;
                return;
            }
        } else if (engaged || retreating) {
            // In the engaged-only phase, screen intTable[2] sets both flags from intTable[3].
            if (
                    engaged && !retreating
                    && Game.screenWidth == intTable[2]) {
                engaged = intTable[3] != 0;
                retreating = intTable[3] != 0;
            } else if (
                    engaged && !retreating
                    && Game.screenWidth == intTable[4]) {
                Unit anchor;
                if (
                        (anchor = Resources.findUnit(intTable[0])) != null
                        && Unit.getInstance().posX == anchor.posX
                        && Unit.getInstance().posY == anchor.posY) {
                    // Sending at T, sleeping 3 s and stamping T+3 with a 2 s gap puts sends at
                    // least 5 s apart.
                    if (System.currentTimeMillis() - lastActionTime < 2000L) {
                        return;
                    }
                    NetSender.getInstance()
                            .sendCommand(
                                    (short) intTable[8],
                                    String.valueOf(GameSettingsForm.intervalValue));
                    GameView.resetTutorialFlags();
                    SessionManager.sleepQuietly(3000L);
                    lastActionTime = System.currentTimeMillis();
                } else {
                    // If the unit is not on the anchor, it moves when the anchor exists and
                    // restamps the timer, so the gap counts from arrival.
                    if (anchor != null) {
                        Unit.moveTo(anchor.posX, anchor.posY);
                    }
                    SessionManager.sleepQuietly(1000L);
                    lastActionTime = System.currentTimeMillis();
                }
            } else if (engaged && retreating) {
                // With both flags set, leaving screen intTable[2] restores the flags and pauses 1
                // s.
                if (Game.screenWidth != intTable[2]) {
                    engaged = intTable[0] != 0;
                    retreating = intTable[0] != 0;
                    SessionManager.sleepQuietly(1000L);
                }
            } else if (engaged && System.currentTimeMillis() - stateStart > 30000L) {
                engaged = intTable[0] != 0;
                retreating = intTable[0] != 0;
            }
        } else if (Game.screenWidth == intTable[4]) {
            // Arms the engaged-only phase and starts its 30 s clock.
            engaged = intTable[3] != 0;
            retreating = intTable[0] != 0;
            stateStart = System.currentTimeMillis();
        } else {
            if (
                    Game.screenWidth == GameSettingsForm.widthScale
                    && Game.screenHeight == GameSettingsForm.heightScale) {
                if (!collected) {
                    // The effect is replayed on each tick at this scale until waitForH returns
                    // true.
                    Resources.playEffect(intTable[7], intTable[3], intTable[0]);
                    if (ThreadGate.waitForH()) {
                        collected = intTable[3] != 0;
                        SessionManager.sleepQuietly(1000L);
                    }
                }
                if (itemSlot > 0) {
                    // The slot is sent once, and then replacing itemSlot with intTable[1] stops it
                    // being resent.
                    NetSender.getInstance().sendSlot(itemSlot);
                    itemSlot = intTable[1];
                }
            } else if (
                    Game.screenWidth == intTable[2]
                    || Game.screenWidth == intTable[5]
                    || Game.screenWidth == intTable[6]) {
                SessionManager.sleepQuietly(1000L);
                // On these screens the task pauses 1 s and starts again through restart.
                restart();
            } else {
                // Every other screen leads to navigation toward the configured scale.
                navigateTo(
                        GameSettingsForm.widthScale,
                        GameSettingsForm.heightScale,
                        intTable[1], intTable[1]);
            }
        }
    }

    @Override
    public final void reset() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        super.reset();
        engaged = intTable[0] != 0;
        retreating = intTable[0] != 0;
        // Besides the shared flags, per-instance state is cleared so a reused task can collect and
        // send again.
        itemSlot = intTable[1];
        paused = intTable[0] != 0;
        collected = intTable[0] != 0;
    }

    // Decodes an embedded string; returns "" when its trailing checksum does not match.
    private static String decodeString(final byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        final int length = encoded.length - 2;
        final byte[] decoded = new byte[length];
        // placeholder key
        final byte[] key = new byte[16];
        // A 16-byte key matches the & 15 masks used for both key indexes.
        for (int i = 0; i < length; ++i) {
            decoded[i] =
                    (byte)
                            (((encoded[i] & 0xff)
                                            ^ ((i * 13) & 0xff)
                                            ^ (key[(i * 7 + 3) & 15] & 0xff))
                                    - (key[i & 15] & 0xff));
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // A 16-bit rolling hash, checksum*31 + byte. A mismatch with the trailing pair gives
            // "".
            checksum = (checksum * 31 + (decoded[j] & 0xff)) & 0xffff;
        }
        if (checksum != (((encoded[length] & 0xff) << 8) | (encoded[length + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final String toString() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        return displayName;
    }
}
