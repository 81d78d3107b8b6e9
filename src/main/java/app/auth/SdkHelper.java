/*
 * Static helpers for the login flow. They build a session record from the cached device ID and a
 * stored sequence number, and test and hash strings. They gzip text and Base64-encode it behind a
 * length prefix, and read the "ssoconfigs" preferences by the MD5 hex of a key. They also look for
 * an su binary and wrap permission and rationale calls, treating POST_NOTIFICATIONS apart below
 * API 33. The only shared state is appContext, which must be set before getSsoConfig, and the
 * public URL fields. Several helpers swallow errors and return null, "" or false instead of
 * throwing.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import common.PrefsStore;
import common.SequenceLock;
import compat.NotificationChecks;
import compat.NotificationHelper;
import compat.PermissionRequests;
import compat.RationaleApi31;
import compat.RationaleApi32;
import compat.RequestCodeValidator;
import device.identity.DeviceIdProvider;
import login.ExtraInfo;
import login.LoginUtils;
import session.SessionRecord;
import strings.TextJoiner;
import value.TextValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

public abstract class SdkHelper {
    /**
     * Read only by getSsoConfig, which throws NullPointerException if this is still null when it
     * runs.
     */
    public static Context appContext;
    public static String thinInitUrl = "https://sy.cl2m.cn/flash/thin/accountInit/v3";
    public static String initUrl = "https://sy.cl2m.cn/flash/accountInit/v4";
    /** The operator gateway that the phone-info and token steps ask; the app sets it. */
    public static String gatewayUrl;

    /**
     * Builds a record tagged "NP" from the current time, the cached OAID and the stored sequence
     * number. Any exception gives a fallback record tagged "EX" with time 0, an empty OAID and
     * sequence 0. If even that fails, the result is null.
     */
    public static SessionRecord buildSdkInfo() {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            TextValue oaid = new TextValue(DeviceIdProvider.getInstance().getCachedOaid());
            Context context = DeviceIdProvider.getInstance().context;
            long sequence;
            // The read is serialized with any other code that locks SequenceLock.class.
            synchronized (SequenceLock.class) {
                sequence = PrefsStore.getSequence(context, "alipay_cashier_ap_seq_v");
            }
            // The cast to short keeps only the low 16 bits, so a stored sequence of 70000 becomes
            // 70000 - 65536 = 4464.
            return SessionRecord.create("NP", currentTimeMillis, oaid, (short) sequence, new ExtraInfo());
        } catch (Exception e) {
            try {
                return SessionRecord.create("EX", 0L, new TextValue(""), (short) 0, new ExtraInfo());
            } catch (Exception ignored) {

            }
            return null;
        }
    }


    /**
     * Gives "" for a null map, an absent key and a key mapped to null alike, so callers cannot
     * tell these from a stored empty string.
     */
    public static String getMapValue(String key, Map<String, String> map) {
        String result = "";
        if (map != null) {
            String value = map.get(key);
            if (value != null) {
                result = value;
            }
        }
        return result;
    }

    /**
     * True for null, empty or all-whitespace text as judged by Character.isWhitespace. For example
     * " \t" is blank and " a " is not, and a lone non-breaking space counts as not blank.
     */
    public static boolean isBlank(String text) {
        if (text != null) {
            int length = text.length();
            if (length != 0) {
                for (int i = 0; i < length; i++) {
                    if (!Character.isWhitespace(text.charAt(i))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }


    /**
     * Two nulls compare equal, and null never equals a non-null value.
     */
    public static boolean equalsNullable(String first, String second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }

    /**
     * Looks up the lower-case-or-upper-case MD5 hex of the key, as LoginUtils.hexDigits spells it,
     * in the "ssoconfigs" preferences. A null or empty key skips hashing, so the lookup runs with
     * a null key.
     */
    public static String getSsoConfig(String key) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
        String hashedKey = null;
        if (!TextUtils.isEmpty(key)) {
            try {
                byte[] bytes = key.getBytes("UTF-8");
                if (bytes != null) {
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    messageDigest.reset();
                    messageDigest.update(bytes);
                    byte[] digest = messageDigest.digest();
                    if (digest != null) {
                        char[] hex = new char[(digest.length * 2)];
                        int i = 0;
                        for (byte b : digest) {
                            // "(b >>> 4) & 15" takes the high nibble even for negative bytes: b =
                            // -1 gives index 15 for both digits.
                            hex[i++] = LoginUtils.hexDigits[(b >>> 4) & 15];
                            hex[i++] = LoginUtils.hexDigits[b & 15];
                        }
                        hashedKey = new String(hex);
                    }
                }
            } catch (Exception unused) {
            }
        }
        // When nothing is stored, the default is the four-character string "null", not a null
        // reference.
        return sharedPreferences.getString(hashedKey, "null");
    }

    /**
     * Returns the inverse of {@link #isBlank(String)}.
     *
     * @param s the string to check
     * @return true if the string is not blank, see definition of {@link #isBlank(String)}
     */
    public static boolean isNotBlank(final String s) {
        return !isBlank(s);
    }

    /**
     * Reports root when a file named su exists in any of the five listed directories. An exception
     * while probing stops the loop and counts as not rooted.
     */
    public static boolean isDeviceRooted() {
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (String path : paths) {
                if (new File(path + "su").exists()) {
                    return true;
                }
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * Below API 33 POST_NOTIFICATIONS is not a runtime permission, so its state comes from whether
     * notifications are enabled. Every other permission, and all permissions from API 33 on, go
     * through Context.checkPermission for this process and uid.
     */
    public static int checkPermissionCompat(Context context, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        if (Build.VERSION.SDK_INT >= 33
                || !TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
            return context.checkPermission(permission, Process.myPid(), Process.myUid());
        } else {
            NotificationHelper notificationHelper = new NotificationHelper(context);
            return NotificationChecks.areEnabled(notificationHelper.manager)
                    ? PackageManager.PERMISSION_GRANTED
                    : PackageManager.PERMISSION_DENIED;
        }
    }

    /**
     * Returns the 40-character lower-case SHA-1 hex of the UTF-8 bytes, or null for blank input or
     * any error.
     */
    public static String sha1Hex(String text) {
        try {
            if (isBlank(text)) {
                return null;
            }
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            instance.update(text.getBytes("UTF-8"));
            byte[] digest = instance.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // %02x applied to a Byte prints negative values as unsigned, so -1 becomes "ff".
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Gzips the text and Base64-encodes it behind a 4-byte little-endian length prefix. */
    public static String gzipBase64(String text) {
        // The prefix holds text.length() in chars, not UTF-8 bytes, so "é" gives prefix 1 but 2
        // bytes of input. Null text or any error gives "".
        try {
            byte[] lengthPrefix = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(text.length()).array();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(text.length());
            OutputStream gzip = new GZIPOutputStream(byteArrayOutputStream);
            gzip.write(text.getBytes("UTF-8"));
            gzip.close();
            byteArrayOutputStream.close();
            // The result is the 4 prefix bytes followed by the gzip stream, so 20 gzip bytes give
            // a 24-byte array.
            byte[] result = new byte[(byteArrayOutputStream.toByteArray().length + 4)];
            System.arraycopy(lengthPrefix, 0, result, 0, 4);
            System.arraycopy(byteArrayOutputStream.toByteArray(), 0, result, 4, byteArrayOutputStream.toByteArray().length);
            // URL_SAFE swaps + and / for - and _, keeps = padding, and still wraps long output
            // with line breaks because NO_WRAP is not set.
            return Base64.encodeToString(result, Base64.URL_SAFE);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Bundle.getBundle returns null both for a missing key and for a value of another type, and
     * both cases throw here.
     */
    public static final Bundle requireBundle(Bundle bundle, String key) {
        Bundle it = bundle.getBundle(key);
        if (it != null) {
            return it;
        } else {
            throw new IllegalArgumentException(TextJoiner.join("No valid saved state was found for the key '", key, "'. It may be missing, null, or not of the expected type. This can occur if the value was saved with a different type or if the saved state was modified unexpectedly."));
        }
    }

    /**
     * Rejects any null or empty entry and drops POST_NOTIFICATIONS below API 33; if that leaves
     * nothing, it returns without a request. For example, {CAMERA, POST_NOTIFICATIONS} on API 30
     * requests only {CAMERA}.
     */
    public static void requestPermissionsCompat(
            Activity activity,
            String[] permissions,
            int requestCode) {
        Set<Integer> ignoredPermissionIndices = new HashSet<>();
        for (int i = 0; i < permissions.length; i++) {
            if (TextUtils.isEmpty(permissions[i])) {
                // This throws inside the scan, before any filtering, so a bad entry means no
                // request is sent at all.
                throw new IllegalArgumentException(
                        "Permission request for permissions "
                                + Arrays.toString(permissions)
                                + " must not contain null or empty values");
            }
            if (Build.VERSION.SDK_INT < 33
                    && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permissions[i])) {
                ignoredPermissionIndices.add(i);
            }
        }
        int ignoredPermissionsSize = ignoredPermissionIndices.size();
        // When nothing is dropped, the caller's own array is passed on unchanged.
        String[] filteredPermissions =
                (ignoredPermissionsSize > 0)
                        ? new String[permissions.length - ignoredPermissionsSize]
                        : permissions;
        if (ignoredPermissionsSize > 0) {
            if (ignoredPermissionsSize == permissions.length) {
                return;
            }
            // Copies the kept entries in their original order into the shorter array.
            int curValidPermissionIndex = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (!ignoredPermissionIndices.contains(i)) {
                    filteredPermissions[curValidPermissionIndex++] = permissions[i];
                }
            }
        }
        // The activity gets a chance to reject the request code before the request is sent.
        if (activity instanceof RequestCodeValidator) {
            ((RequestCodeValidator) activity).validateRequestPermissionsRequestCode(requestCode);
        }
        PermissionRequests.request(activity, filteredPermissions, requestCode);
    }

    /**
     * POST_NOTIFICATIONS below API 33 never shows a rationale. Other cases are routed by API
     * level: 32 and up, exactly 31, and below 31.
     */
    public static boolean shouldShowRationaleCompat(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT < 33
                && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
            return false;
        } else if (Build.VERSION.SDK_INT >= 32) {
            return RationaleApi32.shouldShow(activity, permission);
        } else if (Build.VERSION.SDK_INT == 31) {
            return RationaleApi31.shouldShow(activity, permission);
        } else {
            return PermissionRequests.shouldShowRationale(activity, permission);
        }
    }
}
