/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package game16;

public interface Marker {
}
