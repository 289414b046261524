/*
 * Empty public base type that OverlayItem extends.
 */
package game11;

public class OverlayBase {
}
