/*
 * Static helpers that read and write encrypted strings in the "vkeyid_settings" preferences. They
 * also compute MD5 hex, reject NaN or infinite floats, compute scroll offsets for a list, test for
 * MediaStore URIs, parse major.minor.patch versions and null out array ranges. The secure read and
 * write both lock Utils.class, so they never interleave with each other. Both give up quietly on a
 * null context or blank key and swallow any crypto or storage failure.
 */
package app.auth;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import common.PrefsStore;
import crypto.CipherUtils;
import layout.OrientationMeasurer;
import listview.ListLayoutManager;
import listview.ListLayoutParams;
import listview.ListState;
import version.Version;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Utils {
    public static boolean sdkEnabled;
    public static boolean debugMode;

    /**
     * Returns null for a null context, a blank key, a missing or blank entry, or a failed decrypt.
     * Otherwise it returns the entry decrypted with CipherUtils.defaultKey().
     */
    public static String readSecureString(Context context, String key) {
        synchronized (Utils.class) {
            if (context == null || SdkHelper.isBlank("vkeyid_settings") || SdkHelper.isBlank(key)) {
                return null;
            }
            String value = null;
            try {
                String encrypted = context.getSharedPreferences("vkeyid_settings", Context.MODE_PRIVATE).getString(key, "");
                if (!SdkHelper.isBlank(encrypted)) {
                    value = CipherUtils.decrypt(CipherUtils.defaultKey(), encrypted);
                }
            } catch (Throwable ignored) {
            }
            return value;
        }
    }


    /**
     * Returns 32 lower-case hex characters. Failures can only happen before anything is appended,
     * so on failure the stack trace is printed and "" is returned.
     */
    public static String md5Hex(byte[] sources) {
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(sources);
            byte[] digest = md.digest();
            for (byte b : digest) {
                int bb = (b & 0xFF);
                // Pads single-digit bytes, so 0x0a gives "0a" rather than "a".
                if (Integer.toHexString(bb).length() == 1) {
                    sb.append("0").append(Integer.toHexString(bb));
                } else {
                    sb.append(Integer.toHexString(bb));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Encrypts with the same default key that readSecureString decrypts with, then stores the
     * entry through PrefsStore.putAll. Any failure is swallowed, so callers get no signal that the
     * write failed.
     */
    public static void writeSecureString(Context context, String key, String value) {
        synchronized (Utils.class) {
            if (SdkHelper.isBlank("vkeyid_settings") || SdkHelper.isBlank(key)) {
                return;
            }
            if (context == null) {
                return;
            }
            try {
                value = CipherUtils.encrypt(CipherUtils.defaultKey(), value);
                Map<String, String> map = new HashMap<String, String>();
                map.put(key, value);
                PrefsStore.putAll(context, "vkeyid_settings", map);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * The message starts with the given attribute name, for example "rotationX must not be NaN".
     */
    public static void checkFinite(String rotationAttrName, float value) {
        if (Float.isNaN(value))
            throw new IllegalArgumentException(rotationAttrName.concat(" must not be NaN"));
        if (Float.isInfinite(value))
            throw new IllegalArgumentException(rotationAttrName.concat(" must not be infinite"));
    }

    /**
     * Returns 0 when there are no children or items or either edge view is null. With up true, it
     * is the span from the first child's decorated start to the last child's decorated end, capped
     * at the total space. For example, start 10, end 900 and total 800 give min(800, 890) = 800.
     */
    public static int computeLeadingOffset(ListState state, OrientationMeasurer orientationHelper, View firstVisibleChild, View lastVisibleChild, ListLayoutManager layoutManager, boolean up) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || firstVisibleChild == null || lastVisibleChild == null) {
            return 0;
        }

        if (!up) {
            // This path always ends in a NullPointerException.
            ((ListLayoutParams) firstVisibleChild.getLayoutParams()).getClass();
            throw new NullPointerException();
        }
        int score = orientationHelper.getDecoratedEnd(lastVisibleChild) - orientationHelper.getDecoratedStart(firstVisibleChild);
        return Math.min(orientationHelper.getTotalSpace(), score);
    }

    /**
     * Uses the same zero guards as computeLeadingOffset; with up false it simply returns the item
     * count.
     */
    public static int computeTrailingOffset(ListState state, OrientationMeasurer orientationHelper, View firstVisibleChild, View lastVisibleChild, ListLayoutManager layoutManager, boolean up) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || firstVisibleChild == null || lastVisibleChild == null) {
            return 0;
        }

        if (up) {
            // This path always ends in a NullPointerException.
            orientationHelper.getDecoratedEnd(lastVisibleChild);
            orientationHelper.getDecoratedStart(firstVisibleChild);
            ((ListLayoutParams) firstVisibleChild.getLayoutParams()).getClass();
            throw new NullPointerException();
        }
        return state.getItemCount();
    }

    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null
                && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }

    /**
     * Accepts exactly major.minor.patch with an optional "-suffix", so "1.2" and "v1.2.3" give
     * null. "1.2.3-beta" gives (1, 2, 3, "beta"), and a missing suffix becomes "".
     */
    public static Version parseVersion(String versionName) {
        if (versionName == null || SdkHelper.isBlank(versionName)) {
            return null;
        }

        Matcher versionRegex =
                Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?").matcher(versionName);

        String majorString;

        String minorString;

        String patchString;

        if (!versionRegex.matches()
                || (majorString = versionRegex.group(1)) == null
                || (minorString = versionRegex.group(2)) == null
                || (patchString = versionRegex.group(3)) == null) {
            return null;
        }

        String postfix = versionRegex.group(4) != null ? versionRegex.group(4) : "";

        // Integer.parseInt throws NumberFormatException for a part beyond int range, for example
        // "99999999999.0.0".
        int major = Integer.parseInt(majorString);
        int minor = Integer.parseInt(minorString);
        int patch = Integer.parseInt(patchString);

        return new Version(major, minor, patch, postfix);
    }

    /**
     * Nulls indices from fromIndex inclusive to toIndex exclusive. Nothing happens when fromIndex
     * >= toIndex, and an index past the array end throws ArrayIndexOutOfBoundsException.
     */
    public static final void fillNulls(Object[] array, int fromIndex, int toIndex) {
        while(fromIndex < toIndex) {
            array[fromIndex] = null;
            ++fromIndex;
        }

    }
}
