/*
 * Declares no methods, so implementing it adds only the type itself.
 */
package game10;

public interface Marker {
}
