/*
 * A public final class that declares no fields, methods or constructors.
 */
package game8;

public final class Placeholder {
}
