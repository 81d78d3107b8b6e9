/*
 * Runs the library end to end in one test. It first sets the shared app context and a result
 * listener, then writes the number to the secure setting and reads it back. It registers a content
 * provider for the vendor device ID, refreshes the ID and builds a session record. Last, it sets
 * the SIM operator, starts the gateway and calls initSuccessed. The thread then waits up to ten
 * seconds on a latch that only the step-4 result releases.
 */
package example;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import app.auth.SdkHelper;
import app.auth.Utils;
import app.device.ProviderRegistry;
import device.identity.DeviceIdProvider;
import deviceinfo.DeviceInfo;
import flow.ResultDispatcher;
import gateway.GatewayStub;
import session.SessionRecord;
import vendorid.VendorIdContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * What an app does with the library, under Robolectric as the host: the vendor ID service and the
 * operator gateway are the stand-ins in stubs/. The phone number the gateway knows is the input:
 * -Dexample.number=... (13912345678 when not given).
 */
@RunWith(RobolectricTestRunner.class)
public class AuthSdkExample {
    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String number = System.getProperty("example.number", "13912345678");
        SdkHelper.appContext = app;
        // The count is one, so the first token result alone lets the await below return.
        CountDownLatch tokenReceived = new CountDownLatch(1);
        ResultDispatcher.listener = (step, code, result) -> {
            System.out.println("result step " + step + ", code " + code + ": " + result);
            // Step 4 is the token in ResultDispatcher's numbering; results of steps 1 to 3 are
            // only printed.
            if (step == 4) {
                tokenReceived.countDown();
            }
        };

        Utils.writeSecureString(app, "user", number);
        System.out.println("secure setting read back: " + Utils.readSecureString(app, "user"));

        // The provider is both added to the package manager's shadow, so lookups by authority
        // resolve, and created, so queries reach a live instance.
        ProviderInfo vendorInfo = new ProviderInfo();
        vendorInfo.authority = "com.vivo.vms.IdProvider";
        vendorInfo.packageName = vendorInfo.authority;
        vendorInfo.name = VendorIdContentProvider.class.getName();
        shadowOf(app.getPackageManager()).addOrUpdateProvider(vendorInfo);
        Robolectric.buildContentProvider(VendorIdContentProvider.class).create(vendorInfo);
        // Set directly, upper-cased as DeviceInfo keeps it, before the provider is resolved on the
        // next line.
        DeviceInfo.manufacturer = "VIVO";
        ProviderRegistry.resolveOaidProvider().refreshDeviceToken(app);
        DeviceIdProvider.getInstance().context = app;
        System.out.println("vendor device ID: " + DeviceIdProvider.getInstance().getCachedOaid());

        SessionRecord record = SdkHelper.buildSdkInfo();
        System.out.println("session record: " + record.type + ", id " + record.id.value + ", sequence " + record.sequence);

        // 46000 is one of the codes that OperatorResolver maps to the same operator type that is
        // passed to initSuccessed below.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        // try-with-resources closes the gateway when the wait ends, whether or not the token
        // arrived.
        try (GatewayStub gateway = new GatewayStub(number)) {
            SdkHelper.gatewayUrl = gateway.url();
            long now = SystemClock.uptimeMillis();
            // All three start times come from this one moment: nanoTime for startTimeNano and the
            // current uptime for both millisecond starts.
            new DeviceIdProvider(app).initSuccessed(0, 0, "init done", "CMCC", 4, System.nanoTime(), now, now);
            // The boolean from await is not checked, so a token that never arrives shows only as
            // missing output after ten seconds.
            tokenReceived.await(10, TimeUnit.SECONDS);
        }
    }
}
