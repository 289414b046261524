/*
 * Empty class whose only content is implementing Marker.
 */
package game5;

public class Placeholder implements Marker {
}
