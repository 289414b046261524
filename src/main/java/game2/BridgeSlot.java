/*
 * Subclass of BridgeBase whose constructor takes four arguments and ignores them all.
 */
package game2;

final class BridgeSlot extends BridgeBase {
	BridgeSlot(Swarm swarm, Bounds bounds, int index, int value) {
	}
}
