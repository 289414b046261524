/*
 * Declares a package-private final subclass of BaseEntry whose constructor keeps nothing.
 */
package game10;

final class DerivedEntry extends BaseEntry {
    /**
     * The layer, bounds and coordinates are accepted but not stored, so an instance carries no
     * state beyond BaseEntry.
     */
    DerivedEntry(SpriteLayer layer, Bounds bounds, int x, int y) {
    }
}
