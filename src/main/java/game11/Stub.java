/*
 * Final class with no members, state or behavior.
 */
package game11;

public final class Stub {
}
