package com.qualelin.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheSystemTest {
	private static final String IMAGE_ID = "V01-1-20130405103000";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void keepsAndReturnsTile() throws Exception {
		CacheSystem cache = new CacheSystem();
		cache.initialize(folder.getRoot().getPath() + "/");
		Bitmap bm = Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		bm.setPixel(10, 20, Color.BLUE);

		assertFalse(cache.contains(IMAGE_ID, 1, 2, 4, 2));
		cache.put(IMAGE_ID, 1, 2, 4, 2, bm);
		assertTrue(cache.contains(IMAGE_ID, 1, 2, 4, 2));
		// 其他行列、级别不命中
		assertFalse(cache.contains(IMAGE_ID, 2, 1, 4, 2));
		assertFalse(cache.contains(IMAGE_ID, 1, 2, 3, 2));

		Bitmap got = cache.get(IMAGE_ID, 1, 2, 4, 2);
		assertEquals(256, got.getWidth());
		assertEquals(128, got.getHeight());
		assertEquals(Color.BLUE, got.getPixel(10, 20));
		assertEquals(Color.RED, got.getPixel(0, 0));

		cache.clearCahce();
		assertFalse(cache.contains(IMAGE_ID, 1, 2, 4, 2));
		assertNull(cache.get(IMAGE_ID, 1, 2, 4, 2));
		cache.deinitialize();
	}
}
