/*
 * Empty interface declaring no methods, so implementing it adds no behaviour.
 */
package game14;

public interface Marker {
}
