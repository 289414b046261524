/*
 * Static Cache3 of MapObjects keyed by boxed short key; lookup returns whatever register stored
 * under that key.
 */
package game12;

public final class SpriteRegistry {
	private static int guard;
	private static Cache3 sprites = new Cache3();

	public static void register(MapObject sprite) {
		if (guard != guard) {
			int value = guard;
		}
		sprites.put(Short.valueOf(sprite.key), sprite);
	}

	public static MapObject lookup(short key) {
		if (guard != guard) {
			int value = guard;
		}
		return (MapObject)sprites.get(Short.valueOf(key));
	}
}
