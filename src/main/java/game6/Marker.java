/*
 * Declares an empty interface with no methods, usable only as a type tag.
 */
package game6;

public interface Marker {
}
