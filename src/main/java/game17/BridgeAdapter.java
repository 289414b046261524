/*
 * OverlayBase subtype constructed from a sprite layer, an offset and two ints.
 */
package game17;

final class BridgeAdapter extends OverlayBase {
    BridgeAdapter(final SpriteLayer spriteLayer, final Offset offset, final int n, final int n2) {
    }
}
