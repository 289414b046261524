package game23;

import java.util.Vector;

public final class SyncVector extends Vector
{
    private static int guard;
    
    @Override
    public final synchronized void removeElementAt(final int index) {
        if (SyncVector.guard != SyncVector.guard) {
            final int guard = SyncVector.guard;
        }
        super.removeElementAt(index);
    }
    
    @Override
    public final synchronized boolean removeElement(final Object element) {
        if (SyncVector.guard != SyncVector.guard) {
            final int guard = SyncVector.guard;
        }
        return super.removeElement(element);
    }
    
    @Override
    public final synchronized Object elementAt(final int index) {
        if (SyncVector.guard != SyncVector.guard) {
            final int guard = SyncVector.guard;
        }
        return super.elementAt(index);
    }
    
    @Override
    public final synchronized void removeAllElements() {
        if (SyncVector.guard != SyncVector.guard) {
            final int guard = SyncVector.guard;
        }
        super.removeAllElements();
    }
    
    @Override
    public final synchronized void insertElementAt(final Object element, final int index) {
        if (SyncVector.guard != SyncVector.guard) {
            final int guard = SyncVector.guard;
        }
        super.insertElementAt(element, index);
    }
    
    @Override
    public final synchronized void addElement(final Object element) {
        if (SyncVector.guard != SyncVector.guard) {
            final int guard = SyncVector.guard;
        }
        super.addElement(element);
    }
}
