/*
 * Implements Behavior2 without declaring any members of its own.
 */
package game6;

public class NoOpBehavior implements Behavior2
{
}
