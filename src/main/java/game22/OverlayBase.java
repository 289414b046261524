/*
 * Empty base class with no members; OverlayPanel extends it.
 */
package game22;

public class OverlayBase {
}
