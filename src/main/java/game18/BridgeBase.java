/*
 * Declares an empty public base class with no members; BridgeChild extends it.
 */
package game18;

public class BridgeBase {
}
