/*
 * Ties an animation slot to an owner and a state; getLevel returns the level of the frame at
 * slotIndex in slots.frames.
 */
package game13;

public final class Unit {
    public AnimationData slots;
    public int slotIndex;
    public Creature state;
    public boolean active;
    public Actor owner;

    private static int opaqueGuard;

    public final int getLevel() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return slots.frames[slotIndex].level;
    }
}
