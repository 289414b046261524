/*
 * OverlayBase subclass whose constructor ignores all four arguments.
 */
package game7;

final class OverlayStub extends OverlayBase {
    OverlayStub(ObjectLayer2 objects, Region region, int assetId, int flags) {
    }
}
