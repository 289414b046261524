/*
 * Drives the player's creature to a map, zone and tile held in SettingsForm10, then repeatedly
 * asks the server to group nearby creatures that pass a set of filters. reset copies the map and
 * zone from SettingsForm10 into the inherited target fields. Each execute call does one step, in
 * this order: abort check, travel to the target map and zone, walk to the tile, then the grouping
 * scan. The string and int constants are decoded once, when the class loads.
 */
package game9;

public class GroupMoveTask extends Task2 {
    private static String label;
    private static int[] numbers;
    private static String numbersEncoded;
    private static int guard;
    /**
     * Static, so every GroupMoveTask instance shares one 300 ms throttle for grouping requests,
     * and a new task does not restart it.
     */
    private static long lastGroupTime = 0L;
    private static void initStrings() {
        if (guard != guard) {
            int x = guard;
        }
        label = decryptString(new byte[]{});
        numbersEncoded = decryptString(new byte[]{});
    }
    // Packs every four chars of the decoded string into one int constant.
    private static void initNumbers() {
        if (guard != guard) {
            int x = guard;
        }
        String str = numbersEncoded;
        numbers = new int[str.length() / 4];
        for (int i = 0; i < numbers.length; ++i) {
            numbers[i] = str.charAt(i * 4) << 24
                | str.charAt(i * 4 + 1) << 16
                | str.charAt(i * 4 + 2) << 8
                | str.charAt(i * 4 + 3);
        }
    }
    static {
        initStrings();
        initNumbers();
    }
    // Decodes a string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decryptString(byte[] data) {
        if (guard != guard) {
            int x = guard;
        }
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; ++i) {
            buf[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 15] & 0xFF) -
                (key[i & 15] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; ++i) sum = sum * 31 + (buf[i] & 0xFF) & 0xFFFF;
        if (sum != ((data[len] & 0xFF) << 8 | (data[len + 1]) & 0xFF)) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int x = guard;
        }
        return label;
    }

    public void reset() {
        if (guard != guard) {
            int x = guard;
        }
        // resetState runs before the target fields are written, so the values read from
        // SettingsForm10 here are the ones this task uses.
        super.resetState();
        targetMap = SettingsForm10.scoreLimit;
        targetZone = SettingsForm10.speedLimit;
        targetX = SettingsForm10.coinLimit;
        targetY = SettingsForm10.ammoLimit;
    }

    @Override
    protected void execute() {
        if (guard != guard) {
            int x = guard;
        }
        if (shouldAbort(Creature.getInstance())) {
            finish(numbers[0] != 0);
            return;
        }
        // While the map or zone differs, this call only starts travel and returns. Walking and
        // grouping wait until a later call finds both equal.
        if (Map.currentMapId != targetMap || Map.currentZoneId != targetZone) {
            travelTo(targetMap, targetZone, numbers[1], numbers[1]);
            return;
        }
        // The position is checked against SettingsForm10.coinLimit and ammoLimit as they are now,
        // not against targetX and targetY, so changes made in that form take effect here.
        if (Creature.getInstance().posX != SettingsForm10.coinLimit || Creature.getInstance().posY != SettingsForm10.ammoLimit) {
            // The creature walks only when neither coordinate equals numbers[1]. Otherwise the
            // current position is written back into the settings, so the next call finds the
            // position already matching and moves on to grouping.
            if (SettingsForm10.coinLimit != numbers[1] && SettingsForm10.ammoLimit != numbers[1]) {
                Creature.tryMoveTo(SettingsForm10.coinLimit, SettingsForm10.ammoLimit);
            } else {
                SettingsForm10.coinLimit = Creature.getInstance().posX;
                SettingsForm10.ammoLimit = Creature.getInstance().posY;
            }
            SessionManager.sleepQuietly(500L);
            return;
        }
        gatherNearbyUnits();
        GameController.refreshPeriodically();
    }

    private void gatherNearbyUnits() {
        if (guard != guard) {
            int x = guard;
        }
        // lastGroupTime changes only when a request is sent, so a scan that finds nothing is
        // retried on the very next call.
        if (System.currentTimeMillis() - lastGroupTime < 300L) return;
        // Without a settings object, the limit falls back to numbers[0]. The loop also stops as
        // soon as units reaches this limit.
        int limit = settings != null ? settings.groupLimit : numbers[0];
        SyncVector units = new SyncVector();
        Creature me = Creature.getInstance();
        for (int i = numbers[2]; i < Game.creatures.size() && units.size() < limit; ++i) {
            Creature c = (Creature) Game.creatures.elementAt(i);
            // A creature whose groundY equals the player's own is skipped, which keeps the player
            // out of the list.
            if (c == null || c.groundY == me.groundY) continue;
            if (c.health <= 0) continue;
            if (!(c.state != numbers[3] && c.state != numbers[4] && c.state != numbers[5])) continue;
            if (c.team != numbers[6]) continue;
            // The range test is a square, not a circle: each axis distance must be at most
            // numbers[7].
            if (Math.abs(me.posX - c.posX) > numbers[7] || Math.abs(me.posY - c.posY) > numbers[7]) continue;
            if (GameController.isOnline(c.name)) continue;
            if (PrefListScreen.containsItem(c.name)) continue;
            units.addElement(c);
        }
        // No request is sent for an empty list, and the throttle time stays unchanged in that
        // case.
        if (units.size() > 0) {
            ServerSender.getInstance().sendListsMode(new SyncVector(), units, numbers[8]);
            lastGroupTime = System.currentTimeMillis();
        }
    }
}
