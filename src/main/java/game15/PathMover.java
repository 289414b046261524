/*
 * Runs a movement task. act() finishes when the actor is active and retry is allowed. When retry
 * is allowed and the actor is away from home, it travels back to the home level and saved
 * position. Otherwise it steps in a direction picked from actor flags and then delays. reset()
 * must be called first, because it captures the home level, profile and actor coordinates.
 * buildPath returns the creature at the actor's position, and it steps first only when
 * GameLoop.boolFlagE is set and the current level's pool is non-empty.
 */
package game15;

public class PathMover extends BaseTask
{
    private static int opaqueGuard;
    /**
     * Packed from intTableSource in the static block; entry 0 drives the finish flag and entry 1
     * serves as both move argument and delay.
     */
    private static int[] intTable;
    private static String intTableSource = decodeString(new byte[] {});
    private static String label = decodeString(new byte[] {});

    public final String toString() { if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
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

    protected final Creature buildPath(Actor actor, int phase, int steps, Actor goal, boolean allowWait)
    {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Stepping needs both the flag and at least one pooled object on the current level; either
        // way, the lookup uses the actor's position after any step.
        if(GameLoop.boolFlagE && GameLoop.pooledObjects[Level2.levelIndex].size() > 0)
        {
            stepBy(steps, allowWait);
            return BaseTask.creatureAt(actor.posX, actor.posY);
        } else
        {
            return BaseTask.creatureAt(actor.posX, actor.posY);
        }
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

    public final void act()
    {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        Actor actor = Actor.getInstance();
        if(isActorActive(actor))
        {
            if(Actor.allowRetry)
            {
                finishWith(intTable[0] != 0);
                return;
            }
        } else
        {
            // The return trip uses savedX and savedY from reset(), so the actor goes back to the
            // exact tile, not just the level.
            if(Actor.allowRetry && (homeX != Level2.levelIndex || homeY != Level2.profileId))
            {
                travelTo(homeX, homeY, savedX, savedY);
                return;
            }
            // The delay after each move paces the task, so act() issues at most one step per call.
            moveTowards(intTable[1], pickDirection(Actor.debugMode, Actor.debugMode2, Actor.flagChiTwo));
            delay(intTable[1]);
        }
    }

    /**
     * resetBase runs before the home values are written, so those values survive the reset.
     */
    public final void reset()
    {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        super.resetBase();
        homeX = Level2.levelIndex;
        homeY = Level2.profileId;
        savedX = Actor.getInstance().posX;
        savedY = Actor.getInstance().posY;
        return;
    }

    static { initFields(); initIntTable(); }
    private static void initFields() { if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
    }

}
