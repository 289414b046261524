/*
 * Empty interface with no methods, so implementing it only tags a type.
 */
package game11;

public interface Marker {}
