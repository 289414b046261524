/*
 * Empty base type for overlays; it declares no fields or methods.
 */
package game6;

public class OverlayBase {}
