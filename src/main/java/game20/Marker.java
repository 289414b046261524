/*
 * Declares an empty interface that types can implement without adding methods.
 */
package game20;

public interface Marker {}
