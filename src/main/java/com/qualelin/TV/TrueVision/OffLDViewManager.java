/*
 * Static entry points into the offline street-view store. They fetch image bitmaps and station
 * records by id or by coordinate, walk neighbouring stations and junctions, search and sort
 * markers, and maintain markers, symbols, attributes and camera data. Nearly every method hands
 * its work to GetLocalImage. Several methods first create an empty StationInfoEx or list, pass it
 * to GetLocalImage to be filled in, and return it, logging a begin line before the call and an end
 * line after it. The class has no fields, so calls share no state here and can come in any order.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Marker.MarkerAttribute;
import com.qualelin.TV.Marker.MarkerForAR;
import com.qualelin.TV.Marker.MarkerInfoEx;
import com.qualelin.TV.Marker.MarkerSymbol;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.OfflineImage.GetLocalImage;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**

 * 此类为离线街景库提供对外的接口
 */
public class OffLDViewManager {



	// 根据影像guid查找影像信息

	/**
	 * 根据影像guid查找影像，返回影像Bitmap
	 * @param ImageID
	 * 			影像guid
	 * @return	Bitmap
	 * @throws TrueMapException
	 */

	public static Bitmap searchImagebyid(String ImageID) throws TrueMapException {

		// Gives exactly the result of getBmByImageID; only that private helper adds the begin and
		// end log lines.
		return getBmByImageID(ImageID);
	}

	//根据影像guid查找影像，返回影像Bitmap
	private static Bitmap getBmByImageID(String imageID) throws TrueMapException{

		LogHelper.writeLog("getBmByImageIDbegin");

		// The bitmap from GetLocalImage is returned as it is, with no check here, so the caller
		// must handle whatever comes back.
		Bitmap resultBitmap = GetLocalImage.GetImageTileByImageID(imageID);

		LogHelper.writeLog("getBmByImageIDEnd");

		return resultBitmap;
	}


	/**
	 * 根据影像guid查找stationInfoex对象
	 * @param stationId
	 * 			影像guid
	 * @return StationInfoEx
	 * @throws TrueMapException
	 */
	public static StationInfoEx getStationInfoExByStationId(String stationId) throws TrueMapException{

		// The new object is an out-parameter that GetLocalImage fills in. This method always
		// returns a non-null object, so a caller has to judge success from its fields, for example
		// getStationId, and not by testing for null.
		StationInfoEx statinInfoRet = new StationInfoEx();

		LogHelper.writeLog("getStationInfoExByStationIdbegin");

		GetLocalImage.getStationByStationId(stationId, statinInfoRet);
		
		LogHelper.writeLog("getStationInfoExByStationIdend");

		return  statinInfoRet;


	}

	/**
	 * 根据用户指定的经纬度、搜索范围及影像的类型（全景/非全景）
	 * @param nLon
	 * 			经度
	 * @param nLat
	 * 			纬度
	 * @param nScope
	 * 			搜索半径
	 * @param day_night
	 * 			影像类型（-1,0,1）（-1：0:白天 1：全景）
	 * @return StationInfoEx
	 * @throws TrueMapException
	 */
	public static StationInfoEx getStationInfoExByLonLat(double nLon, double nLat, double nScope,int day_night) throws TrueMapException{
		StationInfoEx stationInfRet = new StationInfoEx();

		LogHelper.writeLog("getStationInfoExByLonLatbegin");

		// getStationByCoord returns a boolean found flag, which this overload discards.
		// IsExistStationsByCoords calls the same signature and does use that flag.
		GetLocalImage.getStationByCoord(nLon, nLat, nScope, day_night, stationInfRet);

		LogHelper.writeLog("getStationInfoExByLonLatend");

		return stationInfRet;
	}


	/**
	 * 根据用户指定的经纬度、搜索范围、查找全景影像
	 * @param nLon
	 * 			经度
	 * @param nLat
	 * 			纬度
	 * @param nScope
	 * 			搜索半径
	 * @return StationInfoEx
	 * @throws TrueMapException
	 */
	public static StationInfoEx getStationInfoExByLonLat(double nLon, double nLat, double nScope) throws TrueMapException {

		StationInfoEx stationInfRet = new StationInfoEx();

		LogHelper.writeLog("getStationInfoExByLonLatbegin");

		// This overload passes no angle and no day_night value, so GetLocalImage picks its own
		// criteria for this search.
		GetLocalImage.getStationByCoord(nLon, nLat, nScope,stationInfRet);

		LogHelper.writeLog("getStationInfoExByLonLatend");

		return stationInfRet;
	}


	/**
	 * 根据用户指定的经纬度、搜索范围、方向、查找全景影像
	 * @param nLon
	 * 			经度
	 * @param nLat
	 * 			纬度
	 * @param nScope
	 * 			搜索半径
	 * @param angle
	 * 			搜索方向
	 * @return StationInfoEx
	 * @throws TrueMapException
	 */
	public static StationInfoEx getStationInfoExByLonLat(double nLon, double nLat, double nScope,double angle) throws TrueMapException {

		// Overload choice depends on the fourth argument's type. An int literal such as 1 selects
		// the day_night overload, while a double such as 90.0 selects this direction search.
		StationInfoEx stationInfRet = new StationInfoEx();

		LogHelper.writeLog("getStationInfoExByLonLatbegin");

		GetLocalImage.getStationByCoord(nLon, nLat, nScope, angle,stationInfRet);

		LogHelper.writeLog("getStationInfoExByLonLatend");

		return stationInfRet;
	}

	/**
	 * 根据用户指定的经纬度、搜索范围、方向、搜索影像的类型
	 * @param nLon
	 * 			经度
	 * @param nLat
	 * 			纬度
	 * @param nTor
	 * 			搜索半径
	 * @param nAngle
	 * 			搜索方向
	 * @param day_night
	 * 			影像类型
	 * @return StationInfoEx
	 * @throws TrueMapException
	 */
	public static StationInfoEx getStationInfoExByLonLat(double nLon, double nLat, double nTor,
																double nAngle,int day_night) throws TrueMapException {

		StationInfoEx stationInfRet = new StationInfoEx();

		LogHelper.writeLog("getStationInfoExByLonLatbegin");

		// The station must match both the search direction and the image type inside radius nTor.
		GetLocalImage.getStationByCoord(nLon, nLat, nTor, nAngle,day_night, stationInfRet);

		LogHelper.writeLog("getStationInfoExByLonLatend");

		return stationInfRet;

	}


	//根据影像Id返回前后第num张影像（超出道路时为null）
	public static StationInfoEx getStationNeighbor(String stationID, int num) throws TrueMapException{
		return GetLocalImage.getStationNeighbor(stationID, num);
	}

	//根据影像Id返回前后连续num张影像
	public static ArrayList<StationInfoEx> getStationSequence(String stationID, int num) throws TrueMapException{
		return GetLocalImage.getStationSequence(stationID, num);
	}


	//导航：再某点时某个幅度的转向后的同向车辆
	public static ArrayList<StationInfoEx> getStationSameDirection(String stationID) throws TrueMapException{
		return GetLocalImage.getStationSameDirection(stationID);
	}

	//坐标串上各点容差内是否有该类型的站点，有为1，无为0
	public static ArrayList<Integer> IsExistStationsByCoords(ArrayList<Coord> coords, double tolerance, int type) throws TrueMapException{
		ArrayList<Integer> exists = new ArrayList<Integer>();
		for (Coord coord : coords) {
			// Each probe uses a throwaway StationInfoEx and keeps only the boolean. The output has
			// one entry per coordinate, in input order: three coordinates with a station near only
			// the middle one give [0,1,0]. An empty list gives an empty result.
			exists.add(GetLocalImage.getStationByCoord(coord.getLon(), coord.getLat(), tolerance, type, new StationInfoEx()) ? 1 : 0);
		}
		return exists;
	}

	//导航：在某接口的调头启用
	public static ArrayList<StationInfoEx> getStationOppositeDirection(String stationID) throws TrueMapException{
		ArrayList<StationInfoEx> stationInfoExList = new ArrayList<StationInfoEx>();
		StationInfoEx stationInfoEx = new StationInfoEx() ;
		LogHelper.writeLog("getStationOppositeDirectionbegin");
		// The U-turn search radius is the static ConfigureUtils.uturnTolerance, read at the moment
		// of the call.
		GetLocalImage.getStationOppositeDirection( stationInfoEx,stationID,ConfigureUtils.uturnTolerance);
		LogHelper.writeLog("getStationOppositeDirectionend");
		// The list ends up with zero or one entries. It is empty unless the search set a station
		// id on the out-parameter.
		if (null!=stationInfoEx && stationInfoEx.getStationId()!=null) {
			stationInfoExList.add(stationInfoEx);
		}
		return stationInfoExList ;
	}


	//导航的路口点 idx指定进口或出口，0/1
	public static ArrayList<StationInfoEx> getStationJoints(String stationID , int idx) throws TrueMapException{
		ArrayList<StationInfoEx> stationInfoExList = new ArrayList<StationInfoEx>();
		LogHelper.writeLog("getStationJointsbegin");
		// GetLocalImage appends to the list in place, so every junction station found is returned.
		// An empty list means there is no junction for that idx.
		GetLocalImage.getStationJunction(stationInfoExList, stationID, idx);
		LogHelper.writeLog("getStationJointsend");
		return stationInfoExList;
	}
	/**
	 * Builds the list of stations a viewer can move to from the given station, each with a
	 * heading. Entries for the backward side come first, then entries for the forward side. Each
	 * side comes from a geometric bearing when a previous or next id exists, and from junction
	 * records otherwise.
	 */
	public static ArrayList<StationRelation> getStationRelationByStationEx(StationInfoEx StationInfoExRet) throws TrueMapException{
		ArrayList<StationRelation> StationNeList = new ArrayList<StationRelation>();
		String stationId = StationInfoExRet.getStationId();
		double lon = StationInfoExRet.getLon();
		double lat = StationInfoExRet.getLat();
		if (StationInfoExRet.getStationIdPre() != null ) {
			String preStaionId = StationInfoExRet.getStationIdPre();
			// This second lookup exists only to get the previous station's coordinates for the
			// bearing.
			StationInfoEx StationInfoExPre = 	getStationInfoExByStationId(preStaionId);
			double lonRelation = StationInfoExPre.getLon();
			double latRelation = StationInfoExPre.getLat();
			StationRelation stationInfRelation = new StationRelation();
			stationInfRelation.setStationID(preStaionId);
			double relationYaw = getYawByPoints(lon,lat,lonRelation,latRelation);
			//relationYaw为此点与前影像坐标确定的直线的角度。
			relationYaw = relationYaw - StationInfoExRet.getYaw();
			if (relationYaw < 0.0) {
				relationYaw = relationYaw + 360;
			}
			stationInfRelation.setYaw(relationYaw);
			StationNeList.add(stationInfRelation);
		}else {
			// If there is no previous station, the entry junctions (idx 0) are used instead.
			ArrayList<StationInfoEx> sList = getStationJoints(stationId, 0);
			int len = sList.size();
			if (len != 0) {
				for (int i = 0; i < len; i++ ) {
					StationInfoEx stationInfoExRelation = sList.get(i);
					StationRelation stationInfRelation = new StationRelation();
					String relationStationID = stationInfoExRelation.getStationId();
					stationInfRelation.setStationID(relationStationID);
					double relationYaw = 0;
					// With exactly one junction, a yaw within 30 degrees of north (0–30 or
					// 330–360) is replaced by 180. With several junctions, each stored yaw is
					// kept. In both cases the junction yaw is not reduced by the station's yaw.
					if (len <= 1) {
						relationYaw = stationInfoExRelation.getYaw();
						if ((relationYaw <=30 && relationYaw >=0) || (relationYaw <= 360 && relationYaw >= 330) ) {
							relationYaw = 180;
						}
					}else {
						relationYaw = stationInfoExRelation.getYaw() ;
					}
					stationInfRelation.setYaw(relationYaw);
					StationNeList.add(stationInfRelation);
				}
			}
		}

		if (StationInfoExRet.getStationIdNext() != null) {
			String nextStaionId = StationInfoExRet.getStationIdNext();
			// The next station's coordinates are fetched the same way to compute the forward
			// bearing.
			StationInfoEx StationInfoExNext = 	getStationInfoExByStationId(nextStaionId);
			StationRelation stationInfRelation = new StationRelation();
			double lonRelation = StationInfoExNext.getLon();
			double latRelation = StationInfoExNext.getLat();
			stationInfRelation.setStationID(nextStaionId);
			double relationYaw = getYawByPoints(lon,lat,lonRelation,latRelation);
			//relationYaw 为当前影像与后影像确定的直线的角度
			relationYaw = relationYaw - StationInfoExRet.getYaw() ;
			if (relationYaw < 0.0) {
				relationYaw = relationYaw + 360 ;
			}
			stationInfRelation.setYaw(relationYaw);
			StationNeList.add(stationInfRelation);
		}else {
			// If there is no next station, the exit junctions (idx 1) are used.
			ArrayList<StationInfoEx> sList = getStationJoints(stationId, 1);
			int len = sList.size();
			if (len != 0) {
				for (int i = 0; i < len; i++ ) {
					StationInfoEx stationInfoExRelation = sList.get(i);
					StationRelation stationInfRelation = new StationRelation();
					String relationStationID = stationInfoExRelation.getStationId();
					stationInfRelation.setStationID(relationStationID);
					double relationYaw = 0;
					if (len <= 1) {
						relationYaw = stationInfoExRelation.getYaw();
						// On the exit side, a lone junction whose yaw is within 30 degrees of
						// north is replaced by 0 instead of 180.
						if ((relationYaw <=30 && relationYaw >=0) || (relationYaw <= 360 && relationYaw >= 330) ) {
							relationYaw = 0;
						}
					}else {
						relationYaw = stationInfoExRelation.getYaw() ;
					}
					stationInfRelation.setYaw(relationYaw);
					StationNeList.add(stationInfRelation);
				}
			}
		}
		return StationNeList;
	}

	// 计算从(lon,lat)指向(lonNe,latNe)的方位角，正北为0度，顺时针
	private static double getYawByPoints(double lon ,double lat , double lonNe ,double latNe){
		double yaw = 0.0 ;
		// The longitude and latitude differences are treated as flat x and y offsets, with no
		// scaling by latitude.
		double dlon = lonNe-lon ;
		double dlat = latNe-lat ;
		// Differences smaller than 0.00001 degrees are treated as zero, so nearly vertical or
		// horizontal offsets snap to an axis.
		double dMin = 0.00001;
		if (Math.abs(dlon)<dMin) {
			if (dlat > dMin ) {
				yaw =0 ;
			}else if (dlat <dMin) {
				yaw = 180 ;
			}
		}else if (Math.abs(dlat)<dMin) {
			if (dlon > dMin) {
				yaw =90 ;
			}else if (dlon <dMin) {
				// As with latitude, a near-zero dlon that reaches this branch gives 270.
				yaw =270 ;
			}
		}else {
			// Here both differences are at least dMin in size, so the tests against dMin work as
			// sign tests. atan gives -90..90, and each quadrant gets an offset. (1,1) gives 45.
			// (1,-1) gives atan(-1) = -45, plus 180 = 135. (-1,-1) gives 45 + 180 = 225. (-1,1)
			// gives -45 + 360 = 315.
			double tanYaw = dlon/dlat ;
			if (dlon > dMin && dlat > dMin) {
				yaw = (Math.atan(tanYaw)* 180)/Math.PI ;
			}else if (dlon > dMin && dlat < dMin) {
				yaw =(Math.atan(tanYaw)* 180)/Math.PI+180 ;
			}else if (dlon < dMin && dlat < dMin) {
				yaw = (Math.atan(tanYaw)* 180)/Math.PI+180 ;
			} else {
				yaw =(Math.atan(tanYaw)* 180)/Math.PI+360 ;
			}
		}
		return yaw ;
	}


	/**
	 * 导航、过车的Marker等
	 * @param Lon
	 * @param lat
	 * @param radius
	 * @param types
	 * @return
	 * @throws TrueMapException
	 */
	public static ArrayList<MarkerForAR> searchMarkerByCircleEx(double Lon, double lat, double radius,String[] types) throws TrueMapException{
		
		// The list from GetLocalImage is reordered in place, nearest marker first, before it is
		// returned.
		return sortArrayList(GetLocalImage.searchMarkerByCircleEx(Lon, lat, radius, types));
	}

	
	
	/**
	 * 搜索周边的marker
	 * @param Lon
	 * @param lat
	 * @param radius
	 * @return
	 * @throws TrueMapException
	 */
	public static ArrayList<MarkerForAR> searchMarkerByCircleEx(double Lon, double lat, double radius) throws TrueMapException{
		// Same nearest-first ordering as the overload that takes types, but with no type filter.
		return sortArrayList(GetLocalImage.searchMarkerByCircleEx(Lon, lat, radius));
	}


	// 按距离升序冒泡排序
	public static ArrayList<MarkerForAR> sortArrayList(ArrayList<MarkerForAR> markers) {
		// Bubble sort: each pass runs j from the end down to i, so the smallest remaining distance
		// moves to position i. The strict > comparison keeps markers with equal distances in their
		// original order.
		int i, j, n;
		Boolean exchange;
		// An empty list gives n = -1 and a one-element list gives n = 0, so the loop never runs. A
		// null list throws when size() is called.
		n = markers.size() - 1;
		for (i = 0; i < n; i++) {
			exchange = false;
			for (j = n - 1; j >= i; j--) {
				MarkerForAR unit;
				if (markers.get(j).getDistance() > markers.get(j + 1).getDistance()) {
					unit = markers.get(j + 1);
					markers.set(j + 1, markers.get(j));
					markers.set(j, unit);
					exchange = true;
				}
			}
			// A pass with no swaps means the list is sorted. For distances [5,2,8], the first pass
			// swaps to [2,5,8] and the second pass finds nothing to swap, so the loop stops there.
			if (!exchange) {
				break;
			}
		}
		return markers;
	}



	/**
	 * 根据Marker的guid获取该marker的信息
	 * @param markerguid
	 * @return
	 */
	public static MarkerForAR getMarkerForARByGuid(String markerguid) throws TrueMapException{
		return GetLocalImage.getMarkerForARByGuid(markerguid);
	}




	// 维护影像的mark,在对应的影像图层上显示Marker---------------------------------------------------------------------------------------

	/**
	 * 在离线街景库中添加Marker
	 * @param pixShape
	 * 				此点在照片比例下的位置应该是一个结构体
	 * @param imageGuid
	 * 				此点所在的影像id
	 * @param name
	 * 				此点的名称
	 * @param desc
	 * 				此点的描述
	 * @param nZoom
	 * 				此点的类型
	 * @param shape
	 * 				此点的经纬度保存成一个字符串
	 * @param symbolGuid
	 * 				此点的marker的guid
	 * @return	String
	 * @throws TrueMapException
	 */
	public static String  addMarkerToDb(String pixShape, String imageGuid, String name,
										String desc, int nZoom, String shape, String symbolGuid) throws TrueMapException{
																				
		// Every argument goes unchanged to GetLocalImage, and its String result is returned as it
		// is.
		return GetLocalImage.addMarkerToDb( pixShape,  imageGuid,  name,
												desc,  nZoom,  shape,  symbolGuid);
	}

	// 根据影像guid获取与此影像相关的所有Marker(包括正常的Marker，也包括Logo)
	public static ArrayList<MarkerInfoEx> searchMarkersByImageID(String imageID) throws TrueMapException{
		
		return GetLocalImage.SearchImageMarkersByImageGuid(imageID);
	}

	// 根据marker的guid获取该marker的信息
	public static MarkerInfoEx searchMarkerByMarkerGuid(String markerGuid) throws TrueMapException{
		return GetLocalImage.SearchMarkerByMarkerGuid(markerGuid);
	}
	
	// 根据影像guid和Marker类型获取与此影像相关的所有Marker(包括正常的Marker，也包括Logo)
	public static ArrayList<MarkerInfoEx> searchMarkersById(String imageID, String type) throws TrueMapException {
		
		// Filters by one type string. The String[] overload below calls a different GetLocalImage
		// method, searchImageMarkersByImageGuid, whose name starts with a lowercase s.
		return GetLocalImage.SearchImageMarkersByImageGuid(imageID, type);
	}
	// 根据影像guid和Marker类型获取与此影像相关的所有Marker(包括正常的Marker)
	public static ArrayList<MarkerInfoEx> searchMarkersById(String imageID, String[] types) throws TrueMapException {
		
		return GetLocalImage.searchImageMarkersByImageGuid(imageID, types);
	}

	// 根据Marker的guid删除该Marker
	public static boolean deleteMarkerFromDb(String guid) throws TrueMapException {
		// The boolean result comes straight from GetLocalImage.deleteImageMarker.
		return GetLocalImage.deleteImageMarker(guid);
	}

	/**
	 * 根据影像guid删除所有Marker(包括Logo)
	 * @param imageID
	 * @return
	 * @throws TrueMapException
	 */
	public static boolean deleteMarkerByImageFromDb(String imageID) throws TrueMapException {
		
		return  GetLocalImage.deleteImageMarkerByImage(imageID);
	}

	// 获取所有Marker的 SymbolGuid
    public static String[]  getSymbolGuids() throws TrueMapException {
		
    	 ArrayList<String> lstSymbolGuid;
    	 lstSymbolGuid = new ArrayList<String>();
		 // GetLocalImage fills the list in place, and it is then copied into a plain array.
		 GetLocalImage.getSymbolGuids(lstSymbolGuid);
		 
		 // toArray().length equals the list size, so the loop copies every guid in list order. An
		 // empty list gives an empty array.
		 int len = lstSymbolGuid.toArray().length;
		 String[] types=new String[len];
		  
		 for(int i=0;i<len;i++){
			
			 types[i]=lstSymbolGuid.get(i);
		  }
		
		return types;
	}


	/**
	 * 根据Guid获取该marker
	 * @param Guid
	 * @return
	 * @throws TrueMapException 
	 */
	public static MarkerSymbol getMarkerSymbol(String Guid) throws TrueMapException {
		
		MarkerSymbol markerSymbol = GetLocalImage.getMarkerSymbol(Guid);
		// A symbol that was found but has no bitmap gets the default marker image, decoded from a
		// classpath resource loaded through TrueVisionOffline. A null symbol is returned as is.
		if (markerSymbol != null && markerSymbol.getSymolBm() == null) {
			try (InputStream is = TrueVisionOffline.class.getResourceAsStream("/image/defultMarker.png")) {
				markerSymbol.setSymolBm(BitmapFactory.decodeStream(is));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return markerSymbol;
	}

 
	// 根据名称获取Marker
	public static MarkerSymbol getMarkerSymbolByName(String tag,String name) throws TrueMapException {
			
		// The symbol is looked up by both tag and name, not by guid.
		return GetLocalImage.getMarkerSymbolByName(tag, name);
		}
	 // 根据名称获取Marker guid
	public static String getSymbolGuid(String tag,String name)throws TrueMapException{
		
		// Looks up by tag and name like getMarkerSymbolByName, but returns only the guid string.
		return GetLocalImage.getSymbolGuidByTagName(tag, name);
	}

	public static boolean  addMarkerSymbol(String guid,String name,String tag,Bitmap symbolBm) throws TrueMapException{
										
		// The bitmap is passed straight through with the guid, name and tag. The boolean result
		// comes from GetLocalImage.
		return 	GetLocalImage.addMarkerSymbol(guid,name,tag,symbolBm) ;
	}


	public static String[]  getSymbolNameAndTags() throws TrueMapException {
		
		 ArrayList<String> lstSymbolNameAndTag;
		 lstSymbolNameAndTag = new ArrayList<String>();
		 GetLocalImage.getSymbolNameAndTags(lstSymbolNameAndTag);

			// Uses the same copy as getSymbolGuids: the list filled by GetLocalImage becomes an
			// array in the same order.
			int len = lstSymbolNameAndTag.toArray().length;
			String[] types=new String[len];
			 
			for(int i=0;i<len;i++){
				types[i]=lstSymbolNameAndTag.get(i);
			}
			
		return types;
	}

	//设置此marker的特殊属性

	/**
	 *
	 * @param markerGuid
	 * 				MarkerId
	 * @param attributeName
	 * 				Marker的特殊属性名
	 * @param attributeValue
	 * 				Marker的特殊属性值
	 * @return
	 * @throws TrueMapException
	 */
	public static boolean addMarkerAttribute(String markerGuid ,String attributeName ,String attributeValue) throws TrueMapException{

		// Adds one name and value pair to the marker through GetLocalImage.
		return GetLocalImage.addMarkerAttribute(markerGuid, attributeName, attributeValue);
	}

	/**
	 *  设置此MarkerId上设置的所有特殊属性
	 * @param markerGuid
	 *			MarkerId
	 * @param attributeName
	 * 			Marker的特殊属性名
	 * @param attributeValue
	 * 			Marker的特殊属性值
	 * @return
	 * @throws TrueMapException
	 */
	public static boolean addMarkerAttribute(String markerGuid ,String attributeName[] ,String attributeValue[]) throws TrueMapException{

		// Both arrays go unchanged to GetLocalImage's array overload.
		return GetLocalImage.addMarkerAttribute(markerGuid, attributeName, attributeValue);
	}

	/**
	 * 获取所有marker中的非重复特殊属性名
	 * @return
	 * @throws TrueMapException
	 */
	public static ArrayList<String> getMarkerAttributeKeys() throws TrueMapException{
		return GetLocalImage.getMarkerAttributeKeys();
	}

	// 输入一个markerId,返回该MarkerId上的所有特殊属性
	public static ArrayList<MarkerAttribute> getMarkerAttribute(String markerGuid) throws TrueMapException{
		// Returns every attribute stored for the marker, as a list built by GetLocalImage.
		return GetLocalImage.getMarkerAttribute(markerGuid);
	}

	// 根据属性名和属性值获取影像ID
	public static String getImageIDByAttribute(String attributeName ,String attributeValue) throws TrueMapException{
		// Only a single image ID string is returned for the name and value pair.
		return GetLocalImage.getImageIDByAttribute(attributeName, attributeValue);
	}

	public static ArrayList<String> getAttributeLikeList(String attributeName ,String attributeValue) throws TrueMapException{
		// Returns a list of strings from GetLocalImage for the given attribute name and value.
		return GetLocalImage.getAttributeLikeList(attributeName, attributeValue);
	}

	public static StationCamera getCameraInfo(String imageID) throws TrueMapException{
		// Camera data for a single image id.
		return GetLocalImage.getCameraInfo(imageID);
	}

	public static ArrayList<StationCamera> getCameraInfos(String stationID) throws TrueMapException{
		// Camera data for every image of one station, as a list.
		return GetLocalImage.getCameraInfos(stationID);
	}

	public static ArrayList<StationCamera> getAllCameraInfos() throws TrueMapException{
		// The no-argument GetLocalImage overload gives camera data with no station filter.
		return GetLocalImage.getCameraInfos();
	}

}
