/*
 * A LayerElement subclass whose constructor takes a view, bounds and size but stores none of them.
 */
package game15;

final class EmptyTask extends LayerElement {

    EmptyTask(ItemLayer view, Bounds info, int width, int height) {
    }
}
