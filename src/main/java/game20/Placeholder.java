/*
 * Empty class whose only role is implementing the Marker interface.
 */
package game20;

public class Placeholder implements Marker {
}
