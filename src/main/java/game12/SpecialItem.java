/*
 * Subclass of BaseItem whose constructor takes a wave, viewport and position but stores none of
 * them.
 */
package game12;

final class SpecialItem extends BaseItem
{
	SpecialItem(EnemyWave wave, Viewport viewport, int x, int y)
	{
	}
}
