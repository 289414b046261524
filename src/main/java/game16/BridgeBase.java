/*
 * Empty public base type; BridgeHolder extends it and adds no state of its own.
 */
package game16;

public class BridgeBase {
}
