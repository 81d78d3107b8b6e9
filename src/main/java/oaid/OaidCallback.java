/*
 * Answer of an OAID lookup: the ID, or a bare failure.
 */
package oaid;

public interface OaidCallback {
    void onOaidReceived(String id);

    void onOaidFailed();
}
