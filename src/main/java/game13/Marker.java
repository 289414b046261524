package game13;

/**
 * Marker interface without members.
 */
public interface Marker {
}
