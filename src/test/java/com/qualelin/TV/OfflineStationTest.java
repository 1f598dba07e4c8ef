/*
 * Checks station queries on the offline data: the current station and facing, lookup by ID and by
 * coordinates, neighbours and sequences along a road, junctions between roads, and image coverage.
 * assertStation compares ID, position, yaw and road with the values for station i, so each check
 * only needs the index, yaw and road. Most calls are static and need no located image. Only the
 * tests that read the current station locate one first.
 */
package com.qualelin.TV;

import static com.qualelin.TV.OfflineDataSet.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.qualelin.TV.OnlineQueryTest.ids;

import com.qualelin.TV.OfflineImage.GetLocalImage;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.TrueVision.TrueVision;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** 离线：当前站点和朝向、按ID/坐标查站点、沿路前后与同向站点、路口衔接、是否有图像 */
public class OfflineStationTest extends OfflineBase {

	private static void assertStation(int i, double yaw, String road, StationInfo s) {
		assertEquals(station(i), s.getStationId());
		assertEquals(lon(i), s.getCoord().getLon(), 1e-9);
		assertEquals(lat(i), s.getCoord().getLat(), 1e-9);
		assertEquals(yaw, s.getYaw(), 1e-9);
		assertEquals(road, s.getAddress());
	}

	@Test
	public void currentStationAndYaw() throws Exception {
		tv.locImgByImgID(image(2, "3"));
		assertStation(2, 90, "解放路", tv.getCurrentStation());
		// Station 2 faces 90 degrees and camera 3 turns a further 45, giving a view yaw of 135.
		assertEquals(135, tv.getCurYaw(), 1e-6);
	}

	@Test
	public void stationById() throws Exception {
		assertStation(12, 270, "解放路", TrueVision.getStationByID(station(12)));
	}

	@Test
	public void stationByCoordIsNearestInTolerance() throws Exception {
		// The query point is 1e-5 off on both axes, inside the 1e-4 tolerance, so station 12 is
		// the hit.
		assertStation(12, 270, "解放路", TrueVision.getStationByCoord(lon(12) - 1e-5, lat(12) - 1e-5, 1e-4));
	}

	@Test
	public void jointsAtRoadEnd() throws Exception {
		// Argument 1 asks for the joint at the road's end, which is station 21 on the other road.
		// From station 21, argument 0 leads back to station 4.
		ArrayList<StationInfo> out = TrueVision.getStationJoints(station(4), 1);
		assertEquals(1, out.size());
		assertStation(21, 270, "中山路", out.get(0));
		assertEquals(station(4), TrueVision.getStationJoints(station(21), 0).get(0).getStationId());
		tv.locImgByImgID(image(4, "1"));
		StationInfo end = tv.getCurrentStationJuction();
		assertTrue(end.isNode());
		assertEquals(0, end.getNodeIsBegin());
		// Reached from the current station, the same joint reports yaw -90 instead of 270, and
		// getNodeIsBegin is 0.
		assertStation(21, -90, "中山路", end.getNodeList().get(0));
	}

	@Test
	public void neighboursSequencesAndCoverage() throws Exception {
		// Three steps ahead of station 1 is station 4; -1 steps back from station 12 is station
		// 11.
		assertEquals(station(4), TrueVision.getStationNeighbor(station(1), 3).getStationId());
		// 路尾之后没有站点
		assertNull(TrueVision.getStationNeighbor(station(12), 3));
		assertEquals(station(11), TrueVision.getStationNeighbor(station(12), -1).getStationId());

		// A count of 1 gives one station on each side, so 11, 12 and 13. A count of 0 gives the
		// whole road, stations 1 to 4.
		assertEquals(Arrays.asList(station(11), station(12), station(13)), ids(TrueVision.getStationSequence(station(12), 1)));
		assertEquals(Arrays.asList(station(1), station(2), station(3), station(4)), ids(TrueVision.getStationSequence(station(2), 0)));
		assertEquals(Arrays.asList(station(11), station(12), station(13), station(14)),
				ids(TrueVision.getStationSameDirection(station(13))));

		ArrayList<Coord> coords = new ArrayList<Coord>(Arrays.asList(new Coord(lon(2), LAT), new Coord(LON + 0.01, LAT)));
		// Results come one per coordinate, in input order. With 4 as the last argument, neither
		// coordinate matches.
		assertEquals(Arrays.asList(1, 0), TrueVision.IsExistStationsByCoords(coords, 1e-4, 2));
		assertEquals(Arrays.asList(0, 0), TrueVision.IsExistStationsByCoords(coords, 1e-4, 4));
	}

	@Test
	public void stationListByCoordClosesCursor() throws Exception {
		ArrayList<StationInfoEx> list = new ArrayList<StationInfoEx>();
		int open = OfflineMarkerTest.openCursors();
		// Even a tolerance of 1e-5 around station 2's exact position still finds it.
		assertTrue(GetLocalImage.getStationByCoordList(lon(2), LAT, 1e-5, list));
		assertEquals(open, OfflineMarkerTest.openCursors());
		assertEquals(station(2), list.get(0).getStationId());
	}

	@Test
	public void existenceOfImages() {
		assertTrue(TrueVision.isContainldtv(lon(2), LAT));
		assertFalse(TrueVision.isContainldtv(LON + 0.01, LAT));
		// The same point has ldtv images but no mPanora images.
		assertFalse(TrueVision.isContainmPanora(lon(2), LAT));
	}
}
