/*
 * Overlay subtype whose constructor takes a parent, anchor and cell size and ignores all of them.
 */
package game3;

final class StubOverlay extends OverlayBase {
  StubOverlay(EnemyLayer parent, Rect anchor, int cellW, int cellH) {
  }
}
