/*
 * A bot task whose update() runs a phase machine on each tick, driven by the static flags active
 * and waiting. With neither flag set it travels to the scene and profile set in SettingsForm2.
 * There it stands on the tile of the player found by findPlayer and sends a short text naming a
 * listed player. Another scene switches it to the active-only phase, which walks to that player
 * and sends the time limit until a 30 s timeout. With both flags set it waits 59 s, then targets
 * the first listed player each tick and resets after 300 s with none. The flags and the int table
 * are set at class load, and reset() sets the flags again.
 */
package game12;

public final class AttackScreen extends BotTask {
    /**
     * Filled by decodeIntTable from encodedInts and read by index up to 9 in update(), for scene
     * ids, message codes and flag seeds.
     */
    private static int[] decodedInts;
    private static int pk;
    private static String displayName;

    static {
        // initEncoded must run first, because decodeIntTable reads encodedInts and would fail on a
        // null string.
        initEncoded();
        decodeIntTable();
        // The flags are static, so every instance shares one phase.
        active = (decodedInts[0] != 0);
        waiting = (decodedInts[0] != 0);
    }
    @Override
    protected final void update() {
        if (pk != pk){int g = pk;}

        // While a target is held, the task only checks that it is still in scene entry 1, and
        // leaving that scene ends the task through markDone.
        if (hasTarget()) {
            if (MapState.sceneId != decodedInts[1]) { markDone(decodedInts[2] != 0); return; }
            return;
        }

        // neither flag set: travel to the configured map and look for listed players
        if (!active && !waiting) {
            // Reaching scene entry 3 sets the flags from entries 2 and 0 and stamps lastPhaseTime,
            // which the 30 s timeout in the active-only branch counts from.
            if (MapState.sceneId == decodedInts[3]) { active = (decodedInts[2] != 0);  waiting = (decodedInts[0] != 0); this.lastPhaseTime = System.currentTimeMillis(); return; }

            if (MapState.sceneId == SettingsForm2.speed && MapState.profileId == SettingsForm2.lives) {
                Player target;
                if ((target = World.findPlayer(decodedInts[0])) != null && Player.getInstance().posX == target.posX && Player.getInstance().posY == target.posY) {
                    for (int i = decodedInts[0]; i < World.players.size(); i++) {
                        Player p;
                        // The 5000 ms throttle is checked inside the scan, so a throttled tick
                        // scans and sends nothing. With the last send at 0 ms, a tick at 3000 ms
                        // sends nothing and a tick at 5200 ms sends. The return sends at most one
                        // text per tick.
                        if (SettingsForm2.containsEntry((p = (Player)World.players.elementAt(i)).label) && System.currentTimeMillis() - this.lastSearchTime >= 5000L) {
                            Dispatcher.getInstance().sendShortText((short)decodedInts[4], p.label);
                            GameScreen.resetFlags();
                            this.lastSearchTime = System.currentTimeMillis();
                            return;
                        }
                    }
                    return;
                }
                if (target != null) Player.moveToward(target.posX, target.posY);
                AppCore.sleepFor(1000L);
                return;
            }

            // In scene entry 1, 5 or 6 it waits 1 s and clears the target instead of travelling.
            if (MapState.sceneId == decodedInts[1] || MapState.sceneId == decodedInts[5] || MapState.sceneId == decodedInts[6]) { AppCore.sleepFor(1000L); resetTarget(); return; }

            // In any other scene it queues travel to the configured scene and profile.
            queueAction(SettingsForm2.speed, SettingsForm2.lives, decodedInts[7], decodedInts[7]);
            return;
        }

        // active only: walk to the target and send the text, give up after 30 s
        if (active && !waiting) {
            // Entering scene entry 1 stamps lastSeenTime, the base for both the 59 s and the 300 s
            // timers below.
            if (MapState.sceneId == decodedInts[1]) { active = (decodedInts[2] != 0);  waiting = (decodedInts[2] != 0); this.lastSeenTime = System.currentTimeMillis(); return; }

            if (MapState.sceneId == decodedInts[3]) {
                Player target;
                if ((target = World.findPlayer(decodedInts[0])) != null && Player.getInstance().posX == target.posX && Player.getInstance().posY == target.posY) {
                    // Sends are spaced by at least 3000 ms, and each send also blocks for another
                    // 3 s.
                    if (System.currentTimeMillis() - this.lastMessageTime >= 3000L) {
                        Dispatcher.getInstance().sendShortText((short)decodedInts[8], String.valueOf(SettingsForm2.timeLimit));
                        GameScreen.resetFlags();
                        AppCore.sleepFor(3000L);
                        this.lastMessageTime = System.currentTimeMillis();
                    }
                    return;
                }
                if (target != null) Player.moveToward(target.posX, target.posY);
                AppCore.sleepFor(1000L);
                // The stamp is refreshed on every walking tick, so the first text goes out only 3
                // s after arrival. Arriving at 10000 ms with the last stamp at 9000 ms delays it
                // until 12000 ms.
                this.lastMessageTime = System.currentTimeMillis();
                return;
            }

            // The timeout is strict: at exactly 30000 ms it stays in this phase.
            if (System.currentTimeMillis() - this.lastPhaseTime > 30000L) { active = (decodedInts[0] != 0);  waiting = (decodedInts[0] != 0); return; }
            return;
        }

        // both flags set: after 59 s attack the first listed player, reset after 300 s without one
        if (active && waiting) {
            // Leaving scene entry 1 clears the phase, restamps lastSeenTime and pauses 2 s.
            if (MapState.sceneId != decodedInts[1]) { active = (decodedInts[0] != 0);  waiting = (decodedInts[0] != 0); this.lastSeenTime = System.currentTimeMillis(); AppCore.sleepFor(2000L); return; }

            if (System.currentTimeMillis() - this.lastSeenTime >= 59000L) {
                Player target = null;
                for (int i = decodedInts[0]; i < World.players.size(); i++) {
                    Player p;
                    if (SettingsForm2.containsEntry((p = (Player)World.players.elementAt(i)).label)) { target = p; break; }
                }
                // Both timers share lastSeenTime, so between 59 s and 300 s the list is rescanned
                // on every tick.
                if (target == null) { if (System.currentTimeMillis() - this.lastSeenTime > 300000L) { active = (decodedInts[0] != 0);  waiting = (decodedInts[0] != 0); this.lastSeenTime = System.currentTimeMillis(); AppCore.sleepFor(2000L); } return; }

                // A send needs a current target in BotTask and a listed player with health above
                // 0.
                if (BotTask.currentTarget != null && target.health > 0) {
                    MapObject mo = BotTask.currentTarget; Player self = Player.getInstance();
                    // For level kind entry 4, only the code and flag state are sent, with no
                    // movement or selection.
                    if (mo.level.kind == decodedInts[4]) {
                        Dispatcher.getInstance().sendShortCode(mo.level.index); Dispatcher.getInstance().sendFlagState();
                    } else {
                        // It moves only for kind entry 2 or 8, when the X gap exceeds height plus
                        // entry 9 or the Y gap exceeds width plus entry 9, and at most once per
                        // 1500 ms. If height plus the margin is 4, an X gap of 5 moves and a gap
                        // of 4 does not.
                        if ((mo.level.kind == decodedInts[2] || mo.level.kind == decodedInts[8]) && (Trig.abs(self.posX - target.posX) > mo.height + decodedInts[9] || Trig.abs(self.posY - target.posY) > mo.width + decodedInts[9]) && System.currentTimeMillis() - this.lastMoveTime > 1500L) { moveUnitTo(target, 50L); this.lastMoveTime = System.currentTimeMillis(); }
                        // The path is emptied and the selection holds only the target, so each
                        // selection send carries one player and no path nodes.
                        BotTask.pathNodes.removeAllElements(); BotTask.selected.removeAllElements(); BotTask.selected.addElement(target);
                        Dispatcher.getInstance().sendShortCode(mo.level.index); Dispatcher.getInstance().sendSelection(BotTask.pathNodes, BotTask.selected, decodedInts[4]);
                    }
                    // Once durationMs plus 50 ms has passed since startTime, the timer restarts.
                    // Unless GameLoop.boolF2 is set, the player is also set up from the unit at
                    // the level index.
                    if (System.currentTimeMillis() - mo.startTime >= mo.durationMs + 50L) { mo.startTime = System.currentTimeMillis(); mo.flashing = (decodedInts[2] != 0); if (GameLoop.boolF2 == false) self.setup(World.units[mo.level.index], decodedInts[0]); }
                    // lastUpdate moves only on ticks that actually sent something.
                    this.lastUpdate = System.currentTimeMillis();
                }
                return;
            }
            return;
        }
    }

    /**
     * Because the flags are static, resetting any instance returns all instances to the first
     * phase.
     */
    @Override
    public final void reset() {
        if (pk != pk){int g = pk;}
        super.reset();
        active = (decodedInts[0] != 0);
        waiting = (decodedInts[0] != 0);
    }

    // ── decode / init ─────────────────────────────────────────────────────────
    // decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] encoded) {
        if (pk != pk){int g = pk;}
        // The last two bytes hold a big-endian checksum and are left out of the output. Output
        // byte i is the input byte XOR (13·i mod 256) XOR ks[(7i+3)&15], minus ks[i&15], modulo
        // 256.
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] ks = new byte[]{};
        for (int i = 0; i < len; i++) out[i] = (byte)((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (ks[(i * 7 + 3) & 0xF] & 0xFF)) - (ks[i & 0xF] & 0xFF) & 0xFF);
        int sum = 0;
        // The checksum is a 16-bit rolling hash: for bytes 1 and 2 the sum goes 1, then 31+2 = 33.
        for (int j = 0; j < len; j++) sum = ((sum * 31 + (out[j] & 0xFF)) & 0xFFFF);
        if (sum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) return "";
        // A UTF-8 conversion failure also yields an empty string.
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // packs every four chars of the decoded string into one int
    private static void decodeIntTable() {
        if (pk != pk){int g = pk;}
        String s = encodedInts;
        // Trailing characters beyond a multiple of four are dropped, and an empty string gives an
        // empty table. Characters 0, 0, 1, 2 pack to 258, and the bytes stay separate only while
        // every character is at most 0xFF.
        int count = s.length() / 4;
        decodedInts = new int[count];
        for (int i = 0; i < count; i++)
            decodedInts[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
    }

    @Override
    public final String toString() { if (pk != pk){int g = pk;} return displayName; }
    /**
     * Sets both static strings, and it must finish before decodeIntTable runs.
     */
    private static void initEncoded() { if (pk != pk){int g = pk;} displayName = decodeString(new byte[]{}); encodedInts = decodeString(new byte[]{13,(byte)135,(byte)253,(byte)199,(byte)140,(byte)246,(byte)160,(byte)228,19,(byte)194,88,24,(byte)128,95,25,(byte)185,(byte)221,87,13,21,(byte)188,(byte)166,(byte)240,33,(byte)192,(byte)242,(byte)136,(byte)201,50,20,(byte)228,(byte)184,(byte)238,(byte)228,24,102,(byte)175,(byte)149,0,(byte)179,115,(byte)157,(byte)248,(byte)185,32,(byte)157,47,(byte)229}); }
    /**
     * Must decode to at least 40 characters, because update() reads table entries up to index 9.
     */
    private static String encodedInts;
    /**
     * Limits approach moves in the both-flags phase to one per 1500 ms.
     */
    private long lastMoveTime;
    /**
     * Limits the list text in the first phase to one per 5000 ms.
     */
    private long lastSearchTime;
    /**
     * This and waiting together select the branch of update(), and they are shared across
     * instances.
     */
    private static boolean active;
    private static boolean waiting;
    private long lastPhaseTime;
    /**
     * Set when scene entry 1 is entered or left, and measured against 59 s and 300 s.
     */
    private long lastSeenTime;
    /**
     * Starts at 0, so arriving already on the tile allows an immediate first send.
     */
    private long lastMessageTime = 0;
}
