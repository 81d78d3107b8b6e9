/*
 * Tests how ProviderRegistry chooses an OAID source from the manufacturer and refreshes the cached
 * id, and how DeviceIdProvider, given an integer type, checks support and loads ids through a
 * bound service or a content provider. Fake vendors go into Robolectric's package manager: a
 * VendorIdContentProvider under an authority, or a VendorIdBinder serving one interface
 * descriptor. Answers from a bound service arrive only after the main looper is idled. tearDown
 * restores the static configuration so that no test sees another's settings.
 */
package device.identity;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.os.Looper;

import app.device.ProviderRegistry;
import com.bumptech.glide.OaidVendor;
import config.SdkConfig;
import deviceinfo.DeviceInfo;
import login.LoginUtils;
import oaid.ContentIdProvider;
import oaid.OaidCallback;
import oaid.ServiceIdProvider;
import vendor.XiaomiIdProvider;
import vendorid.VendorIdBinder;
import vendorid.VendorIdContentProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VendorIdTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Records each delivered id or "failed" in order, so one list shows both the count and the
     * sequence of outcomes.
     */
    private final List<String> answers = new ArrayList<>();
    private final OaidCallback callback = new OaidCallback() {
        @Override
        public void onOaidReceived(String id) {
            answers.add(id);
        }

        @Override
        public void onOaidFailed() {
            answers.add("failed");
        }
    };

    @After
    public void tearDown() {
        // Tests change these statics; resetting them, with -1 as the vendor code, gives the next
        // test the default state.
        SdkConfig.deviceIdEnabled = true;
        DeviceInfo.manufacturer = null;
        ProviderRegistry.oaidInstance = null;
        OaidVendor.code = -1;
    }

    private ProviderRegistry resolveFor(String maker) {
        // Clearing the cached instance and the vendor code forces resolveOaidProvider to choose
        // again from the manufacturer set next.
        ProviderRegistry.oaidInstance = null;
        OaidVendor.code = -1;
        DeviceInfo.manufacturer = maker;
        return ProviderRegistry.resolveOaidProvider();
    }

    /**
     * Registers the provider info so that the resolver finds it by authority, then creates the
     * provider attached to that info; the package name reuses the authority.
     */
    private VendorIdContentProvider installProvider(String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.packageName = authority;
        info.name = VendorIdContentProvider.class.getName();
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        return Robolectric.buildContentProvider(VendorIdContentProvider.class).create(info).get();
    }

    /**
     * Installs the package and routes binds to its "Service" component to a binder that answers
     * for the given descriptor.
     */
    private VendorIdBinder installService(String packageName, String descriptor) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        VendorIdBinder binder = new VendorIdBinder(descriptor);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(packageName, "Service"), binder);
        return binder;
    }

    @Test
    public void providerIsChosenByMaker() {
        // The first three makers get a ContentIdProvider, the next five a ServiceIdProvider and
        // the next three a XiaomiIdProvider; an unlisted maker gets a null holder, and repeated
        // resolution returns the same instance.
        for (String maker : new String[]{"VIVO", "IQOO", "MEIZU"}) {
            assertTrue(maker, resolveFor(maker).holder instanceof ContentIdProvider);
        }
        for (String maker : new String[]{"OPPO", "HUAWEI", "HUA_WEI", "HONOR", "SAMSUNG"}) {
            assertTrue(maker, resolveFor(maker).holder instanceof ServiceIdProvider);
        }
        for (String maker : new String[]{"XIAOMI", "REDMI", "BLACKSHARK"}) {
            assertTrue(maker, resolveFor(maker).holder instanceof XiaomiIdProvider);
        }
        assertNull(resolveFor("NOKIA").holder);
        assertSame(ProviderRegistry.resolveOaidProvider(), ProviderRegistry.resolveOaidProvider());
    }

    @Test
    public void refreshStoresTheContentProvidersId() {
        VendorIdContentProvider vendor = installProvider("com.vivo.vms.IdProvider");
        // Refreshing reads the id from the installed content provider and caches it where
        // getCachedOaid finds it.
        resolveFor("VIVO").refreshDeviceToken(app);
        assertEquals(vendor.id, new DeviceIdProvider(app).getCachedOaid());
    }

    @Test
    public void refreshReadsABoundServiceOnceItConnects() {
        VendorIdBinder vendor = installService("com.heytap.openid", "com.heytap.openid.IOpenID");
        ProviderRegistry registry = resolveFor("OPPO");
        // A refresh before the bind connects stores "-1" under "cl_jm_a1"; after the looper runs,
        // a second refresh reads and caches the service's id.
        registry.refreshDeviceToken(app);
        assertEquals("-1", LoginUtils.getString(app, "cl_jm_a1", null));
        shadowOf(Looper.getMainLooper()).idle();
        registry.refreshDeviceToken(app);
        assertEquals(vendor.id, new DeviceIdProvider(app).getCachedOaid());
    }

    @Test
    public void refreshReachesTheSystemIdClass() {
        // This source yields the same id as com.android.id.impl.IdProviderImpl gives for the
        // application.
        resolveFor("XIAOMI").refreshDeviceToken(app);
        assertEquals(new com.android.id.impl.IdProviderImpl().getOAID(app), new DeviceIdProvider(app).getCachedOaid());
    }

    @Test
    public void refreshStoresNoneForEmptyOrZeroIdsAndAsksNothingWhenOff() {
        VendorIdContentProvider vendor = installProvider("com.meizu.flyme.openidsdk");
        // With id lookups disabled nothing is stored under the key; once enabled, each of the two
        // placeholder ids set below leaves "-1" and no cached OAID.
        SdkConfig.deviceIdEnabled = false;
        resolveFor("MEIZU").refreshDeviceToken(app);
        assertNull(LoginUtils.getString(app, "cl_jm_a1", null));
        SdkConfig.deviceIdEnabled = true;
        vendor.id = "00000000-0000-0000-0000-000000000000";
        ProviderRegistry.resolveOaidProvider().refreshDeviceToken(app);
        assertEquals("-1", LoginUtils.getString(app, "cl_jm_a1", null));
        assertNull(new DeviceIdProvider(app).getCachedOaid());
        vendor.id = "";
        ProviderRegistry.resolveOaidProvider().refreshDeviceToken(app);
        assertEquals("-1", LoginUtils.getString(app, "cl_jm_a1", null));
    }

    @Test
    public void loadIdsThroughEachBoundService() {
        Object[][] services = {
                {15, "com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.IDidAidlInterface"},
                {16, "com.coolpad.deviceidsupport", "com.coolpad.deviceidsupport.IDeviceIdManager"},
                {17, "com.android.creator", "com.android.creator.IdsSupplier"},
                {18, "com.android.vending", "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService"},
                {19, "com.zui.deviceidservice", "com.zui.deviceidservice.IDeviceidInterface"},
                {21, "com.mdid.msa", "com.bun.lib.MsaIdInterface"},
                {23, "com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.IDeviceIdService"},
        };
        // Each row gives a type, a service package and a descriptor: the type is unsupported
        // before its package is installed, supported after, and delivers the binder's id once the
        // looper runs.
        for (Object[] service : services) {
            DeviceIdProvider provider = new DeviceIdProvider(app, (Integer) service[0]);
            assertFalse(provider.isSupported());
            VendorIdBinder vendor = installService((String) service[1], (String) service[2]);
            assertTrue(provider.isSupported());
            answers.clear();
            provider.loadIds(callback);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("type " + service[0], List.of(vendor.id), answers);
        }
    }

    @Test
    public void loadIdsThroughContentProviders() {
        // Type 20 becomes supported once its authority is installed, and types 20, 25 and 22 each
        // read their own provider's id, in call order.
        DeviceIdProvider meizu = new DeviceIdProvider(app, 20);
        assertFalse(meizu.isSupported());
        VendorIdContentProvider meizuVendor = installProvider("com.meizu.flyme.openidsdk");
        assertTrue(meizu.isSupported());
        VendorIdContentProvider vivoVendor = installProvider("com.vivo.vms.IdProvider");
        VendorIdContentProvider nubiaVendor = installProvider("cn.nubia.identity");
        meizu.loadIds(callback);
        new DeviceIdProvider(app, 25).loadIds(callback);
        new DeviceIdProvider(app, 22).loadIds(callback);
        assertEquals(List.of(meizuVendor.id, vivoVendor.id, nubiaVendor.id), answers);

        // Type 25 is supported only after the system property is overridden to "1", while type 22
        // built without a context reports support.
        DeviceIdProvider vivo = new DeviceIdProvider(app, 25);
        assertFalse(vivo.isSupported());
        ShadowSystemProperties.override("persist.sys.identifierid.supported", "1");
        assertTrue(vivo.isSupported());
        assertTrue(new DeviceIdProvider(22).isSupported());
    }

    @Test
    public void loadIdsFailures() {
        // Six failures in order: type 20 with no provider, an empty id from a provider, an empty
        // id from a service, a service with a different descriptor, a bind that throws
        // SecurityException, and type 22 at SDK 27, where type 25 is also unsupported.
        new DeviceIdProvider(app, 20).loadIds(callback);
        VendorIdContentProvider vivoVendor = installProvider("com.vivo.vms.IdProvider");
        vivoVendor.id = "";
        new DeviceIdProvider(app, 25).loadIds(callback);
        VendorIdBinder samsung = installService("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.IDeviceIdService");
        samsung.id = "";
        new DeviceIdProvider(app, 23).loadIds(callback);
        shadowOf(Looper.getMainLooper()).idle();
        installService("com.zui.deviceidservice", "another.Interface");
        new DeviceIdProvider(app, 19).loadIds(callback);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).setThrowInBindService(new SecurityException("not allowed"));
        new DeviceIdProvider(app, 15).loadIds(callback);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        assertFalse(new DeviceIdProvider(app, 25).isSupported());
        new DeviceIdProvider(app, 22).loadIds(callback);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        assertEquals(List.of("failed", "failed", "failed", "failed", "failed", "failed"), answers);
        // A provider built without a context delivers nothing at all, so the count stays at 6.
        new DeviceIdProvider(15).loadIds(callback);
        assertEquals(6, answers.size());

        // A provider that throws while queried still ends in "failed", and the wrapping resolver
        // sees exactly one provider release.
        installProvider("cn.nubia.identity").failure = new IllegalStateException("provider died");
        int[] released = {0};
        ContentResolver resolver = new ContentResolver(app) {
            @Override
            protected IContentProvider acquireProvider(Context context, String name) {
                return null;
            }

            @Override
            public boolean releaseProvider(IContentProvider provider) {
                released[0]++;
                return true;
            }

            @Override
            protected IContentProvider acquireUnstableProvider(Context context, String name) {
                return null;
            }

            @Override
            public boolean releaseUnstableProvider(IContentProvider provider) {
                return true;
            }

            @Override
            public void unstableProviderDied(IContentProvider provider) {
            }
        };
        new DeviceIdProvider(new ContextWrapper(app) {
            @Override
            public ContentResolver getContentResolver() {
                return resolver;
            }
        }, 22).loadIds(callback);
        assertEquals("failed", answers.get(6));
        assertEquals(1, released[0]);
    }
}
