/*
 * Holds one session record's fields, all final and set once; the private constructor leaves create
 * as the only way to build one, with arguments taken unchanged. The sequence is a short, so it
 * ranges from -32768 to 32767.
 */
package session;

import login.ExtraInfo;
import value.TextValue;

/** A session record as built: its type ("NP" or "EX"), time, ID, sequence and extras. */
public final class SessionRecord {
    public final String type;
    public final long time;
    public final TextValue id;
    public final short sequence;
    public final ExtraInfo extra;

    private SessionRecord(String type, long time, TextValue id, short sequence, ExtraInfo extra) {
        this.type = type;
        this.time = time;
        this.id = id;
        this.sequence = sequence;
        this.extra = extra;
    }

    public static SessionRecord create(String type, long time, TextValue id, short sequence, ExtraInfo extra) {
        return new SessionRecord(type, time, id, sequence, extra);
    }
}
