/*
 * Declares no members of its own; it is a Renderable only through its interface.
 */
package game3;

public class NoopSink implements Renderable {
}
