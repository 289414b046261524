/*
 * Empty public base type that BridgeSlot extends, with no state or behaviour of its own.
 */
package game2;

public class BridgeBase {
}
