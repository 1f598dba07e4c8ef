/*
 * Converts text from a station service into app objects: JSON replies become StationInfoEx,
 * StationCamera and VidImageNos objects or integer lists, and dash-separated ids, date strings,
 * width*height sizes and a|b scale pairs are split into their parts. Most JSON parsers first read
 * the reply's Status string and treat a leading '0' as no data, though each reacts to it
 * differently. Parse failures are routed to TrueMapException helpers, with null returned or the
 * value built so far left in place if the helper returns. List parsers mostly wrap each array
 * element in its own try, so one malformed element is skipped while the rest are still read.
 */
package com.qualelin.TV.Utils;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.VidImageNos;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so no call depends on an earlier one and methods can be
 * used in any order.
 */
public class StringAnlaysis {
	/**
	 * 轨迹点数据解析
	 * */
	public static StationInfoEx analysisStationJson(String jsonResult)throws TrueMapException{

		// The object is created up front but is returned only if every key below is present and of
		// the right type; one bad key jumps to the catch and yields null.
		StationInfoEx station=new StationInfoEx();
		JSONObject resultJson;
		try {
			LogHelper.writeLog("analysisStationJsonbegin");
			resultJson = new JSONObject(jsonResult);
         // Status is judged only by its first character, so any value starting with '0' means not
         // found; an empty Status makes charAt throw StringIndexOutOfBoundsException, which passes
         // through because only JSONException is caught.
         String Status=resultJson.getString("Status");
         if(Status.charAt(0)=='0')
         {  
        	  TrueMapException.throwNotFindStation();
        	  return null;
         }
			JSONObject stationJson = resultJson.getJSONObject("Station");
			station.setStationId(stationJson.getString("StationID"));
			station.setX(stationJson.getDouble("X"));
			station.setY(stationJson.getDouble("Y"));
			station.setLat(stationJson.getDouble("L"));
			station.setLon(stationJson.getDouble("B"));
			station.setH(stationJson.getDouble("H"));
			station.setYaw(stationJson.getDouble("Yaw"));
			station.setPich(stationJson.getDouble("Pitch"));
			station.setRoll(stationJson.getDouble("Roll"));
			station.setSegmentGuid(stationJson.getString("SegmentGuid"));
			station.setSortIDX(stationJson.getInt("SortIDX"));
			station.setDirection(stationJson.getInt("Direction"));
			station.setDataType(stationJson.getInt("DataType"));
			station.setExtend(stationJson.getString("Extend"));
			station.setStationIdPre(stationJson.getString("Previous"));
			station.setStationIdNext(stationJson.getString("Next"));
			station.setVid(stationJson.getString("VID"));
			station.setAddress(stationJson.getString("Address"));
			station.setVersionNum(stationJson.getInt("VersionNum"));
			station.setImgNos(stationJson.getInt("ImgNOs"));
			
			
			// Each Has flag arrives as an int and only exactly 1 becomes true, so 0, 2 or -1 all
			// become false.
			int HasMarkerNum=stationJson.getInt("HasMarkerNum");
			if(HasMarkerNum==1)
			{
				station.sethasMarkerNum(true);
			}
			else
			station.sethasMarkerNum(false);
			
			int HasHistory=stationJson.getInt("HasHistory");
			if(HasHistory ==1)
			{
				station.sethasHistory(true);
			}
			else
			station.sethasHistory(false);
			
			int HasWideImg=stationJson.getInt("HasWideImg");
			if(HasWideImg==1)
			{
				station.sethasWideImg(true);
			}
			else
			station.sethasWideImg(false);
			
			int HasNarrowImg=stationJson.getInt("HasNarrowImg");
			if(HasNarrowImg==1)
			{
				station.sethasNarrowImg(true);
			}
			else
			station.sethasNarrowImg(false);
			
			
			int HasSinglePano=stationJson.getInt("HasSinglePano");
			if(HasSinglePano==1)
			{
				station.setHasSinglePano(true);
			}
			else
				station.setHasSinglePano(false);
			
			int HasSequencePano=stationJson.getInt("HasSequencePano");
			if(HasSequencePano==1)
			{
				station.setHasSequencePano(true);
			}
			else
				station.setHasSequencePano(false);
			
			int HasPortableImg=stationJson.getInt("HasPortableImg");
			if(HasPortableImg==1)
			{
				station.setHasPortableImg(true);
			}
			else
				station.setHasPortableImg(false);
			
			
			// This reply names the flag HasReversImg, while analysisStationListJson reads
			// HasReverseImg; each key has to match its own reply format.
			int HasReversed=stationJson.getInt("HasReversImg");				
			if(HasReversed==1)
			{
				station.setHasReversed(true);
			}
			else
				station.setHasReversed(false);
			
			
			LogHelper.writeLog("analysisStationJsonEnd");
		} catch (JSONException e) {
			// Any JSONException from a missing or mistyped key lands here: the trace is printed,
			// the error goes to throwStringAnlayErr, and null is returned if that call comes back.
			e.printStackTrace();
			TrueMapException.throwStringAnlayErr();
			return null;
			
		}

		return station;

	}
	
	
	
	/**
	 * Parses the Junction array into stations carrying only id, position, height, road name and
	 * angle; a leading '0' Status gives an empty list rather than an error, so an empty result
	 * covers both no junctions and not found.
	 */
	public static ArrayList<StationInfoEx> analysisStationJoints(String jsonResult)throws TrueMapException{
		   JSONObject resultJson;
		   ArrayList<StationInfoEx> stations=new ArrayList<StationInfoEx>();
           try {
			    LogHelper.writeLog("analysisStationJointsbegin");
			    resultJson = new JSONObject(jsonResult);
			    String Status=resultJson.getString("Status");
			    if(Status.charAt(0)=='0')
			    {  
				  return stations;
			    }
				JSONArray jsonArray = resultJson.getJSONArray("Junction");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
						// Per-element try: an element missing any key is dropped and its trace
						// printed, and later elements are still read; a 3-element array with a bad
						// second element yields 2 stations.
						try {
							JSONObject junctionJson = jsonArray.getJSONObject(i);	
							StationInfoEx station=new StationInfoEx();
							station.setStationId(junctionJson.getString("StationID"));
							station.setX(junctionJson.getDouble("X"));
							station.setY(junctionJson.getDouble("Y"));
							station.setLat(junctionJson.getDouble("L"));
							station.setLon(junctionJson.getDouble("B"));
							station.setH(junctionJson.getDouble("H"));
							// RoadName is kept in the address field and Angle in the yaw field of
							// the station.
							station.setAddress(junctionJson.getString("RoadName"));
							station.setYaw(junctionJson.getDouble("Angle"));
							stations.add(station);
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
				LogHelper.writeLog("analysisStationJointsend");
			} catch (JSONException e) {
			   // Only failures outside the loop reach here: malformed outer JSON, a missing Status
			   // or a missing Junction array.
			   TrueMapException.throwStringAnlayErr();
			   return null;
			}
			return stations;
		
		}
	
	/**
	 * 拍照点列表数据解析
	 * */
	public static ArrayList<StationInfoEx> analysisStationListJson(String jsonResult)throws TrueMapException{
		   JSONObject resultJson;
		   ArrayList<StationInfoEx> stations;
           try {
        	    // Each StationItems entry wraps its data in a nested Station object; fewer fields
        	    // are read than in analysisStationJson (no L, B, H, pitch, roll, segment or
        	    // direction) but Time is added.
        	    stations=new ArrayList<StationInfoEx>();
			    LogHelper.writeLog("analysisStationListJsonbegin");
			    resultJson = new JSONObject(jsonResult);
			   String Status=resultJson.getString("Status");
			   LogHelper.writeLog("analysisStationListJsonbegin01");
			   if(Status.charAt(0)=='0')
			   {  
				  TrueMapException.throwNotFindStation();
				  return null;
			   }
				JSONArray jsonArray = resultJson.getJSONArray("StationItems");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					
					
						try {
							JSONObject itemJson = jsonArray.getJSONObject(i);
							JSONObject stationJson = itemJson.getJSONObject("Station");
							
							StationInfoEx station=new StationInfoEx();
							station.setStationId(stationJson.getString("StationID"));
							station.setX(stationJson.getDouble("X"));
							station.setY(stationJson.getDouble("Y"));
							station.setYaw(stationJson.getDouble("Yaw"));
							station.setDataType(stationJson.getInt("DataType"));
							station.setVersionNum(stationJson.getInt("VersionNum"));	
							station.setImgNos(stationJson.getInt("ImgNOs"));				
							station.setTime(stationJson.getString("Time"));
							station.setVid(stationJson.getString("VID"));
							station.setAddress(stationJson.getString("Address"));
							// The list reply names the marker flag HasMarker rather than
							// HasMarkerNum as in the single-station reply.
							int HasMarkerNum=stationJson.getInt("HasMarker");
							if(HasMarkerNum==1)
							{
								station.sethasMarkerNum(true);
							}
							else
							station.sethasMarkerNum(false);
							
							int HasHistory=stationJson.getInt("HasHistory");
							if(HasHistory ==1)
							{
								station.sethasHistory(true);
							}
							else
							station.sethasHistory(false);
							
							int HasWideImg=stationJson.getInt("HasWideImg");
							if(HasWideImg==1)
							{
								station.sethasWideImg(true);
							}
							else
							station.sethasWideImg(false);
							
							int HasNarrowImg=stationJson.getInt("HasNarrowImg");
							if(HasNarrowImg==1)
							{
								station.sethasNarrowImg(true);
							}
							else
							station.sethasNarrowImg(false);
							
							int HasSinglePano=stationJson.getInt("HasSinglePano");
							if(HasSinglePano==1)
							{
								station.setHasSinglePano(true);
							}
							else
								station.setHasSinglePano(false);
							
							int HasSequencePano=stationJson.getInt("HasSequencePano");
							if(HasSequencePano==1)
							{
								station.setHasSequencePano(true);
							}
							else
								station.setHasSequencePano(false);
							
							int HasPortableImg=stationJson.getInt("HasPortableImg");
							if(HasPortableImg==1)
							{
								station.setHasPortableImg(true);
							}
							else
								station.setHasPortableImg(false);
							
							
							// Key spelled HasReverseImg here, unlike HasReversImg in
							// analysisStationJson.
							int HasReversed=stationJson.getInt("HasReverseImg");							
							if(HasReversed==1)
							{
								station.setHasReversed(true);
							}
							else
								station.setHasReversed(false);
							
							stations.add(station);
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
				LogHelper.writeLog("analysisStationListJsonend");
				
				// 按列表顺序设置前后拍照点
				length = stations.size();
				// Previous and next ids come from list position, not from JSON, and are set after
				// bad elements were skipped, so neighbours are always kept stations. For A, B, C:
				// A gets null and B, B gets A and C, C gets B and null.
				for(int i=0;i<length;i++)
				{
					String StationIdPre = null;
					String StationIdNext = null;
					if(i-1>=0)
					StationIdPre=stations.get(i-1).getStationId();
					if(i+1<length)
					StationIdNext=stations.get(i+1).getStationId();
					stations.get(i).setStationIdPre(StationIdPre);
					stations.get(i).setStationIdNext(StationIdNext);				
				}
				
			} catch (JSONException e) {
			   TrueMapException.throwStringAnlayErr();
			   return null;
			}
			return stations;	
	}
	
	/**
	 * 通过照片Id获得拍照点id
	 * */
	public static String getStationIdByImageID(String ImageID)throws TrueMapException{
		 // The image id is split on '-' and needs at least three parts; the second part is
		 // replaced by 0 and anything past the third is dropped, so A-3-T9 and A-3-T9-X both give
		 // A-0-T9.
		 String StationId=null;
		 try {
		    LogHelper.writeLog("getStationIdByImageIDBegin");
		  String[] arr=ImageID.split("-");
		    String VID=arr[0];
		    String TimeStr=arr[2];
		    StationId = VID+"-0-"+TimeStr; 
		    LogHelper.writeLog("getStationIdByImageIDEnd");
		 } catch (Exception e) {	
	    	// Fewer than three parts or a null id raise a runtime exception, which this broad
	    	// catch routes to throwStringAnlayErr.
	    	TrueMapException.throwStringAnlayErr();
	    	return null;
	    }
	
		 return StationId;
	}
	/**
	 * 通过照片id获取相机id
	 * */
	public static String getCameraIDByImageID(String ImageID)throws TrueMapException{
		 String CameraId=null;
		 try {
		    LogHelper.writeLog("getCameraIDByImageIDBegin");
		    String[] arr=ImageID.split("-");
		    // The camera id is the second dash-separated part, so A-3-T9 gives 3; an id with no
		    // dash makes index 1 out of range.
		    CameraId=arr[1];
		    LogHelper.writeLog("getCameraIDByImageIDEnd");
		 } catch (Exception e) {	
		   TrueMapException.throwStringAnlayErr();
		  return null;
		}
		return CameraId;
	}
	/**
	 * 通过拍照点的id返回车辆的id
	 * 
	 * */  
    public static String  getVidByStaionID(String StaionID)throws TrueMapException
    {
    	String VID=null;
		 try {
		    LogHelper.writeLog("getVidByStaionIDBegin");
		    String[] arr=StaionID.split("-");
		    // The vehicle id is the text before the first dash; an id with no dash comes back
		    // whole, since split then yields a one-element array.
		    VID=arr[0];
		    LogHelper.writeLog("getVidByStaionIDEnd");
		 } catch (Exception e) {	
		   TrueMapException.throwStringAnlayErr();
		   return null;
		}
		return VID;
    }
    /**
     * 通过statonid返回时间
     * **/
    public static Date  getDateByStaionID(String StaionID)throws TrueMapException
    {
    	Date NewDate=null;	
    	try {
		    LogHelper.writeLog("getDateByStaionIDBegin");
		    String[] arr=StaionID.split("-");
		    // The third dash-separated part is read as yyyyMMdd by position; characters after the
		    // eighth are ignored and fewer than eight make substring throw.
		    String DateStr=arr[2];
		    LogHelper.writeLog("getDateByStaionIDEnd");	
            
		    String Year=DateStr.substring(0, 4);
		    String Mounth=DateStr.substring(4,6);
		    String Day=DateStr.substring(6,8);
		    
		    int year=Integer.parseInt(Year);
		    int month=Integer.parseInt(Mounth);
		    int day=Integer.parseInt(Day);
		    
		     // getInstance starts from the current moment and set changes only year, month and
		     // day, so the Date keeps the current time of day; Calendar is lenient by default, so
		     // month 13 rolls into the next year.
		     Calendar cal = Calendar.getInstance();
		    // Calendar的月份从0开始
		     cal.set(year,month-1,day) ;
		     NewDate=cal.getTime();
		 } catch (Exception e) {	
			 TrueMapException.throwStringAnlayErr();
			return null;
		}
    	return NewDate;
    }
    
    public static Date  getDateByStringConfig(String StringConfig)throws TrueMapException
    {
    	Date NewDate=null;	
    	try {
		   
		    // Same positional yyyyMMdd reading as getDateByStaionID, but applied to the whole
		    // string and without log lines; non-digits make parseInt throw NumberFormatException,
		    // which goes to throwStringAnlayErr.
		    String DateStr=StringConfig;
           
		    String Year=DateStr.substring(0, 4);
		    String Mounth=DateStr.substring(4,6);
		    String Day=DateStr.substring(6,8);
		    
		    int year=Integer.parseInt(Year);
		    int month=Integer.parseInt(Mounth);
		    int day=Integer.parseInt(Day);
		    
		     Calendar cal = Calendar.getInstance();
		    // Calendar的月份从0开始
		     cal.set(year,month-1,day) ;
		     NewDate=cal.getTime();
		 } catch (Exception e) {	
		   TrueMapException.throwStringAnlayErr();
			return null;
		}
    	return NewDate;
    }
    
    /**
     * 解析 "年-月-日 时间" 格式的日期字符串
     * 
     * */
    public static Date getDateByString(String StringConfig)throws TrueMapException {
    	
    	Date NewDate=null;	
    	try {
		   
		    // Only the text before the first space is used and split on '-', so single-digit parts
		    // such as 5 work as well as 05; any time after the space is discarded.
		    String[] dateAndTime=StringConfig.split(" ");
		    String[] arr=dateAndTime[0].split("-");

		    String Year=arr[0];
		    String Mounth=arr[1];
		    String Day=arr[2];
		    
		    int year=Integer.parseInt(Year);
		    int month=Integer.parseInt(Mounth);
		    int day=Integer.parseInt(Day);
		    
		     Calendar cal = Calendar.getInstance();
		    // Calendar的月份从0开始
		     cal.set(year,month-1,day) ;
		     NewDate=cal.getTime();
		 } catch (Exception e) {	
		   TrueMapException.throwStringAnlayErr();
			return null;
		}
    	return NewDate;
	}
    

    
    
    
    
    /**
     * 获取图片的大小
     * 
     * */
    public static ImagePixSize getImagePixSize(String configPixStr)throws TrueMapException {
    	ImagePixSize imagePixSize=null;
    	try {
			 
			    // The '*' is escaped because split takes a regex; 980*640 gives x 980 and y 640,
			    // and a missing second part or non-numeric text leads to throwStringAnlayErr.
			    String[] arr=configPixStr.split("\\*");
			    String pixSizeX=arr[0];
			    String pixSizeY=arr[1];
			    int x=Integer.parseInt(pixSizeX);
			    int y=Integer.parseInt(pixSizeY);
			    imagePixSize=new ImagePixSize(x,y);
			} catch (Exception e) {	
			  TrueMapException.throwStringAnlayErr();
				return null;
			}
		return imagePixSize;
	}
    
    
    /**
     * 通过PhotoStation的id获得照片id
     * 
     * */
    public static String getImageID(String StationID,String CameraID)throws TrueMapException{
    	  String ImageID=null;
		  try {
		    LogHelper.writeLog("getImageIDBegin");
		    // Reverses getStationIdByImageID: each -0- becomes -CameraID-, so A-0-T9 with camera 3
		    // gives A-3-T9; a station id without -0- is returned unchanged.
		    ImageID=StationID.replaceAll("-0-", "-"+CameraID+"-");  
		    LogHelper.writeLog("getImageIDEnd");
		  } catch (Exception e) {	
		    TrueMapException.throwStringAnlayErr();
		   return null;
		}
    	return ImageID;
    }
    
    
    
    /**
     * 根据图片照相机的名称获取左边的照相机
     * 
     * */
    public static String getLeftcameraID(String ImgNos,String CameraID)throws TrueMapException{
    	    	
    	String LeftCameraID=null;
		    
		  try {
			  LogHelper.writeLog("getLeftcameraIDBegin");	
		    // ImgNos is treated as a string of one-character camera numbers in order; the left
		    // neighbour is the character just before the first match. For 1234 and camera 3 the
		    // index is 2 and the result is 2; camera 1 at index 0 gives null.
		    int index=ImgNos.indexOf(CameraID);
		    LogHelper.writeLog("getLeftcameraIDEnd");
		    if(index!=0)
		    LeftCameraID=ImgNos.substring(index-1, index);
		  } catch (Exception e) {	
		  // A camera absent from ImgNos gives index -1 and substring(-2, -1) throws, reaching this
		  // catch; no return here, so null is returned if throwStringAnlayErr comes back.
		  TrueMapException.throwStringAnlayErr();
		}
    	
    	return LeftCameraID;
    	
    }
    
    
    /**
     * 根据图片照相机的名称获取右边的照相机
     * */
    
    
    public static String getRightcameraID(String ImgNos,String CameraID)throws TrueMapException{
    	
    	
    	String RightCameraID=null;
		    
		  try {
			  LogHelper.writeLog("getRightcameraIDBegin");	
		    int index=ImgNos.indexOf(CameraID);
		    LogHelper.writeLog("getRightcameraIDEnd");
		    // The right neighbour is the character just after the match: for 1234, camera 3 gives
		    // 4 and camera 4, at the last position, gives null.
		    if(index!=ImgNos.length()-1)
		    RightCameraID=ImgNos.substring(index+1, index+2);
		  } catch (Exception e) {	
			  TrueMapException.throwStringAnlayErr();
		}
    	
    	return RightCameraID;
    	
    }  
    
    
    /**
     * 根据图片上的像素shape获得ch
     *@param 0.048045|0.048364
     *@return return X轴的放大倍数
     * */    
    public static double getXScaleByPixShape(String pixShape)throws TrueMapException{
    	
    	double Scale=0.0;
    	
    	
		    
		  try {
			  LogHelper.writeLog("getXScaleByPixShapeBegin");	
		    
		    // The '|' is escaped for the regex split; 0.048045|0.048364 gives 0.048045, and 0.0
		    // stays as the result if parsing fails and throwStringAnlayErr returns.
		    String[] scales=pixShape.split("\\|");
		    LogHelper.writeLog("getXScaleByPixShapeEnd");
		   
		    Scale=Double.parseDouble(scales[0]);
		  } catch (Exception e) {	
		  TrueMapException.throwStringAnlayErr();
		}
		return Scale;  	
    	
    	
    }
    
    
    
      
    
    /**
     * 根据图片上的像素shape获得ch
     *@param 0.048045|0.048364
     *@return 获取Y轴的放大倍数
     * */
    public static double getYScaleByPixShape(String pixShape)throws TrueMapException{
    	
    	double Scale=0.0;
    	
    	
		    
		  try {
			  LogHelper.writeLog("getYScaleByPixShapeBegin");	
		    
		    String[] scales=pixShape.split("\\|");
		    
		    LogHelper.writeLog("getYScaleByPixShapeEnd");	
		   
		    // The second value is returned, so 0.048045|0.048364 gives 0.048364; a shape without
		    // '|' makes index 1 out of range, leaving 0.0 if the error call returns.
		    Scale=Double.parseDouble(scales[1]);
		  } catch (Exception e) {	
			  TrueMapException.throwStringAnlayErr();
		}
		return Scale;  	
    }	
    
    
    /*
     * 时间轴和照相机数据解析    @param ImageNosStr json 字符串
     * 
     * */
    public static ArrayList<VidImageNos> analysisImageNosStr(String ImageNosStr)throws TrueMapException {
    	 
    JSONObject resultJson;
    ArrayList<VidImageNos> VidImageNoslist=new ArrayList<VidImageNos>();
    String beginTimeStr = null,endTimeStr = null;
    Date beginTime = null,endTime = null;
    String imageNos = null;
    String imagePixSizeStr=null;
    try {
         
		LogHelper.writeLog("analysisImageNosStrBegin");
		resultJson = new JSONObject(ImageNosStr);
		String Status=resultJson.getString("Status");
	    if(Status.charAt(0)=='0')
	    {
	    	// A leading '0' Status returns null here with no exception call, unlike the station
	    	// parsers, so callers must check for null.
	    	return null;
	    }else
	    {
	    	JSONArray jsonArray = resultJson.getJSONArray("imageNosArray");
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				VidImageNos newVidImageNos=new VidImageNos();
				// No per-element try guards the required keys, so one element missing VID,
				// BeginTime, EndTime or Nos sends the whole parse to the outer catch and null.
				JSONObject imageNosJson = jsonArray.getJSONObject(i);
				String vid=imageNosJson.getString("VID");
				beginTimeStr=imageNosJson.getString("BeginTime");
				endTimeStr=imageNosJson.getString("EndTime");
				 // BeginTime and EndTime use the compact yyyyMMdd form read by
				 // getDateByStringConfig, not the year-month-day form used for CheckDate.
				 beginTime =StringAnlaysis.getDateByStringConfig(beginTimeStr);
				 endTime =StringAnlaysis.getDateByStringConfig(endTimeStr);
				imageNos=imageNosJson.getString("Nos");
				newVidImageNos.setBeginTime(beginTime);
				newVidImageNos.setEndTime(endTime);
				newVidImageNos.setImageNos(imageNos);
				newVidImageNos.setVid(vid);
				
				
				try
				{
					// imagePixSize is optional: an absent key is swallowed by the empty catch
					// below, the element's size stays unset, and the element is still added.
					imagePixSizeStr=imageNosJson.getString("imagePixSize");
					ImagePixSize imagePixSize=StringAnlaysis.getImagePixSize(imagePixSizeStr);
					newVidImageNos.setImagePixSize(imagePixSize);
				}
				catch(Exception ex)
				{
					//缺少图片大小时忽略
				}
				
				VidImageNoslist.add(newVidImageNos);
				
			}
			
			
	    }
		} catch (JSONException e) {
			TrueMapException.throwStringAnlayErr();
			return null;
		}
		return VidImageNoslist ;
	}
   
	/**
	 * 相机参数数据解析
	 * */
	public static ArrayList<StationCamera> getCameraInfos(String jsonResult)throws TrueMapException{
		   JSONObject resultJson;
		   ArrayList<StationCamera> Stationcameras;
          try {
			    Stationcameras=new ArrayList<StationCamera>();
			    LogHelper.writeLog("analysisStationListJsonbegin");
			    resultJson = new JSONObject(jsonResult);
			   String Status=resultJson.getString("Status");
			   LogHelper.writeLog("analysisStationListJsonbegin01");
			   if(Status.charAt(0)=='0')
			   {  
				  TrueMapException.throwNotFindStation();
				  return null;
			   }
				// Each Sizes entry becomes one StationCamera; every key read below is required,
				// and an entry missing any of them is dropped by the per-element catch while the
				// rest continue.
				JSONArray jsonArray = resultJson.getJSONArray("Sizes");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					
					
						try {
							JSONObject cameraJson = jsonArray.getJSONObject(i);
							StationCamera stationCamera=new StationCamera();
							String VID=cameraJson.getString("VID");
							//日期
							Date CheckDate=getDateByString(cameraJson.getString("CheckDate"));
							//编号
							String CameraNo=cameraJson.getString("CameraNo");
							//像素大小 980*640
							ImagePixSize Pixel=new ImagePixSize(cameraJson.getString("Pixel"));
					
							// Each double is narrowed to float, keeping about seven significant
							// digits.
							float HView=(float) cameraJson.getDouble("HView");
							float WView=(float) cameraJson.getDouble("WView");
							float PurView=(float) cameraJson.getDouble("PurView");
							//列像素
							int Col=cameraJson.getInt("Col");
							//行像素
							int Row=cameraJson.getInt("Row");
							float F=(float) cameraJson.getDouble("F");
							float X0=(float) cameraJson.getDouble("X0");
							float Y0=(float) cameraJson.getDouble("Y0");
							float KY=(float) cameraJson.getDouble("KY");
							float DX=(float) cameraJson.getDouble("DX");
							float DY=(float) cameraJson.getDouble("DY");
							float K1=(float) cameraJson.getDouble("K1");
							float K2=(float) cameraJson.getDouble("K2");
							float K3=(float) cameraJson.getDouble("K3");
							float P1=(float) cameraJson.getDouble("P1");
							float P2=(float) cameraJson.getDouble("P2");
							float P3=(float) cameraJson.getDouble("P3");
							float P4=(float) cameraJson.getDouble("P4");
							float AX=(float) cameraJson.getDouble("AX");
							float AY=(float) cameraJson.getDouble("AY");
							float AZ=(float) cameraJson.getDouble("AZ");
							float AYaw=(float) cameraJson.getDouble("AYaw");
							float APitch=(float) cameraJson.getDouble("APitch");
							float ARoll=(float) cameraJson.getDouble("ARoll");
							float RX=(float) cameraJson.getDouble("RX");
							float RY=(float) cameraJson.getDouble("RY");
							float RZ=(float) cameraJson.getDouble("RZ");
							float RYaw=(float) cameraJson.getDouble("RYaw");
							float RPitch=(float) cameraJson.getDouble("RPitch");
							float RRoll=(float) cameraJson.getDouble("RRoll");
							String Pair=cameraJson.getString("Pair");
							int MobileFlag=cameraJson.getInt("Mobile_Flag");
							// setInfo takes these values by position, so their order must match
							// its parameter list exactly; Mobile_Flag is stored through a separate
							// setter.
							stationCamera.setInfo(VID, CheckDate, CameraNo, Pixel, HView, WView, PurView, Col, Row, F, X0, Y0, KY, DX, DY, K1, K2, K3, P1, P2, P3, P4, AX, AY, AZ, AYaw, APitch, ARoll, RX, RY, RZ, RYaw, RPitch, RRoll, Pair);
							stationCamera.setMobileFlag(MobileFlag);
							Stationcameras.add(stationCamera);
						
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
						
						
				}
				
				LogHelper.writeLog("analysisStationListJsonend");
				
				
				
			} catch (JSONException e) {
				
			   TrueMapException.throwStringAnlayErr();
			   return null;
			}
			return Stationcameras;	
	}
	
	

	/**
	 * 是否有拍照点解析
	 * IsExistStationsByCoords
	 * */
	public static ArrayList<Integer> IsExistStationsByCoords(String jsonResult)throws TrueMapException{
		   JSONObject jsonObject;
		   ArrayList<Integer> IntList=new  ArrayList<Integer>();
           try {
			    
			    jsonObject = new JSONObject(jsonResult);
				String Status=jsonObject.getString("Status");
				if(Status.charAt(0)=='0')
				{  
				   TrueMapException.throwNotFindStation();
				   return null;
			    }
				// ExistInfo is a '|'-separated list of integers, escaped for the regex split;
				// 1|0|1 gives [1, 0, 1].
				String ExistStr=jsonObject.getString("ExistInfo");
				String[] Exists=ExistStr.split("\\|");			
				
				if(Exists!=null){
							
					for(int i=0;i<Exists.length;i++)
					{
						// A non-integer part, including the single empty part from an empty
						// ExistInfo, makes parseInt throw NumberFormatException, which is not a
						// JSONException and leaves the method uncaught.
						Integer Exist=Integer.parseInt(Exists[i]);
						IntList.add(Exist);
				
					
					}
				
				}
				
				
				
				
			} catch (JSONException  e) {
			   // Unlike the other parsers this catch does not return null; if throwStringAnlayErr
			   // returns, the list built so far, possibly empty, is returned.
			   TrueMapException.throwStringAnlayErr();
			}
			return IntList;
		}
	
}
