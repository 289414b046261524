/*
 * Empty base class with no members; StubOverlay extends it.
 */
package game3;

public class OverlayBase {
}
