package common;

/** Its class object guards the persisted sequence counter. */
public final class SequenceLock {
}
