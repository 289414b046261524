package game20;

public interface Callback {
   void onEvent(int code, Object data);
}
