/*
 * Empty class that only implements Marker and adds no members.
 */
package game23;

public class Marker2 implements Marker {
}
