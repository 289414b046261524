/*
 * Runs one tick of an automated hunting routine. act() first checks whether the actor is active,
 * and if so it only finishes the task when retry is allowed. Otherwise, in order, it retreats
 * under two actor flags, walks back to the home position, and with few free slots it only attacks
 * visible enemies. Last, depending on mode, it chases creatures of kind targetId or sends the
 * quantity of the tracked entry. setTarget must run before act() so that targetIndex, mode and the
 * home coordinates are set. Most indices and thresholds come from the static intTable.
 */
package game15;

public class AutoHunter extends BaseTask
{
    /**
     * Read twice by the guard line in each method; the guard body only copies it into an unused
     * local, so the guard never changes state.
     */
    private static int opaqueGuard;

    /**
     * Static, so every AutoHunter shares one creature kind: findNearestTarget matches on it and
     * act() passes it to moveTowards.
     */
    public static int targetId;
    /**
     * Entry id checked with GameLoop.containsUnit and fetched with findEntryById; only setTarget
     * assigns it.
     */
    private int targetIndex;
    /**
     * Mode 0 hunts creatures; mode equal to intTable[1] only resends the entry's quantity on a 25
     * ms loop.
     */
    private int mode;
    /**
     * Built by initIntTable in the static block, which runs after the field initializers below, so
     * intTableSource is already decoded when it is packed.
     */
    private static int[] intTable;
    private static String intTableSource = decodeString(new byte[] {});
    private static String label = decodeString(new byte[] {});
    /**
     * Logged whenever the tracked entry is no longer present, just before the current screen is
     * cleared.
     */
    private static String emptyToken = decodeString(new byte[] {});

    protected void act()
    {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        Actor actor = Actor.getInstance();
        // Active actor: no movement or attacks this tick, only an optional finish.
        if(isActorActive(actor))
        {
            if(Actor.allowRetry)
            {
                finishWith(intTable[0] != 0);
                return;
            }
        } else
        {
            Actor actor1 = Actor.getInstance();
            if(actor1.flagThetaThree && Actor.flagOmicronTwo)
            {
                retreat();
                return;
            }
            // Home is the level and profile captured in setTarget; until both match again, nothing
            // else in the tick runs.
            if(homeX != Level2.levelIndex || homeY != Level2.profileId)
            {
                travelTo(homeX, homeY, intTable[3], intTable[3]);
                return;
            }
            // At or below the intTable[2] free-slot threshold hunting pauses; the tick only fights
            // visible enemies and then waits 200 ms.
            int freeItems = GameLoop.countEmptySlots();
            if(freeItems <= intTable[2])
            {
                if(hasVisibleEnemy())
                {
                    attackNearby();
                    RuntimeController.sleepFor(200L);
                }
                return;
            }
            if(mode == 0)
            {
                if(GameLoop.containsUnit(targetIndex))
                {
                    // If no creature of kind targetId is found, the entry's quantity is sent and
                    // the tick waits 300 ms before searching again.
                    Creature target = findNearestTarget();
                    if(target == null)
                    {
                        PacketSender.getInstance().sendByteAndRefresh(GameLoop.findEntryById(targetIndex).quantity);
                        RuntimeController.sleepFor(300L);
                    } else
                    {
                        moveTowards(targetId, pickDirection(Actor.debugMode, Actor.debugMode2, Actor.flagChiTwo));
                    }
                } else
                {
                    // The tracked entry is gone, so the routine logs and drops the current screen
                    // instead of hunting.
                    GameLoop.log(emptyToken);
                    GameLoop.currentScreen = null;
                }
            }
            // A plain if rather than else-if, so it is evaluated even after the mode 0 branch has
            // run in the same tick.
            if(mode == intTable[1])
                if(GameLoop.containsUnit(targetIndex))
                {
                    PacketSender.getInstance().sendByteAndRefresh(GameLoop.findEntryById(targetIndex).quantity);
                    RuntimeController.sleepFor(25L);
                } else
                {
                    GameLoop.log(emptyToken);
                    GameLoop.currentScreen = null;
                }
        }
    }

    public String toString() { if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        return label;
    }

    // Packs every four characters of the source string into one int.
    private static void initIntTable() { if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        String s = intTableSource;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int index = 0; index < count; index++) {
            intTable[index] = (s.charAt(index * 4) << 24) | (s.charAt(index * 4 + 1) << 16)
                    | (s.charAt(index * 4 + 2) << 8) | s.charAt(index * 4 + 3);
        }
    }

    /**
     * Scans the actor's sprite slots from index intTable[0], skipping null or dirty tasks, and
     * returns on the first whose typeId ActionEvaluator lists.
     */
    boolean hasVisibleEnemy()
    {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        Actor actor = Actor.getInstance();
        for(int index = intTable[0]; index < actor.activeSprites.length; index++)
        {
            Task task;
            if((task = actor.activeSprites[index]) != null && !task.dirty)
            {
                if(ActionEvaluator.isInTable(task.data.typeId))
                    return intTable[1] != 0;
            }
        }
        return intTable[0] != 0;
    }

    /**
     * Keeps overwriting the match, so it returns the last qualifying creature in World.creatures
     * order, or null if none qualify.
     */
    private static Creature findNearestTarget()
    {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        Creature nearest = null;
        for(int index = intTable[0]; index < World.creatures.size(); index++)
        {
            Creature candidate;
            // A creature qualifies when its state is neither 0 nor intTable[1] and its kind equals
            // targetId.
            if((candidate = (Creature)World.creatures.elementAt(index)).state != 0 && candidate.state != intTable[1] && candidate.kind == targetId)
                nearest = candidate;
        }

        return nearest;
    }

    // Decodes the bytes and checks the trailing 16-bit checksum; returns "" on mismatch.
    private static String decodeString(byte[] encoded) { if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int k = 0; k < len; k++) {
            out[k] = (byte) (((encoded[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (key[(k * 7 + 3) & 0xF] & 0xFF))
                    - (key[k & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int j = 0; j < len; j++) hash = (hash * 31 + (out[j] & 0xFF)) & 0xFFFF;
        if (hash != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    static { initFields(); initIntTable(); new SynchronizedVector(); }
    private static void initFields() { if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
    }

    /**
     * Unlike hasVisibleEnemy it does not stop at the first match: it tries every listed sprite and
     * pauses 50 ms after each successful attack.
     */
    void attackNearby()
    {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        Actor actor = Actor.getInstance();
        for(int index = intTable[0]; index < actor.activeSprites.length; index++)
        {
            Task task;
            if((task = actor.activeSprites[index]) != null && !task.dirty)
            {
                if(ActionEvaluator.isInTable(task.data.typeId) && Input.tryAttack(task.quantity, task))
                    RuntimeController.sleepFor(50L);
            }
        }
    }

    /**
     * resetBase runs first, and then the current level and profile are recorded as home, so act()
     * later returns here.
     */
    public void setTarget(int index, int mode)
    {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        super.resetBase();
        targetIndex = index;
        homeX = Level2.levelIndex;
        homeY = Level2.profileId;
        this.mode = mode;
        return;
    }
}
