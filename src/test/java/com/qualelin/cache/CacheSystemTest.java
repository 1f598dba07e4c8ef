/*
 * Checks the tile cache stored under a temporary folder: a stored bitmap is found only under the
 * exact key it was saved with and comes back with the same size and pixels. After clearing,
 * nothing is found. The cache can be initialised again after deinitialize. Once a size limit is
 * set, the earliest stored tiles are dropped first. Each test calls initialize before use and
 * deinitialize at the end.
 */
package com.qualelin.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.time.Duration;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class CacheSystemTest {
	private static final String IMAGE_ID = "V01-1-20130405103000";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void keepsAndReturnsTile() throws Exception {
		CacheSystem cache = new CacheSystem();
		// The folder path is passed with a trailing slash.
		cache.initialize(folder.getRoot().getPath() + "/");
		Bitmap bm = Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		// One pixel differs from the rest so that the round trip is checked pixel by pixel.
		bm.setPixel(10, 20, Color.BLUE);

		assertFalse(cache.contains(IMAGE_ID, 1, 2, 4, 2));
		cache.put(IMAGE_ID, 1, 2, 4, 2, bm);
		assertTrue(cache.contains(IMAGE_ID, 1, 2, 4, 2));
		// 其他行列、级别不命中
		assertFalse(cache.contains(IMAGE_ID, 2, 1, 4, 2));
		assertFalse(cache.contains(IMAGE_ID, 1, 2, 3, 2));

		// The tile is read back as a 256x128 bitmap with the same pixels it was stored with.
		Bitmap got = cache.get(IMAGE_ID, 1, 2, 4, 2);
		assertEquals(256, got.getWidth());
		assertEquals(128, got.getHeight());
		assertEquals(Color.BLUE, got.getPixel(10, 20));
		assertEquals(Color.RED, got.getPixel(0, 0));

		cache.clearCahce();
		assertFalse(cache.contains(IMAGE_ID, 1, 2, 4, 2));
		// After clearing, get returns null instead of a stale bitmap.
		assertNull(cache.get(IMAGE_ID, 1, 2, 4, 2));
		cache.deinitialize();
	}

	@Test
	public void reopensAfterDeinitialize() throws Exception {
		CacheSystem cache = new CacheSystem();
		cache.initialize(folder.getRoot().getPath() + "/");
		cache.deinitialize();
		// A second initialize on the same folder must work after deinitialize.
		cache.initialize(folder.getRoot().getPath() + "/");
		cache.put(IMAGE_ID, 1, 2, 4, 2, Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888));
		assertTrue(cache.contains(IMAGE_ID, 1, 2, 4, 2));
		cache.deinitialize();
	}

	@Test
	public void dropsEarliestTilesAtLimit() throws Exception {
		CacheSystem cache = new CacheSystem();
		cache.initialize(folder.getRoot().getPath() + "/");
		// 噪点图的PNG几乎不能压缩，每张16KB；限额4张
		Bitmap bm = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		Random random = new Random(1);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				bm.setPixel(x, y, random.nextInt());
			}
		}
		// The limit is given in KB: 4 × 16 = 64, room for four of the 16 KB tiles.
		cache.setCacheLIM(4 * 16);
		// 每隔6秒存一张，共12张，跨过秒数由一位变两位处
		for (int i = 1; i <= 12; i++) {
			// Only the first key field changes, so each of the 12 puts stores a separate tile.
			cache.put(IMAGE_ID, i, 0, 4, 2, bm);
			// Moving the clock 6 s per tile gives each tile a later time, from 0 s up to 66 s.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
		}
		for (int i = 1; i <= 12; i++) {
			// Of the 12 tiles only the last four, 9 to 12, remain; tiles 1 to 8 were dropped
			// first.
			assertEquals("瓦片" + i, i > 8, cache.contains(IMAGE_ID, i, 0, 4, 2));
		}
		cache.deinitialize();
	}
}
