/*
 * Overrides writeArguments to add one string after the interface token, taken from the provider's
 * context.
 */
package oaidservice;

import android.os.Parcel;

import device.identity.DeviceIdProvider;

/** Coolpad's call takes the asking app's package name. */
public final class CoolpadIdReader extends IdReader {
    public final DeviceIdProvider provider;

    public CoolpadIdReader(DeviceIdProvider provider) {
        super("com.coolpad.deviceidsupport.IDeviceIdManager");
        this.provider = provider;
    }

    @Override
    protected void writeArguments(Parcel data) {
        // Throws NullPointerException while provider.context is still null.
        data.writeString(provider.context.getPackageName());
    }
}
