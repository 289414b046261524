/*
 * Empty base type, extended by OverlayStub.
 */
package game7;

public class OverlayBase {
}
