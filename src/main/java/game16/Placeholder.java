/*
 * An empty type whose only role is to implement Marker.
 */
package game16;

public class Placeholder implements Marker {
}
