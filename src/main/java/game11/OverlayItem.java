/*
 * Overlay subtype whose constructor accepts a layer, bounds and position but stores none.
 */
package game11;

final class OverlayItem extends OverlayBase {
    OverlayItem(SpriteLayer layer, Bounds data, int x, int y) {
    }
}
