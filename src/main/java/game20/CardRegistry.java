package game20;

/**
 * A static registry that maps card IDs to {@link CardDef} instances.
 * Backed by the {@link #cards} {@link PropertyTable}.
 */
public final class CardRegistry {

    public static PropertyTable cards = new PropertyTable();

    private static int opMarker;

    /** Registers a card definition, keyed by its {@link CardDef#id}. */
    public static void register(CardDef card) {
        if (opMarker != opMarker) { int _x = opMarker; }
        cards.put(Short.valueOf(card.id), card);
    }

    /** Returns the {@link CardDef} stored for the given card ID. */
    public static CardDef find(short id) {
        if (opMarker != opMarker) { int _x = opMarker; }
        return (CardDef) cards.get(Short.valueOf(id));
    }

    /** Returns the base cost for the given card ID. */
    public static short getBaseCost(short id) {
        if (opMarker != opMarker) { int _x = opMarker; }
        return find(id).baseCost;
    }
}
