/*
 * Keeps every registered CardDef in one shared static map keyed by its boxed short id.
 */
package game13;

public final class CardRegistry {
    public static PropertyMap items = new PropertyMap();

    public static void register(CardDef def) {
        items.put(Short.valueOf(def.id), def);
    }

    public static CardDef find(short id) {
        return (CardDef) items.get(Short.valueOf(id));
    }

    public static short powerOf(short id) {
        return find(id).power;
    }
}
