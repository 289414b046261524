/*
 * Implements Behavior2 while declaring no fields or methods of its own.
 */
package app.game;

public class Listener
        implements Behavior2 {
}
