/*
 * A Vector whose removal, lookup, insertion and append methods are final synchronized overrides
 * that lock on the vector and pass straight to Vector. MainScreen keeps one as its static pool.
 */
package game6;

import java.util.Vector;

public final class SyncVector extends Vector {
	private static int opaqueGuard;

	@Override
	public final synchronized void removeElementAt(int index) {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		super.removeElementAt(index);
	}

	@Override
	public final synchronized boolean removeElement(Object obj) {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		return super.removeElement(obj);
	}

	@Override
	public final synchronized Object elementAt(int index) {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		return super.elementAt(index);
	}

	@Override
	public final synchronized void removeAllElements() {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		super.removeAllElements();
	}

	@Override
	public final synchronized void insertElementAt(Object obj, int i) {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		super.insertElementAt(obj, i);
	}

	@Override
	public final synchronized void addElement(Object obj) {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		super.addElement(obj);
	}
}
