package com.qualelin.TV.TrueVision;

import Photogrammetry.FrontIntersect;
import Photogrammetry.ParaProcessor;

import android.graphics.Bitmap;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Marker.MarkerAttribute;
import com.qualelin.TV.Marker.MarkerForAR;
import com.qualelin.TV.Marker.MarkerInfo;
import com.qualelin.TV.Marker.MarkerInfoEx;
import com.qualelin.TV.Marker.MarkerSymbol;
import com.qualelin.TV.Measure.CoorTrans;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.Station.VidImageNos;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.StringAnlaysis;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import model.CCD_PARA_T;
import model.CCD_POS_T;
import model._POINT;

/**
 * Class summary 影像漫游服务的管理类
 */
public class LDViewManager {
	/**
	 * 根据imageid搜索到image大图
	 * <p>
	 * 
	 * @category 查询
	 * @param imageID
	 *            图像ID
	 * @param dataSource
	 *            数据来源
	 * @return 大图
	 * @throws TrueMapException
	 */
	public static Bitmap searchImagebyid(String imageID, int dataSource)
			throws TrueMapException {
		// dataSource selects the offline or online store. Any other value returns null.
		Bitmap bm = null;
		if (dataSource == (DataTypeEnum.offLine_Type)) {
			bm = OffLDViewManager.searchImagebyid(imageID);
		} else if (dataSource == (DataTypeEnum.onLine_Type)) {
			bm = OnLDViewManager.searchImagebyid(imageID);
		}
		return bm;
	}

	/**
	 * 根据stationID搜索到单个站点StationInfoEx信息
	 * <p>
	 * 
	 * @category 查询
	 * @param stationId
	 *            含图数据
	 * @param dataSource
	 *            数据来源
	 * @return statinInfoRet 单个站点StationInfoEx信息
	 * @throws TrueMapException
	 */
	public static StationInfoEx getStationInfoExByStationId(String stationId,
			int dataSource) throws TrueMapException {
		// Any dataSource other than the two known values returns this empty object, not null.
		StationInfoEx statinInfoRet = new StationInfoEx();
		if (dataSource == (DataTypeEnum.offLine_Type)) {
			statinInfoRet = OffLDViewManager
					.getStationInfoExByStationId(stationId);
		} else if (dataSource == (DataTypeEnum.onLine_Type)) {
			statinInfoRet = OnLDViewManager
					.getStationInfoExByStationId(stationId);
		}
		return statinInfoRet;
	}

	/**
	 * 
	 * 根据一个经纬度位置搜索StationInfoEx信息，
	 * <p>
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param tolerance
	 *            范围
	 * @param dateType
	 *            时间
	 * @param dataSource
	 *            数据来源
	 * @return statinInfoRet 搜索StationInfoEx信息
	 * @throws TrueMapException
	 */
	public static StationInfoEx getStationInfoExByLonLat(double longitude,
			double latitude, double tolerance, int dateType, int dataSource)
			throws TrueMapException {
		StationInfoEx statinInfoRet = new StationInfoEx();
		if (dataSource == (DataTypeEnum.offLine_Type)) {
			statinInfoRet = OffLDViewManager.getStationInfoExByLonLat(
					longitude, latitude, tolerance, dateType);
		} else if (dataSource == (DataTypeEnum.onLine_Type)) {
			statinInfoRet = OnLDViewManager.getStationInfoExByLonLat(longitude,
					latitude, tolerance, dateType);
		}
		return statinInfoRet;
	}

	/**
	 * 
	 * 根据一个经纬度位置搜索StationInfoEx信息，
	 * <p>
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param tolerance
	 *            范围
	 * @param dataSource
	 *            数据来源
	 * @return statinInfoRet 搜索StationInfoEx信息
	 * @throws TrueMapException
	 */
	public static StationInfoEx getStationInfoExByLonLat(double longitude,
			double latitude, double tolerance, int dataSource)
			throws TrueMapException {
		StationInfoEx statinInfoRet = new StationInfoEx();
		if (dataSource == (DataTypeEnum.offLine_Type)) {
			statinInfoRet = OffLDViewManager.getStationInfoExByLonLat(
					longitude, latitude, tolerance);
		} else if (dataSource == (DataTypeEnum.onLine_Type)) {
			statinInfoRet = OnLDViewManager.getStationInfoExByLonLat(longitude,
					latitude, tolerance);
		}
		return statinInfoRet;
	}

	/**
	 * 根据一个经纬度位置搜索StationInfoEx信息，
	 * <p>
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param distance
	 *            范围
	 * @param yaw
	 *            视图的方向
	 * @param dataSource
	 *            数据来源
	 * @return statinInfoRet 搜索StationInfoEx信息
	 * @throws TrueMapException
	 */
	public static StationInfoEx getStationInfoExByLonLat(double longitude,
			double latitude, double distance, double yaw, int dataSource)
			throws TrueMapException {
		StationInfoEx statinInfoRet = new StationInfoEx();
		if (dataSource == (DataTypeEnum.offLine_Type)) {
			statinInfoRet = OffLDViewManager.getStationInfoExByLonLat(
					longitude, latitude, distance, yaw);
		} else if (dataSource == (DataTypeEnum.onLine_Type)) {
			statinInfoRet = OnLDViewManager.getStationInfoExByLonLat(longitude,
					latitude, distance, TrueVision.stationDMI);
		}
		return statinInfoRet;
	}

	/**
	 * 根据一个经纬度位置搜索StationInfoEx信息，
	 * <p>
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param distance
	 *            范围
	 * @param yaw
	 *            视图的方向
	 * @param dateType
	 *            时间
	 * @param dataSource
	 *            数据来源
	 * @return statinInfoRet 搜索StationInfoEx信息
	 * @throws TrueMapException
	 */
	public static StationInfoEx getStationInfoExByLonLat(double longitude,
			double latitude, double distance, double yaw, int dateType,
			int dataSource) throws TrueMapException {
		StationInfoEx statinInfoRet = new StationInfoEx();
		if (dataSource == (DataTypeEnum.offLine_Type)) {
			statinInfoRet = OffLDViewManager.getStationInfoExByLonLat(
					longitude, latitude, distance, yaw, dateType);
		} else if (dataSource == (DataTypeEnum.onLine_Type)) {
			statinInfoRet = OnLDViewManager.getStationInfoExByLonLat(longitude,
					latitude, distance, dateType);
		}
		return statinInfoRet;
	}

	/**
	 * 
	 * 获取周边点位 从查询到的站点List 查找站号为num的邻近站点
	 * <p>
	 * 
	 * 
	 * @param stationID
	 *            站点id
	 * @param num
	 *            序号,正代表往前，负代表往后 负数为nextId 正数为preId
	 * @param dataSource
	 *            数据来源
	 * @return
	 * @throws TrueMapException
	 */
	public static StationInfoEx getStationNeighbor(String stationID, int num,
			int dataSource) throws TrueMapException {
		StationInfoEx stationInfoEx = new StationInfoEx();
		if (dataSource == (DataTypeEnum.offLine_Type)) {
			stationInfoEx = OffLDViewManager.getStationNeighbor(stationID, num);
		} else if (dataSource == (DataTypeEnum.onLine_Type)) {
			stationInfoEx = OnLDViewManager.getStationNeighbor(stationID, num);
		}
		return stationInfoEx;
	}

	/**
	 * 
	 * 获取序号范围内序号 stationID的车的一条路上的序号在num范围内的其他车
	 * <p>
	 * 
	 * 
	 * @param stationID
	 *            站点id
	 * 
	 * @param num
	 *            eg:-100、100
	 * @param dataSource
	 *            数据来源
	 * @return stationInfoExList 车的一条路其序号在num范围内的其他车
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfoEx> getStationSequence(String stationID,
			int num, int dataSource) throws TrueMapException {
		// Any dataSource other than the two known values returns this empty list.
		ArrayList<StationInfoEx> statinInfoRetList = new ArrayList<StationInfoEx>();
		if (dataSource == (DataTypeEnum.offLine_Type)) {
			statinInfoRetList = OffLDViewManager.getStationSequence(stationID,
					num);
		} else if (dataSource == (DataTypeEnum.onLine_Type)) {
			statinInfoRetList = OnLDViewManager.getStationSequence(stationID,
					num);
		}
		return statinInfoRetList;
	}

	/**
	 * 
	 * 搜索和stationID同向的点
	 * <p>
	 * 
	 * 
	 * @param stationID
	 *            站点id
	 * @param dataSource
	 *            数据来源
	 * @return statinInfoRetList 与stationID同向的点
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfoEx> getStationSameDirection(
			String stationID, int dataSource) throws TrueMapException {
		ArrayList<StationInfoEx> statinInfoRetList = new ArrayList<StationInfoEx>();
		if (dataSource == (DataTypeEnum.offLine_Type)) {
			statinInfoRetList = OffLDViewManager
					.getStationSameDirection(stationID);
		} else if (dataSource == (DataTypeEnum.onLine_Type)) {
			statinInfoRetList = OnLDViewManager
					.getStationSameDirection(stationID);
		}
		return statinInfoRetList;
	}

	/**
	 * 搜索与stationID方向相反的点
	 * <p>
	 * 
	 * 
	 * @param stationID
	 *            站点id
	 * @param dataSource
	 *            数据来源
	 * @return stationInfoExList 与stationID方向相反的点
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfoEx> getStationOppositeDirection(
			String stationID, int dataSource) throws TrueMapException {
		ArrayList<StationInfoEx> stationInfoExList = new ArrayList<StationInfoEx>();
		if (dataSource == (DataTypeEnum.offLine_Type)) {
			stationInfoExList = OffLDViewManager
					.getStationOppositeDirection(stationID);
		} else if (dataSource == (DataTypeEnum.onLine_Type)) {
			stationInfoExList = OnLDViewManager
					.getStationOppositeDirection(stationID);
		}
		return stationInfoExList;
	}

	/**
	 * 查找stationID的连接点
	 * <p>
	 * 
	 * 
	 * @param stationID
	 *            站点id
	 * @param direction
	 *            方向，0为起点，1为终点
	 * @param dataSource
	 *            数据来源
	 * @return stationInfoExList stationID的连接点
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfoEx> getStationJoints(String stationID,
			int direction, int dataSource) throws TrueMapException {
		ArrayList<StationInfoEx> stationInfoExList = new ArrayList<StationInfoEx>();
		if (dataSource == (DataTypeEnum.offLine_Type)) {
			stationInfoExList = OffLDViewManager
					.getStationJoints(stationID, direction);
		} else if (dataSource == (DataTypeEnum.onLine_Type)) {
			stationInfoExList = OnLDViewManager.getStationJoints(stationID,
					direction);
		}
		return stationInfoExList;
	}

	/**
	 * 根据找到的StationExList 获取对应的StationList
	 * <p>
	 * 
	 * 
	 * @param stationInfoExList
	 *            站点列表
	 * @param dataSource
	 *            数据来源
	 * @return stationInfoList 站点列表
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfo> getStationInfoListByExList(
			ArrayList<StationInfoEx> stationInfoExList, int dataSource)
			throws TrueMapException {
		ArrayList<StationInfo> stationInfoList = new ArrayList<StationInfo>();
		// A null entry in the input list gives a null entry in the result, because
		// getStationByStationEx maps null to null.
		for (int i = 0; i < stationInfoExList.toArray().length; i++) {
			StationInfo stationInfo = getStationByStationEx(stationInfoExList
					.get(i));
			stationInfoList.add(stationInfo);
		}
		return stationInfoList;
	}

	/**
	 * 
	 * 查询坐标串上是否存在站点
	 * <p>
	 * 
	 * @param coords
	 *            坐标串
	 * @param tolerance
	 *            容差值
	 * @param type
	 *            类型
	 * @param dataSource
	 *            数据来源
	 * @return 坐标串集合
	 * @throws TrueMapException
	 */
	public static ArrayList<Integer> IsExistStationsByCoords(
			ArrayList<Coord> coords, double tolerance, int type, int dataSource)
			throws TrueMapException {
		ArrayList<Integer> exists = new ArrayList<Integer>();
		if (dataSource == (DataTypeEnum.offLine_Type)) {
			exists = OffLDViewManager.IsExistStationsByCoords(coords, tolerance, type);
		} else if (dataSource == (DataTypeEnum.onLine_Type)) {
			exists = OnLDViewManager.IsExistStationsByCoords(coords,
					tolerance, type);
		}
		return exists;
	}

	/**
	 * 根据ImageId获取站点id
	 * <p>
	 * 
	 * @category 查询
	 * @param imageID
	 *            含图数据
	 * @return 站点id
	 * @throws TrueMapException
	 */
	public static String getStationIDByImageID(String imageID)
			throws TrueMapException {
		return StringAnlaysis.getStationIdByImageID(imageID);
	}

	/**
	 * 根据站点id和相机id获取ImageID
	 * <p>
	 * 
	 * @category 查询
	 * @param stationID
	 *            站点id
	 * @param cameraID
	 *            相机id
	 * @return ImageID
	 * @throws TrueMapException
	 */
	public static String getImageIDByStationID(String stationID, String cameraID)
			throws TrueMapException {
		return StringAnlaysis.getImageID(stationID, cameraID);
	}

	/**
	 * 
	 * 根据车的某个端点，内容为端点的stationID及yaw 获取对应的StationInfo信息
	 * <p>
	 * 
	 * 
	 * @param stationInfoEx
	 *            车的某个端点
	 * @param dataSource
	 *            数据来源
	 * @return stationInfo 端点的StationInfo信息
	 * @throws TrueMapException
	 */
	public static StationInfo getStationByStationExJuction(
			StationInfoEx stationInfoEx, int dataSource)
			throws TrueMapException {
		// Returns null for a null input. A dataSource other than the two known values gets empty
		// joint lists, so the result is a plain non-node station.
		StationInfo stationInfo = new StationInfo();
		if (stationInfoEx != null) {
			stationInfo.setAddress(stationInfoEx.getAddress());
			stationInfo.setCoord(new Coord(stationInfoEx.getX(), stationInfoEx
					.getY()));
			String stationId = stationInfoEx.getStationId();
			stationInfo.setStationId(stationId);
			double yaw = stationInfoEx.getYaw();
			stationInfo.setYaw(yaw);
			stationInfo.setNode(false);
			ArrayList<StationInfo> stationInfoList = null;
			ArrayList<StationInfoEx> stationInfoBeginExList = null;
			ArrayList<StationInfoEx> stationInfoEndExList = null;
			// A station with no previous station is the start of its sequence and takes the joints
			// at direction 0. A station with no next station is the end and takes direction 1. The
			// station is flagged as a node only when joints are found.
			if (stationInfoEx.getStationIdPre() == null) {
				stationInfoBeginExList = getStationJoints(stationId, 0,
						dataSource);
				int exListBeginlength = stationInfoBeginExList.size();
				if (exListBeginlength != 0) {
					stationInfo.setNode(true);
					stationInfo.setNodeIsBegin(1);
					stationInfoList = new ArrayList<StationInfo>();
					for (int i = 0; i < exListBeginlength; ++i) {
						StationInfo stationNode = new StationInfo();
						StationInfoEx stationNodeEx = stationInfoBeginExList
								.get(i);
						// Joints without a station ID are skipped. Joint yaws are folded into
						// -180..180, while the station's own yaw above is copied unchanged.
						if (stationNodeEx.getStationId() != null) {
							stationNode.setAddress(stationNodeEx.getAddress());
							stationNode.setCoord(new Coord(stationNodeEx
									.getX(), stationNodeEx.getY()));
							stationNode.setStationId(stationNodeEx
									.getStationId());
							double nodeYaw = stationNodeEx.getYaw();
							stationNode.setYaw(getAngeByYaw(nodeYaw));
							stationInfoList.add(stationNode);
						}
					}
					stationInfo.setNodeList(stationInfoList);
				}
			}
			// This check runs after the start check. A station with neither a previous nor a next
			// station ends with nodeIsBegin 0 and the end joints as its node list whenever end
			// joints exist. These replace the start joints.
			if (stationInfoEx.getStationIdNext() == null) {
				stationInfoEndExList = getStationJoints(stationId, 1, dataSource);
				int exListEndlength = stationInfoEndExList.size();
				if (exListEndlength != 0) {
					stationInfo.setNode(true);
					stationInfo.setNodeIsBegin(0);
					stationInfoList = new ArrayList<StationInfo>();
					for (int i = 0; i < exListEndlength; ++i) {
						StationInfo stationNode = new StationInfo();
						StationInfoEx stationNodeEx = stationInfoEndExList
								.get(i);
						if (stationNodeEx.getStationId() != null) {
							stationNode.setAddress(stationNodeEx.getAddress());
							stationNode.setCoord(new Coord(stationNodeEx
									.getX(), stationNodeEx.getY()));
							stationNode.setStationId(stationNodeEx
									.getStationId());
							double nodeYaw = stationNodeEx.getYaw();
							stationNode.setYaw(getAngeByYaw(nodeYaw));
							stationInfoList.add(stationNode);
						}
					}
					stationInfo.setNodeList(stationInfoList);
				}
			}
		} else {
			stationInfo = null;
		}
		return stationInfo;
	}

	/**
	 * Folds a joint yaw into -180..180 for the node list. The cast applies to yaw before the
	 * division, so turns is the whole number of 360s truncated toward zero. Turns is 0 for any yaw
	 * strictly between -360 and 360. Examples: 200 gives -160, -200 gives 160, 90 stays 90, and
	 * exactly 180 or -180 is kept as it is.
	 */
	private static double getAngeByYaw(double yaw) {
		double ange = yaw;
		int turns = (int) yaw / 360;
		if (ange + (turns * 360) > 180) {
			ange = ange + (turns * 360) - 360;
		} else if (ange + (turns * 360) < -180) {
			ange = ange + (turns * 360) + 360;
		} else
			ange = ange + (turns * 360);
		return ange;
	}

	/**
	 * 根据stationEx获取对应的StationInfo信息
	 * <p>
	 * 
	 * @category 查询
	 * @param stationInfoEx
	 *            站点
	 * @return 站点信息
	 * @throws TrueMapException
	 */
	public static StationInfo getStationByStationEx(StationInfoEx stationInfoEx)
			throws TrueMapException {
		// Copies address, coordinates, ID and yaw, and always marks the station as not a node. A
		// null input gives null.
		StationInfo stationInfo = new StationInfo();
		if (stationInfoEx != null) {
			stationInfo.setAddress(stationInfoEx.getAddress());
			stationInfo.setCoord(new Coord(stationInfoEx.getX(), stationInfoEx
					.getY()));
			String stationId = stationInfoEx.getStationId();
			stationInfo.setStationId(stationId);
			double yaw = stationInfoEx.getYaw();
			stationInfo.setYaw(yaw);
			stationInfo.setNode(false);
		} else {
			stationInfo = null;
		}
		return stationInfo;
	}

	/**
	 * 根据ImageId获取相机id
	 * <p>
	 * 
	 * @category 查询
	 * @param imageID
	 *            图片ID
	 * @return 相机id
	 * @throws TrueMapException
	 */
	public static String getCameraIDByImageID(String imageID)
			throws TrueMapException {
		return StringAnlaysis.getCameraIDByImageID(imageID);
	}

	/**
	 * 根据stationEx获取StationRelation
	 * <p>
	 * 
	 * 
	 * @param stationInfoEx
	 *            站点
	 * @param dataSource
	 *            数据来源
	 * @return stationRelation
	 * @throws TrueMapException
	 */
	public static ArrayList<StationRelation> getStationRelationByStationEx(
			StationInfoEx stationInfoEx, int dataSource)
			throws TrueMapException {
		ArrayList<StationRelation> stationInfoExList = new ArrayList<StationRelation>();
		if (dataSource == (DataTypeEnum.offLine_Type)) {
			stationInfoExList = OffLDViewManager
					.getStationRelationByStationEx(stationInfoEx);
		} else if (dataSource == (DataTypeEnum.onLine_Type)) {
			stationInfoExList = OnLDViewManager
					.getStationRelationByStationEx(stationInfoEx);
		}
		return stationInfoExList;
	}

	/**
	 * 根据circle搜索范围，symbolNames标签过滤 搜索符合要求的MarkerForAR List
	 * <p>
	 * 
	 * @param centerLon
	 *            搜索中心的点 x
	 * @param centerLat
	 *            搜索中心的点 y
	 * @param raidus
	 *            搜索半径
	 * @param symbolNames
	 *            标签过滤内容
	 * @param dataSource
	 *            数据来源
	 * @return markerForARList 符合要求的MarkerForAR列表
	 * @throws TrueMapException
	 */
	public static ArrayList<MarkerForAR> searchMarkerByCircleEx(
			double centerLon, double centerLat, double raidus,
			String symbolNames[], int dataSource) throws TrueMapException {
		ArrayList<MarkerForAR> markerForARList = new ArrayList<MarkerForAR>();
		if (dataSource == DataTypeEnum.offLine_Type) {
			markerForARList = OffLDViewManager.searchMarkerByCircleEx(
					centerLon, centerLat, raidus, symbolNames);
		} else if (dataSource == DataTypeEnum.onLine_Type) {

		}
		return markerForARList;
	}

	/**
	 * 根据circle搜索范围搜索符合要求的MarkerForAR List
	 * <p>
	 * 
	 * @param centerLon
	 *            搜索中心的点 x
	 * @param centerLat
	 *            搜索中心的点 y
	 * @param raidus
	 *            搜索半径
	 * @param dataSource
	 *            数据来源
	 * @return markerForARList 符合要求的MarkerForAR列表
	 * @throws TrueMapException
	 */
	public static ArrayList<MarkerForAR> searchMarkerByCircleEx(
			double centerLon, double centerLat, double raidus, int dataSource)
			throws TrueMapException {
		ArrayList<MarkerForAR> markerForARList = new ArrayList<MarkerForAR>();
		if (dataSource == DataTypeEnum.offLine_Type) {
			markerForARList = OffLDViewManager.searchMarkerByCircleEx(
					centerLon, centerLat, raidus);
		} else if (dataSource == DataTypeEnum.onLine_Type) {

		}
		return markerForARList;
	}

	/**
	 * 根据markerguid搜索MarkerForAR信息
	 * <p>
	 * 
	 * @param markerguid
	 *            markerguid
	 * @param dataSource
	 *            数据来源
	 * @return markerForAR MarkerForAR信息
	 * @throws TrueMapException
	 */
	public static MarkerForAR getMarkerForARByGuid(String markerguid,
			int dataSource) throws TrueMapException {
		MarkerForAR markerForAR = new MarkerForAR();
		if (dataSource == DataTypeEnum.offLine_Type) {
			markerForAR = OffLDViewManager.getMarkerForARByGuid(markerguid);
		} else if (dataSource == DataTypeEnum.onLine_Type) {

		}
		return markerForAR;
	}

	/**
	 * 添加标注
	 * <p>
	 * 
	 * @param name
	 *            标注名称
	 * @param imageID
	 *            所在图片的ID
	 * @param imageXScale
	 *            图片X比例
	 * @param imageYScale
	 *            图片Y比例
	 * @return Guid
	 * @throws TrueMapException
	 */
	public static String addMarkerToDb(String name, String imageID,
			double imageXScale, double imageYScale, String symbolGuid,
			int dataSource) throws TrueMapException {
		String guid = "";
		// The stored pixel shape is "x|y|0.0000"; for example, scales 0.25 and 0.6 give
		// "0.25|0.6|0.0000". getMarkerByMarkerEx reads x and y back from the first two fields.
		// Type is fixed at 2, with an empty tag and no geo shape.
		String pixShape = imageXScale + "|" + imageYScale + "|" + "0.0000";
		String geoShape = null;
		int type = 2;
		String tag = "";
		if (dataSource == DataTypeEnum.offLine_Type) {
			guid = OffLDViewManager.addMarkerToDb(pixShape, imageID, name,
					tag, type, geoShape, symbolGuid);
		} else if (dataSource == DataTypeEnum.onLine_Type) {

		}
		return guid;
	}

	/**
	 * 域imageID搜索符合条件的MarkerInfo
	 *
	 * @param imageID
	 * @param dataSource
	 * @return MarkerInfo 含图数据
	 * @throws TrueMapException
	 */
	public static ArrayList<MarkerInfo> searchMarkersByImageID(
			String imageID, int dataSource) throws TrueMapException {
		ArrayList<MarkerInfoEx> markerInfoExList = new ArrayList<MarkerInfoEx>();
		if (dataSource == DataTypeEnum.offLine_Type) {
			markerInfoExList = OffLDViewManager.searchMarkersByImageID(imageID);
		} else if (dataSource == DataTypeEnum.onLine_Type) {

		}
		return getMarkerByMarkerEx(
				markerInfoExList, dataSource);
	}

	/**
	 * 域markerGuid搜索符合条件的MarkerInfo
	 * <p>
	 * 
	 * @category 查询
	 * @param markerGuid
	 *            标识
	 * @param dataSource
	 * @return MarkerInfo 含图数据
	 * @throws TrueMapException
	 */
	public static MarkerInfo searchMarkerByMarkerGuid(String markerGuid,
			int dataSource) throws TrueMapException {
		MarkerInfoEx mInfoex = new MarkerInfoEx();
		if (dataSource == DataTypeEnum.offLine_Type) {
			mInfoex = OffLDViewManager.searchMarkerByMarkerGuid(markerGuid);
		} else if (dataSource == DataTypeEnum.onLine_Type) {

		}
		return getMarkerByMarkerEx(mInfoex, dataSource);
	}

	/**
	 * 根据imageID和符号名称搜索MarkerInfoEx
	 * <p>
	 * 
	 * @category 查询
	 * @param stationID
	 * @param symbolName
	 * @param dataSource
	 * @return markerInfoExList
	 * @throws TrueMapException
	 */
	public static ArrayList<MarkerInfoEx> searchMarkersById(String stationID,
			String symbolName, int dataSource) throws TrueMapException {
		ArrayList<MarkerInfoEx> markerInfoExList = new ArrayList<MarkerInfoEx>();
		if (dataSource == DataTypeEnum.offLine_Type) {
			markerInfoExList = OffLDViewManager.searchMarkersById(stationID,
					symbolName);
		} else if (dataSource == DataTypeEnum.onLine_Type) {

		}
		return markerInfoExList;
	}

	/**
	 * 
	 * 根据markerExList获取到markerList
	 * <p>
	 * 
	 * @category 查询
	 * @param markerInfoExList
	 * @param dataSource
	 * @return ArrayList<MarkerInfo>
	 * @throws TrueMapException
	 */
	public static ArrayList<MarkerInfo> getMarkerByMarkerEx(
			ArrayList<MarkerInfoEx> markerInfoExList, int dataSource)
			throws TrueMapException {
		ArrayList<MarkerInfo> markerInfoList = new ArrayList<MarkerInfo>();
		int markerInfoExListSize = markerInfoExList.size();
		for (int i = 0; i < markerInfoExListSize; i++) {
			// Each marker triggers its own symbol lookup in the single-marker overload.
			MarkerInfoEx markerInfoEx = markerInfoExList.get(i);
			MarkerInfo markerInfo = getMarkerByMarkerEx(markerInfoEx,
					dataSource);
			markerInfoList.add(markerInfo);
		}
		return markerInfoList;
	}

	/**
	 * 
	 * 根据markerEx获取到marker
	 * <p>
	 * 
	 * @category 查询
	 * @param markerInfoEx
	 * @param dataSource
	 * @return markerInfo
	 * @throws TrueMapException
	 */
	private static MarkerInfo getMarkerByMarkerEx(MarkerInfoEx markerInfoEx,
			int dataSource) throws TrueMapException {
		MarkerInfo markerInfo = new MarkerInfo();
		String guid = markerInfoEx.getGuid();
		String symbolGuid = markerInfoEx.getSymbolGuid();
		markerInfo.setId(guid);
		markerInfo.setText(markerInfoEx.getName());
		String pixShape = markerInfoEx.getPixShape();
		String geoShape = markerInfoEx.getGeoShape();
		double xScale = StringAnlaysis.getXScaleByPixShape(pixShape);
		double yScale = StringAnlaysis.getYScaleByPixShape(pixShape);
		markerInfo.setImageXScale(xScale);
		markerInfo.setImageYScale(yScale);
		// When a geo shape is present, it is read with the same parsers as the pixel shape. It
		// must therefore use the same "x|y|..." layout, holding longitude then latitude.
		if (geoShape != null) {
			double lon = StringAnlaysis.getXScaleByPixShape(geoShape);
			double lat = StringAnlaysis.getYScaleByPixShape(geoShape);
			markerInfo.setLon(lon);
			markerInfo.setLat(lat);
		}
		markerInfo.setImageYScale(yScale);
		markerInfo.setImageID(markerInfoEx.getStationGuid());
		markerInfo.setSymbolGuid(markerInfoEx.getSymbolGuid());
		// The symbol bitmap, name and tag come from a separate lookup by symbol GUID. When no
		// symbol is found, they stay unset.
		if (dataSource == DataTypeEnum.offLine_Type) {
			MarkerSymbol markerSymbol = OffLDViewManager
					.getMarkerSymbol(symbolGuid);
			if (markerSymbol != null) {
				markerInfo.setMarkerBm(markerSymbol.getSymolBm());
				markerInfo.setSymbolName(markerSymbol.getName());
				markerInfo.setSymbolTag(markerSymbol.getTag());
			}
		} else if (dataSource == DataTypeEnum.onLine_Type) {

		}
		return markerInfo;
	}

	/**
	 * 根据imageID和多个符号名称搜索MarkerInfoEx
	 * <p>
	 * 
	 * @category 查询
	 * @param stationID
	 * @param symbolNames
	 * @param dataSource
	 * @return markerInfoExList
	 * @throws TrueMapException
	 */
	public static ArrayList<MarkerInfoEx> searchMarkersById(String stationID,
			String[] symbolNames, int dataSource) throws TrueMapException {
		ArrayList<MarkerInfoEx> markerInfoExList = new ArrayList<MarkerInfoEx>();
		if (dataSource == DataTypeEnum.offLine_Type) {
			markerInfoExList = OffLDViewManager.searchMarkersById(stationID,
					symbolNames);
		} else if (dataSource == DataTypeEnum.onLine_Type) {

		}
		return markerInfoExList;
	}

	/**
	 * 根据markGuid删除对应的标注、图元关联信息、通过正解交会得到的标注信息
	 * <p>
	 * 
	 * @category 查询
	 * @param guid
	 *            标注标识
	 * @param dataSource
	 *            数据来源
	 * @return 删除的结果
	 * @throws TrueMapException
	 */
	public static boolean deleteMarkerFromDb(String guid, int dataSource)
			throws TrueMapException {
		boolean isDele = false;
		if (dataSource == DataTypeEnum.offLine_Type) {
			isDele = OffLDViewManager.deleteMarkerFromDb(guid);
		} else if (dataSource == DataTypeEnum.onLine_Type) {

		}
		return isDele;
	}

	/**
	 * 根据图片ID删除相应的标注
	 * <p>
	 * 
	 * @category 查询
	 * @param imageID
	 *            图片标识
	 * @param dataSource
	 *            数据来源
	 * @return 删除的结果
	 * @throws TrueMapException
	 */
	public static boolean deleteMarkerByImageFromDb(String imageID,
			int dataSource) throws TrueMapException {
		boolean isDele = false;
		if (dataSource == DataTypeEnum.offLine_Type) {
			isDele = OffLDViewManager.deleteMarkerByImageFromDb(imageID);
		} else if (dataSource == DataTypeEnum.onLine_Type) {

		}
		return isDele;
	}

	/**
	 * 获取类型Guid
	 * <p>
	 * 
	 * @category 查询
	 * @param dataSource
	 *            数据来源
	 * @return 类型Guid
	 * @throws TrueMapException
	 */
	public static String[] getSymbolGuids(int dataSource)
			throws TrueMapException {
		String types[] = null;
		if (dataSource == DataTypeEnum.offLine_Type) {
			types = OffLDViewManager.getSymbolGuids();
		} else if (dataSource == DataTypeEnum.onLine_Type) {

		}
		return types;
	}

	/**
	 * 根据类型Guid获取标注Bitmap
	 * <p>
	 * 
	 * @category 查询
	 * @param Guid
	 *            类型Guid
	 * @param dataSource
	 *            数据来源
	 * @return 标注Bitmap
	 * @throws TrueMapException
	 */
	public static Bitmap getMarkerBm(String Guid, int dataSource)
			throws TrueMapException {
		Bitmap bm = null;
		if (dataSource == DataTypeEnum.offLine_Type) {
			MarkerSymbol markerSymbol = OffLDViewManager.getMarkerSymbol(Guid);
			if (markerSymbol != null) {
				bm = markerSymbol.getSymolBm();
			}
		} else if (dataSource == DataTypeEnum.onLine_Type) {
		}
		return bm;
	}

	/**
	 * 根据类型Guid获取MarkerSymbol
	 * <p>
	 * 
	 * @category 查询
	 * @param Guid
	 *            类型Guid
	 * @param dataSource
	 *            数据来源
	 * @return MarkerSymbol
	 * @throws TrueMapException
	 */
	public static MarkerSymbol getMarkerSymbol(String Guid, int dataSource)
			throws TrueMapException {
		MarkerSymbol markerSymbol = null;
		if (dataSource == DataTypeEnum.offLine_Type) {
			markerSymbol = OffLDViewManager.getMarkerSymbol(Guid);
		} else if (dataSource == DataTypeEnum.onLine_Type) {
		}
		return markerSymbol;
	}

	/**
	 * 根据类型Name获取类型Guid
	 * <p>
	 * 
	 * @category 查询
	 * @param tag
	 *            类型标签
	 * @param Name
	 *            类型Name
	 * @param dataSource
	 *            数据来源
	 * @return 类型Guid
	 * @throws TrueMapException
	 */
	public static String getSymbolGuid(String tag, String Name, int dataSource)
			throws TrueMapException {
		String symbolGuid = null;
		if (dataSource == DataTypeEnum.offLine_Type) {
			symbolGuid = OffLDViewManager.getSymbolGuid(tag, Name);
		} else if (dataSource == DataTypeEnum.onLine_Type) {
		}
		return symbolGuid;
	}

	/**
	 * 添加一个类型及类型对应图片
	 * <p>
	 * 
	 * @category 查询
	 * @param guid
	 *            类型Guid
	 * @param name
	 *            类型Name
	 * @param tag
	 *            类型标签
	 * @param symbolBm
	 *            类型Bm
	 * @param dataSource
	 *            数据来源
	 * @return 添加结果
	 * @throws TrueMapException
	 */
	public static boolean addMarkerSymbol(String guid, String name, String tag,
			Bitmap symbolBm, int dataSource) throws TrueMapException {
		boolean isAdd = false;
		if (dataSource == DataTypeEnum.offLine_Type) {
			isAdd = OffLDViewManager.addMarkerSymbol(guid, name, tag, symbolBm);
		} else if (dataSource == DataTypeEnum.onLine_Type) {
		}
		return isAdd;
	}

	/**
	 * 获取类型Name
	 * <p>
	 * 
	 * @category 查询
	 * @param dataSource
	 *            数据来源
	 * @return 类型名和标签数组
	 * @throws TrueMapException
	 */
	public static String[] getSymbolNameAndTags(int dataSource)
			throws TrueMapException {
		String[] tagAndName = null;
		if (dataSource == DataTypeEnum.offLine_Type) {
			tagAndName = OffLDViewManager.getSymbolNameAndTags();
		} else if (dataSource == DataTypeEnum.onLine_Type) {
		}
		return tagAndName;
	}

	/**
	 * 添加表格属性
	 * <p>
	 * 
	 * @category 查询
	 * @param markerGuid
	 *            添加的markerid
	 * @param key
	 *            表格属性键名
	 * @param attribute
	 *            表格属性键值
	 * @param dataSource
	 *            数据来源
	 * @return 添加结果
	 * @throws TrueMapException
	 */
	public static boolean addMarkerAttribute(String markerGuid, String key,
			String attribute, int dataSource) throws TrueMapException {
		boolean isAdd = false;
		if (dataSource == DataTypeEnum.offLine_Type) {
			isAdd = OffLDViewManager.addMarkerAttribute(markerGuid, key,
					attribute);
		} else if (dataSource == DataTypeEnum.onLine_Type) {
		}
		return isAdd;
	}

	/**
	 * 添加表格属性
	 * <p>
	 * 
	 * @category 查询
	 * @param markerGuid
	 *            添加的markerid
	 * @param keys
	 *            表格属性键名数组
	 * @param attributes
	 *            表格属性键值数组
	 * @param dataSource
	 *            数据来源
	 * @return 添加结果
	 * @throws TrueMapException
	 */
	public static boolean addMarkerAttribute(String markerGuid,
			String[] keys, String[] attributes, int dataSource)
			throws TrueMapException {
		boolean isAdd = false;
		if (dataSource == DataTypeEnum.offLine_Type) {
			isAdd = OffLDViewManager.addMarkerAttribute(markerGuid, keys,
					attributes);
		} else if (dataSource == DataTypeEnum.onLine_Type) {
		}
		return isAdd;
	}

	/**
	 * 获取表格属性名数组
	 * <p>
	 * 
	 * @category 查询
	 * @return 表格名数组
	 * @throws TrueMapException
	 */
	public static ArrayList<String> getMarkerAttributeKeys()
			throws TrueMapException {
		// Always reads the offline store; there is no dataSource parameter.
		return OffLDViewManager.getMarkerAttributeKeys();
	}

	/**
	 * 根据markerGuid获取表格属性列表
	 * <p>
	 * 
	 * @category 查询
	 * @return 表格属性列表
	 * @throws TrueMapException
	 */
	public static ArrayList<MarkerAttribute> getMarkerAttribute(
			String markerGuid, int dataSource) throws TrueMapException {
		ArrayList<MarkerAttribute> markerAttributeList = new ArrayList<MarkerAttribute>();
		if (dataSource == DataTypeEnum.offLine_Type) {
			markerAttributeList = OffLDViewManager.getMarkerAttribute(markerGuid);
		} else if (dataSource == DataTypeEnum.onLine_Type) {
		}
		return markerAttributeList;
	}

	/**
	 * 
	 * 根据表格属性获取ImageID
	 * <p>
	 * 
	 * @category 查询
	 */
	public static String getImageIDByAttribute(String key, String attribute,
			int dataSource) throws TrueMapException {
		String imageID = "";
		if (dataSource == DataTypeEnum.offLine_Type) {
			imageID = OffLDViewManager.getImageIDByAttribute(key, attribute);
		} else if (dataSource == DataTypeEnum.onLine_Type) {
		}
		return imageID;
	}

	/**
	 * 根据表格属性模式匹配
	 * <p>
	 * 
	 * @category 查询
	 */
	public static ArrayList<String> getAttributeLikeList(String key,
			String like, int dataSource) throws TrueMapException {
		ArrayList<String> stringList = new ArrayList<String>();
		if (dataSource == DataTypeEnum.offLine_Type) {
			stringList = OffLDViewManager.getAttributeLikeList(key, like);
		} else if (dataSource == DataTypeEnum.onLine_Type) {
		}
		return stringList;
	}

	/**
	 * 根据imageID获取StationCamera
	 * <p>
	 * 
	 * @category 查询
	 * @param imageID
	 *            图 片ID
	 * @return StationCamera
	 * @throws TrueMapException
	 */
	public static StationCamera getCameraInfoByImageID(String imageID,
			int dataSource) throws TrueMapException {
		StationCamera stationCamera = new StationCamera();
		if (dataSource == DataTypeEnum.offLine_Type) {
			stationCamera = OffLDViewManager.getCameraInfo(imageID);
		} else if (dataSource == DataTypeEnum.onLine_Type) {
		}
		return stationCamera;
	}

	/**
	 * 根据站点id获取批次
	 * <p>
	 * 
	 * @category 查询
	 * @param staionID
	 *            站点ID
	 * @return 批次号
	 * @throws TrueMapException
	 */
	public static String getVidByStaionID(String staionID)
			throws TrueMapException {
		return StringAnlaysis.getVidByStaionID(staionID);
	}

	/**
	 * 根据站点id获取时间
	 * <p>
	 * 
	 * @category 查询
	 * @param staionID
	 *            站点ID
	 * @return 时间
	 * @throws TrueMapException
	 */
	public static Date getDateByStaionID(String staionID)
			throws TrueMapException {
		return StringAnlaysis.getDateByStaionID(staionID);
	}

	/**
	 * 获取一个点对应的行批次信息
	 * <p>
	 * 
	 * @category 查询
	 * @param stationID
	 *            站点ID
	 * @return 批次信息
	 * @throws TrueMapException
	 */
	public static VidImageNos getCameraInfoByStationID(String stationID)
			throws TrueMapException {
		// Resolves the camera batch from the date and vid that StringAnlaysis parses out of the
		// station ID.
		ArrayList<VidImageNos> vidImageNoss = ConfigureUtils.cameraNos;
		VidImageNos vidImageNos = new VidImageNos();
		Date date = getDateByStaionID(stationID);
		String vid = getVidByStaionID(stationID);
		for (int i = 0; i < vidImageNoss.size(); i++) {
			VidImageNos newVidImageNos = vidImageNoss.get(i);
			// Both bounds are strict, so a station dated exactly at a batch's begin or end time
			// does not match that batch. The first matching entry in ConfigureUtils.cameraNos
			// wins.
			boolean isbefore = newVidImageNos.getBeginTime().before(date);
			boolean isAfter = newVidImageNos.getEndTime().after(date);
			if (newVidImageNos.getVid().equals(vid) && isbefore && isAfter) {
				vidImageNos = newVidImageNos;
				break;
			}
		}
		// The defaults "513" and 1392*1040 apply when nothing matched or when the matched entry
		// has no image numbers. In the second case the defaults are written into the entry held in
		// ConfigureUtils.cameraNos, so later lookups see them too.
		if (vidImageNos.getImageNos() == null) {
			vidImageNos.setImageNos("513");
			vidImageNos.setImagePixSize(new ImagePixSize("1392*1040"));
		}
		return vidImageNos;
	}

	/**
	 * 获取一个点对应的图片像素大小
	 * 
	 * @category 查询
	 * @param stationId
	 *            站点ID
	 * @return ImagePixSize
	 * @throws TrueMapException
	 */
	public static ImagePixSize getImageRowColBystationID(String stationId)
			throws TrueMapException {
		// Falls back to 1392*1040 when the station's date and vid match no configured batch.
		return getCameraInfoByStationID(stationId)
				.getImagePixSize();
	}

	/**
	 * 获取所有相机信息
	 * <p>
	 * 
	 * @category 查询
	 * @param dataSource
	 *            数据来源
	 * @return 相机信息列表
	 * @throws TrueMapException
	 */
	public static ArrayList<StationCamera> getAllCameraInfos(int dataSource)
			throws TrueMapException {
		ArrayList<StationCamera> stationCameras = new ArrayList<StationCamera>();
		if (dataSource == DataTypeEnum.offLine_Type) {
			stationCameras = OffLDViewManager.getAllCameraInfos();
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			stationCameras = OnLDViewManager.getAllCameraInfos();
		}
		return stationCameras;
	}

	/**
	 * 根据站点id和相机id获取右视相机id
	 * <p>
	 * 
	 * @category 查询
	 * @param stationId
	 *            站点id
	 * @param cameraID
	 *            相机id
	 * @return 右视相机id
	 * @throws TrueMapException
	 */
	public static String getRightCameraID(String stationId, String cameraID)
			throws TrueMapException {
		// The right neighbour is resolved within the station's batch image numbers, which default
		// to "513" when no batch matches. So the same camera ID can give different neighbours for
		// stations of different dates.
		final String matchedImgNos = getCameraInfoByStationID(stationId)
				.getImageNos();
		return StringAnlaysis.getRightcameraID(matchedImgNos,
				cameraID);
	}

	/**
	 * 根据站点id和相机id获取左侧相机id
	 * <p>
	 * 
	 * @category 查询
	 * @param stationId
	 *            站点id
	 * @param cameraID
	 *            相机id
	 * @return 左侧相机id
	 * @throws TrueMapException
	 */
	public static String getLeftCameraID(String stationId, String cameraID)
			throws TrueMapException {
		// Like getRightCameraID, this depends on the batch matched by the station's date and vid.
		final String matchedImgNos = getCameraInfoByStationID(stationId)
				.getImageNos();
		return StringAnlaysis.getLeftcameraID(
				matchedImgNos, cameraID);
	}

	/**
	 * 根据String获取Time
	 * <p>
	 * 
	 * @category 查询
	 * @param string
	 *            日期的字符串
	 * @return 日期
	 * @throws TrueMapException
	 */
	public static Date getDateByString(String string) throws TrueMapException {
		return StringAnlaysis.getDateByString(string);
	}

	/**
	 * 根据String获取Time
	 * <p>
	 * 
	 * @category 查询
	 * @param string
	 *            日期的字符串
	 * @return 日期
	 * @throws TrueMapException
	 */
	public static Date getDateByStringConfig(String string)
			throws TrueMapException {
		return StringAnlaysis.getDateByStringConfig(string);
	}

	/**
	 * 获取两个日期之间距离的天数
	 * <p>
	 * 
	 * @category 查询
	 * @param d1
	 *            Date类型
	 * @param d2
	 *            Date类型
	 * @return 距离的天数
	 */
	private static long getDaysDistance(Date d1, Date d2) {
		// Counts whole days from d2 to d1, truncated toward zero by long division, so any gap
		// under 24 hours gives 0 in either direction. Example: 30 hours gives 1, 23 hours gives 0,
		// and minus 23 hours also gives 0. The divisor 24*3600*1000 is 86,400,000, which fits in
		// an int.
		return ((d1.getTime() - d2.getTime()) / (24 * 3600 * 1000));
	}

	/**
	 * 根据相机信息获取批次行的象素数，批次号，开始时间，结束时间
	 * <p>
	 * 
	 * @category 查询
	 * @param stationCameras
	 *            相机信息列表
	 * @return 一个批次的所有资料
	 * @throws TrueMapException
	 */
	public static ArrayList<VidImageNos> getVidImageNos(
			ArrayList<StationCamera> stationCameras) throws TrueMapException {
		ArrayList<VidImageNos> allVidImageNoss = new ArrayList<VidImageNos>();
		for (int i = 0; i < stationCameras.size(); i++) {
			StationCamera stationCamera = stationCameras.get(i);
			String vid = stationCamera.getVID();
			Date beginTime = stationCamera.getCheckDate();
			String cameraNo = stationCamera.getCameraNo();
			int mobileFlag = stationCamera.getMobileFlag();
			// Only cameras numbered 1 to 9 on records with mobileFlag 1 are grouped. Keeping each
			// number to one character gives the concatenated image-number string one character per
			// camera. For example, cameras 5, 1 and 3 in that order give "513".
			if ((cameraNo.equals("1") || cameraNo.equals("2")
					|| cameraNo.equals("3") || cameraNo.equals("4")
					|| cameraNo.equals("5") || cameraNo.equals("6")
					|| cameraNo.equals("7") || cameraNo.equals("8") || cameraNo
						.equals("9")) && mobileFlag == 1) {
				boolean isContain = false;
				// A camera joins an existing group when the vid matches and its check date is less
				// than 24 hours from the group's begin time. That begin time stays the date of the
				// camera that opened the group.
				for (int j = 0; j < allVidImageNoss.size(); j++) {
					VidImageNos vidImageNos = allVidImageNoss.get(j);
					if (vid.equals(vidImageNos.getVid())
							&& Math.abs(getDaysDistance(beginTime,
									vidImageNos.getBeginTime())) < 1) {
						isContain = true;
						break;
					}
				}
				if (!isContain) {
					String cameraNos = "";
					double yaw = getYawByCameraAYaw(stationCamera.getAYaw());
					// A new group's end time starts as the current time. The second pass below may
					// pull it back to the start of a later group with the same vid.
					Calendar calendar = Calendar.getInstance();
					Date endTime = calendar.getTime();
					ImagePixSize imagePixSize = stationCamera.getPixel();
					VidImageNos vidImageNos = new VidImageNos();
					vidImageNos.setBeginTime(beginTime);
					vidImageNos.setEndTime(endTime);
					vidImageNos.setImagePixSize(imagePixSize);
					vidImageNos.setVid(vid);
					vidImageNos.addImageNosYaws(yaw);
					// cameraNos starts empty, so a new group's image-number string holds only this
					// camera's number.
					cameraNos = cameraNos + cameraNo;
					vidImageNos.setImageNos(cameraNos);
					allVidImageNoss.add(vidImageNos);
				} else if (isContain) {
					// This loop does not stop at the first hit. A camera whose date falls within
					// 24 hours of two groups of the same vid is appended to both.
					for (int j = 0; j < allVidImageNoss.size(); j++) {
						String thisVid = allVidImageNoss.get(j).getVid();
						Date thisBeginTime = allVidImageNoss.get(j)
								.getBeginTime();
						if (thisVid.equals(vid)
								&& Math.abs(getDaysDistance(beginTime,
										thisBeginTime)) < 1) {
							String cameraNos = allVidImageNoss.get(j)
									.getImageNos();
							// Appends the camera number and adds its yaw together, so the string
							// and the yaw list grow in step.
							cameraNos = cameraNos + cameraNo;
							allVidImageNoss.get(j).setImageNos(cameraNos);
							double yaw = getYawByCameraAYaw(stationCamera
									.getAYaw());
							allVidImageNoss.get(j).addImageNosYaws(yaw);
						}
					}
				}
			}
		}

		// In the second pass, each group is sorted by yaw. Where another group of the same vid
		// starts inside a group's span, the group's end is cut to that begin time, and the later
		// group takes over from that moment.
		ArrayList<VidImageNos> vidImageNoss = new ArrayList<VidImageNos>();
		for (int i = 0; i < allVidImageNoss.size(); i++) {
			VidImageNos orividImageNos = allVidImageNoss.get(i);
			Date oriEndTime = orividImageNos.getEndTime();
			Date oriBeginTime = orividImageNos.getBeginTime();
			orividImageNos.sortByYaw();
			// oriEndTime is read once before this loop, so each candidate is tested against the
			// group's original span. The last qualifying group in list order sets the end time,
			// which need not be the earliest one. The strict before and after checks leave out the
			// group itself and any group starting at the same instant.
			for (int j = 0; j < allVidImageNoss.size(); j++) {
				VidImageNos comVidImageNos = allVidImageNoss.get(j);
				Date comBeginTime = comVidImageNos.getBeginTime();
				boolean isBeofre = comBeginTime.before(oriEndTime);
				boolean isAfter = comBeginTime.after(oriBeginTime);
				if (isAfter && isBeofre
						&& comVidImageNos.getVid().equals(orividImageNos.getVid())) {
					orividImageNos.setEndTime(comBeginTime);
				}
			}
			vidImageNoss.add(orividImageNos);
		}
		return vidImageNoss;
	}

	/**
	 * Turns a camera mounting angle, taken as radians, into degrees, shifts it back by 90, and
	 * folds it into 0..360. Negative results climb by 360 until they are non-negative. Positive
	 * results drop until they are at or below zero and then gain one 360. So an exact positive
	 * multiple of 360 yields 360 rather than 0, and zero stays 0. Example: aYaw = π gives 180 - 90
	 * = 90, which drops to -270 and comes back to 90; aYaw = 0 gives -90, which becomes 270.
	 */
	private static double getYawByCameraAYaw(double aYaw) {
		double yaw = (aYaw / Math.PI) * 180 - 90;
		if (yaw < 0) {
			while (yaw < 0) {
				yaw = yaw + 360;
			}
		} else if (yaw > 0) {
			while (yaw > 0) {
				yaw = yaw - 360;
			}
			yaw = yaw + 360;
		}
		return yaw;
	}

	private static CCD_POS_T getVehiclePos(StationInfoEx stationInfoEx) {
		CCD_POS_T vehiclePos = new model.CCD_POS_T();
		// Projects station longitude and latitude to Gauss plane X and Y, so the vehicle pose and
		// the intersection share one plane system. Height and the attitude angles are copied
		// unconverted.
		double[] gauss = CoorTrans.BLToGauss(stationInfoEx.getLon(),
				stationInfoEx.getLat());
		vehiclePos.X = gauss[0];
		vehiclePos.Y = gauss[1];
		vehiclePos.Z = stationInfoEx.getH();
		vehiclePos.Yaw = stationInfoEx.getYaw();
		vehiclePos.Pitch = stationInfoEx.getPich();
		vehiclePos.Roll = stationInfoEx.getRoll();

		return vehiclePos;
	}

	/**
	 * Copies calibration values field by field with no unit conversion.
	 */
	private static CCD_PARA_T getCCD_PARA_T(StationCamera stationCamera) {
		CCD_PARA_T ccdParam = new model.CCD_PARA_T();
		ccdParam.col = stationCamera.getCol();
		ccdParam.dx = stationCamera.getDX();
		ccdParam.dy = stationCamera.getDY();
		ccdParam.f = stationCamera.getF();
		ccdParam.k1 = stationCamera.getK1();
		ccdParam.k2 = stationCamera.getK2();
		ccdParam.k3 = stationCamera.getK3();
		ccdParam.ky = stationCamera.getKY();
		ccdParam.p1 = stationCamera.getP1();
		ccdParam.p2 = stationCamera.getP2();
		ccdParam.p3 = stationCamera.getP3();
		ccdParam.p4 = stationCamera.getP4();
		ccdParam.x0 = stationCamera.getX0();
		ccdParam.y0 = stationCamera.getY0();
		ccdParam.row = stationCamera.getRow();
		return ccdParam;
	}

	private static CCD_POS_T getCCD_POS_T(StationCamera stationCamera) {
		CCD_POS_T posCali = new model.CCD_POS_T();
		// Copies the mounting position and angles raw. getYawByCameraAYaw treats the same AYaw
		// value as radians.
		posCali.X = stationCamera.getAX();
		posCali.Y = stationCamera.getAY();
		posCali.Z = stationCamera.getAZ();
		posCali.Yaw = stationCamera.getAYaw();
		posCali.Pitch = stationCamera.getAPitch();
		posCali.Roll = stationCamera.getARoll();
		return posCali;
	}

	// 前方交会求两像点对应的地面坐标，失败时返回null
	private static Coord getPointCoord(CCD_POS_T vehiclePos,
			CCD_POS_T posCali1, CCD_POS_T posCali2, _POINT point1,
			_POINT point2, CCD_PARA_T leftCcdParam, CCD_PARA_T rightCcdParam) {
		// The left camera goes first, then the right. actual.get(0) and actual.get(1) below must
		// pair with point1 and leftCcdParam, and with point2 and rightCcdParam.
		List<CCD_POS_T> pos = new ArrayList<CCD_POS_T>();
		pos.add(posCali1);
		pos.add(posCali2);
		List<CCD_POS_T> actual;

		ParaProcessor proc = new ParaProcessor();
		actual = proc.calc_camera_pos1(vehiclePos, pos);

		_POINT actualPt;
		FrontIntersect front = new FrontIntersect();
		boolean bf = front.run_frontinter(point1, point2, actual.get(0),
				actual.get(1), leftCcdParam, rightCcdParam);
		// The result is read whatever run_frontinter returned, but it is only used when the call
		// reports success.
		actualPt = front.get_point_result();
		Coord coord = null;
		if (bf) {
			coord = new Coord(actualPt.X, actualPt.Y, actualPt.Z);
		}
		return coord;
	}

	/**
	 * Measures the distance as a two-point polyline with CoorTrans.CaclLength.
	 */
	private static double getDistanceByCoord(Coord coord0, Coord coord1) {
		ArrayList<Coord> coorList = new ArrayList<Coord>();
		coorList.add(coord0);
		coorList.add(coord1);
		return CoorTrans.CaclLength(coorList);
	}

	/**
	 * 根据cameraInfo，类型，获取MatchCameraID
	 * <p>
	 * 
	 * @param imageID
	 *            图片ID
	 * @param dataSource
	 *            数据来源
	 * @return MatchCameraID
	 * @throws TrueMapException
	 */
	public static String getMatchImageID(String imageID, int dataSource)
			throws TrueMapException {
		String matchCamera = null;
		String cameraID = getCameraIDByImageID(imageID);
		String stationID = getStationIDByImageID(imageID);
		StationCamera stationCamera = getCameraInfoByImageID(imageID,
				dataSource);
		// getPair is split on '-' into two camera IDs, and the one not equal to cameraID is used.
		// If cameraID matches neither side, matchCamera stays null and is passed on to build the
		// image ID.
		String[] pairs = stationCamera.getPair().split("-");
		if (pairs[0].equals(cameraID)) {
			matchCamera = pairs[1];
		} else if (pairs[1].equals(cameraID)) {
			matchCamera = pairs[0];
		}
		return getImageIDByStationID(stationID, matchCamera);
	}

	/**
	 * 根据左右imageID，图片位置比例 获取圆测点位置数据
	 * <p>
	 * 
	 * @param leftImageID
	 *            左imageID
	 * @param RightImageID
	 *            右imageID
	 * @param leftimageScaleX
	 *            左 image x
	 * @param leftimageScaleY
	 *            左 image y
	 * @param rightimageScaleX
	 *            右 image x
	 * @param rightimageScaleY
	 *            右 image y
	 * @param dataSource
	 *            数据来源
	 * @return ReSultMesurePoint
	 * @throws TrueMapException
	 */
	public static Coord getReSultMesurePoint(String leftImageID,
			String RightImageID, double leftimageScaleX, double leftimageScaleY,
			double rightimageScaleX, double rightimageScaleY, int dataSource)
			throws TrueMapException {
		// The vehicle pose comes from the left image's station and is used for both cameras.
		String stationID = getStationIDByImageID(leftImageID);
		StationInfoEx stationInfoEx = getStationInfoExByStationId(stationID,
				dataSource);
		StationCamera stationCamera1 = getCameraInfoByImageID(leftImageID,
				dataSource);
		StationCamera stationCamera2 = getCameraInfoByImageID(RightImageID,
				dataSource);
		CCD_POS_T vehiclePos = getVehiclePos(stationInfoEx);
		CCD_POS_T posCali1 = getCCD_POS_T(stationCamera1);
		CCD_POS_T posCali2 = getCCD_POS_T(stationCamera2);
		ImagePixSize imagePixSizeLeft = stationCamera1.getPixel();
		ImagePixSize imagePixSizeRight = stationCamera2.getPixel();
		int leftWidth = imagePixSizeLeft.getWidth();
		int lefttHeight = imagePixSizeLeft.getHeight();
		int rightWidth = imagePixSizeRight.getWidth();
		int rightHeight = imagePixSizeRight.getHeight();

		_POINT leftpixel = new _POINT();
		// The scales are fractions of the image width and height and are turned into pixel
		// coordinates here. Example: a 1392-pixel-wide image with scale 0.5 gives X = 696.
		leftpixel.X = leftWidth * leftimageScaleX;
		leftpixel.Y = lefttHeight * leftimageScaleY;
		_POINT rightpixel = new _POINT();
		rightpixel.X = rightWidth * rightimageScaleX;
		rightpixel.Y = rightHeight * rightimageScaleY;

		CCD_PARA_T leftCcdParam = getCCD_PARA_T(stationCamera1);
		CCD_PARA_T rightCcdParam = getCCD_PARA_T(stationCamera2);
		Coord coord = getPointCoord(vehiclePos, posCali1, posCali2, leftpixel,
				rightpixel, leftCcdParam, rightCcdParam);
		// A failed intersection returns a Coord from the no-argument constructor, not null, so a
		// null check cannot detect failure.
		if (coord == null) {
			return new Coord();
		}
		// The intersection result is in Gauss plane coordinates, which this Coord carries in its
		// lon and lat fields. They are converted back to longitude and latitude, and the height
		// passes through. This must stay the inverse of the BLToGauss call in getVehiclePos.
		double[] bl = CoorTrans.GaussToBL(coord.getLon(), coord.getLat());
		return new Coord(bl[0], bl[1], coord.getH());
	}

	/**
	 * 根据两个坐标点，获取两点之间距离
	 * <p>
	 * 
	 * @param coord0
	 *            坐标0
	 * @param coord1
	 *            坐标1
	 * @return 距离
	 */
	public static double getDistanceByPoint(Coord coord0, Coord coord1) {
		return getDistanceByCoord(coord0, coord1);
	}

	/**
	 * 根据两个坐标点，获取两点高度差
	 * <p>
	 * 
	 * @param coord0
	 *            坐标0
	 * @param coord1
	 *            坐标1
	 * @return 高度差
	 */
	public static double getHeightByPoint(Coord coord0, Coord coord1) {
		// Takes the absolute difference, so argument order does not matter. Example: heights 12.5
		// and 10 give 2.5.
		return Math.abs(coord0.getH() - coord1.getH());
	}

}
