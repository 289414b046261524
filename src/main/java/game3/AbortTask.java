/*
 * A task that brings the player's own unit to a stored map and profile, walks it onto a saved
 * cell, and from there sends a selection of nearby units that pass a set of filters, at a limited
 * rate. copyGameState resets the base task and takes the four targets from Cursor fields, and step
 * compares targetA and targetB against MapState. All numeric constants come from intTable, which
 * the static initializer builds from tableSource after initStrings has decoded it. The pause
 * between sends is tracked in the static lastActionTime, which every instance shares.
 */
package game3;

public class AbortTask extends Task2 {
    private static String text;
    private static String tableSource;
    private static int[] intTable;
    private static long lastActionTime;
    private static int guard = 0x0;

    public AbortTask() {
    }

    @Override
    public String toString() {
        if (guard != 0) {
            int unused = guard;
        }
        return text;
    }

    @Override
    protected void step() {
        if (guard != 0) {
            int unused = guard;
        }
        // A blocked own unit ends the task at once, with the result flag taken from intTable[0].
        if (this.isBlocked(Unit.getInstance())) {
            this.complete(AbortTask.intTable[0] != 0);
            return;
        }
        // The unit only acts while the current map and profile match the targets; otherwise start
        // is asked to travel there.
        if (MapState.mapId == this.targetA && MapState.profileId == this.targetB) {
            // Cursor.maxScore and Cursor.bonusTime serve here as the saved x and y; standing
            // exactly on them triggers the selection and a periodic refresh.
            if (Unit.getInstance().posX == Cursor.maxScore && Unit.getInstance().posY == Cursor.bonusTime) {
                this.sendNearbyTargets();
                GameLoop.periodicRefresh();
            } else {
                // If either saved coordinate equals the intTable[1] marker, the cell counts as
                // unset and the current position is adopted, so the next step finds the unit
                // already in place.
                if (Cursor.maxScore != AbortTask.intTable[1] && Cursor.bonusTime != AbortTask.intTable[1]) {
                    Unit.tryPanTo(Cursor.maxScore, Cursor.bonusTime);
                } else {
                    Cursor.maxScore = Unit.getInstance().posX;
                    Cursor.bonusTime = Unit.getInstance().posY;
                }
                // Holds the calling thread for half a second between movement attempts.
                Log.sleepQuietly(500L);
            }
        } else {
            this.start(this.targetA, this.targetB, AbortTask.intTable[1], AbortTask.intTable[1]);
            return;
        }
    }

    private void sendNearbyTargets() {
        if (guard != 0) {
            int unused = guard;
        }
        // Allows at most one send per 300 ms across all instances; the stamp is only renewed when
        // something was sent, so a scan that finds nothing does not delay the next one.
        if (System.currentTimeMillis() - AbortTask.lastActionTime < 300L) {
            return;
        }
        // The cap on how many units to pick comes from the navigator when there is one, else from
        // intTable[0].
        int limit = this.navigator != null ? this.navigator.limit : AbortTask.intTable[0];
        ObjectList targets = new ObjectList();
        Unit self = Unit.getInstance();
        // The scan starts at index intTable[2] and stops once the cap is reached; with a cap of 3
        // the fourth match is never examined.
        int index = AbortTask.intTable[2];
        while (index < World.units.size() && targets.size() < limit) {
            Unit candidate = (Unit)World.units.elementAt(index);
            // A candidate qualifies if its cooldown differs from self's, it is alive, it is in
            // none of three excluded states, its team is intTable[6], it lies within intTable[7]
            // cells on both axes (a square area), and its label is neither a known player nor in
            // the stored list.
            if (candidate != null && candidate.cooldown != self.cooldown && candidate.hp > 0 && candidate.state != AbortTask.intTable[3] && candidate.state != AbortTask.intTable[4] && candidate.state != AbortTask.intTable[5] && candidate.team == AbortTask.intTable[6] && Math.abs(self.posX - candidate.posX) <= AbortTask.intTable[7] && Math.abs(self.posY - candidate.posY) <= AbortTask.intTable[7] && !GameLoop.hasPlayer(candidate.label) && !StoredListMenu.containsItem(candidate.label)) {
                targets.addElement(candidate);
            }
            ++index;
        }
        if (targets.size() > 0) {
            PacketSender.getInstance().sendSelection(new ObjectList(), targets, AbortTask.intTable[8]);
            AbortTask.lastActionTime = System.currentTimeMillis();
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guard != 0) {
            int unused = guard;
        }
        // The output is two bytes shorter than the input; the last two input bytes hold the
        // expected checksum, high byte first.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        int index = 0;
        while (index < length) {
            // Each byte is XORed with index*13 and one key byte, then another key byte is
            // subtracted, all modulo 256; key positions wrap every 16.
            decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
            ++index;
        }
        int checksum = 0;
        int position = 0;
        while (position < length) {
            // Rolling 16-bit hash over the decoded bytes: bytes 1 then 2 give 0*31+1 = 1, then
            // 1*31+2 = 33.
            checksum = checksum * 31 + (decoded[position] & 255) & 65535;
            ++position;
        }
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    static {
        // Strings must be decoded first, because loadIntTable reads tableSource.
        AbortTask.initStrings();
        AbortTask.loadIntTable();
    }

    private static void initStrings() {
        if (guard != 0) {
            int unused = guard;
        }
        AbortTask.text = AbortTask.decodeString(new byte[]{});
        AbortTask.tableSource = AbortTask.decodeString(new byte[]{});
    }

    // Packs every four characters of the table source into one int.
    private static void loadIntTable() {
        if (guard != 0) {
            int unused = guard;
        }
        String source = AbortTask.tableSource;
        // Leftover characters past a multiple of four are dropped; each char fills one byte lane,
        // so a char above 255 would spill into the lane beside it.
        int count = source.length() / 4;
        AbortTask.intTable = new int[count];
        int index = 0;
        while (index < count) {
            AbortTask.intTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
            ++index;
        }
    }

    public void copyGameState() {
        if (guard != 0) {
            int unused = guard;
        }
        // Resets the base task state before the four targets are copied from Cursor.
        super.init();
        this.targetA = Cursor.speedLimit;
        this.targetB = Cursor.startDelay;
        this.targetC = Cursor.maxScore;
        this.targetD = Cursor.bonusTime;
    }
}
