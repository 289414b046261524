package game15;

/**
 * Marker interface without members.
 */
public interface Marker {}
