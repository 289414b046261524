/*
 * Declares a final subclass of BridgeBase whose constructor accepts four arguments and keeps none
 * of them.
 */
package game18;

final class BridgeChild extends BridgeBase {
    BridgeChild(EnemyWave owner, Point2 global, int player, int groupIndex) {
    }
}
