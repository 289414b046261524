/*
 * A task that records where the unit stands in saveStart and, on each tick, starts an action at
 * once or first walks back to that saved spot. The walk back happens only when Unit.useFastPath is
 * set and the unit is on another map or zone. findRoute always answers with the target at the
 * unit's current position, handling pending work first when GameLoop.flagE is set and the current
 * map's id list is not empty.
 */
package game10;

public class RouteState
extends BaseTask {
    private static String label;
    private static int[] constants;
    private static int guard;
    private static String encodedConstants;

    static {
        // initStrings must come first, since initConstants reads encodedConstants.
        RouteState.initStrings();
        RouteState.initConstants();
    }

    @Override
    public final String toString() {
        if (guard != RouteState.guard) {
            int copy = guard;
        }
        return label;
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (guard != RouteState.guard) {
            int copy = guard;
        }
        String packed = encodedConstants;
        int count = packed.length() / 4;
        constants = new int[count];
        int pos = 0;
        do {
            if (pos >= count) {
                return;
            }
            constants[pos] = packed.charAt(pos * 4) << 24 | packed.charAt(pos * 4 + 1) << 16 | packed.charAt(pos * 4 + 2) << 8 | packed.charAt(pos * 4 + 3);
            ++pos;
        } while (true);
    }

    @Override
    protected final AnimationState findRoute(Unit unit, int fromId, int toId, Unit target, boolean retry) {
        if (guard != RouteState.guard) {
            int copy = guard;
        }
        // Both branches return the same target; the flag and the non-empty list only decide
        // whether handlePending runs first.
        if (GameLoop.flagE && GameLoop.idLists[Physics.mapId].size() > 0) {
            this.handlePending(toId, retry);
            return BaseTask.targetAt(unit.posX, unit.posY);
        }
        return BaseTask.targetAt(unit.posX, unit.posY);
    }

    // The last two bytes hold a 16-bit checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guard != RouteState.guard) {
            int copy = guard;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        int pos = 0;
        do {
            if (pos >= length) {
                break;
            }
            decoded[pos] = (byte)((data[pos] & 255 ^ pos * 13 & 255 ^ key[pos * 7 + 3 & 15] & 255) - (key[pos & 15] & 255) & 255);
            ++pos;
        } while (true);
        int checksum = 0;
        int i = 0;
        do {
            if (i >= length) break;
            checksum = checksum * 31 + (decoded[i] & 255) & 65535;
            ++i;
        } while (true);
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    @Override
    public final void tick() {
        if (guard != RouteState.guard) {
            int copy = guard;
        }
        // A busy unit finishes the task only under the fast path; otherwise the tick waits.
        if (this.isBusy(Unit.getInstance())) {
            if (Unit.useFastPath) {
                this.finish(constants[0] != 0);
                return;
            }
        } else {
            // The action starts when the fast path is off, whatever the location, or when the unit
            // is on the saved map and zone; the task's state is then set to the same constants[1]
            // used as the action id.
            if (!Unit.useFastPath || this.targetMap == Physics.mapId && this.targetZone == Physics.zoneId) {
                this.startAction(constants[1], this.buildOptions(Unit.caseSensitive, Unit.allowRecovery, Unit.useCache));
                this.setState(constants[1]);
                return;
            }
            // Walks back to the exact position saveStart captured, not just the map and zone.
            this.moveTo(this.targetMap, this.targetZone, this.targetX, this.targetY);
            return;
        }
    }

    public final void saveStart() {
        if (guard != RouteState.guard) {
            int copy = guard;
        }
        // Captures map, zone and position after super.reset, and tick walks back to these when
        // needed.
        super.reset();
        this.targetMap = Physics.mapId;
        this.targetZone = Physics.zoneId;
        this.targetX = Unit.getInstance().posX;
        this.targetY = Unit.getInstance().posY;
    }

    private static void initStrings() {
        if (guard != RouteState.guard) {
            int copy = guard;
        }
        label = RouteState.decodeString(new byte[]{});
        encodedConstants = RouteState.decodeString(new byte[]{});
    }
}
