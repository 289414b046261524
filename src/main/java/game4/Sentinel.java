/*
 * Renderable type that declares no members of its own.
 */
package game4;

public class Sentinel implements Renderable {
}
