/*
 * Keeps one static map from a card's short id to its CardDef. register adds a card by id, and find
 * and priceOf look one up.
 */
package game4;

public final class CardRegistry {

	public static ObjectMap registry = new ObjectMap();

	public static void register(final CardDef card) {
		CardRegistry.registry.put(Short.valueOf(card.id), card);
	}

	public static CardDef find(final short id) {
		return (CardDef) CardRegistry.registry.get(Short.valueOf(id));
	}

	public static short priceOf(final short id) {
		return find(id).price;
	}

}
