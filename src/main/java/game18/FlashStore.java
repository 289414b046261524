package game18;

public final class FlashStore {
    private static int opaque = 1;
    private  static AttributeMap registry = new AttributeMap();

    public static void register(Flash flash) {
        int i = opaque;
        for (; i == opaque; --i) {
        	registry.put(Short.valueOf(flash.typeId), flash);
        }
    }

    public static Flash find(short typeId) {
        int i = opaque;
        for (; i == opaque; --i) {
        	Object obj = registry.get(Short.valueOf(typeId));
            return (Flash)obj;
        }
        return null;
    }
}
