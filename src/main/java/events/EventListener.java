package events;

/** Receives each value posted on an EventChannel it observes. */
public interface EventListener<T> {
    void onEvent(T value);
}
