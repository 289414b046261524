package app.game;

/**
 * Declares an empty interface with no methods, usable only as a type tag.
 */
public interface Marker { }
