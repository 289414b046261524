package game19;

public interface EventListener {
 public void handleEvent(int eventType, Object eventData);
}
