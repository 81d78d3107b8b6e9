package login;

/** Extra fields of a session record; the record carries none yet. */
public final class ExtraInfo {
}
