/*
 * Subclass of LayerBase whose constructor ignores all four of its arguments.
 */
package game8;

final class CustomLayer extends LayerBase {
    CustomLayer(WaveLayer waveLayer, Point2 point, int first, int second) {
        super();
    }
}
