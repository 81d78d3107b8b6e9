/*
 * Covers DeviceIdProvider acting as a model loader factory, MemorySizeCalculator,
 * MessageDigestKeyFactory and ResourceLruCache. build(registry) chooses the kind of loader from
 * the provider's integer type and may delegate to loaders registered for Integer models. The cache
 * evicts by size and recycles an evicted resource only while a ResourceListener is set.
 */
package device.identity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;

import modelloader.ModelLoader;
import modelloader.MultiModelLoaderFactory;
import modelloader.ResourceLoader;
import modelloader.VariantModelLoader;
import resource.CachedResource;
import resource.ResourceListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.security.MessageDigest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadersAndCachesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void loaderIsBuiltByVendorType() {
        ModelLoader fdLoader = new ModelLoader() {
        };
        ModelLoader streamLoader = new ModelLoader() {
        };
        MultiModelLoaderFactory registry = new MultiModelLoaderFactory();
        registry.append(Integer.class, AssetFileDescriptor.class, factory -> fdLoader);
        registry.append(Integer.class, InputStream.class, factory -> streamLoader);
        // Types 1 to 3 give a ResourceLoader that opens through the provider itself; type 5
        // delegates to the file descriptor loader and type 6 to the stream loader; types 4, 7, 16
        // and 25 give a VariantModelLoader with variants 0, 1, 2 and 2.
        for (int type = 1; type <= 3; type++) {
            DeviceIdProvider provider = new DeviceIdProvider(app, type);
            assertSame(provider, ((ResourceLoader) provider.build(registry)).opener);
        }
        assertSame(fdLoader, ((ResourceLoader) new DeviceIdProvider(app, 5).build(registry)).delegate);
        assertSame(streamLoader, ((ResourceLoader) new DeviceIdProvider(app, 6).build(registry)).delegate);
        int[][] variants = {{4, 0}, {7, 1}, {16, 2}, {25, 2}};
        for (int[] v : variants) {
            assertEquals(v[1], ((VariantModelLoader) new DeviceIdProvider(app, v[0]).build(registry)).variant);
        }
        // Type 5 with a factory that has no Integer to AssetFileDescriptor entry throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new DeviceIdProvider(app, 5).build(new MultiModelLoaderFactory()));
    }

    @Test
    public void memorySizing() {
        MemorySizeCalculator calculator = new MemorySizeCalculator(app);
        // The multiplier is 1 on a normal device and 0 on a low-RAM one, and the screen dimensions
        // copy the display metrics.
        assertEquals(1f, calculator.multiplier, 0f);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, calculator.screenDimensions.widthPixels);
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, calculator.screenDimensions.heightPixels);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);
        assertEquals(0f, new MemorySizeCalculator(app).multiplier, 0f);
    }

    @Test
    public void digestKeyFactoryGivesItsKeyBuilder() throws Exception {
        MessageDigestKeyFactory factory = new MessageDigestKeyFactory(MessageDigest.getInstance("SHA-256"));
        assertNotNull(factory.getKeyBuilder());
        // The factory returns the same builder on every call.
        assertSame(factory.getKeyBuilder(), factory.getKeyBuilder());
    }

    @Test
    public void cacheEvictsLeastRecentlyUsedAndRecyclesIt() {
        // A capacity of 10 holds two entries of size 4. Reading "a" leaves "b" least recently
        // used, so adding "c" evicts "b" and recycles it; with the listener removed, the later
        // eviction of "c" happens without recycling.
        ResourceLruCache cache = new ResourceLruCache(10);
        cache.resourceListener = new ResourceListener();
        CachedResource a = new CachedResource(4);
        CachedResource b = new CachedResource(4);
        CachedResource c = new CachedResource(4);
        cache.put("a", a);
        cache.put("b", b);
        cache.get("a");
        cache.put("c", c);
        assertNull(cache.get("b"));
        assertTrue(b.recycled);
        assertSame(a, cache.get("a"));
        assertFalse(a.recycled || c.recycled);

        cache.resourceListener = null;
        cache.put("d", new CachedResource(4));
        assertNull(cache.get("c"));
        assertFalse(c.recycled);
    }
}
