/*
 * An empty final class with no fields or methods.
 */
package game9;

public final class EmptyHolder {
}
