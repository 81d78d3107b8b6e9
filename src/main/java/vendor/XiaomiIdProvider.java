/*
 * Everything goes through reflection on ID_CLASS: support means the class loads, connect creates
 * an instance with its no-argument constructor, and getId calls getOAID(Context) on it.
 */
package vendor;

import android.content.Context;

import oaid.IdProvider;

/** Reaches the system's ID class by reflection; client is its instance once connected. */
public final class XiaomiIdProvider implements IdProvider {
    public static final String ID_CLASS = "com.android.id.impl.IdProviderImpl";
    public final int kind;
    public Object client;

    public XiaomiIdProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean isSupported(Context context) throws Exception {
        // Class.forName throws ClassNotFoundException when the class is absent, so lack of support
        // shows as an exception, never false.
        Class.forName(ID_CLASS);
        return true;
    }

    @Override
    public boolean connect(Context context) throws Exception {
        client = Class.forName(ID_CLASS).getDeclaredConstructor().newInstance();
        return true;
    }

    @Override
    public String getId(Context context) throws Exception {
        // client is null until connect runs, so calling this first throws NullPointerException.
        return (String) client.getClass().getMethod("getOAID", Context.class).invoke(client, context);
    }
}
