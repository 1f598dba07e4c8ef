/*
 * Runs the static TrueVision station queries in online mode against the local StreetViewServer.
 * Each call blocks on the test thread, so no looper waiting is needed. Tests cover lookup by ID
 * and coordinates, coverage checks, road neighbours and sequences, same and opposite direction,
 * junctions, tile downloads, and the error signs for an unknown station and an unreachable server.
 * ids reduces a station list to its IDs so a whole sequence compares in one assertion.
 */
package com.qualelin.TV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.TrueVision.OnLDViewManager;
import com.qualelin.TV.TrueVision.TrueVision;
import com.qualelin.TV.Utils.ConfigureUtils;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** TrueVision在线模式的站点查询（静态方法，在调用线程上访问替代街景服务） */
public class OnlineQueryTest extends OnlineBase {
	/**
	 * Consecutive stations on one road. Two steps ahead of S2 is 093004, and one step back is S1.
	 */
	private static final String S1 = "V01-0-20130501093001", S2 = "V01-0-20130501093002", S3 = "V01-0-20130501093003";

	@Test
	public void findsStationsByIdAndCoordinates() throws Exception {
		StationInfo s = TrueVision.getStationByID(S3);
		assertEquals("解放路", s.getAddress());
		assertEquals(117.1704, s.getCoord().getLon(), 1e-9);
		assertEquals(34.266, s.getCoord().getLat(), 1e-9);
		assertEquals(90.0, s.getYaw(), 0);
		assertEquals("V01-0-20130501095002", TrueVision.getStationByCoord(117.17101, 34.26639, 1.0E-4).getStationId());
		// The extra argument 4, with a larger tolerance, selects a station on another road.
		assertEquals("V01-0-20130501100001", TrueVision.getStationByCoord(117.1704, 34.2664, 1.0E-3, 4).getStationId());

		ArrayList<Coord> coords = new ArrayList<Coord>(Arrays.asList(new Coord(117.17, 34.26601), new Coord(117.18, 34.27)));
		assertEquals(Arrays.asList(1, 0), TrueVision.IsExistStationsByCoords(coords, 1.0E-4, 2));
		assertTrue(TrueVision.isContainmPanora(117.1704, 34.2664));
		assertFalse(TrueVision.isContainldtv(117.18, 34.27));
	}

	@Test
	public void followsRoadsAndJunctions() throws Exception {
		assertEquals("V01-0-20130501093004", TrueVision.getStationNeighbor(S2, 2).getStationId());
		assertEquals(S1, TrueVision.getStationNeighbor(S2, -1).getStationId());
		assertEquals(Arrays.asList(S2, S3, "V01-0-20130501093004"), ids(TrueVision.getStationSequence(S3, 1)));
		// A count of 0 returns the whole road, five stations.
		assertEquals(5, TrueVision.getStationSequence(S3, 0).size());
		assertEquals(Arrays.asList("V01-0-20130501094001", "V01-0-20130501094002", "V01-0-20130501094003", "V01-0-20130501094004",
				"V01-0-20130501094005"), ids(TrueVision.getStationSameDirection("V01-0-20130501094003")));
		// The opposite-direction list for S2 starts with station 094004.
		assertEquals("V01-0-20130501094004", TrueVision.getStationOppositeDirection(S2).get(0).getStationId());

		// 路尾出去的路口、路头进来的路口
		List<StationInfo> out = TrueVision.getStationJoints("V01-0-20130501093005", 1);
		assertEquals(Arrays.asList("V01-0-20130501095001"), ids(out));
		assertEquals("和平街", out.get(0).getAddress());
		assertEquals(270.0, out.get(0).getYaw(), 0);
		assertEquals(Arrays.asList("V01-0-20130501094005"), ids(TrueVision.getStationJoints(S1, 0)));
	}

	// 同一图像的不同瓦片各自下载、各自缓存
	@Test
	public void tilesOfOneImage() throws Exception {
		String id = "V01-1-20130501093002";
		// Two level-2 tiles at different positions each match the server's tile, so the tile
		// coordinates reach the request.
		assertSame(server.tile(id, 2, 0, 0), OnLDViewManager.searchImagebyid(id, 2, 0, 0));
		assertSame(server.tile(id, 2, 1, 1), OnLDViewManager.searchImagebyid(id, 2, 1, 1));
	}

	@Test
	public void reportsUnknownStationAndSilentServer() throws Exception {
		TrueMapException e = assertThrows(TrueMapException.class, () -> TrueVision.getStationByID("V01-0-20990101000000"));
		assertEquals(ExceptionEnum.notFindStation, e.getSign());

		// Binding port 0 and then closing it leaves a local port with nothing listening. The
		// refused connection surfaces as connectErr.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		ConfigureUtils.serverAddress = "http://127.0.0.1:" + closed.getLocalPort();
		e = assertThrows(TrueMapException.class, () -> TrueVision.getStationByCoord(117.1704, 34.266, 1.0E-4));
		assertEquals(ExceptionEnum.connectErr, e.getSign());
	}

	/**
	 * Keeps the list order and is reused by the offline station tests.
	 */
	static List<String> ids(List<StationInfo> list) {
		List<String> ids = new ArrayList<String>();
		for (StationInfo s : list) {
			ids.add(s.getStationId());
		}
		return ids;
	}
}
