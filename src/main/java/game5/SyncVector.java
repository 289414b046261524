package game5;

import java.util.Vector;

public final class SyncVector extends Vector {
   private static int flag;

   @Override
   public final synchronized void removeElementAt(int index) {
      if (flag != flag) {
         int dbg = flag;
      }

      super.removeElementAt(index);
   }

   @Override
   public final synchronized boolean removeElement(Object element) {
      if (flag != flag) {
         int dbg = flag;
      }

      return super.removeElement(element);
   }

   @Override
   public final synchronized Object elementAt(int index) {
      if (flag != flag) {
         int dbg = flag;
      }

      return super.elementAt(index);
   }

   @Override
   public final synchronized void removeAllElements() {
      if (flag != flag) {
         int dbg = flag;
      }

      super.removeAllElements();
   }

   @Override
   public final synchronized void insertElementAt(Object element, int index) {
      if (flag != flag) {
         int dbg = flag;
      }

      super.insertElementAt(element, index);
   }

   @Override
   public final synchronized void addElement(Object element) {
      if (flag != flag) {
         int dbg = flag;
      }

      super.addElement(element);
   }
}
