/*
 * Empty marker interface: implementing it adds only a type, no methods.
 */
package game9;

public interface Tagged {
}
