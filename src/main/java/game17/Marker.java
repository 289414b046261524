/*
 * Declares an empty interface; implementing it adds no methods or behavior.
 */
package game17;

public interface Marker { }
