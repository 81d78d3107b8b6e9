/*
 * Tests the static helpers in Utils under Robolectric: encrypted preference storage, finiteness
 * checks, scrollbar offsets taken from laid-out children, media store URI detection, version
 * parsing and nulling part of an array. Each test also feeds edge inputs, such as a blank key, a
 * null context, a missing entry, reversed bounds or an out-of-range number, to pin down what the
 * helper does with them. The tests share only the application context.
 */
package app.auth;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import layout.OrientationMeasurer;
import listview.ListLayoutManager;
import listview.ListLayoutParams;
import listview.ListState;
import version.Version;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void secureSettingsAreStoredEncrypted() {
        // The stored value differs from the plaintext yet reads back unchanged, so writing encodes
        // into the "vkeyid_settings" preferences and reading decodes from them.
        Utils.writeSecureString(app, "token", "s3cret");
        String stored = app.getSharedPreferences("vkeyid_settings", 0).getString("token", null);
        assertNotNull(stored);
        assertNotEquals("s3cret", stored);
        assertEquals("s3cret", Utils.readSecureString(app, "token"));
        // A blank key is never written, and a read with a null context or an absent key returns
        // null rather than throwing.
        Utils.writeSecureString(app, " ", "x");
        assertFalse(app.getSharedPreferences("vkeyid_settings", 0).contains(" "));
        assertNull(Utils.readSecureString(null, "token"));
        assertNull(Utils.readSecureString(app, "missing"));
    }

    @Test
    public void checkFiniteRejectsNanAndInfinity() {
        Utils.checkFinite("rotation", 1.5f);
        // The message is the given name followed by "must not be NaN" or "must not be infinite",
        // and a finite value passes silently.
        assertEquals("rotation must not be NaN",
                assertThrows(IllegalArgumentException.class, () -> Utils.checkFinite("rotation", Float.NaN)).getMessage());
        assertEquals("rotation must not be infinite",
                assertThrows(IllegalArgumentException.class, () -> Utils.checkFinite("rotation", Float.NEGATIVE_INFINITY)).getMessage());
    }

    @Test
    public void scrollbarOffsetsAreMeasuredFromLaidOutChildren() {
        LinearLayout list = new LinearLayout(app);
        list.setOrientation(LinearLayout.VERTICAL);
        // The top padding of 20 puts the first child's decorated start at 20, and two 640-pixel
        // children end at 20 + 640 + 640 = 1300, beyond the 1020-pixel list.
        list.setPadding(0, 20, 0, 0);
        View first = new View(app);
        View last = new View(app);
        list.addView(first, new ListLayoutParams(100, 640));
        list.addView(last, new ListLayoutParams(100, 640));
        list.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1020, MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 1020);
        ListState state = new ListState(new ArrayAdapter<>(app, 0, Arrays.asList("a", "b", "c")));
        OrientationMeasurer measurer = new OrientationMeasurer(list);
        ListLayoutManager manager = new ListLayoutManager(list);
        assertEquals(20, measurer.getDecoratedStart(first));
        assertEquals(1300, measurer.getDecoratedEnd(last));
        // These expected offsets hold for this layout; a manager over a layout with no children,
        // or a null first child, makes either offset 0.
        assertEquals(1000, Utils.computeLeadingOffset(state, measurer, first, last, manager, true));
        assertEquals(3, Utils.computeTrailingOffset(state, measurer, first, last, manager, false));
        ListLayoutManager empty = new ListLayoutManager(new LinearLayout(app));
        assertEquals(0, Utils.computeLeadingOffset(state, measurer, first, last, empty, true));
        assertEquals(0, Utils.computeTrailingOffset(state, measurer, null, last, manager, false));
    }

    @Test
    public void mediaStoreUris() {
        // A URI counts only with the content scheme and the MediaStore authority; the file scheme
        // with the same authority, another authority and null are all rejected.
        assertTrue(Utils.isMediaStoreUri(Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/1")));
        assertFalse(Utils.isMediaStoreUri(Uri.parse("file://" + MediaStore.AUTHORITY + "/x")));
        assertFalse(Utils.isMediaStoreUri(Uri.parse("content://other/x")));
        assertFalse(Utils.isMediaStoreUri(null));
    }

    @Test
    public void versions() {
        // "1.2.3-beta" splits into three ints plus the text after the hyphen; with no hyphen the
        // postfix is empty, two parts or a blank string give null, and a component too large for
        // an int throws NumberFormatException instead of returning null.
        Version beta = Utils.parseVersion("1.2.3-beta");
        assertEquals(Arrays.asList(1, 2, 3, "beta"), Arrays.asList(beta.major, beta.minor, beta.patch, beta.postfix));
        assertEquals("", Utils.parseVersion("1.2.3").postfix);
        assertNull(Utils.parseVersion("1.2"));
        assertNull(Utils.parseVersion(" "));
        assertThrows(NumberFormatException.class, () -> Utils.parseVersion("99999999999.0.0"));
    }

    @Test
    public void fillNullsClearsTheHalfOpenRange() {
        Object[] items = {1, 2, 3, 4};
        // Indices 1 and 2 of the half-open range [1, 3) are cleared, and reversed bounds (3, 1)
        // leave the array untouched.
        Utils.fillNulls(items, 1, 3);
        assertArrayEquals(new Object[]{1, null, null, 4}, items);
        Utils.fillNulls(items, 3, 1);
        assertArrayEquals(new Object[]{1, null, null, 4}, items);
    }
}
