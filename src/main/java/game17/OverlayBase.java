/*
 * Empty base type that BridgeAdapter extends; it declares no members.
 */
package game17;

public class OverlayBase {
}
