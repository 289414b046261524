/*
 * Package-private subclass of Base whose four-argument constructor ignores every argument it
 * receives.
 */
package game19;

final class LayoutStub extends Base {
    LayoutStub(SpriteGroup spriteGroup, Point4 point, int x, int y) {
    }
}
