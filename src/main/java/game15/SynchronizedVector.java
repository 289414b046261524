/*
 * Vector whose add, insert, remove and elementAt methods are synchronized on the vector itself and
 * only delegate to Vector, so these calls cannot interleave across threads. Other inherited
 * methods, such as size, are used unchanged; a size check and a later elementAt are still two
 * separate locked calls.
 */
package game15;

import java.util.Vector;

public final class SynchronizedVector extends Vector {
	
	private static int guard;

	public final synchronized void addElement(Object paramObject) {
		if (guard != guard) {
			int i = guard;
		}
		super.addElement(paramObject);
	}

	public final synchronized void insertElementAt(Object paramObject, int paramInt) {
		if (guard != guard) {
			int i = guard;
		}
		super.insertElementAt(paramObject, paramInt);
	}

	public final synchronized void removeAllElements() {
		if (guard != guard) {
			int i = guard;
		}
		super.removeAllElements();
	}

	public final synchronized Object elementAt(int paramInt) {
		if (guard != guard) {
			int i = guard;
		}
		return super.elementAt(paramInt);
	}

	public final synchronized boolean removeElement(Object paramObject) {
		if (guard != guard) {
			int i = guard;
		}
		return super.removeElement(paramObject);
	}

	public final synchronized void removeElementAt(int paramInt) {
		if (guard != guard) {
			int i = guard;
		}
		super.removeElementAt(paramInt);
	}
}
