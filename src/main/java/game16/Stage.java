/*
 * Groups a map, layout, layer index, sprite and active flag for one stage.
 */
package game16;

public final class Stage {
    public Unit map;
    public Layout level;
    public int index;
    public Actor sprite;
    public boolean active;

    /**
     * Reads x of layer index in level; level must be set and index within layers.
     */
    public final int getCurrentX() {
        return this.level.layers[this.index].x;
    }
}
