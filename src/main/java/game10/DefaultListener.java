/*
 * Empty class implementing Marker, adding no members of its own.
 */
package game10;

public class DefaultListener implements Marker {}
