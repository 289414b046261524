package game14;

public final class SpriteSlot {
    public Creature sprite;
    public Unit tileMap;
    public boolean active;
    public Layout level;
    public int index;
    private static int opaqueFlag;

    /**
     * Returns the slot value of the level part at the current index.
     *
     * @return slot value
     */
    public final int getCurrentLength() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        return this.level.parts[this.index].slot;
    }
}
