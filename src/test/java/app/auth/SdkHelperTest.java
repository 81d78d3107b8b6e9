/*
 * Robolectric tests of SdkHelper's static helpers: session records, text checks, preference-backed
 * config, root check, permission handling across API levels, digests and bundle lookup. setUp and
 * tearDown reset the shared static state the tests change (the helper's context, the provider's
 * context and SDK_INT), so no test leaks into the next.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import common.PrefsStore;
import compat.RequestCodeValidator;
import device.identity.DeviceIdProvider;
import login.LoginUtils;
import session.SessionRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkHelperTest {
    private static final String NOTIFY = "android.permission.POST_NOTIFICATIONS";
    /**
     * The Robolectric application; its preferences back both PrefsStore and the ssoconfigs file in
     * these tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Points SdkHelper's static context at the same application before every test, so the
        // helper reads what the tests write.
        SdkHelper.appContext = app;
    }

    @After
    public void tearDown() {
        // Clears the shared provider's context, which the session test sets, so later tests start
        // without one.
        DeviceIdProvider.getInstance().context = null;
        // The permission tests lower this static field to 32; it is put back to 35 after every
        // test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    @Test
    public void sessionRecordCarriesCachedOaidAndNextSequence() {
        // Before DeviceIdProvider has a context, the record's type is EX.
        assertEquals("EX", SdkHelper.buildSdkInfo().type);
        DeviceIdProvider.getInstance().context = app;
        LoginUtils.putString(app, "cl_jm_a1", "oaid-7");
        // With the context set and an id stored under cl_jm_a1, the next records are of type NP
        // and carry that id.
        SessionRecord first = SdkHelper.buildSdkInfo();
        SessionRecord second = SdkHelper.buildSdkInfo();
        assertEquals("NP", first.type);
        assertEquals("oaid-7", first.id.value);
        assertEquals(first.sequence + 1, second.sequence);
        // The counter is stored under the sequence key and equals the latest record's sequence.
        assertEquals(second.sequence, PrefsStore.get(app).getLong("alipay_cashier_ap_seq_v", 0));
        // Only the low 16 bits of the counter are kept.
        PrefsStore.get(app).edit().putLong("alipay_cashier_ap_seq_v", 69999).commit();
        // 69999 is 65536 + 4463, so the next sequence comes out as 4464, not 70000.
        assertEquals(4464, SdkHelper.buildSdkInfo().sequence);
    }

    @Test
    public void textChecks() {
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        assertEquals("1", SdkHelper.getMapValue("a", map));
        // A missing key and a null map both give the empty string, never null.
        assertEquals("", SdkHelper.getMapValue("b", map));
        assertEquals("", SdkHelper.getMapValue("a", null));
        // Whitespace alone, or null, counts as blank; " x " does not, since it holds a non-space
        // character.
        assertTrue(SdkHelper.isBlank(" \t\n"));
        assertTrue(SdkHelper.isBlank(null));
        assertFalse(SdkHelper.isBlank(" x "));
        assertTrue(SdkHelper.isNotBlank("x"));
        // Two nulls compare equal; null against a string does not.
        assertTrue(SdkHelper.equalsNullable(null, null));
        assertFalse(SdkHelper.equalsNullable(null, "a"));
        assertTrue(SdkHelper.equalsNullable("a", "a"));
    }

    @Test
    public void ssoConfigIsReadUnderTheKeysMd5Hex() {
        // Stores the value where getSsoConfig looks: the ssoconfigs preferences, under the MD5 hex
        // of the key's UTF-8 bytes.
        String hashed = Utils.md5Hex("tenant".getBytes(StandardCharsets.UTF_8));
        app.getSharedPreferences("ssoconfigs", 0).edit().putString(hashed, "on").commit();
        assertEquals("on", SdkHelper.getSsoConfig("tenant"));
        // An unknown key gives the four-letter string "null", not a null reference.
        assertEquals("null", SdkHelper.getSsoConfig("other"));
    }

    @Test
    public void rootCheckLooksForSu() {
        boolean expected = false;
        // The expectation comes from the same five su paths on the machine running the test, so it
        // holds whether or not one exists there.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"}) {
            expected |= new java.io.File(dir + "su").exists();
        }
        assertEquals(expected, SdkHelper.isDeviceRooted());
    }

    @Test
    public void checkPermissionFollowsThePlatform() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        // 0 and -1 are the platform's PERMISSION_GRANTED and PERMISSION_DENIED.
        assertEquals(0, SdkHelper.checkPermissionCompat(app, "android.permission.CAMERA"));
        assertEquals(-1, SdkHelper.checkPermissionCompat(app, "android.permission.READ_CONTACTS"));
        // Before API 33 notifications are answered from whether they are enabled.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // On API 32 with notifications disabled, the answer is -1.
        assertEquals(-1, SdkHelper.checkPermissionCompat(app, NOTIFY));
    }

    /**
     * Records the request code it is asked to validate; -1 means validation never ran.
     */
    public static class ValidatingActivity extends Activity implements RequestCodeValidator {
        int validated = -1;

        @Override
        public void validateRequestPermissionsRequestCode(int requestCode) {
            validated = requestCode;
        }
    }

    @Test
    public void requestPermissionsSendsTheRequest() {
        ValidatingActivity activity = Robolectric.buildActivity(ValidatingActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // At the default API level both permissions, notifications included, go out in one request
        // with code 7.
        SdkHelper.requestPermissionsCompat(activity, new String[]{"android.permission.CAMERA", NOTIFY}, 7);
        assertEquals(7, activity.validated);
        assertArrayEquals(new String[]{"android.permission.CAMERA", NOTIFY}, shadow.getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void requestPermissionsBeforeApi33DropsNotifications() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // At API 32 the notification permission is filtered out of the request.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        SdkHelper.requestPermissionsCompat(activity, new String[]{NOTIFY}, 1);
        // A list left empty after filtering sends no request at all.
        assertNull(shadow.getLastRequestedPermission());
        SdkHelper.requestPermissionsCompat(activity, new String[]{NOTIFY, "android.permission.CAMERA"}, 2);
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, shadow.getLastRequestedPermission().requestedPermissions);
        // An empty permission name is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> SdkHelper.requestPermissionsCompat(activity, new String[]{""}, 3));
    }

    @Test
    public void rationaleFollowsThePlatform() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadowed package manager decides the rationale answer for ordinary permissions.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        assertTrue(SdkHelper.shouldShowRationaleCompat(activity, "android.permission.CAMERA"));
        assertFalse(SdkHelper.shouldShowRationaleCompat(activity, "android.permission.READ_CONTACTS"));
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFY, true);
        // At API 32 the notification rationale is false even though the package manager would say
        // true.
        assertFalse(SdkHelper.shouldShowRationaleCompat(activity, NOTIFY));
    }

    @Test
    public void digestsAndPacking() throws Exception {
        // Standard SHA-1 and MD5 test vectors for "abc", returned as lowercase hex.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SdkHelper.sha1Hex("abc"));
        // Blank input hashes to null instead of a digest.
        assertNull(SdkHelper.sha1Hex(" "));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.md5Hex("abc".getBytes(StandardCharsets.UTF_8)));
        byte[] packed = Base64.decode(SdkHelper.gzipBase64("héllo"), Base64.URL_SAFE);
        // The packed form is URL-safe Base64 of a 4-byte little-endian header followed by gzip
        // data; the header holds 5, matching the five characters rather than the six UTF-8 bytes,
        // since é takes two.
        assertEquals(5, ByteBuffer.wrap(packed, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        byte[] text = new GZIPInputStream(new ByteArrayInputStream(Arrays.copyOfRange(packed, 4, packed.length))).readAllBytes();
        // Unzipping the bytes after the header gives back the original text.
        assertEquals("héllo", new String(text, StandardCharsets.UTF_8));
        // null packs to the empty string.
        assertEquals("", SdkHelper.gzipBase64(null));
    }

    @Test
    public void requireBundle() {
        Bundle saved = new Bundle();
        Bundle inner = new Bundle();
        saved.putBundle("state", inner);
        saved.putString("text", "x");
        // Returns the very Bundle stored, not a copy.
        assertSame(inner, SdkHelper.requireBundle(saved, "state"));
        // A key whose value is not a Bundle throws IllegalArgumentException with that message.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> SdkHelper.requireBundle(saved, "text"));
        assertTrue(e.getMessage().startsWith("No valid saved state was found for the key 'text'."));
    }
}
