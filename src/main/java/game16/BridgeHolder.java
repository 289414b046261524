/*
 * Subclass of BridgeBase whose constructor accepts four arguments but keeps none of them.
 */
package game16;

final class BridgeHolder extends BridgeBase {
    BridgeHolder(ParticleLayer scene, Region tile, int x, int y) {
    }
}
