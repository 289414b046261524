/*
 * Walks a short route of tiles on one map. At each route point it asks to pick up candidates of a
 * chosen type that lie on a matching expected tile, and it moves to the next point only when the
 * count of that type rises. Constants come from a table unpacked from a decoded string; the static
 * block decodes the strings first, then unpacks the table and sets the shared step counter. The
 * route arrays belong to each instance, but stepIndex and bestScore are static and shared. When
 * the route wraps, phase advances and selectPhase is called with it.
 */
package game22;

public class PathScreen extends Task
{
    private static int trailParams[];
    private int pathX[];
    private int pathY[];
    private static int bestScore;
    /**
     * Static, so a new instance does not reset it, and run does not reset it either.
     */
    private static int stepIndex;
    private int expectedX[];
    private int expectedY[];
    private static String paramsSource;
    private static String displayName;
    private static String failMessage;
    // Only ever compared with itself, so the guarded branches never run.
    private static int guard;
    static 
    {
        initStrings();
        initTrailParams();
        // Needs trailParams, so it must follow initTrailParams.
        stepIndex = trailParams[1];
    }

    public PathScreen()
    {
        // Each array takes its length from the table, but only the entries at the table's two
        // index values are set; any others stay 0.
        int ax[] = new int[trailParams[0]];
        ax[trailParams[1]] = trailParams[2];
        ax[trailParams[3]] = trailParams[4];
        pathX = ax;
        int ay[] = new int[trailParams[0]];
        ay[trailParams[1]] = trailParams[5];
        ay[trailParams[3]] = trailParams[6];
        pathY = ay;
        int aex[] = new int[trailParams[0]];
        aex[trailParams[1]] = trailParams[7];
        aex[trailParams[3]] = trailParams[8];
        expectedX = aex;
        int aey[] = new int[trailParams[0]];
        // The first expected Y reuses the same table entry as the first route Y.
        aey[trailParams[1]] = trailParams[5];
        aey[trailParams[3]] = trailParams[9];
        expectedY = aey;
    }

    @Override
    public String toString() {
        if(guard != guard) {
            int unused = guard;
        }
        return displayName;
    }

    @Override
    protected void update() {
        if(guard != guard) {
            int unused = guard;
        }
        // The stop check is made before any map or unit check.
        if(shouldStop()) {
            stop(trailParams[3] != 0);
        } else if(state == TileMap2.currentMap) {
            // Reaching the count limit logs the failure message and clears connection2, but does
            // not stop the task.
            if(Unit.countUnits(trailParams[11]) >= trailParams[12]) {
                GameController.logMessage(failMessage);
                GameController.connection2 = null;
            } else
            if(Unit.getInstance().posX != pathX[stepIndex] || Unit.getInstance().posY != pathY[stepIndex]) {
                Unit.moveTo(pathX[stepIndex], pathY[stepIndex]);
            } else {
                // Pickups at the expected tile are requested first, and only then is the count
                // compared with the best seen so far.
                checkTargets();
                if(Unit.countUnits(trailParams[11]) > bestScore) {
                    bestScore = Unit.countUnits(trailParams[11]);
                    // e.g. with a route length of 2, a step of 1 and a start of 0, stepIndex goes
                    // 0, 1, then 2, which wraps to 0 and advances the phase.
                    stepIndex += trailParams[3];
                    if(stepIndex >= pathX.length) {
                        stepIndex = trailParams[1];
                        phase += trailParams[3];
                        // phase wraps back to the start value once it passes the table's maximum.
                        if(phase > trailParams[13])
                            phase = trailParams[1];
                        selectPhase(phase);
                    }
                }
            }
        } else {
            // Off the route's map, the task travels there, using one table entry for all three
            // remaining arguments.
            travelTo(trailParams[10], trailParams[14], trailParams[14], trailParams[14]);
        }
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

    // Picks every candidate lying at the current step's expected position.
    void checkTargets() {
        if(guard != guard) {
            int unused = guard;
        }
        // Scans the shared candidate list from the table's start index. Each match sets
        // nearestPickup and sends its id, so with several matches every id is sent and the last
        // one stays in nearestPickup.
        for(int i = trailParams[1]; i < Game.candidates.size(); i++) {
            Candidate system;
            // Null and removed candidates are skipped before their type and tile are read.
            if((system = (Candidate)Game.candidates.elementAt(i)) != null && !system.removed && system.info.type == trailParams[11] && system.tileX == expectedX[stepIndex] && system.tileY == expectedY[stepIndex]) {
                Unit.getInstance().nearestPickup = system;
                Connection.getInstance().sendIntAg(system.id);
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

    // Packs every four chars of the decoded source into one int.
    private static void initTrailParams() {
        if(guard != guard) {
            int unused = guard;
        }
        String data = paramsSource;
        int count = data.length() / 4;
        trailParams = new int[count];
        for(int i = 0; i < count; i++)
            trailParams[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);

    }

    public void run() {
        if(guard != guard) {
            int unused = guard;
        }
        super.reset();
        state = trailParams[10];
        phase = trailParams[1];
        // Baseline for the rise check in update.
        bestScore = Unit.countUnits(trailParams[11]);
    }

}
