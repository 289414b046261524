/*
 * Empty class that implements Behavior2 and adds no members.
 */
package game12;

public class DefaultMode implements Behavior2 {
}
