/*
 * A Task whose tick works through a cycle driven by two static flags, engaged and retreating,
 * choosing each branch by comparing Game.screenWidth and screenHeight with intTable entries and
 * GameSettingsForm scales. With both flags clear, it arms the first phase, stands on a found unit
 * and sends a command naming the first listed unit, restarts, or navigates. With only engaged set,
 * it stands on a unit and sends an interval command. With both set, it targets the first listed
 * unit, paced by Task.activeCooldown. The flags are static and shared by every instance.
 */
package game6;

public final class FollowState extends Task {
    /**
     * Constants for every comparison in tick. Built from encodedTable after initStrings.
     */
    private static int[] intTable;
    /**
     * Enforces at least 5 s between the commands that name a listed unit.
     */
    private long lastShoutTime;
    // Only ever compared with itself, so the checks on it never pass.
    private static int opaqueFlag;
    /**
     * Set when the first phase is armed. After 30 s on an unmatched screen in that phase, the
     * flags are restored.
     */
    private long phaseStart;
    private static boolean retreating;
    private static String displayName;
    /**
     * Paces the interval command in the engaged-only branch; it is restamped after each move and
     * after each send.
     */
    private long lastHealTime = 0L;
    private static String encodedTable;
    private static boolean engaged;
    /**
     * Start of the wait in the both-set branch: 59 s must pass before targeting, and after 300 s
     * with no listed unit the flags are dropped.
     */
    private long idleSince;
    /**
     * Limits pursue calls to one per 1.5 s.
     */
    private long lastPushTime;

    static {
        // initStrings fills encodedTable, decodeIntTable turns it into intTable, and only then can
        // the flags read intTable[0].
        initStrings();
        decodeIntTable();
        engaged = intTable[0] != 0;
        retreating = intTable[0] != 0;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        displayName = decodeString(new byte[0]);
        // Forty-eight bytes: 46 payload chars plus 2 checksum bytes, which give 11 table entries
        // (46/4, with 2 chars ignored). Index 38 keeps its default zero.
        final byte[] data = new byte[48];
        data[0] = (byte) 13;
        data[1] = (byte) (-121);
        data[2] = (byte) (-3);
        data[3] = (byte) (-57);
        data[4] = (byte) (-116);
        data[5] = (byte) (-10);
        data[6] = (byte) (-96);
        data[7] = (byte) (-28);
        data[8] = (byte) 19;
        data[9] = (byte) (-62);
        data[10] = (byte) 88;
        data[11] = (byte) 24;
        data[12] = (byte) (-128);
        data[13] = (byte) 95;
        data[14] = (byte) 25;
        data[15] = (byte) (-71);
        data[16] = (byte) (-35);
        data[17] = (byte) 87;
        data[18] = (byte) 13;
        data[19] = (byte) 21;
        data[20] = (byte) (-68);
        data[21] = (byte) (-90);
        data[22] = (byte) (-16);
        data[23] = (byte) 33;
        data[24] = (byte) (-64);
        data[25] = (byte) (-14);
        data[26] = (byte) (-120);
        data[27] = (byte) (-55);
        data[28] = (byte) 50;
        data[29] = (byte) 20;
        data[30] = (byte) (-28);
        data[31] = (byte) (-72);
        data[32] = (byte) (-18);
        data[33] = (byte) (-28);
        data[34] = (byte) 24;
        data[35] = (byte) 102;
        data[36] = (byte) (-81);
        data[37] = (byte) (-107);
        data[39] = (byte) (-77);
        data[40] = (byte) 115;
        data[41] = (byte) (-99);
        data[42] = (byte) (-8);
        data[43] = (byte) (-71);
        data[44] = (byte) 32;
        data[45] = (byte) (-99);
        data[46] = (byte) 47;
        data[47] = (byte) (-27);
        encodedTable = decodeString(data);
    }

    @Override
    public final void reset() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // The static flags go back to the same values the static initializer gives them.
        super.reset();
        engaged = intTable[0] != 0;
        retreating = intTable[0] != 0;
    }

    @Override
    protected final void tick() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // While active, the task finishes as soon as screenWidth no longer equals intTable[1].
        if (isActive()) {
            if (Game.screenWidth != intTable[1]) {
                finish(intTable[2] != 0);
                return;
            }
        } else if (engaged || retreating) {
            if (engaged && !retreating) {
                // In the engaged-only branch, reaching screen intTable[1] sets both flags from
                // intTable[2] and starts the idleSince timer for the next branch.
                if (Game.screenWidth == intTable[1]) {
                    engaged = intTable[2] != 0;
                    retreating = intTable[2] != 0;
                    idleSince = System.currentTimeMillis();
                } else if (Game.screenWidth == intTable[3]) {
                    Unit anchor;
                    // The unit moves only if the anchor exists and the positions differ.
                    // Restamping lastHealTime afterwards makes the 3 s wait start after arrival.
                    if (
                            (anchor = Resources.findUnit(intTable[0])) == null
                            || Unit.getInstance().posX != anchor.posX
                            || Unit.getInstance().posY != anchor.posY
                    ) {
                        if (anchor != null) {
                            Unit.moveTo(anchor.posX, anchor.posY);
                        }
                        SessionManager.sleepQuietly(1000L);
                        lastHealTime = System.currentTimeMillis();
                    } else {
                        if (System.currentTimeMillis() - lastHealTime < 3000L) {
                            return;
                        }
                        // Sending at T, sleeping 3 s and stamping T+3 means the next send needs
                        // T+3+3, so sends come at least 6 s apart.
                        NetSender.getInstance()
                                .sendCommand(
                                        (short) intTable[8],
                                        String.valueOf(GameSettingsForm.intervalValue));
                        GameView.resetTutorialFlags();
                        SessionManager.sleepQuietly(3000L);
                        lastHealTime = System.currentTimeMillis();
                    }
                } else if (System.currentTimeMillis() - phaseStart > 30000L) {
                    engaged = intTable[0] != 0;
                    retreating = intTable[0] != 0;
                }
            } else if (engaged && retreating) {
                // Leaving screen intTable[1] drops both flags, restarts idleSince and pauses 2 s.
                if (Game.screenWidth != intTable[1]) {
                    engaged = intTable[0] != 0;
                    retreating = intTable[0] != 0;
                    idleSince = System.currentTimeMillis();
                    SessionManager.sleepQuietly(2000L);
                    return;
                }
                if (System.currentTimeMillis() - idleSince < 59000L) {
                    return;
                }
                Unit target = null;
                // The target is the first unit in Resources.units whose label GameSettingsForm
                // lists.
                for (int idxFollow = intTable[0]; idxFollow < Resources.units.size(); ++idxFollow) {
                    Unit candidate = (Unit) Resources.units.elementAt(idxFollow);
                    if (GameSettingsForm.isListed(candidate.label)) {
                        target = candidate;
                        break;
                    }
                }
                if (target == null) {
                    // For example, with idleSince at t, ticks from t+59 s to t+300 s just return;
                    // after t+300 s the flags are dropped.
                    if (System.currentTimeMillis() - idleSince > 300000L) {
                        engaged = intTable[0] != 0;
                        retreating = intTable[0] != 0;
                        idleSince = System.currentTimeMillis();
                        SessionManager.sleepQuietly(2000L);
                    }
                    return;
                }
                // Targeting needs an active cooldown and a target with positive health.
                if (
                        Task.activeCooldown == null
                        || target.health <= 0
                ) {
                    return;
                }
                Cooldown cooldown = Task.activeCooldown;
                Unit self = Unit.getInstance();
                // When fleeing equals intTable[4], it sends a target and a stop instead of a
                // selection.
                if (cooldown.level.fleeing == intTable[4]) {
                    NetSender.getInstance().sendTarget(cooldown.level.lastMoveTime);
                    NetSender.getInstance().sendStop();
                } else {
                    // Pursuit needs fleeing to match intTable[2] or intTable[8], the target to lie
                    // beyond the cooldown base plus intTable[9] on one axis, and 1.5 s since the
                    // last push.
                    if (
                            (
                                    cooldown.level.fleeing == intTable[2]
                                    || cooldown.level.fleeing == intTable[8])
                            && (
                                    FixedTrig.abs(self.posX - target.posX)
                                            > cooldown.baseY + intTable[9]
                                    || FixedTrig.abs(self.posY - target.posY)
                                            > cooldown.baseX + intTable[9])
                            && System.currentTimeMillis() - lastPushTime > 1500L
                    ) {
                        pursue(target, 50L);
                        lastPushTime = System.currentTimeMillis();
                    }
                    // Emptying candidates and leaving only the target in selection makes
                    // sendSelection carry a single target.
                    Task.candidates.removeAllElements();
                    Task.selection.removeAllElements();
                    Task.selection.addElement(target);
                    NetSender.getInstance().sendTarget(cooldown.level.lastMoveTime);
                    NetSender.getInstance()
                            .sendSelection(Task.candidates, Task.selection, intTable[4]);
                }
                // Once durationMs + 50 ms has passed since startTime, the cooldown restarts and
                // blinking is set. setup runs only outside fullscreen.
                if (System.currentTimeMillis() - cooldown.startTime
                        >= cooldown.durationMs + 50L) {
                    cooldown.startTime = System.currentTimeMillis();
                    cooldown.blinking = intTable[2] != 0;
                    if (!GameController.fullscreen) {
                        self.setup(Resources.rooms[cooldown.level.lastMoveTime], intTable[0]);
                    }
                }
                lastTickTime = System.currentTimeMillis();
            }
        } else if (Game.screenWidth == intTable[3]) {
            engaged = intTable[2] != 0;
            retreating = intTable[0] != 0;
            phaseStart = System.currentTimeMillis();
        } else if (
                Game.screenWidth == GameSettingsForm.widthScale
                && Game.screenHeight == GameSettingsForm.heightScale) {
            Unit anchor;
            // Standing exactly on the anchor is required before any command; otherwise the tick
            // moves (if a unit was found), sleeps 1 s and returns.
            if (
                    (anchor = Resources.findUnit(intTable[0])) == null
                    || Unit.getInstance().posX != anchor.posX
                    || Unit.getInstance().posY != anchor.posY
            ) {
                if (anchor != null) {
                    Unit.moveTo(anchor.posX, anchor.posY);
                }
                SessionManager.sleepQuietly(1000L);
                return;
            }
            // The 5 s check sits inside the loop, so within 5 s no listed unit is named. At most
            // one command is sent per tick.
            for (int idxFollowShout = intTable[0];
                    idxFollowShout < Resources.units.size();
                    ++idxFollowShout) {
                Unit unit = (Unit) Resources.units.elementAt(idxFollowShout);
                if (
                        !GameSettingsForm.isListed(unit.label)
                        || System.currentTimeMillis() - lastShoutTime < 5000L) {
                    continue;
                }
                NetSender.getInstance().sendCommand((short) intTable[4], unit.label);
                GameView.resetTutorialFlags();
                lastShoutTime = System.currentTimeMillis();
                break;
            }
        } else if (
                Game.screenWidth == intTable[1]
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
                    intTable[7], intTable[7]);
        }
    }

    private static void decodeIntTable() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // Entries are built from four chars each, big-endian; leftover chars are dropped.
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

    @Override
    public final String toString() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        return displayName;
    }

    // Decodes an embedded string; returns "" when its trailing checksum does not match.
    private static String decodeString(final byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // The last two bytes hold the checksum, so the payload is two bytes shorter.
        final int length = encoded.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = new byte[] {  };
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
            // A 16-bit rolling hash, checksum*31 + byte, compared with the trailing pair.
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
}
