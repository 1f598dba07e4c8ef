/*
 * Static entry point for panorama images and station lookups. Image methods check
 * TrueVision.tvCache first, download through GetInfoByHttp only on a miss, and cache each non-null
 * result. Station methods pass the HTTP response string straight to StringAnlaysis and return what
 * it parses. getStationRelationByStationEx builds on these lookups: it fetches the previous and
 * next stations, or the joint stations when a link is absent. It then turns their positions into
 * headings relative to the given station's own yaw, using getYawByPoints.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Bitmap;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Http.GetInfoByHttp;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.Utils.StringAnlaysis;

import java.util.ArrayList;

public class OnLDViewManager {
	/**
	 * 通过附加信息里面的图像ID，下载并获取高清图像
	 * 
	 * @param theImageID
	 * @return
	 * @throws TrueMapException
	 */
	public static Bitmap searchImagebyid(String theImageID) throws TrueMapException {
		return getBmByImageID(theImageID);
	}

	/**
	 * Whole-image variant that uses row 0, col 0 and zoom 0 with the trailing 2 as its cache key.
	 * This is the same key ThreadDownSmallImage uses, so both share the cached bitmap.
	 */
	private static Bitmap getBmByImageID(String theImageID) throws TrueMapException {
		Bitmap bmImg = null;
		if (!TrueVision.tvCache.contains(theImageID, 0, 0, 0, 2)) {
			bmImg = GetInfoByHttp.GetImageTileByImageID(theImageID, 0, 0, 0);
			if (bmImg == null) {
				// A null download is reported through throwNotFindImage and nothing is put in the
				// cache, so a later call retries the download.
				TrueMapException.throwNotFindImage();
			} else {
				TrueVision.tvCache.put(theImageID, 0, 0, 0, 2, bmImg);
			}
		} else {
			bmImg = TrueVision.tvCache.get(theImageID, 0, 0, 0, 2);
		}

		return bmImg;
	}

	/**
	 * 通过附加信息里面的图像ID，及层级、行列值，下载并获取高清图像
	 * 
	 * @param theImageID 图像ID
	 * @param zoom       切片所在图像的层级
	 * @param row        切片所在图像的行号
	 * @param col        切片所在图像的列号
	 * @return
	 * @throws TrueMapException
	 */
	public static Bitmap searchImagebyid(String theImageID, int zoom, int row, int col) throws TrueMapException {
		return getBmByImageID(theImageID, zoom, row, col);
	}

	/**
	 * The cache key lists row, col, zoom, while the HTTP call takes zoom, row, col. Zoom 0, row 0,
	 * col 0 lands on the same cache entry as the one-argument overload.
	 */
	private static Bitmap getBmByImageID(String theImageID, int zoom, int row, int col) throws TrueMapException {
		Bitmap bmImg = null;
		if (!TrueVision.tvCache.contains(theImageID, row, col, zoom, 2)) {
			bmImg = GetInfoByHttp.GetImageTileByImageID(theImageID, zoom, row, col);
			if (bmImg == null) {
				TrueMapException.throwNotFindImage();
			} else {
				TrueVision.tvCache.put(theImageID, row, col, zoom, 2, bmImg);
			}
		} else {
			bmImg = TrueVision.tvCache.get(theImageID, row, col, zoom, 2);
		}
		return bmImg;
	}

	/**
	 * 通过点位ID获取点位对象
	 * 
	 * @param stationId
	 * @return
	 * @throws TrueMapException
	 */
	public static StationInfoEx getStationInfoExByStationId(String stationId) throws TrueMapException {
		// Each station lookup below follows this pattern: GetInfoByHttp returns the raw response
		// string, StringAnlaysis parses it, and the parsed object is returned unchanged.
		return StringAnlaysis.analysisStationJson(GetInfoByHttp.getStationByStationId(stationId));
	}

	/**
	 * 传入经度、纬度、一个容差范围以及点位类型，用以查找范围内的某个点
	 * 
	 * @param lon       点位经度
	 * @param lat       点位纬度
	 * @param tolerance 查找点位距离中心点的距离
	 * @param dataType  点位的类型
	 * @return theStation 点位对象
	 * @throws TrueMapException
	 */
	public static StationInfoEx getStationInfoExByLonLat(double lon, double lat, double tolerance, int dataType)
			throws TrueMapException {
		return StringAnlaysis
				.analysisStationJson(GetInfoByHttp.getStationByCoord(lon, lat, tolerance, dataType));
	}

	/**
	 * 传入经度、纬度以及一个容差范围，用以查找范围内的某个点
	 * 
	 * @param lon       经度
	 * @param lat       纬度
	 * @param tolerance 容差范围
	 * @return theStationInfo 查找到的点位
	 * @throws TrueMapException
	 */
	public static StationInfoEx getStationInfoExByLonLat(double lon, double lat, double tolerance)
			throws TrueMapException {
		// Same as the four-argument overload, with TrueVision.stationDMI as the data type.
		return StringAnlaysis
				.analysisStationJson(GetInfoByHttp.getStationByCoord(lon, lat, tolerance, TrueVision.stationDMI));
	}

	/**
	 * 查找一个点附近的点
	 * 
	 * @param stationId 当前点位id
	 * @param distance  查找距离
	 * @return theStationEx 获取到的点位
	 * @throws TrueMapException
	 */
	public static StationInfoEx getStationNeighbor(String stationId, int distance) throws TrueMapException {
		return StringAnlaysis
				.analysisStationJson(GetInfoByHttp.getStationNeighbor(stationId, distance));
	}

	/**
	 * 传入点位的StationID,返回这个点位前后指定距离的所有点位,结果中包含这个点位。
	 * 
	 * @param stationId
	 *            点位的ID
	 * @param distance
	 *            前后长度间距
	 * @return StationInfoEx 一组点位
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfoEx> getStationSequence(String stationId, int distance) throws TrueMapException {
		return StringAnlaysis
				.analysisStationListJson(GetInfoByHttp.getStationSequence(stationId, distance));
	}

	/**
	 * 传入点位的stationId，返回这个点位所有同向站点
	 * 
	 * @param stationId
	 *                  点位的Id
	 * @return 所有同向站点
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfoEx> getStationSameDirection(String stationId) throws TrueMapException {
		return StringAnlaysis
				.analysisStationListJson(GetInfoByHttp.getStationSameDirection(stationId));
	}

	/**
	 * 传入点位的stationId，返回这个点位所有反向站点
	 * 
	 * @param stationId
	 *                  点位的Id
	 * @return 所有反向站点
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfoEx> getStationOppositeDirection(String stationId) throws TrueMapException {
		return StringAnlaysis
				.analysisStationListJson(GetInfoByHttp.getStationOppositeDirection(stationId));
	}

	/**
	 * 传入一个stationID以及方向，得到这个点位周围的站点，这可用在路口处
	 * 
	 * @param stationId 站点id
	 * @param direction 方向，0或1
	 * @return stationList 站点数组
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfoEx> getStationJoints(String stationId, int direction) throws TrueMapException {
		// getStationRelationByStationEx asks for direction 0 when a station has no previous id and
		// direction 1 when it has no next id.
		return StringAnlaysis
				.analysisStationJoints(GetInfoByHttp.getStationJoints(stationId, direction));
	}

	/**
	 * 传入一组点位（经度，纬度），用户查找是否存在拍摄点，并返回结果
	 * 
	 * @param buffer
	 *               精度值
	 * @return res 每个点位的查找结果
	 * @throws TrueMapException
	 */
	public static ArrayList<Integer> IsExistStationsByCoords(ArrayList<Coord> coords, double buffer, int type)
			throws TrueMapException {
		return StringAnlaysis
				.IsExistStationsByCoords(GetInfoByHttp.IsExistStationsByCoords(coords, buffer, type));
	}

	/**
	 * 获取所有的摄影机位置信息
	 * 
	 * @return所有摄影机的位置
	 * @throws TrueMapException
	 */
	public static ArrayList<StationCamera> getAllCameraInfos() throws TrueMapException {
		return StringAnlaysis.getCameraInfos(GetInfoByHttp.getCameraInfos());
	}

	/**
	 * 获取指定中心点周围的站点之间的方向关系
	 * 
	 * @param theStationEx
	 *                     指定的中心点
	 * @return StationNeList 指定中心点周围的站点
	 * @throws TrueMapException
	 */
	public static ArrayList<StationRelation> getStationRelationByStationEx(StationInfoEx theStationEx)
			throws TrueMapException {
		// 判断当前点位距离相邻点位方向是前边还是后边
		ArrayList<StationRelation> StationNeList = new ArrayList<StationRelation>();
		// The result holds the previous side first, then the next side. Each side adds one entry
		// for the linked station, or one entry per joint station, or nothing if getStationJoints
		// returns an empty list.
		String stationId = theStationEx.getStationId();
		double lon = theStationEx.getLon();
		double lat = theStationEx.getLat();

		// yaw表示前边和后边相对于当前位置的方向角
		// stationIdPre表示前一个站点的stationId
		String preStaionId = theStationEx.getStationIdPre();
		// An empty string counts as no previous station, just like null.
		if (preStaionId != null && !preStaionId.equals("")) {
			StationInfoEx StationInfoExPre = getStationInfoExByStationId(preStaionId);
			double lonRelation = StationInfoExPre.getLon();
			double latRelation = StationInfoExPre.getLat();
			StationRelation stationInfoRelation = new StationRelation();
			stationInfoRelation.setStationID(preStaionId);
			double relationYaw = getYawByPoints(lon, lat, lonRelation, latRelation);
			// The bearing is made relative to the station's own yaw and wrapped only when
			// negative. For example, bearing 10 with station yaw 350 gives -340, then 20.
			relationYaw = relationYaw - theStationEx.getYaw();
			if (relationYaw < 0) {
				relationYaw = relationYaw + 360;
			}
			stationInfoRelation.setYaw(relationYaw);

			StationNeList.add(stationInfoRelation);
		} else {
			// 如果没有前一个站点，获取路口的站点信息，有可能是一个或者是多个
			ArrayList<StationInfoEx> stationInfoBeginExList = getStationJoints(stationId, 0);
			int exListBeginlength = stationInfoBeginExList.size();
			if (exListBeginlength != 0) {
				for (int i = 0; i < exListBeginlength; i++) {
					StationInfoEx stationInfoExRelation = stationInfoBeginExList.get(i);
					StationRelation stationInfoRelation = new StationRelation();
					String relationStationID = stationInfoExRelation.getStationId();
					stationInfoRelation.setStationID(relationStationID);
					double relationYaw;
					// With a single joint station, its stored yaw is used directly, except that
					// any yaw from 0 to 30 or from 330 to 360 becomes 180. With several joints,
					// each keeps its stored yaw. Joint yaws are never reduced by the station's yaw
					// as in the linked case.
					if (exListBeginlength <= 1) {
						relationYaw = stationInfoExRelation.getYaw();
						if ((relationYaw <= 30 && relationYaw >= 0) || (relationYaw <= 360 && relationYaw >= 330)) {
							relationYaw = 180;
						}
					} else {
						relationYaw = stationInfoExRelation.getYaw();
					}
					stationInfoRelation.setYaw(relationYaw);

					StationNeList.add(stationInfoRelation);
				}

			}

		}

		// The next side mirrors the previous side, using direction 1 for joints.
		String nextStaionId = theStationEx.getStationIdNext();
		if (nextStaionId != null && !nextStaionId.equals("")) {
			StationInfoEx StationInfoExNext = getStationInfoExByStationId(nextStaionId);
			StationRelation stationInfoRelation = new StationRelation();
			double lonRelation = StationInfoExNext.getLon();
			double latRelation = StationInfoExNext.getLat();
			stationInfoRelation.setStationID(nextStaionId);
			double relationYaw = getYawByPoints(lon, lat, lonRelation, latRelation);

			relationYaw = relationYaw - theStationEx.getYaw();
			if (relationYaw < 0) {
				relationYaw = relationYaw + 360;
			}
			stationInfoRelation.setYaw(relationYaw);

			StationNeList.add(stationInfoRelation);
		} else {
			// 如果没有后一个站点，获取路口的站点信息，有可能是一个或者是多个
			ArrayList<StationInfoEx> stationInfoEndExList = getStationJoints(stationId, 1);
			int exListEndlength = stationInfoEndExList.size();
			if (exListEndlength != 0) {
				for (int i = 0; i < exListEndlength; i++) {
					StationInfoEx stationInfoExRelation = stationInfoEndExList.get(i);
					StationRelation stationInfoRelation = new StationRelation();
					String relationStationID = stationInfoExRelation.getStationId();
					stationInfoRelation.setStationID(relationStationID);
					double relationYaw;
					if (exListEndlength <= 1) {
						relationYaw = stationInfoExRelation.getYaw();
						// A lone joint within 30 degrees of north maps to 0 here, where the
						// previous side maps it to 180.
						if ((relationYaw <= 30 && relationYaw >= 0) || (relationYaw <= 360 && relationYaw >= 330)) {
							relationYaw = 0;
						}
					} else {
						relationYaw = stationInfoExRelation.getYaw();
					}

					stationInfoRelation.setYaw(relationYaw);
					StationNeList.add(stationInfoRelation);
				}

			}

		}
		return StationNeList;

	}

	// 计算从第一个点指向第二个点的方向角（度，正北为0，顺时针）
	private static double getYawByPoints(double lon, double lat, double lonRelation, double latRelation) {

		// Works on raw longitude and latitude differences as a flat plane, with no scaling of
		// longitude by latitude.
		double yaw = 0;

		double dlon = lonRelation - lon;

		double dlat = latRelation - lat;

		// Differences under 0.00001 degrees count as zero and give the axis headings 0, 90, 180 or
		// 270. If both differences are below it, dlat < dMin holds and the result is 180.
		double dMin = 0.00001;
		if (Math.abs(dlon) < dMin) {
			if (dlat > dMin) {
				yaw = 0;
			} else if (dlat < dMin) {
				yaw = 180;
			}
		} else if (Math.abs(dlat) < dMin) {
			if (dlon > dMin) {
				yaw = 90;
			} else if (dlon < dMin) {
				yaw = 270;
			}
		} else {
			// Off-axis cases use atan(dlon/dlat), whose range is -90 to 90, and shift by quadrant.
			// For example, dlon 1, dlat 1 gives 45; dlon 1, dlat -1 gives -45+180=135; dlon -1,
			// dlat -1 gives 45+180=225; dlon -1, dlat 1 gives -45+360=315.
			double tanYaw = dlon / dlat;

			if (dlon > dMin && dlat > dMin) {
				yaw = Math.atan(tanYaw) * 180 / Math.PI;
			} else if (dlon > dMin && dlat < dMin) {
				yaw = Math.atan(tanYaw) * 180 / Math.PI + 180;
			} else if (dlon < dMin && dlat < dMin) {
				yaw = Math.atan(tanYaw) * 180 / Math.PI + 180;
			} else {
				yaw = Math.atan(tanYaw) * 180 / Math.PI + 360;
			}
		}

		return yaw;

	}

}
