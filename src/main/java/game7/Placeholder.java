/*
 * Empty final class that declares no fields, constructors or methods.
 */
package game7;

public final class Placeholder
{
}
