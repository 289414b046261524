/*
 * Empty tag interface with no methods.
 */
package game21;

public interface Marker {
}
