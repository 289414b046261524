/*
 * OverlayBase subclass whose constructor ignores its four arguments.
 */
package game22;

final class OverlayPanel extends OverlayBase {
    OverlayPanel(WaveLayer layer, Bounds2 borderStyle, int width, int height) {
    }
}
