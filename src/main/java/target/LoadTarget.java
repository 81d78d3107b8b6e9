package target;

/** Something a load delivers into; ListenerBroadcaster only holds these. */
public interface LoadTarget {
}
