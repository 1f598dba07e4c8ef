/*
 * Checks TileGetRunable on a level-4 tile file written by hand. For each requested position it
 * posts one message to the handler: success with a PLBitmap holding row, column and image, or
 * failure with the Position itself. A final end message follows, and it is the only message when
 * no list was set. run() executes on the test thread, and idling the main looper delivers the
 * messages.
 */
package com.qualelin.panorama.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qualelin.panorama.io.panoramaDataIO;
import com.qualelin.panorama.io.panoramaDataIOOffLine;
import com.qualelin.panorama.io.tileParamCalcu;
import com.qualelin.panorama.model.PLBitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileGetRunableTest {
	private static final int LEVEL = 4;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// 写一个4级瓦片文件：瓦片数、每块瓦片的(偏移8字节、大小4字节)索引（小端），再接图片数据
	private File writeTileFile(int[][] tiles) throws Exception {
		// The index holds 16 × 5 = 80 entries of 12 bytes, so the header is 4 + 960 = 964 bytes.
		int entries = 16 * 5;
		ByteBuffer head = ByteBuffer.allocate(4 + entries * 12).order(ByteOrder.LITTLE_ENDIAN);
		head.putInt(tiles.length);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (int[] t : tiles) {
			Bitmap bm = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
			bm.eraseColor(Color.GREEN);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 100, png);
			// Entry 16 × row + col stores the tile's absolute offset: header length plus the PNG
			// bytes written so far. For tile (1,2), entry 18 is written at byte 4 + 216 = 220.
			head.putLong(4 + (16 * t[0] + t[1]) * 12, head.capacity() + data.size());
			head.putInt(4 + (16 * t[0] + t[1]) * 12 + 8, png.size());
			data.write(png.toByteArray());
		}
		// 瓦片(3,4)的索引指向文件之外
		head.putLong(4 + (16 * 3 + 4) * 12, 1 << 20);
		head.putInt(4 + (16 * 3 + 4) * 12 + 8, 100);
		File f = new File(folder.getRoot(), "V01_X_4_20130405.hdf");
		FileOutputStream out = new FileOutputStream(f);
		out.write(head.array());
		out.write(data.toByteArray());
		out.close();
		return f;
	}

	@Test
	public void reportsEachTileAndEnd() throws Exception {
		File f = writeTileFile(new int[][] { { 0, 0 }, { 1, 2 } });
		panoramaDataIO.setIOMode(panoramaDataIO.OffLineMode);
		// Offline mode plus this base path make the runnable read the file from the temporary
		// folder.
		panoramaDataIOOffLine.mStrDataBasePath = folder.getRoot().getPath();

		final List<Integer> whats = new ArrayList<Integer>();
		final List<Object> objs = new ArrayList<Object>();
		// Records what and obj of each message in the order received.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				whats.add(msg.what);
				objs.add(msg.obj);
			}
		};

		List<tileParamCalcu.Position> lst = new ArrayList<tileParamCalcu.Position>();
		lst.add(new tileParamCalcu.Position(0, 0));
		lst.add(new tileParamCalcu.Position(1, 2));
		// 读不出的瓦片
		lst.add(new tileParamCalcu.Position(3, 4));
		TileGetRunable tileGet = new TileGetRunable();
		tileGet.setTileInfo(new panoramaDataIOOffLine.TileFileInfo(f.getName(), 0, 2));
		tileGet.setPositionLst(lst);
		// 调用者设置后会清空自己的列表
		lst.clear();
		tileGet.setLevel(LEVEL);
		tileGet.setHandlerTileGet(handler);

		// Runs synchronously; the messages are only queued until the looper idles.
		tileGet.run();
		shadowOf(Looper.getMainLooper()).idle();

		// Expected: two successes, one failure for (3,4), then the end message.
		assertEquals(4, whats.size());
		assertEquals(TileGetStartRunable.TileGetStartSuccess, (int) whats.get(0));
		PLBitmap first = (PLBitmap) objs.get(0);
		assertEquals(0, first.getRow());
		assertEquals(0, first.getCol());
		assertEquals(256, first.getBmp().getWidth());
		assertEquals(TileGetStartRunable.TileGetStartSuccess, (int) whats.get(1));
		PLBitmap second = (PLBitmap) objs.get(1);
		assertEquals(1, second.getRow());
		assertEquals(2, second.getCol());
		assertEquals(TileGetStartRunable.TileGetStartFailure, (int) whats.get(2));
		// A failed tile reports its Position so that the caller knows which one is missing.
		assertTrue(objs.get(2) instanceof tileParamCalcu.Position);
		assertEquals(3, ((tileParamCalcu.Position) objs.get(2)).row);
		assertEquals(TileGetStartRunable.TileGetStartEnd, (int) whats.get(3));
	}

	@Test
	public void emptyListOnlyReportsEnd() {
		final List<Integer> whats = new ArrayList<Integer>();
		TileGetRunable tileGet = new TileGetRunable();
		tileGet.setHandlerTileGet(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				whats.add(msg.what);
			}
		});
		tileGet.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, whats.size());
		assertEquals(TileGetStartRunable.TileGetStartEnd, (int) whats.get(0));
	}
}
