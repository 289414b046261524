/*
 * A bot task with the same two-flag phase machine as the attack task. In the configured scene and
 * profile, it repeats an action request until SignalGate.waitLockTimeout succeeds once, and it
 * sells actionCount items when that count is positive. Another scene leads to the active-only
 * phase: it walks onto the tile of the found player and sends the time limit every 2 s, and falls
 * back after 30 s. With both flags set it starts over only when scene entry 2 is left. reset()
 * restores the flags, the count and both booleans.
 */
package game12;

public final class Session extends BotTask {
    private static int[] decodedInts;
    private static String encodedName;
    /**
     * Public so that other code can set it; it is sold once and then set back to entry 1.
     */
    public int actionCount;
    public boolean ready;
    /**
     * Once set, it stops the action request from repeating in the configured scene.
     */
    private boolean sentFlag;
    private long lastActionTime = 0;
    private long lastPhaseTime;
    private static boolean active;
    private static boolean waiting;
    private static int pk;

    static {
        initEncoded();
        decodeIntTable();
        active = (decodedInts[0] != 0);
        waiting = (decodedInts[0] != 0);
    }

    @Override
    protected final void update() {
        if (pk != pk){int g = pk;}

        if (hasTarget()) {
            // Leaving scene entry 2 while holding a target ends the task.
            if (MapState.sceneId != decodedInts[2]) { markDone(decodedInts[3] != 0); return; }
            if (SettingsForm2.soundOn) { @SuppressWarnings("unused") boolean dbg = ready; }
            return;
        }

        // neither flag set: travel to the configured map and act there
        if (!active && !waiting) {
            // Stamps lastPhaseTime, the base for the 30 s timeout in the active-only branch.
            if (MapState.sceneId == decodedInts[4]) { active = (decodedInts[3] != 0);  waiting = (decodedInts[0] != 0); lastPhaseTime = System.currentTimeMillis(); return; }
            if (MapState.sceneId == SettingsForm2.speed && MapState.profileId == SettingsForm2.lives) {
                if (!this.sentFlag) {
                    World.requestAction(decodedInts[7], decodedInts[3], decodedInts[0]);
                    // sentFlag is set only after the lock wait succeeds; otherwise the request is
                    // sent again on the next tick.
                    if (SignalGate.waitLockTimeout()) { this.sentFlag = (decodedInts[3] != 0);  AppCore.sleepFor(1000L); }
                }

                if (this.actionCount > 0) {
                    Dispatcher.getInstance().sendSellItem(this.actionCount);
                    // Setting the count back to entry 1 keeps a positive count from being sold
                    // twice.
                    this.actionCount = decodedInts[1];
                }
                return;
            }

            if (MapState.sceneId == decodedInts[2] || MapState.sceneId == decodedInts[5] || MapState.sceneId == decodedInts[6]) {
                AppCore.sleepFor(1000L); resetTarget(); return;
            }

            queueAction(SettingsForm2.speed, SettingsForm2.lives, decodedInts[1], decodedInts[1]);
            return;
        }

        // active only: walk to the target and send the text, give up after 30 s
        if (active && !waiting) {
            // Unlike the attack task, entering scene entry 2 here stamps no timer.
            if (MapState.sceneId == decodedInts[2]) { active = (decodedInts[3] != 0);  waiting = (decodedInts[3] != 0); return; }

            if (MapState.sceneId == decodedInts[4]) {
                Player target;
                if ((target = World.findPlayer(decodedInts[0])) != null && Player.getInstance().posX == target.posX && Player.getInstance().posY == target.posY) {
                    // Sends are spaced by at least 2000 ms, on top of the 3 s sleep after each
                    // send.
                    if (System.currentTimeMillis() - this.lastActionTime >= 2000L) {
                        Dispatcher.getInstance().sendShortText((short)decodedInts[8], String.valueOf(SettingsForm2.timeLimit));
                        GameScreen.resetFlags();
                        AppCore.sleepFor(3000L);
                        this.lastActionTime = System.currentTimeMillis();
                    }
                    return;
                }
                if (target != null) Player.moveToward(target.posX, target.posY);
                AppCore.sleepFor(1000L);
                // Restamping while walking delays the first send until 2 s after arriving on the
                // tile.
                this.lastActionTime = System.currentTimeMillis();
                return;
            }

            // Measured from the stamp taken when scene entry 4 was reached.
            if (System.currentTimeMillis() - this.lastPhaseTime > 30000L) { active = (decodedInts[0] != 0);  waiting = (decodedInts[0] != 0); return; }
            return;
        }

        // both flags set: start over once the scene is left
        if (active && waiting && MapState.sceneId != decodedInts[2]) {
            active = (decodedInts[0] != 0);  waiting = (decodedInts[0] != 0);
            AppCore.sleepFor(1000L);
        }
    }

    @Override
    public final void reset() {
        if (pk != pk){int g = pk;}
        super.reset();
        active = (decodedInts[0] != 0); waiting = (decodedInts[0] != 0); this.actionCount = decodedInts[1]; this.ready = (decodedInts[0] != 0); this.sentFlag = (decodedInts[0] != 0);
    }

    // ── decode / init ─────────────────────────────────────────────────────────
    // decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] encoded) {
        if (pk != pk){int g = pk;}
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        // Sixteen key bytes, which the &0xF masks below index.
        byte[] ks = new byte[]{17,47,0,81,(byte)209,(byte)170,(byte)226,(byte)220,119,88,77,(byte)246,(byte)224,92,(byte)244,(byte)161};
        for (int i = 0; i < len; i++) out[i] = (byte)((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (ks[(i * 7 + 3) & 0xF] & 0xFF)) - (ks[i & 0xF] & 0xFF) & 0xFF);
        int sum = 0;
        for (int j = 0; j < len; j++) sum = ((sum * 31 + (out[j] & 0xFF)) & 0xFFFF);
        if (sum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // packs every four chars of the decoded string into one int
    private static void decodeIntTable() {
        if (pk != pk){int g = pk;}
        String s = encodedInts;
        int count = s.length() / 4;
        decodedInts = new int[count];
        for (int i = 0; i < count; i++)
            decodedInts[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
    }

    @Override
    public final String toString() { if (pk != pk){int g = pk;} return encodedName; }
    /**
     * Must run before decodeIntTable. The table needs at least 36 characters for entries up to
     * index 8.
     */
    private static void initEncoded() { if (pk != pk){int g = pk;} encodedName = decodeString(new byte[]{}); encodedInts = decodeString(new byte[]{}); }
    private static String encodedInts;

}
