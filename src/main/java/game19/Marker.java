package game19;

/**
 * Declares no members, so implementing it adds a type tag and nothing else.
 */
public interface Marker {}
