/*
 * Implements Marker and adds no members of its own.
 */
package game22;

public class Marker2 implements Marker {
}
