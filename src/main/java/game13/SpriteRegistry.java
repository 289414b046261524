/*
 * A static lookup of CountdownSprite by id. register stores a sprite in one shared PropertyMap
 * under its id boxed as a Short, and find casts the stored value back.
 */
package game13;

public final class SpriteRegistry
{

    public SpriteRegistry()
    {
    }

    public static void register(CountdownSprite sprite)
    {
        if(guard != guard)
        {
            int value = guard;
        }
        registry.put(Short.valueOf(sprite.id), sprite);
    }

    public static CountdownSprite find(short id)
    {
        if(guard != guard)
        {
            int value = guard;
        }
        return (CountdownSprite)registry.get(Short.valueOf(id));
    }

    private static int guard;
    private static PropertyMap registry = new PropertyMap();

}
