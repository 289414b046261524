/*
 * Declares an empty public final class with no fields or methods.
 */
package game12;

public final class Placeholder
{
}
