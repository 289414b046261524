/*
 * A Vector whose six overridden methods are each final and synchronized, and each of them only
 * passes its arguments to Vector. Other Vector methods, such as size, are inherited unchanged and
 * do not take this lock.
 */
package game13;

import java.util.Vector;

public final class SyncVector extends Vector {
    /**
     * Read only by the self-comparisons at the top of each method.
     */
    private static int opaqueSeed;

    @Override
    public final synchronized void removeElementAt(int index) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        super.removeElementAt(index);
    }

    @Override
    public final synchronized boolean removeElement(Object element) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        return super.removeElement(element);
    }

    @Override
    public final synchronized Object elementAt(int index) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        return super.elementAt(index);
    }

    @Override
    public final synchronized void removeAllElements() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        super.removeAllElements();
    }

    @Override
    public final synchronized void insertElementAt(Object element, int index) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        super.insertElementAt(element, index);
    }

    @Override
    public final synchronized void addElement(Object element) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        super.addElement(element);
    }
}
