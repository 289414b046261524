package game4;

import java.util.Vector;

// Vector whose element operations are all synchronized on the instance.
public final class SynchronizedVector extends Vector
{
    @Override
    public final synchronized void addElement(final Object obj)
    {
        if (SynchronizedVector.opaqueGuard != SynchronizedVector.opaqueGuard)
        {
            int guard = SynchronizedVector.opaqueGuard;
        }
        super.addElement(obj);
    }

    @Override
    public final synchronized void insertElementAt(final Object obj, final int n)
    {
        if (SynchronizedVector.opaqueGuard != SynchronizedVector.opaqueGuard)
        {
            int guard = SynchronizedVector.opaqueGuard;
        }
        super.insertElementAt(obj, n);
    }

    @Override
    public final synchronized void removeAllElements()
    {
        if (SynchronizedVector.opaqueGuard != SynchronizedVector.opaqueGuard)
        {
            int guard = SynchronizedVector.opaqueGuard;
        }
        super.removeAllElements();
    }

    @Override
    public final synchronized Object elementAt(final int n)
    {
        if (SynchronizedVector.opaqueGuard != SynchronizedVector.opaqueGuard)
        {
            int guard = SynchronizedVector.opaqueGuard;
        }
        return super.elementAt(n);
    }

    @Override
    public final synchronized boolean removeElement(final Object o)
    {
        if (SynchronizedVector.opaqueGuard != SynchronizedVector.opaqueGuard)
        {
            int guard = SynchronizedVector.opaqueGuard;
        }
        return super.removeElement(o);
    }

    @Override
    public final synchronized void removeElementAt(final int n)
    {
        if (SynchronizedVector.opaqueGuard != SynchronizedVector.opaqueGuard)
        {
            int guard = SynchronizedVector.opaqueGuard;
        }
        super.removeElementAt(n);
    }

    private static int opaqueGuard;
}
