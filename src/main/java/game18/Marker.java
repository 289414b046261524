/*
 * An empty interface that declares no methods.
 */
package game18;

public interface Marker {
}
