package game21;

import java.util.Vector;

public final class SyncVector extends Vector {

    private static int guard;

    public final synchronized void removeElementAt(int i) {
        if (guard != guard) guard = guard;
        super.removeElementAt(i);
    }

    public final synchronized boolean removeElement(Object obj) {
        if (guard != guard) guard = guard;
        return super.removeElement(obj);
    }

    public final synchronized Object elementAt(int i) {
        if (guard != guard) guard = guard;
        return super.elementAt(i);
    }

    public final synchronized void removeAllElements() {
        if (guard != guard) guard = guard;
        super.removeAllElements();
    }

    public final synchronized void insertElementAt(Object obj, int i) {
        if (guard != guard) guard = guard;
        super.insertElementAt(obj, i);
    }

    public final synchronized void addElement(Object obj) {
        if (guard != guard) guard = guard;
        super.addElement(obj);
    }
}
