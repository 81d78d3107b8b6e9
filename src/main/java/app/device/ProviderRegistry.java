/*
 * Each role reuses the untyped holder and requests fields differently. Kind 0, built from a
 * Context through getInstance, keeps a NetworkMonitor in holder and tracked requests in requests;
 * registerNetworkCallback registers it once there is a request. Kind 2, built by
 * resolveOaidProvider, keeps a vendor IdProvider in holder; refreshDeviceToken later stores the
 * application context in requests and fetches the ID. Kind 3 keeps the loader host and module
 * list, and get builds the registry from them. The registered flag means something different in
 * each role.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Trace;
import android.util.Log;

import common.ModuleSupport;
import config.SdkConfig;
import device.identity.DeviceIdProvider;
import deviceinfo.DeviceInfo;
import lazy.MemoizingSupplier;
import login.LoginUtils;
import network.NetworkMonitor;
import oaid.ContentIdProvider;
import oaid.IdProvider;
import oaid.ServiceIdProvider;
import registry.RegistryBuilder;
import request.TrackedRequest;
import util.ValueSupplier;
import vendor.XiaomiIdProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Plays one of several roles, chosen by {@code kind}: 0 watches connectivity,
 * 1 tracks requests, 2 holds the vendor OAID provider, 3 supplies the registry.
 */
public final class ProviderRegistry implements ValueSupplier {
    /**
     * Double-checked singleton for the connectivity role; volatile so other threads see a fully
     * built object.
     */
    public static volatile ProviderRegistry instance;
    /**
     * Cached result of resolveOaidProvider, set on its first call and returned on every later one.
     */
    public static ProviderRegistry oaidInstance;
    /**
     * Means the callback is registered (kind 0), the requests are paused as shown by toString
     * (kind 1), the ID service is connected (kind 2), or a build is in progress (kind 3).
     */
    public boolean registered;
    public final int kind;
    public Object holder, requests;

    /**
     * Kind 2 leaves both fields null for resolveOaidProvider to fill. Every other kind starts with
     * a weak-keyed set in holder and a HashSet in requests.
     */
    public ProviderRegistry(int kind) {
        this.kind = kind;
        switch (kind) {
            case 2:
                return;
            default:
                this.holder = Collections.newSetFromMap(new WeakHashMap<>());
                this.requests = new HashSet<>();
                return;
        }
    }

    /**
     * The manufacturer name is taken once from Build.MANUFACTURER, upper-cased and cached in
     * DeviceInfo, then mapped to a vendor code. The names tested are all distinct, so at most one
     * assignment runs.
     */
    public static ProviderRegistry resolveOaidProvider() {
        if (oaidInstance == null) {
            ProviderRegistry provider = new ProviderRegistry(2);
            DeviceInfo.getInstance();
            if (DeviceInfo.manufacturer == null) {
                DeviceInfo.manufacturer = Build.MANUFACTURER.toUpperCase();
            }
            String manufacturer = DeviceInfo.manufacturer;
            // If no name matches, OaidVendor.code keeps whatever value it already had and the switch
            // reads that; a code outside 0 to 10 leaves holder null.
            if (manufacturer.equals("SAMSUNG")) {
                com.bumptech.glide.OaidVendor.code = 10;
            }
            if (manufacturer.equals("XIAOMI")) {
                com.bumptech.glide.OaidVendor.code = 5;
            }
            if (manufacturer.equals("BLACKSHARK")) {
                com.bumptech.glide.OaidVendor.code = 4;
            }
            if (manufacturer.equals("IQOO")) {
                com.bumptech.glide.OaidVendor.code = 1;
            }
            if (manufacturer.equals("OPPO")) {
                com.bumptech.glide.OaidVendor.code = 0;
            }
            if (manufacturer.equals("VIVO")) {
                com.bumptech.glide.OaidVendor.code = 2;
            }
            if (manufacturer.equals("HONOR")) {
                com.bumptech.glide.OaidVendor.code = 6;
            }
            if (manufacturer.equals("MEIZU")) {
                com.bumptech.glide.OaidVendor.code = 9;
            }
            if (manufacturer.equals("REDMI")) {
                com.bumptech.glide.OaidVendor.code = 3;
            }
            if (manufacturer.equals("HUA_WEI")) {
                com.bumptech.glide.OaidVendor.code = 7;
            }
            if (manufacturer.equals("HUAWEI")) {
                com.bumptech.glide.OaidVendor.code = 8;
            }
            // Codes in one case group share one setup: 1 and 2 read a content provider, 3 to 5
            // build the same provider object, and 6 to 8 bind the same service.
            int code = com.bumptech.glide.OaidVendor.code;
            Object idProvider = null;
            switch(code) {
                case 0:
                    idProvider = new ServiceIdProvider("com.heytap.openid", "com.heytap.openid.IdentifyService", "action.com.heytap.openid.OPEN_ID_SERVICE", "com.heytap.openid.IOpenID");
                    break;
                case 1:
                    case 2:
                    idProvider = new ContentIdProvider("com.vivo.vms.IdProvider", "IdentifierId/OAID");
                    break;
                case 3:
                    case 4:
                    case 5:
                    XiaomiIdProvider xiaomiProvider = new XiaomiIdProvider(7);
                    idProvider = xiaomiProvider;
                    xiaomiProvider.client = null;
                    break;
                case 6:
                    case 7:
                    case 8:
                    idProvider = new ServiceIdProvider("com.huawei.hwid", null, "com.uodis.opendevice.OPENIDS_SERVICE", "com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    break;
                case 9:
                    idProvider = new ContentIdProvider("com.meizu.flyme.openidsdk", "");
                    break;
                case 10:
                    idProvider = new ServiceIdProvider("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService", null, "com.samsung.android.deviceidservice.IDeviceIdService");
                    break;
            }
            // registered starts false; refreshDeviceToken sets it when a connection succeeds.
            provider.holder = idProvider;
            provider.registered = false;
            oaidInstance = provider;
        }
        return oaidInstance;
    }

    /**
     * Keeps the application context so the singleton never holds an activity. Once the instance
     * exists, the context passed to later calls is ignored.
     */
    public static ProviderRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (ProviderRegistry.class) {
                if (instance == null) {
                    instance = new ProviderRegistry(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** Fetches the vendor OAID once and caches it under "cl_jm_a1"; "-1" stands for none. */
    public void refreshDeviceToken(Context context) {
        try {
            String saved = LoginUtils.getString(context, "cl_jm_a1", "-1");
            // Runs only while device IDs are enabled and the cache still holds "-1". Once a real
            // ID is stored, later calls do nothing.
            if (SdkConfig.deviceIdEnabled && "-1".equals(saved)) {
                IdProvider idProvider = (IdProvider) this.holder;
                if (idProvider != null && context != null) {
                    // requests is reused to hold the application context that the provider calls
                    // below take.
                    this.requests = context.getApplicationContext();
                }
                boolean isSupported = false;
                try {
                    if (this.requests != null && idProvider != null) {
                        isSupported = idProvider.isSupported((Context) this.requests);
                    }
                } catch (Throwable ignored) {
                }
                // connect is tried only when the provider reports support. Otherwise registered
                // keeps its earlier value, so a connection from a previous call still lets getId
                // run.
                if (isSupported) {
                    this.registered = idProvider.connect((Context) this.requests);
                }
                boolean bound = this.registered;
                String val = null;
                if (bound) {
                    try {
                        if (this.requests != null && idProvider != null) {
                            val = idProvider.getId((Context) this.requests);
                        }
                    } catch (Throwable ignored) {
                    }
                }
                LoginUtils.logInfo("LogInfoShanYanTask", "init token dv", val);
                // A missing ID is written back as "-1", which keeps the fetch enabled for the next
                // call.
                if (LoginUtils.isEmpty(val) || "00000000-0000-0000-0000-000000000000".equals(val)) {
                    LoginUtils.putString(context, "cl_jm_a1", "-1");
                } else {
                    LoginUtils.putString(context, "cl_jm_a1", val);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Connectivity role. holder becomes a NetworkMonitor whose manager supplier
     * registerNetworkCallback reads later, and whose listener is bound to this registry.
     */
    public ProviderRegistry(Context context) {
        this.kind = 0;
        this.requests = new HashSet<>();
        DeviceIdProvider idProvider = new DeviceIdProvider(context, 9);
        MemoizingSupplier supplier = new MemoizingSupplier(idProvider);
        ConnectivityListener listener = new ConnectivityListener(this);
        this.holder = new NetworkMonitor(supplier, listener);
    }

    /**
     * A null request counts as removed. Both removals always run, because the holder result is
     * taken before the ||. The request is cleared if either set held it, and false means neither
     * set tracked it.
     */
    public boolean unregister(TrackedRequest request) {
        if (request == null) {
            return true;
        } else {
            boolean isOwnedByUs = ((Set) this.holder).remove(request);
            if (((HashSet) this.requests).remove(request) || isOwnedByUs) {
                request.clear();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Does nothing if already registered or if no requests are tracked. connected is set from
     * whether an active network exists. registered becomes true only if
     * registerDefaultNetworkCallback does not throw, so a failed registration is retried on the
     * next call.
     */
    public void registerNetworkCallback() {
        if (!this.registered && !((HashSet) this.requests).isEmpty()) {
            NetworkMonitor monitor = (NetworkMonitor) this.holder;
            ValueSupplier managerSupplier = monitor.managerSupplier;
            ConnectivityManager connectivityManager = (ConnectivityManager) managerSupplier.get();
            boolean isConnected;
            isConnected = connectivityManager.getActiveNetwork() != null;
            monitor.connected = isConnected;

            try {
                ((ConnectivityManager) managerSupplier.get()).registerDefaultNetworkCallback(monitor.callback);
                isConnected = true;
            } catch (RuntimeException e) {
                if (Log.isLoggable("ConnectivityMonitor", Log.WARN)) {
                    Log.w("ConnectivityMonitor", "Failed to register callback", e);
                }
                isConnected = false;
            }

            this.registered = isConnected;
        }
    }

    @Override
    public Object get() {
        // registered is a re-entry guard: a nested get during the build throws. The finally block
        // clears it, so a build that threw can be run again.
        if (this.registered) {
            throw new IllegalStateException("Recursive Registry initialization! In your AppGlideModule and LibraryGlideModules, Make sure you're using the provided Registry rather calling glide.getRegistry()!");
        } else {
            Trace.beginSection(ModuleSupport.traceTag("Glide registry"));
            this.registered = true;
            Object registry;
            try {
                // These casts only hold for the kind 3 constructor's fields.
                registry = RegistryBuilder.build((com.bumptech.glide.LoaderHost) this.holder, (ArrayList) this.requests);
            } finally {
                this.registered = false;
                Trace.endSection();
            }

            return registry;
        }
    }

    @Override
    public String toString() {
        // Only kind 1 adds detail: the size of the weak set in holder and the paused flag, for
        // example "...{numRequests=2, isPaused=false}".
        switch(kind) {
            case 0:
            default:
                return super.toString();
            case 1:
                return super.toString() + "{numRequests=" + ((Set)holder).size() + ", isPaused=" + registered + "}";
            case 2:
                return super.toString();
            case 3:
                return super.toString();
        }
    }

    /**
     * Registry-supplier role; the support argument is not kept.
     */
    public ProviderRegistry(com.bumptech.glide.LoaderHost glide, ArrayList modules, ModuleSupport support) {
        this.kind = 3;
        this.holder = glide;
        this.requests = modules;
    }
}
