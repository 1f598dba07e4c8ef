/*
 * Tests the markers and control buttons drawn over the offline view, and the marker database
 * behind TrueVision's static methods. Before each test, station 2 camera 1 is shown and a touch
 * listener is installed. The listener logs every callback to touches and keeps the latest marker
 * selection, so a gesture can be checked by the order of logged strings. Screen markers are found
 * by scanning the offline view's children. Database checks call TrueVision statically and count
 * CloseGuard cursor errors to prove that queries close their cursors.
 */
package com.qualelin.TV;

import static com.qualelin.TV.OfflineDataSet.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageBtnShowMode;
import com.qualelin.TV.Listeners.ImageTouchEvent;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.Marker.ControlBtn;
import com.qualelin.TV.Marker.ControlBtnManager;
import com.qualelin.TV.Marker.MarkerAttribute;
import com.qualelin.TV.Marker.MarkerForAR;
import com.qualelin.TV.Marker.MarkerForShow;
import com.qualelin.TV.Marker.MarkerInfo;
import com.qualelin.TV.TrueVision.LDViewManager;
import com.qualelin.TV.TrueVision.TrueVision;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCloseGuard;

/** 离线：屏幕上的标注和控制按钮、触摸监听、标注数据库 */
public class OfflineMarkerTest extends OfflineBase {
	/**
	 * Each callback adds a short tag here. A click also records its image position as rounded
	 * percentages.
	 */
	private final List<String> touches = new ArrayList<String>();
	/**
	 * Holds the list from the latest imageMarkerSelected call, and stays null until a marker is
	 * hit.
	 */
	private ArrayList<MarkerInfo> selected;
	/**
	 * Kept so centreButton can register the same listener again after a button manager is
	 * installed.
	 */
	private ImageTouchListener listener;

	@Before
	public void showStation2() throws Exception {
		tv.locImgByImgID(image(2, "1"));
		tv.setOnTouchViewClick(listener = new ImageTouchListener() {
			public void imageClick(ImageTouchEvent e) {
				// Scales are multiplied by 100 and rounded, so a tap at the image centre logs
				// "click 50 50".
				touches.add("click " + Math.round(e.imageScaleX * 100) + " " + Math.round(e.imageScaleY * 100));
			}
			public void imageonDoubleTap(ImageTouchEvent e) { }
			public void imageTouch(ImageTouchEvent e) { touches.add("touch"); }
			public void imageHold(ImageTouchEvent e) { }
			public void imageMarkerSelected(ImageTouchEvent e, ArrayList<MarkerInfo> list) {
				touches.add("marker");
				selected = list;
			}
			public void controlBtnSelected(String tag) { touches.add("btn " + tag); }
			public void imageFling(ImageTouchEvent e1, ImageTouchEvent e2, float vx, float vy) { }
			public void controlBtnHold(String tag) { }
		});
	}

	/**
	 * Returns the MarkerForShow children in child order and skips every other child type. The test
	 * expects this order to match the order the markers were added.
	 */
	private List<MarkerForShow> markers() {
		List<MarkerForShow> out = new ArrayList<MarkerForShow>();
		for (int i = 0; i < offline().getChildCount(); i++) {
			if (offline().getChildAt(i) instanceof MarkerForShow) {
				out.add((MarkerForShow) offline().getChildAt(i));
			}
		}
		return out;
	}

	private void addTwoMarkers() throws Exception {
		// M1 sits at the image centre and M2 near the bottom-right corner, so a tap at the view
		// centre hits only M1.
		tv.addMarker("M1", "1号路灯", image(2, "1"), 0.5, 0.5, "SYM1");
		tv.addMarker("M2", "1号井盖", image(2, "1"), 0.9, 0.9, "SYM2");
	}

	@Test
	public void screenMarkersAddLightDeleteClear() throws Exception {
		addTwoMarkers();
		draw();
		List<MarkerForShow> shown = markers();
		assertEquals(2, shown.size());
		MarkerForShow m1 = shown.get(0);
		assertEquals(SYMBOL1, pixel(m1));
		assertEquals(SYMBOL2, pixel(shown.get(1)));
		// At the initial zoom, image scale 0.5 places M1's centre on the view centre, within one
		// pixel.
		assertEquals(tv.getWidth() / 2, (m1.getLeft() + m1.getRight()) / 2, 1);
		assertEquals(tv.getHeight() / 2, (m1.getTop() + m1.getBottom()) / 2, 1);
		// Only the lit marker gets a red background; M2 still has none.
		tv.lightMarker("M1");
		assertEquals(Color.RED, ((ColorDrawable) m1.getBackground()).getColor());
		assertEquals(null, shown.get(1).getBackground());
		// After the delete, M2 becomes the first and only remaining marker view.
		tv.deleteMarker("M1");
		assertEquals("M2", markers().get(0).getMarkerInfo().getId());
		assertEquals(1, markers().size());
		tv.cleanMarker();
		assertEquals(0, markers().size());
	}

	@Test
	public void touchOnMarkerReachesMarkerSelected() throws Exception {
		addTwoMarkers();
		draw();
		tapCenter();
		// A hit on a marker logs touch and then marker, with no click callback in between.
		assertEquals("[touch, marker]", touches.toString());
		assertEquals(1, selected.size());
		assertEquals("M1", selected.get(0).getId());
		// The symbol name and longitude come from M1's stored record, not from the "SYM1" argument
		// passed to addMarker.
		assertEquals("路灯", selected.get(0).getSymbolName());
		assertEquals(LON + 1.2e-4, selected.get(0).getLon(), 1e-9);
	}

	@Test
	public void touchListenerHearsTouchAndClick() {
		draw();
		tapCenter();
		// With no markers present, the same centre tap ends as a plain click at 50, 50.
		assertEquals("[touch, click 50 50]", touches.toString());
	}

	// 视图中心一个40x40的控制按钮B
	private ControlBtnManager centreButton() throws Exception {
		ControlBtnManager m = new ControlBtnManager(tv);
		// The -20, -20 offsets are half of the 40 by 40 size, which centres the button on scale
		// point 0.5, 0.5.
		m.addControlBtn(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), "B", 0.5, 0.5, 40, 40, -20, -20);
		tv.setControlBtnManager(m);
		tv.setOnTouchViewClick(listener);
		// Drawn before any tap so the button already has its place in the view.
		draw();
		return m;
	}

	@Test
	public void disabledControlButtonIgnoresTap() throws Exception {
		centreButton();
		tapCenter();
		// The first tap logs only "btn B", with no touch entry. Once the button is disabled, the
		// second tap logs nothing at all.
		tv.setControlShowMode("B", ImageBtnShowMode.disable);
		tapCenter();
		assertEquals("[btn B]", touches.toString());
	}

	@Test
	public void cleanTakesControlButtonsOffView() throws Exception {
		ControlBtnManager m = centreButton();
		// getMarkerInfo(0) returns the button view itself. It is a child of tv before clean and
		// has no parent afterwards.
		ControlBtn b = m.getMarkerInfo(0);
		assertEquals(tv, b.getParent());
		m.clean();
		assertEquals(null, b.getParent());
	}

	@Test
	public void markerDbAddsMarkerWithAttributesAndSymbol() throws Exception {
		Bitmap bm = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.YELLOW);
		// The symbol must be registered first so the marker can refer to "SYM3". addMarkerToDb
		// returns the generated guid, which is then used as the key for the attributes.
		assertTrue(TrueVision.addMarkerSymbol("SYM3", "消防栓", "消防", bm));
		String guid = TrueVision.addMarkerToDb("新消防栓", image(3, "1"), 0.3, 0.6, "SYM3");
		assertTrue(TrueVision.addMarkerAttribute(guid, new String[] { "编号", "状态" }, new String[] { "XF-9", "破损" }));
		MarkerInfo m = null;
		// Picks the new marker out of every marker on the image. If the guid is absent, m stays
		// null and the next assertion fails.
		for (MarkerInfo i : TrueVision.searchMarkersByImageID(image(3, "1"))) {
			m = i.getId().equals(guid) ? i : m;
		}
		assertEquals("新消防栓", m.getText());
		assertEquals(0.3, m.getImageXScale(), 1e-9);
		assertEquals(0.6, m.getImageYScale(), 1e-9);
		assertEquals("消防栓", m.getSymbolName());
		assertEquals(Color.YELLOW, m.getMarkerBm().getPixel(1, 1));
		ArrayList<MarkerAttribute> attrs = TrueVision.getMarkerAttribute(guid);
		// Attributes come back in the order they were given, so index 1 is the second name and
		// value pair.
		assertEquals("状态", attrs.get(1).getAttributeName());
		assertEquals("破损", attrs.get(1).getAttributeValue());
	}

	@Test
	public void markerDbSearchByCircleSortsByDistance() throws Exception {
		ArrayList<MarkerForAR> near = TrueVision.searchMarkerByCircleEx(lon(2), LAT, 20);
		// M1 comes first, then M2 from station 3's image, ordered by distance from station 2.
		// Adding the category filter keeps only M2.
		assertEquals(2, near.size());
		assertEquals("M1", near.get(0).getMarkerGuid());
		assertEquals("M2", near.get(1).getMarkerGuid());
		assertEquals(image(3, "1"), near.get(1).getImageID());
		ArrayList<MarkerForAR> covers = TrueVision.searchMarkerByCircleEx(lon(2), LAT, 20, new String[] { "井盖" });
		assertEquals(1, covers.size());
		assertEquals("M2", covers.get(0).getMarkerGuid());
	}

	// 查询用完游标即关闭：没关的游标留在CloseGuard的记录里
	@Test
	public void markerDbQueriesCloseCursors() throws Exception {
		int open = openCursors();
		TrueVision.searchMarkerByCircleEx(lon(2), LAT, 20);
		TrueVision.searchMarkerByCircleEx(lon(2), LAT, 20, new String[] { "井盖" });
		assertEquals("1号路灯", LDViewManager.getMarkerForARByGuid("M1", DataTypeEnum.offLine_Type).getName());
		assertEquals(open, openCursors());
	}

	/**
	 * Counts only errors whose message mentions Cursor, so other recorded leaks do not change the
	 * total. It is static so the measure and station tests can reuse it.
	 */
	static int openCursors() {
		int n = 0;
		for (Throwable t : ShadowCloseGuard.getErrors()) {
			n += t.getMessage().contains("Cursor") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void markerDbDeleteRemovesMarkerAndAttributes() throws Exception {
		// M1 starts with two attributes. Deleting it removes both the marker and its attributes,
		// which leaves M2 nearest.
		assertEquals(2, TrueVision.getMarkerAttribute("M1").size());
		assertTrue(TrueVision.deleteMarkerFromDb("M1"));
		assertEquals(0, TrueVision.searchMarkersByImageID(image(2, "1")).size());
		assertEquals(0, TrueVision.getMarkerAttribute("M1").size());
		assertEquals("M2", TrueVision.searchMarkerByCircleEx(lon(2), LAT, 20).get(0).getMarkerGuid());
	}
}
