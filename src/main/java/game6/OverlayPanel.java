/*
 * Overlay subtype whose constructor takes a layer, a position and offsets but stores none of them.
 */
package game6;

final class OverlayPanel extends OverlayBase {

	OverlayPanel(SpriteLayer layer, Position position, int offsetX, int offsetY) {}
}
