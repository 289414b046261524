/*
 * Runs a repeating routine on one map. The task travels to the map, holds a fixed tile, and after
 * each rise in the count of a chosen unit type it sends the name of a unit of another type, then
 * waits one second. All constants come from a table unpacked from a decoded string, and the static
 * block decodes the strings before it unpacks the table. run resets the task and records the
 * starting count. update then does one step per call.
 */
package game22;

public class GuardScreen extends Task
{
    private static int[] guardParams;
    private static String displayName;
    private static String paramsSource;

    /**
     * Static, so this flag and bestScore are shared by every instance of the task.
     */
    private static boolean waitingForAlly;

    private static int bestScore;


    private static String failMessage;
    static 
    {
        initStrings();
        initGuardParams();
    }

    // Only ever compared with itself, so the guarded branches never run.
    private static int guard;
    @Override
    protected void update() {
        if(guard != guard) {
            int unused = guard;
        }
        // The stop check comes before every other check.
        if(shouldStop()) {
            stop(guardParams[3] != 0);
            return;
        }
        if(state == TileMap2.currentMap) {
            // Reaching the table's limit logs the failure message and clears connection2, but does
            // not stop the task.
            if(Unit.countUnits(guardParams[2]) >= guardParams[4]) {
                GameController.logMessage(failMessage);
                GameController.connection2 = null;
                return;
            }
            // Moves one step per update; the checks below run only once the unit stands on the
            // fixed tile.
            if(Unit.getInstance().posX != guardParams[5] || Unit.getInstance().posY != guardParams[6]) {
                Unit.moveTo(guardParams[5], guardParams[6]);
                return;
            }
            // After each send the flag is set again from a table entry, so the send can repeat on
            // the next update.
            if(waitingForAlly) {
                Connection.getInstance().sendStringV(Unit.findByType(guardParams[7]).name);
                GameCore.sleepMillis(1000L);
                waitingForAlly = guardParams[1] != 0;
            }
            // A new best count is recorded and the wait flag is set again, so the next update at
            // the tile can send again.
            if(Unit.countUnits(guardParams[2]) > bestScore) {
                bestScore = Unit.countUnits(guardParams[2]);
                waitingForAlly = guardParams[3] != 0;
                return;
            }
        } else {
            // Off the target map, the task travels there, using one table entry for all three
            // remaining arguments.
            travelTo(guardParams[0], guardParams[8], guardParams[8], guardParams[8]);
        }
    }

    // Packs every four chars of the decoded source into one int.
    private static void initGuardParams() {
        if(guard != guard) {
            int unused = guard;
        }
        String data = paramsSource;
        int count = data.length() / 4;
        guardParams = new int[count];
        for(int i = 0; i < count; i++)
            guardParams[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);

    }

    public void run() {
        if(guard != guard) {
            int unused = guard;
        }
        super.reset();
        state = guardParams[0];
        phase = guardParams[1];
        // This starting count is the baseline update compares against to detect a rise.
        bestScore = Unit.countUnits(guardParams[2]);
        waitingForAlly = guardParams[3] != 0;
    }

    @Override
    public String toString() {
        if(guard != guard) {
            int unused = guard;
        }
        return displayName;
    }

    // Decodes a string; returns "" when the trailing checksum does not match.
    private static String decode(byte data1[]) {
        if(guard != guard) {
            int unused = guard;
        }
        byte data[] = {};
        // The last two bytes are a big-endian checksum; the bytes before them are unmasked one by
        // one and hashed as h = h*31 + b, kept to 16 bits.
        int dataLen = data1.length - 2;
        byte result[] = new byte[dataLen];
        for(int i = 0; i < dataLen; i++)
            result[i] = (byte)(((data1[i] & 0xff ^ (i * 13 & 0xff ^ data[(i * 7 + 3) & 0xf] & 0xff)) - (data[i & 0xf] & 0xff)) & 0xff);

        int checksum = 0;
        for(int i = 0; i < dataLen; i++)
            checksum = checksum * 31 + (result[i] & 0xff) & 0xffff;

        int expected = (data1[dataLen] & 0xff) << 8 | data1[dataLen + 1] & 0xff;
        if(checksum != expected) {
            return "";
        } else {
            try {
                return new String(result, 0, dataLen, "UTF-8");
            }
            catch(Exception e) {
                return "";
            }
        }
    }

    private static void initStrings() {
        if(guard != guard) {
            int unused = guard;
        }
        failMessage = decode(new byte[] {});
        displayName = decode(new byte[] {});
        paramsSource = decode(new byte[] {});
    }

}
