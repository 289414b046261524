/*
 * A task that stations the player at a map, profile and tile taken from SettingsForm8 and, while
 * standing there, gathers nearby units that pass a set of filters and hands them to PacketSender
 * in one batch. loadTarget must run before update so the target fields hold those settings. update
 * then either travels to the map, steps toward the tile or scans once in place. lastScanTime is
 * static, so the 300 ms scan throttle is shared by every instance.
 */
package game5;

public class ScoutTask
    extends BaseTask {
    private static String label;
    /**
     * Set only after a batch is actually sent, so a scan that finds nothing does not delay the
     * next one.
     */
    private static long lastScanTime;
    private static String tableSource;

    private static int[] params;

    static {
        initStrings();
        initParamTable();
    }

    public ScoutTask() {}

    private static void initStrings() {
        label = decryptLabel(new byte[]{});
        tableSource = decryptLabel(new byte[]{});
    }

    // Decodes a string whose last two bytes hold a checksum; returns "" on mismatch
    private static String decryptLabel(byte[] enc) {
        int len = enc.length - 2;
        byte[] dec = new byte[len];
        byte[] key = {};

        for (int k = 0; k < len; k++) {
            dec[k] = (byte) (((enc[k] & 0xFF) ^ (k * 13 & 0xFF) ^ (key[(k * 7 + 3) & 0xF] & 0xFF))
                - (key[k & 0xF] & 0xFF));
        }
        int chk = 0;

        for (int m = 0; m < len; m++) {
            chk = (chk * 31 + (dec[m] & 0xFF)) & 0xFFFF;
        }
        int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (chk != expected) {
            return "";
        }
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Copies target map, profile and tile from SettingsForm8; update reads SettingsForm8.speed and
     * frameCount directly for the tile, so later changes to them move the tile without calling
     * this again.
     */
    public void loadTarget() {
        super.reset();
        this.targetMap = SettingsForm8.maxPlayers;
        this.targetZone = SettingsForm8.gridHeight;
        this.targetX = SettingsForm8.speed;
        this.targetY = SettingsForm8.frameCount;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    protected void update() {
        Unit self = Unit.getInstance();
        if (isDead(self)) {
            handleDeath(params[0] != 0);
            return;
        }
        if (TileMap.mapId == this.targetMap && TileMap.profileId == this.targetZone) {
            // The scan runs only on the exact tile; each other pass either fixes the tile or steps
            // toward it, then sleeps 500 ms before the next update.
            if (Unit.getInstance().posX == SettingsForm8.speed && Unit.getInstance().posY == SettingsForm8.frameCount) {
                scanNearbyUnits();
                GameLoop.sendPeriodicUpdate();
            } else {
                // When either saved coordinate equals params[1], the current position replaces
                // both, so the next pass finds the player already on the tile and scans there.
                if (SettingsForm8.speed == params[1] || SettingsForm8.frameCount == params[1]) {
                    SettingsForm8.speed = Unit.getInstance().posX;
                    SettingsForm8.frameCount = Unit.getInstance().posY;
                } else {
                    Unit.scrollTo(SettingsForm8.speed, SettingsForm8.frameCount);
                }
                SessionManager.sleepMillis(500L);
            }
        } else {
            this.moveTo(this.targetMap, this.targetZone, params[1], params[1]);
        }
    }

    private void scanNearbyUnits() {
        int maxAttack;
        SyncVector targetMidlets;
        Unit self;
        if (System.currentTimeMillis() - lastScanTime < 300L) {
            return;
        }
        // A positive SearchScheduler.maxGroup caps the batch; zero or less falls back to
        // params[0].
        maxAttack = (SearchScheduler.maxGroup > 0) ? SearchScheduler.maxGroup : params[0];
        targetMidlets = new SyncVector();
        self = Unit.getInstance();
        // Starts at index params[2] and stops as soon as the batch is full, so units later in
        // GameState.unitList are skipped once the cap is reached.
        for (int k = params[2]; k < GameState.unitList.size() && targetMidlets.size() < maxAttack; k++) {
            Unit p;
            // Kept only when non-null, on a different row from the player, with hits left, in none
            // of three excluded action types, on the side given by params[6], within params[7] on
            // both axes (a square, not a circle), and with a label neither active in GameLoop nor
            // listed in NoteListScreen.
            if ((p = (Unit) GameState.unitList.elementAt(k)) != null
                && p.gridRow != self.gridRow
                && p.currentHits > 0
                && p.actionType != params[3]
                && p.actionType != params[4]
                && p.actionType != params[5]
                && p.side == params[6]
                && Math.abs(self.posX - p.posX) <= params[7]
                && Math.abs(self.posY - p.posY) <= params[7]
                && !GameLoop.isNameActive(p.label)
                && !NoteListScreen.containsItem(p.label)) {
                targetMidlets.addElement(p);
            }
        }
        if (targetMidlets.size() > 0) {
            // The first list passed is always empty; the chosen units go in the second.
            PacketSender.getInstance().sendSwapLists(new SyncVector(), targetMidlets, params[8]);
            lastScanTime = System.currentTimeMillis();
        }
    }

    // Unpacks the table string into ints, four chars per value
    private static void initParamTable() {
        String table = tableSource;
        // Same packing as the other tables: four chars per int, first char highest, leftover chars
        // ignored.
        int count = table.length() / 4;
        params = new int[count];

        for (int k = 0; k < count; k++) {
            params[k] = (table.charAt(k * 4) << 24) | (table.charAt(k * 4 + 1) << 16)
                | (table.charAt(k * 4 + 2) << 8) | table.charAt(k * 4 + 3);
        }
    }
}
