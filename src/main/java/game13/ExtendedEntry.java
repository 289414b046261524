/*
 * Package-private subclass of BaseEntry whose constructor ignores its four arguments.
 */
package game13;

final class ExtendedEntry extends BaseEntry {


   ExtendedEntry(Context context, Sprite3 sprite, int i, int j) {}
}
