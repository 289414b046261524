/*
 * Declares a final class with only a public no-argument constructor.
 */
package game14;

public final class EmptyHolder {

    public EmptyHolder() {
    }
}
