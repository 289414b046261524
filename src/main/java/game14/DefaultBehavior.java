/*
 * Empty class that implements Marker and adds no members of its own.
 */
package game14;

public class DefaultBehavior implements Marker {

}
