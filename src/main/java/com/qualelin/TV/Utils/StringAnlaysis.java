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

public class StringAnlaysis {
	/**
	 * 轨迹点数据解析
	 * */
	public static StationInfoEx analysisStationJson(String jsonResult)throws TrueMapException{

		StationInfoEx station=new StationInfoEx();
		JSONObject jsonObject01;
		try {
			LogHelper.writeLog("analysisStationJsonbegin");
			jsonObject01 = new JSONObject(jsonResult);
         String Status=jsonObject01.getString("Status");
         if(Status.charAt(0)=='0')
         {  
        	  TrueMapException.throwNotFindStation();
        	  return null;
         }
			JSONObject jsonObject02 = jsonObject01.getJSONObject("Station");
			station.setStationId(jsonObject02.getString("StationID"));
			station.setX(jsonObject02.getDouble("X"));
			station.setY(jsonObject02.getDouble("Y"));
			station.setLat(jsonObject02.getDouble("L"));
			station.setLon(jsonObject02.getDouble("B"));
			station.setH(jsonObject02.getDouble("H"));
			station.setYaw(jsonObject02.getDouble("Yaw"));
			station.setPich(jsonObject02.getDouble("Pitch"));
			station.setRoll(jsonObject02.getDouble("Roll"));
			station.setSegmentGuid(jsonObject02.getString("SegmentGuid"));
			station.setSortIDX(jsonObject02.getInt("SortIDX"));
			station.setDirection(jsonObject02.getInt("Direction"));
			station.setDataType(jsonObject02.getInt("DataType"));
			station.setExtend(jsonObject02.getString("Extend"));
			station.setStationIdPre(jsonObject02.getString("Previous"));
			station.setStationIdNext(jsonObject02.getString("Next"));
			station.setVid(jsonObject02.getString("VID"));
			station.setAddress(jsonObject02.getString("Address"));
			station.setVersionNum(jsonObject02.getInt("VersionNum"));
			station.setImgNos(jsonObject02.getInt("ImgNOs"));
			
			
			int HasMarkerNum=jsonObject02.getInt("HasMarkerNum");
			if(HasMarkerNum==1)
			{
				station.sethasMarkerNum(true);
			}
			else
			station.sethasMarkerNum(false);
			
			int HasHistory=jsonObject02.getInt("HasHistory");
			if(HasHistory ==1)
			{
				station.sethasHistory(true);
			}
			else
			station.sethasHistory(false);
			
			int HasWideImg=jsonObject02.getInt("HasWideImg");
			if(HasWideImg==1)
			{
				station.sethasWideImg(true);
			}
			else
			station.sethasWideImg(false);
			
			int HasNarrowImg=jsonObject02.getInt("HasNarrowImg");
			if(HasNarrowImg==1)
			{
				station.sethasNarrowImg(true);
			}
			else
			station.sethasNarrowImg(false);
			
			
			int HasSinglePano=jsonObject02.getInt("HasSinglePano");
			if(HasSinglePano==1)
			{
				station.setHasSinglePano(true);
			}
			else
				station.setHasSinglePano(false);
			
			int HasSequencePano=jsonObject02.getInt("HasSequencePano");
			if(HasSequencePano==1)
			{
				station.setHasSequencePano(true);
			}
			else
				station.setHasSequencePano(false);
			
			int HasPortableImg=jsonObject02.getInt("HasPortableImg");
			if(HasPortableImg==1)
			{
				station.setHasPortableImg(true);
			}
			else
				station.setHasPortableImg(false);
			
			
			int HasReversed=jsonObject02.getInt("HasReversImg");				
			if(HasReversed==1)
			{
				station.setHasReversed(true);
			}
			else
				station.setHasReversed(false);
			
			
			LogHelper.writeLog("analysisStationJsonEnd");
		} catch (JSONException e) {
			e.printStackTrace();
			TrueMapException.throwStringAnlayErr();
			return null;
			
		}

		return station;

	}
	
	
	
	public static ArrayList<StationInfoEx> analysisStationJoints(String jsonResult)throws TrueMapException{
		   JSONObject jsonObject01;
		   ArrayList<StationInfoEx> stations=new ArrayList<StationInfoEx>();
           try {
			    LogHelper.writeLog("analysisStationJointsbegin");
			    jsonObject01 = new JSONObject(jsonResult);
			    String Status=jsonObject01.getString("Status");
			    if(Status.charAt(0)=='0')
			    {  
				  return stations;
			    }
				JSONArray jsonArray = jsonObject01.getJSONArray("Junction");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
						try {
							JSONObject jsonObject02 = jsonArray.getJSONObject(i);	
							StationInfoEx station=new StationInfoEx();
							station.setStationId(jsonObject02.getString("StationID"));
							station.setX(jsonObject02.getDouble("X"));
							station.setY(jsonObject02.getDouble("Y"));
							station.setLat(jsonObject02.getDouble("L"));
							station.setLon(jsonObject02.getDouble("B"));
							station.setH(jsonObject02.getDouble("H"));
							station.setAddress(jsonObject02.getString("RoadName"));
							station.setYaw(jsonObject02.getDouble("Angle"));
							stations.add(station);
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
				LogHelper.writeLog("analysisStationJointsend");
			} catch (JSONException e) {
			   TrueMapException.throwStringAnlayErr();
			   return null;
			}
			return stations;
		
		}
	
	/**
	 * 拍照点列表数据解析
	 * */
	public static ArrayList<StationInfoEx> analysisStationListJson(String jsonResult)throws TrueMapException{
		   JSONObject jsonObject01;
		   ArrayList<StationInfoEx> stations;
           try {
        	    stations=new ArrayList<StationInfoEx>();
			    LogHelper.writeLog("analysisStationListJsonbegin");
			    jsonObject01 = new JSONObject(jsonResult);
			   String Status=jsonObject01.getString("Status");
			   LogHelper.writeLog("analysisStationListJsonbegin01");
			   if(Status.charAt(0)=='0')
			   {  
				  TrueMapException.throwNotFindStation();
				  return null;
			   }
				JSONArray jsonArray = jsonObject01.getJSONArray("StationItems");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					
					
						try {
							JSONObject jsonObject02 = jsonArray.getJSONObject(i);
							JSONObject jsonObject03 = jsonObject02.getJSONObject("Station");
							
							StationInfoEx station=new StationInfoEx();
							station.setStationId(jsonObject03.getString("StationID"));
							station.setX(jsonObject03.getDouble("X"));
							station.setY(jsonObject03.getDouble("Y"));
							station.setYaw(jsonObject03.getDouble("Yaw"));
							station.setDataType(jsonObject03.getInt("DataType"));
							station.setVersionNum(jsonObject03.getInt("VersionNum"));	
							station.setImgNos(jsonObject03.getInt("ImgNOs"));				
							station.setTime(jsonObject03.getString("Time"));
							station.setVid(jsonObject03.getString("VID"));
							station.setAddress(jsonObject03.getString("Address"));
							int HasMarkerNum=jsonObject03.getInt("HasMarker");
							if(HasMarkerNum==1)
							{
								station.sethasMarkerNum(true);
							}
							else
							station.sethasMarkerNum(false);
							
							int HasHistory=jsonObject03.getInt("HasHistory");
							if(HasHistory ==1)
							{
								station.sethasHistory(true);
							}
							else
							station.sethasHistory(false);
							
							int HasWideImg=jsonObject03.getInt("HasWideImg");
							if(HasWideImg==1)
							{
								station.sethasWideImg(true);
							}
							else
							station.sethasWideImg(false);
							
							int HasNarrowImg=jsonObject03.getInt("HasNarrowImg");
							if(HasNarrowImg==1)
							{
								station.sethasNarrowImg(true);
							}
							else
							station.sethasNarrowImg(false);
							
							int HasSinglePano=jsonObject03.getInt("HasSinglePano");
							if(HasSinglePano==1)
							{
								station.setHasSinglePano(true);
							}
							else
								station.setHasSinglePano(false);
							
							int HasSequencePano=jsonObject03.getInt("HasSequencePano");
							if(HasSequencePano==1)
							{
								station.setHasSequencePano(true);
							}
							else
								station.setHasSequencePano(false);
							
							int HasPortableImg=jsonObject03.getInt("HasPortableImg");
							if(HasPortableImg==1)
							{
								station.setHasPortableImg(true);
							}
							else
								station.setHasPortableImg(false);
							
							
							int HasReversed=jsonObject03.getInt("HasReverseImg");							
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
		 String StationId=null;
		 try {
		    LogHelper.writeLog("getStationIdByImageIDBegin");
		  String[] arr=ImageID.split("-");
		    String VID=arr[0];
		    String TimeStr=arr[2];
		    StationId = VID+"-0-"+TimeStr; 
		    LogHelper.writeLog("getStationIdByImageIDEnd");
		 } catch (Exception e) {	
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
		    String DateStr=arr[2];
		    LogHelper.writeLog("getDateByStaionIDEnd");	
            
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
    
    public static Date  getDateByStringConfig(String StringConfig)throws TrueMapException
    {
    	Date NewDate=null;	
    	try {
		   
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
		    int index=ImgNos.indexOf(CameraID);
		    LogHelper.writeLog("getLeftcameraIDEnd");
		    if(index!=0)
		    LeftCameraID=ImgNos.substring(index-1, index);
		  } catch (Exception e) {	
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
    	 
    JSONObject jsonObject01;
    ArrayList<VidImageNos> VidImageNoslist=new ArrayList<VidImageNos>();
    String beginTimeStr = null,endTimeStr = null;
    Date beginTime = null,endTime = null;
    String imageNos = null;
    String imagePixSizeStr=null;
    try {
         
		LogHelper.writeLog("analysisImageNosStrBegin");
		jsonObject01 = new JSONObject(ImageNosStr);
		String Status=jsonObject01.getString("Status");
	    if(Status.charAt(0)=='0')
	    {
	    	return null;
	    }else
	    {
	    	JSONArray jsonArray = jsonObject01.getJSONArray("imageNosArray");
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				VidImageNos newVidImageNos=new VidImageNos();
				JSONObject jsonObject02 = jsonArray.getJSONObject(i);
				String vid=jsonObject02.getString("VID");
				beginTimeStr=jsonObject02.getString("BeginTime");
				endTimeStr=jsonObject02.getString("EndTime");
				 beginTime =StringAnlaysis.getDateByStringConfig(beginTimeStr);
				 endTime =StringAnlaysis.getDateByStringConfig(endTimeStr);
				imageNos=jsonObject02.getString("Nos");
				newVidImageNos.setBeginTime(beginTime);
				newVidImageNos.setEndTime(endTime);
				newVidImageNos.setImageNos(imageNos);
				newVidImageNos.setVid(vid);
				
				
				try
				{
					imagePixSizeStr=jsonObject02.getString("imagePixSize");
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
		   JSONObject jsonObject01;
		   ArrayList<StationCamera> Stationcameras;
          try {
			    Stationcameras=new ArrayList<StationCamera>();
			    LogHelper.writeLog("analysisStationListJsonbegin");
			    jsonObject01 = new JSONObject(jsonResult);
			   String Status=jsonObject01.getString("Status");
			   LogHelper.writeLog("analysisStationListJsonbegin01");
			   if(Status.charAt(0)=='0')
			   {  
				  TrueMapException.throwNotFindStation();
				  return null;
			   }
				JSONArray jsonArray = jsonObject01.getJSONArray("Sizes");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					
					
						try {
							JSONObject jsonObject02 = jsonArray.getJSONObject(i);
							StationCamera stationCamera=new StationCamera();
							String VID=jsonObject02.getString("VID");
							//日期
							Date CheckDate=getDateByString(jsonObject02.getString("CheckDate"));
							//编号
							String CameraNo=jsonObject02.getString("CameraNo");
							//像素大小 980*640
							ImagePixSize Pixel=new ImagePixSize(jsonObject02.getString("Pixel"));
					
							float HView=(float) jsonObject02.getDouble("HView");
							float WView=(float) jsonObject02.getDouble("WView");
							float PurView=(float) jsonObject02.getDouble("PurView");
							//列像素
							int Col=jsonObject02.getInt("Col");
							//行像素
							int Row=jsonObject02.getInt("Row");
							float F=(float) jsonObject02.getDouble("F");
							float X0=(float) jsonObject02.getDouble("X0");
							float Y0=(float) jsonObject02.getDouble("Y0");
							float KY=(float) jsonObject02.getDouble("KY");
							float DX=(float) jsonObject02.getDouble("DX");
							float DY=(float) jsonObject02.getDouble("DY");
							float K1=(float) jsonObject02.getDouble("K1");
							float K2=(float) jsonObject02.getDouble("K2");
							float K3=(float) jsonObject02.getDouble("K3");
							float P1=(float) jsonObject02.getDouble("P1");
							float P2=(float) jsonObject02.getDouble("P2");
							float P3=(float) jsonObject02.getDouble("P3");
							float P4=(float) jsonObject02.getDouble("P4");
							float AX=(float) jsonObject02.getDouble("AX");
							float AY=(float) jsonObject02.getDouble("AY");
							float AZ=(float) jsonObject02.getDouble("AZ");
							float AYaw=(float) jsonObject02.getDouble("AYaw");
							float APitch=(float) jsonObject02.getDouble("APitch");
							float ARoll=(float) jsonObject02.getDouble("ARoll");
							float RX=(float) jsonObject02.getDouble("RX");
							float RY=(float) jsonObject02.getDouble("RY");
							float RZ=(float) jsonObject02.getDouble("RZ");
							float RYaw=(float) jsonObject02.getDouble("RYaw");
							float RPitch=(float) jsonObject02.getDouble("RPitch");
							float RRoll=(float) jsonObject02.getDouble("RRoll");
							String Pair=jsonObject02.getString("Pair");
							int MobileFlag=jsonObject02.getInt("Mobile_Flag");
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
				String ExistStr=jsonObject.getString("ExistInfo");
				String[] Exists=ExistStr.split("\\|");			
				
				if(Exists!=null){
							
					for(int i=0;i<Exists.length;i++)
					{
						Integer Exist=Integer.parseInt(Exists[i]);
						IntList.add(Exist);
				
					
					}
				
				}
				
				
				
				
			} catch (JSONException  e) {
			   TrueMapException.throwStringAnlayErr();
			}
			return IntList;
		}
	
}
