/*
 * Empty marker interface that declares no methods for implementers.
 */
package game8;

public interface Flag {
}
