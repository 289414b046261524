/*
 * Holds two ObjectList references, and the constructor replaces the field-initialized lists with
 * its arguments.
 */
package game3;

public final class NodePair {

    public ObjectList first = new ObjectList();
    public ObjectList second = new ObjectList();

    public NodePair(ObjectList a, ObjectList b) {
        first = a;
        second = b;
    }

}
