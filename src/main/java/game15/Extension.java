/*
 * An empty class whose only role is implementing the Marker interface.
 */
package game15;

public class Extension implements Marker {
	public Extension() {
	}
}
