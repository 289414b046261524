/*
 * Final subclass of BaseHolder whose constructor takes four arguments and stores none.
 */
package game23;

final class DerivedHolder extends BaseHolder {
	DerivedHolder(SpriteLayer layer, Bounds bounds, int i, int j) {
	}
}
