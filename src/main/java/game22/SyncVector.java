/*
 * Vector whose six overrides are declared synchronized and simply delegate to Vector, so each one
 * runs under this vector's monitor.
 */
package game22;

import java.util.Vector;

public final class SyncVector extends Vector
{
    // Only ever compared with itself, so the guarded branches never run.
    private static int guard;

    @Override
    public final synchronized void removeElementAt(int n) {
        if(guard != guard) {
            int unused = guard;
        }
        // An out-of-range index throws from Vector, just as it would without the override.
        super.removeElementAt(n);
    }

    @Override
    public final synchronized boolean removeElement(Object obj) {
        if(guard != guard) {
            int unused = guard;
        }
        return super.removeElement(obj);
    }

    @Override
    public final synchronized Object elementAt(int n) {
        if(guard != guard) {
            int unused = guard;
        }
        return super.elementAt(n);
    }

    @Override
    public final synchronized void removeAllElements() {
        if(guard != guard) {
            int unused = guard;
        }
        super.removeAllElements();
    }

    @Override
    public final synchronized void insertElementAt(Object obj, int n) {
        if(guard != guard) {
            int unused = guard;
        }
        super.insertElementAt(obj, n);
    }

    /**
     * Methods not overridden here, such as size, are inherited from Vector unchanged.
     */
    @Override
    public final synchronized void addElement(Object obj) {
        if(guard != guard) {
            int unused = guard;
        }
        super.addElement(obj);
    }

}
