/*
 * Reads and writes a local SQLite database of stations, image offsets, markers, symbols,
 * attributes and camera data, and also reads image tiles packed into large files in the same
 * directory. All database work goes through one static connection, mSQLDB. openSqlite opens it
 * lazily, either directly or through getStationByStationId, and closeSqlite releases it so that
 * the next call reopens it. Stations can be found by id, by the nearest coordinate inside a square
 * tolerance, or by road order through SegmentGuid and SortIDX. Each one is copied into a
 * StationInfoEx by RecordSet2StationInfoEx. Coordinates are stored as degrees times 1e10 and
 * angles as thousandths, so values pass through getdoubleInfo or the two scale helpers. Marker
 * shapes are packed into 28-byte records by the byte helpers at the end of the class.
 */
package com.qualelin.TV.OfflineImage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Marker.MarkerAttribute;
import com.qualelin.TV.Marker.MarkerForAR;
import com.qualelin.TV.Marker.MarkerInfoEx;
import com.qualelin.TV.Marker.MarkerSymbol;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.LogHelper;
import com.qualelin.TV.Utils.StringAnlaysis;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class GetLocalImage {
	/**
	 * Directory that holds both the database file named by dbName and the packed image files named
	 * in TrueMap_HdfImageOffSet. It has no default, so it must be set before openSqlite or
	 * GetImageTileByImageID runs; otherwise the built paths start with the text null.
	 */
	public static String																		mStrDataBasePath;

	final public static String												Table_Truemap_station						  = "Truemap_station";
	final public static String												Table_truemap_segment							  = "Truemap_segment";

	/**
	 * Maps an image name to a packed file name and the offset of that image's header.
	 * GetImageTileByImageID reads it, though the query there spells the table name out.
	 */
	final public static String												Table_TrueMap_HdfImageOffSet						  = "TrueMap_HdfImageOffSet";

	/**
	 * Marker rows keyed by GUID, with ImageID, PixShape, GeoShape and SymbolGuid; the marker
	 * methods splice this name into their SQL by concatenation.
	 */
	final public static String												Table_TrueMap_Marker						  = "TrueMap_Marker";
	final public static String												Table_TrueMap_Symbol						  = "TrueMap_Symbol";

	/**
	 * Camera calibration rows, selected by VID and, in getCameraInfo, by CameraNo as well.
	 */
	final public static String												Table_Truemap_Camera							  = "Truemap_Camera";

	/**
	 * Attribute rows of markers, one name and value per row, keyed by the marker's Guid, so a
	 * single marker can have many rows.
	 */
	final public static String										Table_TrueMap_Marker_Attribute		  = "TrueMap_Marker_Attribute";

	final public static String										Table_Truemap_Junction		  = "Truemap_Junction";
	
	
	/**
	 * The one connection used by all the database methods here. openSqlite creates it on demand
	 * and replaces it after closeSqlite, so callers never hold a handle of their own.
	 */
	static SQLiteDatabase mSQLDB = null;

	// 每度对应的米数（近似值）
	private static double lonlatToM = 111000.0;

	/**
	 * Opens the database only when no connection exists yet or the last one was closed, so
	 * repeated calls reuse mSQLDB and cost little. NO_LOCALIZED_COLLATORS is the only flag, so no
	 * localized collator is installed and no create flag is set, which means the file must already
	 * exist. Any failure to open, such as a missing file, surfaces as the TrueMapException from
	 * throwNotFindDB.
	 */
	public static void openSqlite() throws TrueMapException
	{
		if (mSQLDB == null || mSQLDB.isOpen() == false)		
		{
			File database = new File(mStrDataBasePath + "/" + dbName);
			try
			{
				mSQLDB = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			} catch (Exception es)
			{
				// Turns the platform exception into the single TrueMapException type callers
				// handle for a missing or unreadable database; the underlying cause is not kept.
				TrueMapException.throwNotFindDB();
			}
		}
	}

	/**
	 * Closes the shared connection only if it is open, so calling it twice, or before any open,
	 * does nothing. A later openSqlite sees isOpen as false and opens a fresh connection.
	 */
	public static void closeSqlite() throws TrueMapException
	{
		if (mSQLDB != null && mSQLDB.isOpen())
		{
			mSQLDB.close();
		}
	}

	/**
	 * Turns a stored scaled coordinate string back into degrees by dividing it by 1e10; for
	 * example "1163975432100" becomes 116.39754321, and null gives 0.0. BigDecimal keeps every
	 * digit exact until a single final rounding to double. Because the divisor is a power of ten,
	 * the division always terminates, so divide without a MathContext cannot throw for a valid
	 * number. Text that is not a number throws NumberFormatException to the caller.
	 */
	static double getdoubleInfo(String strInfo)
	{
		double dInfo = 0;
		if (strInfo == null)
		{
			dInfo = 0.0;
		} else
		{
			BigDecimal bInfo = new BigDecimal(strInfo);

			BigDecimal bDivided = bInfo.divide(BigDecimal.valueOf(getThousandMillion()));

			dInfo = bDivided.doubleValue();
		}
		return dInfo;
	}

	// 数据库名称
	public static String																			dbName							  = "truemap.db";

	/**
	 * Copies the current row of a station query, already positioned by the caller, into the given
	 * object. It reads only station columns, even when the caller's query also selected segment
	 * columns. Angles are divided by 1000, coordinates and height are unscaled by getdoubleInfo,
	 * and the version number is fixed at 1.
	 */
	private static void RecordSet2StationInfoEx(StationInfoEx _StationInfoEx, Cursor _cur) throws TrueMapException
	{
        // Column indexes are looked up by name on every call, so callers may order their select
        // list freely. Any column missing from the query makes getColumnIndex return -1 for it.
        int Idx_Guid = _cur.getColumnIndex("Guid");
        int Idx_X = _cur.getColumnIndex("X");
        int Idx_Y = _cur.getColumnIndex("Y");
        int Idx_L = _cur.getColumnIndex("L");
        int Idx_B = _cur.getColumnIndex("B");
        int Idx_H = _cur.getColumnIndex("H");
        int Idx_Yaw = _cur.getColumnIndex("Yaw");
        int Idx_Pitch = _cur.getColumnIndex("Pitch");
        int Idx_Roll = _cur.getColumnIndex("Roll");
        int Idx_Time = _cur.getColumnIndex("Time");
        
        int Idx_SegmentGuid = _cur.getColumnIndex("SegmentGuid");
        
        int Idx_SortIDX = _cur.getColumnIndex("SortIDX");
        int Idx_LinkGuid = _cur.getColumnIndex("LinkGuid");
        int Idx_Direction = _cur.getColumnIndex("Direction");
        int Idx_DataType = _cur.getColumnIndex("DataType");
        int Idx_Extend = _cur.getColumnIndex("Extend");
        int Idx_RoadName = _cur.getColumnIndex("RoadName");
        int Idx_MarkerNum = _cur.getColumnIndex("MarkerNum");
        int Idx_History = _cur.getColumnIndex("History");
        int Idx_NarrowImg = _cur.getColumnIndex("NarrowImg");
        int Idx_WideImg = _cur.getColumnIndex("WideImg");
        int Idx_SequencePano = _cur.getColumnIndex("SequencePano");
        int Idx_SinglePano = _cur.getColumnIndex("SinglePano");
        int Idx_PortableImg = _cur.getColumnIndex("PortableImg");
        int Idx_ReverseImg = _cur.getColumnIndex("ReverseImg");

        String guid = _cur.getString(Idx_Guid);
        // The VID is parsed out of the station Guid by StringAnlaysis rather than read from a
        // column, so it always agrees with the id.
        String vid = StringAnlaysis.getVidByStaionID(guid);       
        
        String strX = _cur.getString(Idx_X);
        String strY = _cur.getString(Idx_Y);
        String strLon = _cur.getString(Idx_L);
        String strLat = _cur.getString(Idx_B);
        String strH = _cur.getString(Idx_H);
        
        // The coordinates are read as text and parsed with BigDecimal rather than with getDouble,
        // so every digit of the scaled integer reaches the division before any rounding happens.
        double doubleX = getdoubleInfo(strX);
        double doubleY = getdoubleInfo(strY);
        double doubleLon = getdoubleInfo(strLon);
        double doubleLat = getdoubleInfo(strLat);
        double doubleH = getdoubleInfo(strH);
      
        _StationInfoEx.setStationId(guid); 
        _StationInfoEx.setVid(vid);
        _StationInfoEx.setVersionNum(1); 
        _StationInfoEx.setX(doubleX);
        _StationInfoEx.setY(doubleY);
        _StationInfoEx.setLon(doubleLon);
        _StationInfoEx.setLat(doubleLat);
        _StationInfoEx.setH(doubleH);
        // Angles are stored as integers in thousandths, so a Yaw of 90500 becomes 90.5. Reading
        // with getDouble and dividing by a long keeps the fraction that integer division would
        // drop.
        _StationInfoEx.setYaw(_cur.getDouble(Idx_Yaw) / getMeasureCCD());
        _StationInfoEx.setPich(_cur.getDouble(Idx_Pitch) / getMeasureCCD());
        _StationInfoEx.setRoll(_cur.getDouble(Idx_Roll) / getMeasureCCD());
        _StationInfoEx.setTime(_cur.getString(Idx_Time));
        _StationInfoEx.setSegmentGuid(_cur.getString(Idx_SegmentGuid));
        _StationInfoEx.setSortIDX(_cur.getInt(Idx_SortIDX));
        _StationInfoEx.setLinkGuid(_cur.getString(Idx_LinkGuid));
        _StationInfoEx.setDirection(_cur.getInt(Idx_Direction));
        _StationInfoEx.setDataType(_cur.getInt(Idx_DataType));
        _StationInfoEx.setExtend(_cur.getString(Idx_Extend));
        _StationInfoEx.setAddress(_cur.getString(Idx_RoadName));
        
        // Each availability flag is true only for a stored value of exactly 1; 0, 2 or any other
        // value gives false.
        if(_cur.getInt(Idx_MarkerNum)==1)
            _StationInfoEx.sethasMarkerNum(true);
        else
            _StationInfoEx.sethasMarkerNum(false);
        if(_cur.getInt(Idx_History)==1)
            _StationInfoEx.sethasHistory(true);
        else
            _StationInfoEx.sethasHistory(false);
        if(_cur.getInt(Idx_NarrowImg)==1)
            _StationInfoEx.sethasNarrowImg(true);
        else
            _StationInfoEx.sethasNarrowImg(false);
        if(_cur.getInt(Idx_WideImg)==1)
            _StationInfoEx.sethasWideImg(true);
        else
            _StationInfoEx.sethasWideImg(false);
        if(_cur.getInt(Idx_SequencePano)==1)
            _StationInfoEx.setHasSequencePano(true);
        else
            _StationInfoEx.setHasSequencePano(false);
        if(_cur.getInt(Idx_SinglePano)==1)
            _StationInfoEx.setHasSinglePano(true);
        else
            _StationInfoEx.setHasSinglePano(false);
        if(_cur.getInt(Idx_PortableImg)==1)
            _StationInfoEx.setHasPortableImg(true);
        else
            _StationInfoEx.setHasPortableImg(false);
        if(_cur.getInt(Idx_ReverseImg)==1)
            _StationInfoEx.setHasReversed(true);
        else
            _StationInfoEx.setHasReversed(false);
	}


	   /**
     * 根据点ID查找其对面的点 stationInfo为输出值，stationId为起始点
     * <p>tolerance 以度（十进制DD）为单位
     */
    public static boolean getStationOppositeDirection(StationInfoEx stationInfo, String stationId, double tolerance) 
            throws TrueMapException
    {
        // Finds the station facing the other way on the same link. The start station's X, Y,
        // Direction, DataType and LinkGuid are read first. For DataType 2, the nearest station
        // inside the tolerance square with the same link and type and the flipped direction is
        // chosen. For every other type the start station itself is reloaded. The final
        // getStationByStationId fills the output and supplies the return value. Any exception is
        // swallowed and gives false.
        openSqlite();
        boolean ret = false;
        try
        {
            String strX = "";
            String strY = "";
            int intDirection = 0;
            int intDataType = 0;
            String linkGuid = "";
            // Only the five fields needed to build the second query are read. X and Y stay as text
            // so they can be parsed below as exact longs.
            String sqlExe1 = "select X,Y,direction,datatype,LinkGuid from Truemap_station where Guid=?";
            Cursor cur = mSQLDB.rawQuery(sqlExe1, new String[] { String.valueOf(stationId) });
            // When the Guid repeats, the loop keeps the last row. When no row matches, intDataType
            // stays 0, so the code takes the non-2 branch and getStationByStationId then returns
            // false for the unknown id.
            if (cur != null && cur.getCount() > 0 && cur.moveToFirst())
            {
                do
                {
                    int Idx_X = cur.getColumnIndex("X");
                    int Idx_Y = cur.getColumnIndex("Y");
                    int Idx_direction = cur.getColumnIndex("Direction");
                    int Idx_datatype = cur.getColumnIndex("DataType");
                    int Idx_linkGuid = cur.getColumnIndex("LinkGuid");

                    strX = cur.getString(Idx_X);
                    strY = cur.getString(Idx_Y);
                    intDirection = cur.getInt(Idx_direction);
                    intDataType = cur.getInt(Idx_datatype);
                    linkGuid = cur.getString(Idx_linkGuid);
                } while (cur.moveToNext());
            }
            cur.close();
            String sqlExe2 = "";
            String guid = "";
            if (intDataType != 2)
            {
                //其他类型直接使用起始点
                guid = stationId;
            }
            else
            {
                //在容差范围内查找同一link上反方向距离最近的点
                sqlExe2 = "select Guid,X,Y from Truemap_station where  linkGuid=?" +
                        " and X between ? and ?  " +
                        " and Y between ? and ?" +
                        " and DataType=" + intDataType +
                        " and Direction=" + (1 - intDirection);

                // The tolerance is in degrees and is scaled by 1e10 like the stored X and Y, so a
                // tolerance of 0.0001 widens each bound by 1000000 units, roughly 11 m by
                // lonlatToM. The direction filter uses 1 minus the start direction, so 0 maps to 1
                // and 1 maps to 0. Long.valueOf needs whole-number text; text with a fraction
                // throws, and the method then returns false.
                String[] selectionArgs = { String.valueOf(linkGuid),
                        String.valueOf(Long.valueOf(strX) - getThousandMillion() * tolerance),
                        String.valueOf(Long.valueOf(strX) + getThousandMillion() * tolerance),
                        String.valueOf(Long.valueOf(strY) - getThousandMillion() * tolerance),
                        String.valueOf(Long.valueOf(strY) + getThousandMillion() * tolerance) };
                Cursor cur2 = mSQLDB.rawQuery(sqlExe2, selectionArgs);
                double dis = 0;
                // The first row seeds dis and guid. A later row replaces them only when it is
                // strictly closer, so among equally distant stations the first one returned is
                // kept. If no station lies in range, guid stays empty and the final lookup returns
                // false.
                if (cur2 != null && cur2.moveToFirst())
                {
                    do
                    {

                        int Idx_Guid = cur2.getColumnIndex("Guid");
                        int indexX = cur2.getColumnIndex("X");
                        int indexY = cur2.getColumnIndex("Y");

                        double pointX = cur2.getDouble(indexX);
                        double pointY = cur2.getDouble(indexY);
                        if (cur2.isFirst()) // 获取首条点信息
                        {
                            guid = cur2.getString(Idx_Guid);
                            dis= (pointX - Double.valueOf(strX)) * (pointX - Double.valueOf(strX)) + (pointY - Double.valueOf(strY)) * (pointY - Double.valueOf(strY));
                        }
                        // Squared distances in scaled units give the same order as true distances,
                        // so no square root is taken. For example, offsets (3,4) give 25, which
                        // beats a seeded (6,0) at 36.
                        if ((pointX - Double.valueOf(strX)) * (pointX - Double.valueOf(strX)) + (pointY - Double.valueOf(strY)) * (pointY - Double.valueOf(strY)) < dis)
                        {
                            guid = cur2.getString(Idx_Guid);
                            dis= (pointX - Double.valueOf(strX)) * (pointX - Double.valueOf(strX)) + (pointY - Double.valueOf(strY)) * (pointY - Double.valueOf(strY));
                        }
                    } while (cur2.moveToNext());
                }
                cur2.close();
            }
            // Loads the full details of the chosen station, including its previous and next ids,
            // and returns that lookup's result.
            ret=getStationByStationId(guid,stationInfo);
        }
        catch (Exception es)
        {
        }
        return ret;
    }

	
    /**
     * 功能：根据点编号获取相连路口点信息  isSourceStation 为1时按源点查找目标点，否则按目标点查找源点
     */
    public static boolean getStationJunction(ArrayList<StationInfoEx> lstStationInfo, String stationId, int isSourceStation)
            throws TrueMapException
    {
        // Collects the stations joined to stationId through Truemap_Junction. When isSourceStation
        // is 1, the given id is the source and the targets are returned. For any other value, the
        // id is the target and the sources are returned. Ids and angles are all read before any
        // station is loaded. Results are appended to the caller's list, not put in a new one.
        openSqlite();
        boolean ret = false;
        Cursor cur = null;
        // Kept as parallel lists, so index i in the angle list belongs to index i in the id list.
        ArrayList<String> stationArr = new ArrayList<String>();
        ArrayList<Double> stationAngleArr = new ArrayList<Double>();
        try
        {
            if(isSourceStation==1)
            {
                String sqlQuery = "select TargetStationID ,Angle from Truemap_Junction where SourceStationID = ?";
                cur = mSQLDB.rawQuery(sqlQuery, new String[] { String.valueOf(stationId) });

                if (cur != null && cur.getCount() > 0 && cur.moveToFirst())
                {
                    do
                    {
                        int Idx_TargetStationID = cur.getColumnIndex("TargetStationID");
                        int Idx_Angle = cur.getColumnIndex("Angle");

                        String targetStationID = cur.getString(Idx_TargetStationID);
                        double angle = cur.getDouble(Idx_Angle);
                        stationAngleArr.add(angle);
                        stationArr.add(targetStationID);
                    } while (cur.moveToNext());
                }
            }
            else
            {
                String sqlQuery = "select SourceStationID ,Angle from Truemap_Junction where TargetStationID = ?";
                cur = mSQLDB.rawQuery(sqlQuery, new String[] { String.valueOf(stationId) });

                if (cur != null && cur.getCount() > 0 && cur.moveToFirst())
                {
                    do
                    {
                        int Idx_SourceStationID = cur.getColumnIndex("SourceStationID");
                        int Idx_Angle = cur.getColumnIndex("Angle");

                        String SourceStationID = cur.getString(Idx_SourceStationID);
                        double angle = cur.getDouble(Idx_Angle);
                        stationAngleArr.add(angle);
                        stationArr.add(SourceStationID);
                    } while (cur.moveToNext());
                }
            }

            // Each id found is appended even when getStationByStationId returns false; such an
            // entry holds only the junction angle as its yaw.
            int stationArrSize = stationArr.size();
            for(int i=0;i!=stationArrSize;++i)
            {
                StationInfoEx info = new StationInfoEx();
                ret = getStationByStationId(stationArr.get(i), info);
                double yaw = stationAngleArr.get(i);
                // The junction Angle replaces the loaded station's yaw as stored. It is not
                // divided by 1000 the way RecordSet2StationInfoEx divides station yaw.
                info.setYaw(yaw);
                lstStationInfo.add(info);
            }

            // Returns true whenever the queries ran, including when no junction row exists and the
            // list is unchanged. The per-station results above are overwritten.
            ret = true;
        }
        catch (Exception es)
        {
            // On an exception, the list may already hold some entries. The finally block still
            // closes the cursor.
            return false;
        }
        finally 
        {
	        if(cur != null)
	        {
	        	cur.close();
	        }
        }
        return ret;
    }

    /**
     * 功能：根据点编号获取点的详细信息
     */
    public static boolean getStationByStationId(String stationId, StationInfoEx stationInfoExRet)
            throws TrueMapException
    {
        // Fills stationInfoExRet from the station row joined to its segment row. Then, for data
        // types other than 0, 1 and 8, it looks up the stations just before and just after it. It
        // returns false when no station with a matching segment row exists, or when any exception
        // occurs, since exceptions are swallowed. Neighbour, sequence, opposite-direction,
        // junction and marker lookups all rely on it.
        openSqlite();

        boolean ret = false;
        
        // a代表点数据表  b代表片段数据表  通过 segmentGuid进行关联查询
        try
        {
        	 // The inner join on segmentguid means a station whose segment row is missing is not
        	 // found at all.
        	 String sqlExe1 = "select a.Guid, a.X, a.Y, a.L, a.B, a.H, a.Yaw, a.Pitch, a.Roll, a.Time, a.SegmentGuid, a.SortIDX, a.LinkGuid, a.Direction, "
                     +"a.DataType, a.Extend, a.RoadName, a.MarkerNum, a.History, a.NarrowImg, a.WideImg, a.SequencePano,a.SinglePano, a.PortableImg, a.ReverseImg, " 
                     + "b.VID, b.VersionNum, b.ImgNOs "
                     +"from Truemap_station a,Truemap_segment b "
                     +"where a.segmentguid=b.guid "
                     +"and a.Guid=?";

          Cursor cur = mSQLDB.rawQuery(sqlExe1, new String[] { String.valueOf(stationId) });

          if (cur != null)
          {
              // An empty result closes the cursor and returns false before any neighbour lookup
              // runs.
              if (!cur.moveToFirst())
              {
                  cur.close();
                  return false;
              }
              do
              {
                  RecordSet2StationInfoEx(stationInfoExRet, cur);
 
              } while (cur.moveToNext());

          }
          cur.close();


            // Types 0, 1 and 8 skip the neighbour lookup and return true with the previous and
            // next ids untouched. For type 2 the direction must match too. For example, a station
            // with SortIDX 5 takes neighbours only from SortIDX 4 and 6 with its own direction in
            // its segment. Other types match on segment and type alone.
            int dataType = stationInfoExRet.getDataType();
            if(dataType != 0 && dataType != 1 && dataType != 8)
            {
                //map前后点
                LogHelper.writeLog("preNextBegin");

                String  szSql;
                if ( stationInfoExRet.getDataType() == 2)
                {
                    szSql = "select Guid,SortIDX from Truemap_station where " +
                            "Segmentguid=?"+
                            " and direction=" + stationInfoExRet.getDirection() +
                            " and datatype=" +  stationInfoExRet.getDataType() +
                            " and SortIDX in (" + (stationInfoExRet.getSortIDX() -1) + "," +	(stationInfoExRet.getSortIDX() +1) + ")" +
                            " order by SortIDX";
                }
                else
                {
                    szSql = "select Guid,SortIDX from Truemap_station where " +
                            "Segmentguid=?"+
                            " and datatype=" + stationInfoExRet.getDataType() +
                            " and SortIDX in (" + (stationInfoExRet.getSortIDX()-1) + "," +	(stationInfoExRet.getSortIDX()+1) + ")" +
                            " order by SortIDX";
                }

                Cursor cur2 = mSQLDB.rawQuery(szSql, new String[] { String.valueOf(stationInfoExRet.getSegmentGuid()) });

                if (cur2!=null)
                {
                    if (cur2.getCount() > 0  && cur2.moveToFirst())
                    {
                        do
                        {
                            int Idx_guid = cur2.getColumnIndex("Guid");
                            int Idx_sortIDX = cur2.getColumnIndex("SortIDX");
                            int sortIDX = cur2.getInt(Idx_sortIDX);
                            // Rows come back in SortIDX order. A row at SortIDX minus 1 becomes
                            // the previous id, and the only other possible match, SortIDX plus 1,
                            // becomes the next id. When several rows share one SortIDX, the last
                            // one read wins.
                            if ( sortIDX == stationInfoExRet.getSortIDX() - 1 )
                                stationInfoExRet.setStationIdPre(cur2.getString(Idx_guid));

                            else
                                stationInfoExRet.setStationIdNext(cur2.getString(Idx_guid));

                        } while(cur2.moveToNext());
                    }
                }
                cur2.close();
                LogHelper.writeLog("preNextEnd");
                // True does not mean a neighbour was found. A missing neighbour leaves that field
                // as it was before the call, so a reused object can keep ids from an earlier
                // station.
                ret = true;
            }
            else
            {
                ret = true;
            }

        }
        catch (Exception e)
        {
        }

        return ret;
    }

    /**
     * 功能：根据影像编号获取影像
     */
    public static Bitmap GetImageTileByImageID(String _StrImageID) throws TrueMapException
	{
		// Loads one image tile in two steps. The offset table gives the packed file name and the
		// position of a 16-byte header for the image. The header gives the data offset and the
		// byte size, and that many bytes are then read from the file and decoded. Returns null
		// when the image id is unknown or the query fails. File errors are printed, and those,
		// like bytes that cannot be decoded, also end in null.
		Bitmap bmpRet = null;
		// -1 marks that no offset row was found, so a real offset of 0 is still accepted.
		int OrginalOffSet = -1;
		String filePath = mStrDataBasePath + "/" ;
		String bigFileName = null ;
		openSqlite();

		try
		{
			String sqlQuery = "select * from TrueMap_HdfImageOffSet where ImageName=?";
			Cursor cur = mSQLDB.rawQuery(sqlQuery, new String[] { String.valueOf(_StrImageID) });
			// When several rows share the image name, the last one read wins.
			if (cur != null && cur.getCount() > 0)
			{
				if (!cur.moveToFirst())
				{
					cur.close();
					return null;
				}
				do
				{
					int Idx_OrginalOffSet = cur.getColumnIndex("OrginalOffSet");
					int Idx_FileName = cur.getColumnIndex("HDFFileName");
					OrginalOffSet = cur.getInt(Idx_OrginalOffSet);
					bigFileName = cur.getString(Idx_FileName);
				} while (cur.moveToNext());
			}
			cur.close();
			
			if(bigFileName == null || OrginalOffSet == -1)
			{
				return null;
			}
		}
		catch (Exception e)
		{
			return bmpRet;
		}
		// The file name from the table is taken relative to mStrDataBasePath.
		filePath += bigFileName ;

		//读偏移量

		int offsetInt = 0;
		int imgSizeInt = 0;
		try {
			DataInputStream inReadfileInfo = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
			// Moves the stream to the image's header. The header holds a 4-byte tile count, an
			// 8-byte offset and a 4-byte size, in that order.
			inReadfileInfo.skipBytes(OrginalOffSet);

			byte[] tileNum = new byte[4];
			byte[] offset = new byte[8];
			byte[] imgSize = new byte[4];
			inReadfileInfo.read(tileNum);
			inReadfileInfo.read(offset);
			inReadfileInfo.read(imgSize);
			inReadfileInfo.close();
			
			byte[] tileNumRe = new byte[4];			
			byte[] offsetRe = new byte[8];
			byte[] imgSizeRe = new byte[4];

			// Each field is stored lowest byte first. Reversing puts the highest byte first, which
			// is the order byte2Int reads. For example, a size stored as 00 10 00 00 becomes 00 00
			// 10 00, which byte2Int reads as 4096.
			for(int i=0; i<tileNum.length ; i++){
				tileNumRe[i] = tileNum[tileNum.length - 1 - i];
			}
			for(int i=0; i<offset.length ; i++){
				offsetRe[i] = offset[offset.length - 1 - i];
			}
			for(int i=0; i<imgSizeRe.length ; i++){
				imgSizeRe[i] = imgSize[imgSizeRe.length-1-i];
			}	
			
			// When dataVersion is not 1, the stored offset is taken as relative to the header and
			// OrginalOffSet is added. When it is 1, the offset is used as a position from the
			// start of the file. For example, a stored offset of 16 with the header at 1000 gives
			// 1016 in the first case and 16 in the second.
			if (ConfigureUtils.dataVersion != 1)   
			{  
				offsetInt = byte2Int(offsetRe) + OrginalOffSet;
			}  
			else
			{  
				offsetInt = byte2Int(offsetRe) ;
			}
			
			imgSizeInt = byte2Int(imgSizeRe);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}

		//根据偏移量读图像
		try
		{
			// The file is opened a second time. The image is read into one buffer of imgSizeInt
			// bytes starting at offsetInt and decoded in memory.
			byte[] bmpBuf = new byte[imgSizeInt];
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
			in.skipBytes(offsetInt);
			in.read(bmpBuf);
			in.close();
			
			bmpRet = BitmapFactory.decodeByteArray(bmpBuf, 0, bmpBuf.length);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return bmpRet;
	}
    
	/**
	 * Scale between stored integer coordinates and degrees: 1e10 units per degree. So 116.4
	 * degrees is stored as 1164000000000, and a tolerance of 0.001 degrees spans 10000000 units.
	 */
	private static long getThousandMillion()
	{
		return Long.parseLong("10000000000");
	}

	/**
	 * Stored angles are integers in thousandths, so dividing by 1000 turns 45250 into 45.25.
	 */
	private static long getMeasureCCD()
	{
		return Long.parseLong("1000");
	}
   
	/**
	 * 根据坐标查找容差范围内距离最近的点
	 */
	public static boolean getStationByCoord( double longitude,  double latitude,  double tolerance,
            StationInfoEx stationInfoExRet)
		throws TrueMapException
	{
		// Finds the station of any data type nearest to a longitude and latitude, among those
		// inside a square of half-width tolerance degrees. It then loads that station with the
		// same join and neighbour lookup as getStationByStationId. Returns false when the square
		// holds no station, when the chosen Guid has no segment row, or on a swallowed exception.
		openSqlite();
		boolean ret = false; 
		
		try{
			LogHelper.writeLog("CoordBegin");
			String sqlExe = "select Guid,X,Y from Truemap_station"
                    + " where X between ? and ? "
                    + " and Y between ? and ? ";

			// The bounds are the point and the tolerance, both scaled by 1e10. For example, at
			// longitude 116.0 with tolerance 0.0001, X must lie within 1000000 units of
			// 1160000000000.
			String[] selectionArgs = { String.valueOf(getThousandMillion() * longitude 
					- getThousandMillion() * tolerance),
					String.valueOf(getThousandMillion() * longitude + getThousandMillion() * tolerance),
					String.valueOf(getThousandMillion() * latitude - getThousandMillion() * tolerance),
					String.valueOf(getThousandMillion() * latitude + getThousandMillion() * tolerance) };

			Cursor cur = mSQLDB.rawQuery(sqlExe, selectionArgs);
			double dis = 0;
			String indexGuidStr = null;
			if (cur != null)
			{
				if (!cur.moveToFirst())
				{
					cur.close();
					return false;
				}
				do 
				{
					int indexGuid = cur.getColumnIndex("Guid");
					int indexX = cur.getColumnIndex("X");
					int indexY = cur.getColumnIndex("Y");
					double pointX = cur.getDouble(indexX);
					double pointY = cur.getDouble(indexY);
					// The first row seeds the best distance. Later rows win only when strictly
					// closer, so among equally distant stations the first one returned is kept.
					// Squared distances in scaled units are enough to rank them.
					if(cur.isFirst())                                 
					{
						dis=(pointX - getThousandMillion()*longitude)*(pointX - getThousandMillion()*longitude)+
								(pointY - getThousandMillion()*latitude)*(pointY - getThousandMillion()*latitude);
						indexGuidStr = cur.getString(indexGuid);
					}
					if( (pointX - getThousandMillion()*longitude)*(pointX - getThousandMillion()*longitude)+
							(pointY - getThousandMillion()*latitude)*(pointY - getThousandMillion()*latitude)<dis)
					{    
						dis=(pointX - getThousandMillion()*longitude)*(pointX - getThousandMillion()*longitude)+
								(pointY - getThousandMillion()*latitude)*(pointY - getThousandMillion()*latitude);
						indexGuidStr = cur.getString(indexGuid);
					}
					
				}while (cur.moveToNext());
			}
			cur.close();	
			LogHelper.writeLog("CoordEnd");
			
			 // From here the code repeats getStationByStationId's join, copy and neighbour lookup
			 // for the chosen Guid instead of calling it, so the copies have to be kept in step.
			 String sqlExe1 = "select a.Guid, a.X, a.Y, a.L, a.B, a.H, a.Yaw, a.Pitch, a.Roll, a.Time, a.SegmentGuid, a.SortIDX, a.LinkGuid, a.Direction, "
	                    +"a.DataType, a.Extend, a.RoadName, a.MarkerNum, a.History, a.NarrowImg, a.WideImg, a.SequencePano,a.SinglePano, a.PortableImg, a.ReverseImg, " 
	                    + "b.VID, b.VersionNum, b.ImgNOs "
                        +"from Truemap_station a,Truemap_segment b "
                        +"where a.segmentguid=b.guid "
                        +"and a.Guid=?";

	          Cursor cur2 = mSQLDB.rawQuery(sqlExe1, new String[] { String.valueOf(indexGuidStr) });
	          if (cur2 != null)
	          {
	              if (!cur2.moveToFirst())
	              {
	                  cur2.close();
	                  return false;
	              }
	              do
	              {
	                  RecordSet2StationInfoEx(stationInfoExRet, cur2);	 
	              } while (cur2.moveToNext());

	          }
	          cur2.close();
	          int dataType = stationInfoExRet.getDataType();
	          // Same rule as in getStationByStationId: types 0, 1 and 8 skip the previous and next
	          // lookup and return true.
	          if(dataType != 0 && dataType != 1 && dataType != 8)
	          {
                  //map前后点
                  LogHelper.writeLog("preNextBegin");

                  String  szSql;
                  if ( stationInfoExRet.getDataType() == 2)
                  {
                      szSql = "select Guid,SortIDX from Truemap_station where " +
                              "Segmentguid=?"+
                              " and direction=" + stationInfoExRet.getDirection() +
                              " and datatype=" +  stationInfoExRet.getDataType() +
                              " and SortIDX in (" + (stationInfoExRet.getSortIDX() -1) + "," +	(stationInfoExRet.getSortIDX() +1) + ")" +
                              " order by SortIDX";
                  }
                  else
                  {
                      szSql = "select Guid,SortIDX from Truemap_station where " +
                              "Segmentguid=?"+
                              " and datatype=" + stationInfoExRet.getDataType() +
                              " and SortIDX in (" + (stationInfoExRet.getSortIDX()-1) + "," +	(stationInfoExRet.getSortIDX()+1) + ")" +
                              " order by SortIDX";
                  }

                  Cursor cur3 = mSQLDB.rawQuery(szSql, new String[] { String.valueOf(stationInfoExRet.getSegmentGuid()) });

                  if (cur3!=null)
                  {
                      if (cur3.getCount() > 0  && cur3.moveToFirst())
                      {
                          do
                          {
                              int Idx_guid = cur3.getColumnIndex("Guid");
                              int Idx_sortIDX = cur3.getColumnIndex("SortIDX");
                              int sortIDX = cur3.getInt(Idx_sortIDX);
                              if ( sortIDX == stationInfoExRet.getSortIDX() - 1 )
                                  stationInfoExRet.setStationIdPre(cur3.getString(Idx_guid));

                              else
                                  stationInfoExRet.setStationIdNext(cur3.getString(Idx_guid));

                          } while(cur3.moveToNext());
                      }
                  }
                  cur3.close();
                  LogHelper.writeLog("preNextEnd");
                  ret = true;
	          }
	          else
	          {
	              ret = true;
	          }
			
		} catch(Exception es)
		{
		
		}
		return ret;
	}
	
	
	/**
	 * 根据坐标查找容差范围内距离最近的点，只考虑与yaw方向相差小于90度的点
	 */
	public static boolean getStationByCoord( double longitude,  double latitude,  double tolerance,double yaw,
            StationInfoEx stationInfoExRet)
        throws TrueMapException
    {
        // Works like the plain coordinate search, but only DataType 2 stations are candidates, and
        // only those whose heading is within 90 degrees of yaw, counting wrap-around. Yaw must be
        // in the same units as the stored value after division by 1000.
        openSqlite();
        boolean ret = false; 
        
        try{
            LogHelper.writeLog("CoordBegin");
            String sqlExe = "select Guid,X,Y,Yaw from Truemap_station where DataType = 2 "
                    + "and X between ? and ? "
                    + "and Y between ? and ? ";

            String[] selectionArgs = { String.valueOf(getThousandMillion() * longitude 
                    - getThousandMillion() * tolerance),
                    String.valueOf(getThousandMillion() * longitude + getThousandMillion() * tolerance),
                    String.valueOf(getThousandMillion() * latitude - getThousandMillion() * tolerance),
                    String.valueOf(getThousandMillion() * latitude + getThousandMillion() * tolerance) };

            Cursor cur = mSQLDB.rawQuery(sqlExe, selectionArgs);
            double dis = 0;
            String indexGuidStr = null;
            if (cur != null)
            {
                if (cur.moveToFirst())
                {
   
                    do 
                    {
                        int indexGuid = cur.getColumnIndex("Guid");
                        int indexX = cur.getColumnIndex("X");
                        int indexY = cur.getColumnIndex("Y");
                        int indexYaw = cur.getColumnIndex("Yaw");
                        
                        double pointX = cur.getDouble(indexX);
                        double pointY = cur.getDouble(indexY);
                        // Stored yaw is in thousandths, so 350000 becomes 350.0 before it is
                        // compared with the caller's yaw.
                        double pointYaw = cur.getDouble(indexYaw)/1000.0f;
                        
                        // A difference under 90 or over 270 means the two headings are less than
                        // 90 apart around the circle, provided both lie between 0 and 360. For
                        // example, yaw 10 against stored 350 differs by 340, which is over 270, so
                        // it is accepted. Yaw 10 against 180 differs by 170, so it is rejected.
                        if(Math.abs(pointYaw-yaw)<90 || Math.abs(pointYaw-yaw)>270)
                        {
                            if(cur.isFirst())                                 
                            {
                                dis=(pointX - getThousandMillion()*longitude)*(pointX - getThousandMillion()*longitude)+
                                        (pointY - getThousandMillion()*latitude)*(pointY - getThousandMillion()*latitude);
                                indexGuidStr = cur.getString(indexGuid);
                            }
                            
                            if( (pointX - getThousandMillion()*longitude)*(pointX - getThousandMillion()*longitude)+
                                    (pointY - getThousandMillion()*latitude)*(pointY - getThousandMillion()*latitude)<dis)
                            {    
                                dis=(pointX - getThousandMillion()*longitude)*(pointX - getThousandMillion()*longitude)+
                                        (pointY - getThousandMillion()*latitude)*(pointY - getThousandMillion()*latitude);
                                indexGuidStr = cur.getString(indexGuid);
                            }
                        }
                        else
                        {
                            // When the first row fails the heading test, dis starts at
                            // Double.MAX_VALUE, so the first later row that passes wins the
                            // strictly-less test. If no row passes, indexGuidStr stays null and
                            // String.valueOf turns it into the text null. The detail query then
                            // normally finds nothing and false is returned.
                            if(cur.isFirst())                                 
                            {
                                dis=Double.MAX_VALUE;
                            }
                        }

                    }while (cur.moveToNext());
                }
            }
            else
                return false;
            
            cur.close();    
            LogHelper.writeLog("CoordEnd");
            
           String sqlExe1 = "select a.Guid, a.X, a.Y, a.L, a.B, a.H, a.Yaw, a.Pitch, a.Roll, a.Time, a.SegmentGuid, a.SortIDX, a.LinkGuid, a.Direction, "
                        + "a.DataType, a.Extend, a.RoadName, a.MarkerNum, a.History, a.NarrowImg, a.WideImg, a.SequencePano,a.SinglePano, a.PortableImg, a.ReverseImg, " 
                        + "b.VID, b.VersionNum, b.ImgNOs "
                        + "from Truemap_station a,Truemap_segment b "
                        + "where a.segmentguid=b.guid "
                        + "and a.Guid=?";

          Cursor cur2 = mSQLDB.rawQuery(sqlExe1, new String[] { String.valueOf(indexGuidStr) });
          if (cur2 != null)
          {
              if (!cur2.moveToFirst())
              {
                  cur2.close();
                  return false;
              }
              do
              {
                  RecordSet2StationInfoEx(stationInfoExRet, cur2);   
              } while (cur2.moveToNext());

          }
          cur2.close();
          int dataType = stationInfoExRet.getDataType();
          if(dataType != 0 && dataType != 1 && dataType != 8)
          {
              //map前后点
              LogHelper.writeLog("preNextBegin");

              String  szSql;
              if ( stationInfoExRet.getDataType() == 2)
              {
                  szSql = "select Guid,SortIDX from Truemap_station where " +
                          "Segmentguid=?"+
                          " and direction=" + stationInfoExRet.getDirection() +
                          " and datatype=" +  stationInfoExRet.getDataType() +
                          " and SortIDX in (" + (stationInfoExRet.getSortIDX() -1) + "," + (stationInfoExRet.getSortIDX() +1) + ")" +
                          " order by SortIDX";
              }
              else
              {
                  szSql = "select Guid,SortIDX from Truemap_station where " +
                          "Segmentguid=?"+
                          " and datatype=" + stationInfoExRet.getDataType() +
                          " and SortIDX in (" + (stationInfoExRet.getSortIDX()-1) + "," + (stationInfoExRet.getSortIDX()+1) + ")" +
                          " order by SortIDX";
              }

              Cursor cur3 = mSQLDB.rawQuery(szSql, new String[] { String.valueOf(stationInfoExRet.getSegmentGuid()) });

              if (cur3!=null)
              {
                  if (cur3.getCount() > 0  && cur3.moveToFirst())
                  {
                      do
                      {
                          int Idx_guid = cur3.getColumnIndex("Guid");
                          int Idx_sortIDX = cur3.getColumnIndex("SortIDX");
                          int sortIDX = cur3.getInt(Idx_sortIDX);
                          if ( sortIDX == stationInfoExRet.getSortIDX() - 1 )
                              stationInfoExRet.setStationIdPre(cur3.getString(Idx_guid));

                          else
                              stationInfoExRet.setStationIdNext(cur3.getString(Idx_guid));

                      } while(cur3.moveToNext());
                  }
              }
              cur3.close();
              LogHelper.writeLog("preNextEnd");
              ret = true;
          }
          else
          {
              ret = true;
          }
            
        } catch(Exception es)
        {
        
        }
        return ret;
    }
	

    /**
     * 根据坐标查找容差范围内指定类型的最近点，只考虑与yaw方向相差小于90度的点
     */
    public static boolean getStationByCoord( double longitude,  double latitude,  double tolerance,double yaw,int pointType,
            StationInfoEx stationInfoExRet)
        throws TrueMapException
    {
        // Same heading-filtered nearest search as the yaw overload, but the candidates have the
        // caller's pointType rather than the fixed type 2. pointType is written into the SQL as a
        // number.
        openSqlite();
        boolean ret = false; 
        
        try{
            LogHelper.writeLog("CoordBegin");
            String sqlExe = "select Guid,X,Y,Yaw from Truemap_station where DataType = "
            		+pointType+" and X between ? and ? "
                    + "and Y between ? and ? ";

            String[] selectionArgs = { String.valueOf(getThousandMillion() * longitude 
                    - getThousandMillion() * tolerance),
                    String.valueOf(getThousandMillion() * longitude + getThousandMillion() * tolerance),
                    String.valueOf(getThousandMillion() * latitude - getThousandMillion() * tolerance),
                    String.valueOf(getThousandMillion() * latitude + getThousandMillion() * tolerance) };

            Cursor cur = mSQLDB.rawQuery(sqlExe, selectionArgs);
            double dis = 0;
            String indexGuidStr = null;
            if (cur != null)
            {
                if (cur.moveToFirst())
                {
   
                    do 
                    {
                        int indexGuid = cur.getColumnIndex("Guid");
                        int indexX = cur.getColumnIndex("X");
                        int indexY = cur.getColumnIndex("Y");
                        int indexYaw = cur.getColumnIndex("Yaw");
                        
                        double pointX = cur.getDouble(indexX);
                        double pointY = cur.getDouble(indexY);
                        double pointYaw = cur.getDouble(indexYaw)/1000.0f;
                        
                        // Same wrap-around heading test as above, so with pointType 2 this method
                        // matches the yaw overload.
                        if(Math.abs(pointYaw-yaw)<90 || Math.abs(pointYaw-yaw)>270)
                        {
                            if(cur.isFirst())                                 
                            {
                                dis=(pointX - getThousandMillion()*longitude)*(pointX - getThousandMillion()*longitude)+
                                        (pointY - getThousandMillion()*latitude)*(pointY - getThousandMillion()*latitude);
                                indexGuidStr = cur.getString(indexGuid);
                            }
                            
                            if( (pointX - getThousandMillion()*longitude)*(pointX - getThousandMillion()*longitude)+
                                    (pointY - getThousandMillion()*latitude)*(pointY - getThousandMillion()*latitude)<dis)
                            {    
                                dis=(pointX - getThousandMillion()*longitude)*(pointX - getThousandMillion()*longitude)+
                                        (pointY - getThousandMillion()*latitude)*(pointY - getThousandMillion()*latitude);
                                indexGuidStr = cur.getString(indexGuid);
                            }
                        }
                        else
                        {
                            // As above, a first row that fails the test sets dis to
                            // Double.MAX_VALUE, so the first passing row is taken.
                            if(cur.isFirst())                                 
                            {
                                dis=Double.MAX_VALUE;
                            }
                        }

                    }while (cur.moveToNext());
                }
            }
            else
                return false;
            
            cur.close();    
            LogHelper.writeLog("CoordEnd");
            
           String sqlExe1 = "select a.Guid, a.X, a.Y, a.L, a.B, a.H, a.Yaw, a.Pitch, a.Roll, a.Time, a.SegmentGuid, a.SortIDX, a.LinkGuid, a.Direction, "
                        + "a.DataType, a.Extend, a.RoadName, a.MarkerNum, a.History, a.NarrowImg, a.WideImg, a.SequencePano,a.SinglePano, a.PortableImg, a.ReverseImg, " 
                        + "b.VID, b.VersionNum, b.ImgNOs "
                        + "from Truemap_station a,Truemap_segment b "
                        + "where a.segmentguid=b.guid "
                        + "and a.Guid=?";

          Cursor cur2 = mSQLDB.rawQuery(sqlExe1, new String[] { String.valueOf(indexGuidStr) });
          if (cur2 != null)
          {
              if (!cur2.moveToFirst())
              {
                  cur2.close();
                  return false;
              }
              do
              {
                  RecordSet2StationInfoEx(stationInfoExRet, cur2);   
              } while (cur2.moveToNext());

          }
          cur2.close();
          int dataType = stationInfoExRet.getDataType();
          if(dataType != 0 && dataType != 1 && dataType != 8)
          {
              //map前后点
              LogHelper.writeLog("preNextBegin");

              String  szSql;
              if ( stationInfoExRet.getDataType() == 2)
              {
                  szSql = "select Guid,SortIDX from Truemap_station where " +
                          "Segmentguid=?"+
                          " and direction=" + stationInfoExRet.getDirection() +
                          " and datatype=" +  stationInfoExRet.getDataType() +
                          " and SortIDX in (" + (stationInfoExRet.getSortIDX() -1) + "," + (stationInfoExRet.getSortIDX() +1) + ")" +
                          " order by SortIDX";
              }
              else
              {
                  szSql = "select Guid,SortIDX from Truemap_station where " +
                          "Segmentguid=?"+
                          " and datatype=" + stationInfoExRet.getDataType() +
                          " and SortIDX in (" + (stationInfoExRet.getSortIDX()-1) + "," + (stationInfoExRet.getSortIDX()+1) + ")" +
                          " order by SortIDX";
              }

              Cursor cur3 = mSQLDB.rawQuery(szSql, new String[] { String.valueOf(stationInfoExRet.getSegmentGuid()) });

              if (cur3!=null)
              {
                  if (cur3.getCount() > 0  && cur3.moveToFirst())
                  {
                      do
                      {
                          int Idx_guid = cur3.getColumnIndex("Guid");
                          int Idx_sortIDX = cur3.getColumnIndex("SortIDX");
                          int sortIDX = cur3.getInt(Idx_sortIDX);
                          if ( sortIDX == stationInfoExRet.getSortIDX() - 1 )
                              stationInfoExRet.setStationIdPre(cur3.getString(Idx_guid));

                          else
                              stationInfoExRet.setStationIdNext(cur3.getString(Idx_guid));

                      } while(cur3.moveToNext());
                  }
              }
              cur3.close();
              LogHelper.writeLog("preNextEnd");
              ret = true;
          }
          else
          {
              ret = true;
          }
            
        }
        catch(Exception es)  
        {
        
        }
        return ret;
    }
	
    /**
     * 根据坐标查找容差范围内指定类型的最近点
     */
    public static boolean getStationByCoord( double longitude,  double  latitude,  double tolerance, int pointType,
            StationInfoEx stationInfoExRet)
        throws TrueMapException
    {
        // Finds the nearest station of type pointType inside the tolerance square, with no heading
        // filter. It returns false at once when the square holds no such station. Yaw is selected
        // but plays no part in the choice.
        openSqlite();
        boolean ret = false; 
        
        try{
            LogHelper.writeLog("CoordBegin");
            String sqlExe = "select Guid,X,Y,Yaw from Truemap_station where DataType="+pointType+
            		" and X between ? and ? "
                    + "and Y between ? and ? ";

            String[] selectionArgs = { String.valueOf(getThousandMillion() * longitude 
                    - getThousandMillion() * tolerance),
                    String.valueOf(getThousandMillion() * longitude + getThousandMillion() * tolerance),
                    String.valueOf(getThousandMillion() * latitude - getThousandMillion() * tolerance),
                    String.valueOf(getThousandMillion() * latitude + getThousandMillion() * tolerance) };

            Cursor cur = mSQLDB.rawQuery(sqlExe, selectionArgs);
            
            double dis = 0;
            String indexGuidStr = null;
            
            if (cur != null)
            {
                if (!cur.moveToFirst())
                {
                    cur.close();
                    return false;
                }
                do 
                {

                    int indexGuid = cur.getColumnIndex("Guid");
                    int indexX = cur.getColumnIndex("X");
                    int indexY = cur.getColumnIndex("Y");

                    double pointX = cur.getDouble(indexX);
                    double pointY = cur.getDouble(indexY);

                    // The first row seeds the best match, and later rows replace it only when
                    // strictly closer.
                    if(cur.isFirst())                                 
                    {
                        dis=(pointX - getThousandMillion()*longitude)*(pointX - getThousandMillion()*longitude)+
                                (pointY - getThousandMillion()*latitude)*(pointY - getThousandMillion()*latitude);
                        indexGuidStr = cur.getString(indexGuid);
                    }

                    if( (pointX - getThousandMillion()*longitude)*(pointX - getThousandMillion()*longitude)+
                            (pointY - getThousandMillion()*latitude)*(pointY - getThousandMillion()*latitude)<dis)
                    {    
                        dis=(pointX - getThousandMillion()*longitude)*(pointX - getThousandMillion()*longitude)+
                                (pointY - getThousandMillion()*latitude)*(pointY - getThousandMillion()*latitude);
                        indexGuidStr = cur.getString(indexGuid);
                    }

                }while (cur.moveToNext());
            }
            cur.close();    
            LogHelper.writeLog("CoordEnd");
            
            // Repeats the join, copy and neighbour lookup of getStationByStationId for the chosen
            // Guid.
            String sqlExe1 = "select a.Guid, a.X, a.Y, a.L, a.B, a.H, a.Yaw, a.Pitch, a.Roll, a.Time, a.SegmentGuid, a.SortIDX, a.LinkGuid, a.Direction, "
                        + "a.DataType, a.Extend, a.RoadName, a.MarkerNum, a.History, a.NarrowImg, a.WideImg, a.SequencePano,a.SinglePano, a.PortableImg, a.ReverseImg, " 
                        + "b.VID, b.VersionNum, b.ImgNOs "
                        + "from Truemap_station a,Truemap_segment b "
                        + "where a.segmentguid=b.guid "
                        + "and a.Guid=?";

          Cursor cur2 = mSQLDB.rawQuery(sqlExe1, new String[] { String.valueOf(indexGuidStr) });
          if (cur2 != null)
          {
              if (!cur2.moveToFirst())
              {
                  cur2.close();
                  return false;
              }
              do
              {
                  RecordSet2StationInfoEx(stationInfoExRet, cur2);   
              } while (cur2.moveToNext());

          }
          cur2.close();
          int dataType = stationInfoExRet.getDataType();
          if(dataType != 0 && dataType != 1 && dataType != 8)
          {
              //map前后点
              LogHelper.writeLog("preNextBegin");

              String  szSql;
              if ( stationInfoExRet.getDataType() == 2)
              {
                  szSql = "select Guid,SortIDX from Truemap_station where " +
                          "Segmentguid=?"+
                          " and direction=" + stationInfoExRet.getDirection() +
                          " and datatype=" +  stationInfoExRet.getDataType() +
                          " and SortIDX in (" + (stationInfoExRet.getSortIDX() -1) + "," + (stationInfoExRet.getSortIDX() +1) + ")" +
                         " order by SortIDX";
              }
              else
              {
                  szSql = "select Guid,SortIDX from Truemap_station where " +
                          "Segmentguid=?"+
                          " and datatype=" + stationInfoExRet.getDataType() +
                          " and SortIDX in (" + (stationInfoExRet.getSortIDX()-1) + "," + (stationInfoExRet.getSortIDX()+1) + ")" +
                          " order by SortIDX";
              }

              Cursor cur3 = mSQLDB.rawQuery(szSql, new String[] { String.valueOf(stationInfoExRet.getSegmentGuid()) });

              if (cur3!=null)
              {
                  if (cur3.getCount() > 0  && cur3.moveToFirst())
                  {
                      do
                      {
                          int Idx_guid = cur3.getColumnIndex("Guid");
                          int Idx_sortIDX = cur3.getColumnIndex("SortIDX");
                          int sortIDX = cur3.getInt(Idx_sortIDX);
                          if ( sortIDX == stationInfoExRet.getSortIDX() - 1 )
                              stationInfoExRet.setStationIdPre(cur3.getString(Idx_guid));

                          else
                              stationInfoExRet.setStationIdNext(cur3.getString(Idx_guid));

                      } while(cur3.moveToNext());
                  }
              }
              cur3.close();
              LogHelper.writeLog("preNextEnd");
              ret = true;
          }
          else
          {
              ret = true;
          }
            
        } catch(Exception es)
        {
        
        }
        return ret;
    }
       
    /**画圆，获取圆内指定符号名称的marker集合
     * centerLon 圆心经度
     * centerLat 圆心纬度
     * raidus 查询半径，单位为米
     * symbolNames 符号名称
     */
    public static ArrayList<MarkerForAR>  searchMarkerByCircleEx(double centerLon, double centerLat, double raidus, String[] symbolNames) throws TrueMapException
    {
        // Collects markers whose symbol name is in symbolNames and whose X and Y fall inside a
        // square around the centre. The square's half-width is raidus converted to degrees with
        // lonlatToM, and no circular distance filter follows, so corners up to about 1.41 times
        // raidus away are included. Each marker gets its symbol bitmap and its distance from the
        // centre in degrees. Any exception, such as a symbol blob shorter than 4 bytes, is
        // swallowed and the list collected so far is returned.
        ArrayList<MarkerForAR> newMarkerForARList = new ArrayList<MarkerForAR>();

        double Lx = centerLon;
        double Ly = centerLat;
        // For example, raidus 111 m gives 111 / 111000 = 0.001 degrees, which is 10000000 scaled
        // units on each side. The same degree value is used for both longitude and latitude.
        double tolerance = raidus / lonlatToM;

        openSqlite();
        try{

            // The bounds are written into the SQL as numbers from double arithmetic. Each marker
            // is paired with its symbol by SymbolGuid equal to the aliased symbol Guid, so a
            // marker with no symbol row is left out.
            String sqlExe = "select a.Guid,a.X,a.Y,a.H,b.Name,a.SymbolGuid,a.ImageID,b.Guid as Guidsymbol,b.Symbol from TrueMap_Marker a,TrueMap_Symbol b where" +
                    " " + " a.X between " + ((Lx - tolerance)*getThousandMillion()) + " and " + ((Lx + tolerance)*getThousandMillion()) +
                    " and a.Y between  " + ((Ly - tolerance)*getThousandMillion()) + " and " + ((Ly + tolerance)*getThousandMillion())+" and SymbolGuid=Guidsymbol ";

            // One placeholder is added per name; for example, three names add " and b.name in
            // (?,?,?)". An empty array adds no name filter and passes no arguments, so every
            // marker in the square is returned. A null array throws inside the try and yields an
            // empty list.
            int symbolsLen = symbolNames.length;
            String[] selectionArgs = new String[symbolsLen];
            for(int i=0;i!=symbolsLen;++i)
            {
                if(i==0)
                    sqlExe+=" and b.name in (?";
                else
                    sqlExe+=",?";
                if(i==symbolsLen-1)
                    sqlExe+=")";
                selectionArgs[i] = String.valueOf(symbolNames[i]);
            }

            Cursor cur = mSQLDB.rawQuery(sqlExe, selectionArgs);          
            if (cur != null&& cur.moveToFirst())
            {

                do
                {
                    int index_Guid = cur.getColumnIndex("GUID");
                    int index_X = cur.getColumnIndex("X");
                    int index_Y = cur.getColumnIndex("Y");
                    int index_H = cur.getColumnIndex("H");
                    int index_Name = cur.getColumnIndex("Name");
                    int index_imageID = cur.getColumnIndex("ImageID");
                    int  Idx_Symbol= cur.getColumnIndex("Symbol");


                    String guid = cur.getString(index_Guid);
                    String xStr = cur.getString(index_X);
                    String yStr = cur.getString(index_Y);

                    double h = cur.getDouble(index_H);
                    // Marker X and Y are read as text and unscaled by getdoubleInfo, while H is
                    // read directly as a double.
                    double x = getdoubleInfo(xStr);
                    double y = getdoubleInfo(yStr);
                    String imageID = cur.getString(index_imageID);
                    String name = cur.getString(index_Name);

                    // Symbol blobs carry 4 leading bytes before the image data, as addMarkerSymbol
                    // writes them, so those bytes are skipped before decoding.
                    byte[] bmpbyts = cur.getBlob(Idx_Symbol);
                    byte[] bmpShow = new byte[bmpbyts.length-4];
                    for(int i=0;i<bmpbyts.length-4;i++)
                    {
                        bmpShow[i] = bmpbyts[i+4];
                    }
                    // decodeByteArray returns null for bytes it cannot decode, so a marker can end
                    // up with a null bitmap.
                    Bitmap markerARBm = BitmapFactory.decodeByteArray(bmpShow, 0, bmpShow.length);

                    //拼装 MarkerForAR
                    MarkerForAR newMarkerForAR = new MarkerForAR();
                    newMarkerForAR.setMarkerGuid(guid);
                    newMarkerForAR.setImageID(imageID);
                    newMarkerForAR.setStaionH(h);
                    newMarkerForAR.setLon(x);
                    newMarkerForAR.setLat(y);
                    newMarkerForAR.setName(name);
                    newMarkerForAR.setMarkerBm(markerARBm);

                    // The distance is plain Euclidean in degrees, not metres: offsets of 0.0003
                    // and 0.0004 give 0.0005. Longitude degrees are not scaled by latitude.
                    double distance=Math.pow(Math.pow(centerLon-x,2)+Math.pow(centerLat-y,2),0.5);
                    newMarkerForAR.setDistance(distance);

                    newMarkerForARList.add(newMarkerForAR);
                }while (cur.moveToNext());
            }
            cur.close();

        } catch(Exception e)
        {

        }
        return newMarkerForARList;
    }
    /**
     * 空间查询当前位置
     * centerLon 当前经度
     * centerLat 当前纬度
     * raidus 标记点查询半径，单位为米
     */
    public static ArrayList<MarkerForAR>  searchMarkerByCircleEx(double centerLon, double centerLat, double raidus) throws TrueMapException
    {
        // Same square search as the overload above but with no symbol-name filter, so every marker
        // in the square that has a matching symbol row is returned.
        ArrayList<MarkerForAR> newMarkerForARList = new ArrayList<MarkerForAR>();

        double Lx = centerLon;
        double Ly = centerLat;
        double tolerance = raidus / lonlatToM;

        openSqlite();
        try{

            String sqlExe = "select a.Guid,a.X,a.Y,a.H,b.Name,a.SymbolGuid,a.ImageID,b.Guid as Guidsymbol,b.Symbol from TrueMap_Marker a,TrueMap_Symbol b where" +
                    " " + " a.X between " + ((Lx - tolerance)*getThousandMillion()) + " and " + ((Lx + tolerance)*getThousandMillion()) +
                    " and a.Y between  " + ((Ly - tolerance)*getThousandMillion()) + " and " + ((Ly + tolerance)*getThousandMillion())+" and SymbolGuid=Guidsymbol ";

            // The query has no placeholders, so null is passed as the argument array.
            Cursor cur = mSQLDB.rawQuery(sqlExe, null);  
            if (cur != null&& cur.moveToFirst())
            {

                do
                {
                    int index_Guid = cur.getColumnIndex("GUID");
                    int index_X = cur.getColumnIndex("X");
                    int index_Y = cur.getColumnIndex("Y");
                    int index_H = cur.getColumnIndex("H");
                    int index_Name = cur.getColumnIndex("Name");
                    int index_imageID = cur.getColumnIndex("ImageID");
                    int  Idx_Symbol= cur.getColumnIndex("Symbol");


                    String guid = cur.getString(index_Guid);
                    String xStr = cur.getString(index_X);
                    String yStr = cur.getString(index_Y);

                    double h = cur.getDouble(index_H);
                    double x = getdoubleInfo(xStr);
                    double y = getdoubleInfo(yStr);
                    String imageID = cur.getString(index_imageID);
                    String name = cur.getString(index_Name);

                    byte[] bmpbyts = cur.getBlob(Idx_Symbol);
                    byte[] bmpShow = new byte[bmpbyts.length-4];
                    for(int i=0;i<bmpbyts.length-4;i++)
                    {
                        bmpShow[i] = bmpbyts[i+4];
                    }
                    Bitmap markerARBm = BitmapFactory.decodeByteArray(bmpShow, 0, bmpShow.length);

                    //拼装 MarkerForAR
                    MarkerForAR newMarkerForAR = new MarkerForAR();
                    newMarkerForAR.setMarkerGuid(guid);
                    newMarkerForAR.setImageID(imageID);
                    newMarkerForAR.setStaionH(h);
                    newMarkerForAR.setLon(x);
                    newMarkerForAR.setLat(y);
                    newMarkerForAR.setName(name);
                    newMarkerForAR.setMarkerBm(markerARBm);

                    double distance=Math.pow(Math.pow(centerLon-x,2)+Math.pow(centerLat-y,2),0.5);
                    newMarkerForAR.setDistance(distance);

                    newMarkerForARList.add(newMarkerForAR);
                }while (cur.moveToNext());
            }
            cur.close();

        } catch(Exception e)
        {

        }
        return newMarkerForARList;
    }
	/**
	 * Appends every DataType 2 station inside the tolerance square to stationIdList, in no
	 * particular order, with only id, H, X and Y filled in. X and Y are turned from scaled
	 * integers into degrees, while H is taken straight from getDouble without getdoubleInfo.
	 * Returns false when the square is empty or on a swallowed exception, and true otherwise.
	 */
	public static boolean getStationByCoordList( double longitude,  double latitude,  double tolerance,ArrayList<StationInfoEx> stationIdList)
			throws TrueMapException
	{
		openSqlite();
		boolean ret = false; 
		try{
			String sqlExe = "select Guid,X,Y,H from Truemap_station"
                    + " where DataType = 2 and X between ? and ? "
                    + " and Y between ? and ? ";

			String[] selectionArgs = { String.valueOf(getThousandMillion() * longitude 
					- getThousandMillion() * tolerance),
					String.valueOf(getThousandMillion() * longitude + getThousandMillion() * tolerance),
					String.valueOf(getThousandMillion() * latitude - getThousandMillion() * tolerance),
					String.valueOf(getThousandMillion() * latitude + getThousandMillion()* tolerance) };

			Cursor cur = mSQLDB.rawQuery(sqlExe, selectionArgs);

			if (cur != null)
			{
				if (!cur.moveToFirst())
				{
					cur.close();
					return false;
				}
				do 
				{				
					int index_Guid = cur.getColumnIndex("Guid");
					int index_X = cur.getColumnIndex("X");
					int index_Y = cur.getColumnIndex("Y");
					int index_H = cur.getColumnIndex("H");
					
					String stationId = cur.getString(index_Guid);
					String xStr = cur.getString(index_X);
					String yStr = cur.getString(index_Y);
					double h = cur.getDouble(index_H);
					double x = getdoubleInfo(xStr);
					double y = getdoubleInfo(yStr);
					
					StationInfoEx newStationInfoEx = new StationInfoEx();
					newStationInfoEx.setStationId(stationId);
					newStationInfoEx.setH(h);
					newStationInfoEx.setX(x);
					newStationInfoEx.setY(y);				
					stationIdList.add(newStationInfoEx);
				}
				while (cur.moveToNext());
			}
			cur.close();
			ret = true;
		} catch(Exception es)
		{
		
		}
		return ret;
	}
	
	/**
	 * 功能：点所在道路（同一路段、同类型，鱼鳞图点还要同向，即前后点的查找范围）上的点ID，按行驶顺序
	 */
	private static ArrayList<String> getRoadStationIds(StationInfoEx stationInfo)
	{
		// Builds the road filter: same segment and same type, plus the same direction for type 2.
		// Type and direction go into the SQL as numbers, and only the segment Guid is bound as a
		// parameter.
		return getStationIds("SegmentGuid=? and DataType=" + stationInfo.getDataType()
				+ (stationInfo.getDataType() == 2 ? " and Direction=" + stationInfo.getDirection() : ""),
				stationInfo.getSegmentGuid());
	}

	/**
	 * Runs a Guid query on Truemap_station with the given where clause and exactly one bound
	 * argument, ordered by SegmentGuid and then SortIDX. It does not call openSqlite, so mSQLDB
	 * must already be open. The callers here first call getStationByStationId, which opens it.
	 */
	private static ArrayList<String> getStationIds(String where, String arg)
	{
		ArrayList<String> ids = new ArrayList<String>();
		Cursor cur = mSQLDB.rawQuery("select Guid from Truemap_station where " + where + " order by SegmentGuid,SortIDX",
				new String[] { arg });
		// moveToNext from the initial position before the first row visits every row, and an empty
		// result gives an empty list.
		while (cur.moveToNext())
			ids.add(cur.getString(0));
		cur.close();
		return ids;
	}

	/**
	 * Loads each id, in list order, into a new StationInfoEx. An id that fails to load still
	 * yields an entry, so the output always has as many entries as the input.
	 */
	private static ArrayList<StationInfoEx> getStationsByIds(List<String> ids) throws TrueMapException
	{
		ArrayList<StationInfoEx> lstStationInfo = new ArrayList<StationInfoEx>();
		for (String id : ids)
		{
			StationInfoEx info = new StationInfoEx();
			getStationByStationId(id, info);
			lstStationInfo.add(info);
		}
		return lstStationInfo;
	}

	/**
	 * 功能：沿道路行驶方向第distance个点（负数为往回），超出道路时为null
	 */
	public static StationInfoEx getStationNeighbor( String stationID,  int distance)
            throws TrueMapException
	{
		// The start station is loaded first, both to check that it exists and to get the segment,
		// type and direction that define its road.
		StationInfoEx stationInfo = new StationInfoEx();
		if (!getStationByStationId(stationID, stationInfo))
			return null;
		ArrayList<String> road = getRoadStationIds(stationInfo);
		// Position on the road plus the offset. For road A, B, C, D with the station at B (index
		// 1), distance 2 gives D, while distance -2 gives -1 and returns null. If the id is absent
		// from the road list, indexOf gives -1 and the offset counts from there.
		int idx = road.indexOf(stationID) + distance;
		if (idx < 0 || idx >= road.size())
			return null;
		StationInfoEx neighbor = new StationInfoEx();
		// Loads the neighbour in full, including its own previous and next ids, into a new object,
		// so the start station's data is left as it was.
		getStationByStationId(road.get(idx), neighbor);
		return neighbor;
	}

	/**
	 * Returns the symbol image for a Guid, decoded after skipping the blob's 4 leading bytes. Null
	 * comes back when the Guid is unknown, when the blob is null or shorter than 4 bytes, or when
	 * decoding fails. When rows repeat, the last decoded image wins.
	 */
	public static Bitmap getSymbolBitmapByGuid(String symbolGuid) throws TrueMapException
	{
		openSqlite();
		Bitmap bmpRet = null;
		try{
			String sqlExe = "select Symbol from TrueMap_Symbol where Guid=?";

			Cursor cur = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(symbolGuid) });
			if (cur != null)
			{
				if (!cur.moveToFirst())
				{
					return null;
				}
				do 
				{
					int  Idx_Symbol= cur.getColumnIndex("Symbol");
					
					byte[] bmpbyts = cur.getBlob(Idx_Symbol);
					byte[] bmpShow = new byte[bmpbyts.length-4];
					for(int i=0;i<bmpbyts.length-4;i++)
					{
						bmpShow[i] = bmpbyts[i+4];
					}
					bmpRet = BitmapFactory.decodeByteArray(bmpShow, 0, bmpShow.length);
				}
				while (cur.moveToNext());
			}
			
			cur.close();
		} 
		catch(Exception e)
		{
		}

		return bmpRet;
	}
	
	/**
	 * Returns the Guid, name, tag and image of one symbol. An unknown Guid returns null, while an
	 * exception returns the empty MarkerSymbol created at the start, so callers must handle both.
	 * The stored Guid is the argument, not the row's column.
	 */
	public static MarkerSymbol getMarkerSymbol( String symbolGuid) throws TrueMapException
	{ 
		MarkerSymbol markerSymbol = new MarkerSymbol();
		openSqlite();
		try{
			String sqlExe = "select Guid,Name,Tag,Symbol from TrueMap_Symbol where Guid=?";

			Cursor cur = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(symbolGuid) });
			if (cur != null)
			{
				if (!cur.moveToFirst())
				{
					return null;
				}
				do 
				{
					int  Idx_Name= cur.getColumnIndex("Name");
					int  Idx_Tag= cur.getColumnIndex("Tag");
					int  Idx_Symbol= cur.getColumnIndex("Symbol");
					String name = cur.getString(Idx_Name);
					String tag = cur.getString(Idx_Tag);
					
					byte[] bmpbyts = cur.getBlob(Idx_Symbol);
					byte[] bmpShow = new byte[bmpbyts.length-4];
					for(int i=0;i<bmpbyts.length-4;i++)
					{
						bmpShow[i] = bmpbyts[i+4];
					}
					Bitmap bmpRet = BitmapFactory.decodeByteArray(bmpShow, 0, bmpShow.length);
					
					markerSymbol.setGuid(symbolGuid);
					markerSymbol.setName(name);
					markerSymbol.setTag(tag);
					markerSymbol.setSymolBm(bmpRet);
				}
				while (cur.moveToNext());
			}
			cur.close();
		} 
		catch(Exception e)
		{		    
		}
		return markerSymbol;
	}
	
	/**
	 * Returns the Guid of the symbol with this tag and name, or null when none matches. With
	 * duplicates, the last row read wins.
	 */
	public static String getSymbolGuidByTagName( String tag, String name) throws TrueMapException
	{
		String guid=null;
		openSqlite();
		try{
			String sqlExe = "select Guid from TrueMap_Symbol where Tag=? and Name=?";

			Cursor cur = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(tag), String.valueOf(name) });
			if (cur != null)
			{
				if (!cur.moveToFirst())
				{
					return guid;
				}
				do 
				{
					int  guidIndex= cur.getColumnIndex("Guid");
					guid = cur.getString(guidIndex);
					
				}
				while (cur.moveToNext());
			}
			cur.close();
		} 
		catch(Exception e)
		{		    
		}
		return guid;
	}
	
	/**
	 * Looks up a symbol by tag and name and returns it with its decoded image; tag and name are
	 * copied from the arguments. No match returns null, and an exception returns a partly filled
	 * or empty MarkerSymbol.
	 */
	public static MarkerSymbol getMarkerSymbolByName( String tag, String name) throws TrueMapException
	{
		MarkerSymbol markerSymbol = new MarkerSymbol();
		openSqlite();
		try{
			String sqlExe = "select Guid,Symbol from TrueMap_Symbol where Tag=? and Name=?";

			Cursor cur = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(tag), String.valueOf(name) });
			if (cur != null)
			{
				if (!cur.moveToFirst())
				{
					return null;
				}
				do 
				{
					int  guidIndex= cur.getColumnIndex("Guid");
					int  Idx_Symbol= cur.getColumnIndex("Symbol");
					
					byte[] bmpbyts = cur.getBlob(Idx_Symbol);
					byte[] bmpShow = new byte[bmpbyts.length-4];
					for(int i=0;i<bmpbyts.length-4;i++)
					{
						bmpShow[i] = bmpbyts[i+4];
					}
					Bitmap bmpRet = BitmapFactory.decodeByteArray(bmpShow, 0, bmpShow.length);
					
					
					String guid = cur.getString(guidIndex);
					markerSymbol.setGuid(guid);
					markerSymbol.setName(name);
					markerSymbol.setTag(tag);
					markerSymbol.setSymolBm(bmpRet);
				}
				while (cur.moveToNext());
			}
			cur.close();
		} 
		catch(Exception e)
		{
		
		}
		return markerSymbol;
	}
	
	/**
	 * Stores a symbol image as PNG behind 4 leading bytes, the layout every symbol reader here
	 * strips off. The caller supplies the Guid. Catching Throwable also covers errors such as
	 * running out of memory while compressing a large bitmap, which then give false.
	 */
	public static boolean addMarkerSymbol( String guid,String name, String tag, Bitmap symbolBm) throws TrueMapException
	{
		boolean isAdd = false;
		openSqlite();
		try{

            ByteArrayOutputStream out=new ByteArrayOutputStream();
            // The quality argument 100 has no effect on lossless PNG output.
            symbolBm.compress(Bitmap.CompressFormat.PNG,100,out);

            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

			byte[] bmpShow = out.toByteArray();

			// A new Java byte array is zero-filled, so the first 4 bytes are zeros and copying
			// starts at index 4. For example, a 1000-byte PNG gives a 1004-byte blob.
			byte[] bmpbyts = new byte[bmpShow.length+4];
			for(int i=0;i<bmpShow.length;i++)
			{
				bmpbyts[i+4] = bmpShow[i];
			}

			ContentValues cv = new ContentValues();
			cv.put("Guid", guid);
			cv.put("Name", name);
			cv.put("Tag", tag);
			cv.put("Symbol", bmpbyts);// 前4个字节留空，其后为PNG图片数据

			mSQLDB.insert("TrueMap_Symbol", null, cv);
			
			isAdd=true;
		} 
		catch(Exception e)
		{
		
		}
		catch(Throwable e)
		{
		
		}
		return isAdd;
	}
	
	/**
	 * Appends the Guid of every symbol row to the caller's list. On an empty table it returns
	 * false and leaves the list untouched.
	 */
	public static boolean getSymbolGuids(ArrayList<String> lstSymbolGuid)throws TrueMapException
	{
		boolean ret = false; 
		openSqlite();
		try{
			String sqlExe = "select * from TrueMap_Symbol";

			Cursor cur = mSQLDB.rawQuery(sqlExe, null);
			if (cur != null)
			{
				if (!cur.moveToFirst())
				{
					cur.close();
					return false;
				}
				do 
				{
					int  Idx_Guid= cur.getColumnIndex("Guid");
					String guid = cur.getString(Idx_Guid);
					lstSymbolGuid.add(guid);
				}
				while (cur.moveToNext());
			}
			cur.close();
			ret= true;
		} 
		catch(Exception e)
		{
		}
		return ret;
	}
	
	/**
	 * Appends one tag_name string per symbol; for example, tag road with name sign gives
	 * road_sign. A null tag or name appears as the text null in the string.
	 */
	public static boolean getSymbolNameAndTags(ArrayList<String> lstSymbolNameAndTag) throws TrueMapException
	{
		boolean ret = false; 
		openSqlite();
		try{
			String sqlExe = "select * from TrueMap_Symbol";

			Cursor cur = mSQLDB.rawQuery(sqlExe, null);
			if (cur != null)
			{
				if (!cur.moveToFirst())
				{
					cur.close();
					return false;
				}
				String nameAndTag = "";
				do 
				{
					int  idx_Tag= cur.getColumnIndex("Tag");
					String tag = cur.getString(idx_Tag);
					int  Idx_Name= cur.getColumnIndex("Name");
					String name = cur.getString(Idx_Name);
					
					nameAndTag = tag + "_" + name;
				
					lstSymbolNameAndTag.add(nameAndTag);
				}
				while (cur.moveToNext());
			}
			cur.close();
			ret= true;
		} 
		catch(Exception e)
		{
		}
		return ret;
	}
	
	
	
	/**
	 * Deletes the marker row and every attribute row that shares its Guid, in two separate
	 * statements outside any transaction. If the second statement fails, the marker is already
	 * gone and false is returned. Deleting an unknown Guid changes nothing and still returns true.
	 */
	public static boolean deleteImageMarker(String markerGuid) throws TrueMapException
	{
		boolean iRet = false;
		openSqlite();
		try
		{
			String sqlExe = "delete from "+Table_TrueMap_Marker+" where GUID=?";
			mSQLDB.execSQL(sqlExe, new Object[] { markerGuid });

			String sqlExe2 = "delete from "+Table_TrueMap_Marker_Attribute+" where GUID=?";
			mSQLDB.execSQL(sqlExe2, new Object[] { markerGuid });

			iRet = true;
		} 
		catch(Exception es)
		{
			
		}

		return iRet;
	}
	/**
	 * Deletes all markers on one image. This statement does not delete their rows in
	 * TrueMap_Marker_Attribute. Returns true whenever the statement ran, even when no row matched.
	 */
	public static boolean deleteImageMarkerByImage(String imageID) throws TrueMapException
	{
		boolean iRet = false;
		openSqlite();
		try
		{
			String sqlExe = "delete from "+Table_TrueMap_Marker+" where ImageID=?";
			mSQLDB.execSQL(sqlExe, new Object[] { imageID });

			iRet = true;
		} 
		catch(Exception es)
		{
			
		}

		return iRet;
	}
	
	/**
	 * Inserts a marker under a fresh random UUID and returns that id, or an empty string if
	 * anything fails. pixShape and geoShape are each expected as x|y|z text. A point count of 1 is
	 * put in front so getPixStructByString receives four fields, and a null geoShape stores a null
	 * GeoShape.
	 */
	public static String addMarkerToDb(String pixShape, String imageID,  String name,  String tag,
	                                   int type, String geoShape, String symbolGuid) throws TrueMapException
	{
		openSqlite();
		// For example, pixShape 120.5|88.0|0.0 becomes 1|120.5|88.0|0.0. Text with more than three
		// fields gives a null blob, and text with fewer fields throws, which leaves the result
		// empty.
		String pntNum = 1 + "|"; // 点个数

		String strPixShape = pntNum + pixShape;
		String strGeoShape = null;
		if(geoShape != null)
		{
			strGeoShape = pntNum+geoShape;
		}
		String strRet = "";
		try{
			UUID uid = UUID.randomUUID();
			ContentValues cv = new ContentValues();
			cv.put("GUID", uid.toString());
			cv.put("Name", name);
			cv.put("ImageID", imageID);
			cv.put("Tag", tag);
			cv.put("Type", type);
			cv.put("PixShape", getPixStructByString(strPixShape));
			cv.put("GeoShape", getPixStructByString(strGeoShape));
			cv.put("SymbolGuid", symbolGuid);

			mSQLDB.insert(Table_TrueMap_Marker, null, cv);
			strRet = uid.toString();
		} 
		catch(Exception e)
		{
		
		}

		return strRet;
	}

	/**
	 * Packs count|x|y|z text into 28 bytes: the count in 4 bytes, lowest byte first, then x, y and
	 * z as 8-byte doubles, each lowest byte first. Null text gives null, and more than four fields
	 * gives null. Fewer than four fields, or parts that are not numbers, throw. getPixStructByByts
	 * reverses this layout.
	 */
	public static byte[] getPixStructByString(String geoPix)
	{
		byte[] bytRet;
		if(geoPix == null)
		{
			bytRet = null;
		}
		else
		{
			bytRet = new byte[28];

			// split takes a regular expression, so the bar is escaped; 1|2.5|3.0|0.0 splits into
			// four parts.
			String [] strNum = geoPix.split("\\|");

			if(strNum.length > 4)
			{
				bytRet = null;
			}
			else
			{
				int pointNum = Integer.valueOf(strNum[0]);
				double X = Double.valueOf(strNum[1]);
				double Y = Double.valueOf(strNum[2]);
				double Z = Double.valueOf(strNum[3]);
				byte[] bytNum = intToByte(pointNum);
				byte[] bytX = doubleToByte(X);
				byte[] bytY = doubleToByte(Y);
				byte[] bytZ = doubleToByte(Z);

				for(int i = 0 ; i < bytRet.length ; i ++)
				{
					if(i < 4)
					{
						// intToByte yields the count highest byte first, so copying it in reverse
						// stores it lowest byte first; a count of 1 becomes 01 00 00 00.
						bytRet[i] = bytNum[3-i];
					}
					else if(i >= 4 && i < 12)
					{
						// doubleToByte already yields lowest byte first, so x, y and z are copied
						// in order without reversing.
						bytRet[i] = bytX[i-4];
					}
					else if(i >= 12 && i < 20)
					{
						bytRet[i] = bytY[i-12];
					}
					else if(i>= 20 && i < 28)
					{
						bytRet[i] = bytZ[i-20];
					}
				}
			}
		}

		return bytRet;
	}

	/**
	 * Splits an int into 4 bytes, highest first; 258 becomes 00 00 01 02. Each byte takes the low
	 * 8 bits, so a negative number comes out as its two's-complement bytes.
	 */
	public static byte[] intToByte(int number) {
	    int temp = number;
	    byte[] b=new byte[4];
	    for (int i=b.length-1;i>-1;i--) {
	        b[i] = new Integer(temp&0xff).byteValue();
	        temp = temp>>8; 
	    }
	    return b;
	}
	
	/**
	 * Reads bytes highest first as an int; 00 00 01 02 gives 258. Each byte is masked with 0xFF,
	 * so a negative Java byte counts as a value from 0 to 255.
	 */
	public static int byte2Int(byte[] b) {
		    int intValue = 0;
		    for (int i = 0; i < b.length; i++) {
		        intValue += (b[i] & 0xFF) << (8 * (3 - i));
		       
		    }
		    return intValue;   
		}
	
	/**
	 * Builds a double from 8 bytes stored lowest first, the inverse of doubleToByte. Casting a
	 * negative byte to long sign-extends it, so after each OR the value is masked back to the
	 * bytes assembled so far. Without those masks, a byte such as 0xF0 would fill the upper bits
	 * with ones. The top byte needs no mask, because its 56-bit shift pushes the extension bits
	 * out of the long.
	 */
	public static double byteToDouble(byte[] b)
	{
		long l;
		l = b[0];
		l &= 0xff;
		l |= ((long) b[1] << 8);
		l &= 0xffff;
		l |= ((long) b[2] << 16);
		l &= 0xffffff;
		l |= ((long) b[3] << 24);
		l &= 0xffffffffl;
		l |= ((long) b[4] << 32);
		l &= 0xffffffffffl;
		l |= ((long) b[5] << 40);
		l &= 0xffffffffffffl;
		l |= ((long) b[6] << 48);
		l &= 0xffffffffffffffl;
		l |= ((long) b[7] << 56);
		return Double.longBitsToDouble(l);
	}

	/**
	 * Writes a double's bit pattern lowest byte first. byteValue keeps only the low 8 bits each
	 * time, so the sign fill from the arithmetic shift never reaches the output. For example, 1.0
	 * has bits 0x3FF0000000000000 and becomes 00 00 00 00 00 00 F0 3F.
	 */
	public static byte[] doubleToByte(double d)
	{
		byte[] b = new byte[8];
		long data = Double.doubleToLongBits(d);
		for (int i = 0; i < b.length; i++)
		{
			b[i] = new Long(data).byteValue();
			data = data >> 8;
		}
		return b;
	}

	/**
	 * Unpacks the 28-byte shape record written by getPixStructByString into x|y|z text; the point
	 * count is read but left out of the result. Null gives an empty string. A shorter array leaves
	 * the missing bytes zero, which read as 0.0, and bytes after the 28th are ignored. For
	 * example, 1|120.5|88.0|0.0 packs and unpacks to 120.5|88.0|0.0.
	 */
	public static String getPixStructByByts(byte[] bytdata)
	{
		if(bytdata == null)
		{
			return "";
		}

		byte[] tmpNodeNum = new byte[4];
		byte[] tmpX = new byte[8];
		byte[] tmpY = new byte[8];
		byte[] tmpZ = new byte[8];

		for(int i = 0 ; i < bytdata.length ; i ++)
		{
			if(i < 4)
			{
				// The count was stored lowest byte first, so writing it in reverse rebuilds the
				// highest-first order.
				tmpNodeNum[3 - i] = bytdata[i];
			}
			else if(i >= 4 && i < 12)
			{
				tmpX[i - 4] = bytdata[i];
			}
			else if(i >= 12 && i < 20)
			{
				tmpY[i - 12] = bytdata[i];
			}
			else if(i >= 20 && i < 28)
			{
				tmpZ[i - 20] = bytdata[i];
			}
		}

		double dX = byteToDouble(tmpX);
		double dY = byteToDouble(tmpY);
		double dZ = byteToDouble(tmpZ);

		return dX +"|" + dY +"|" + dZ;
	}

	

	
	
	/**
	 * Lists every marker on one image, with shapes decoded to x|y|z text. The ImageID column goes
	 * into the stationGuid field. An empty result gives an empty list, and an exception gives
	 * null.
	 */
	public static ArrayList<MarkerInfoEx> SearchImageMarkersByImageGuid(String imgGuid)
			throws TrueMapException
	{
		openSqlite();
		ArrayList<MarkerInfoEx> lstMarkerInfo = new ArrayList<MarkerInfoEx>();
		try{						
			String sqlExe = "select * from " + Table_TrueMap_Marker + " where ImageID=?";

			Cursor cur = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(imgGuid) });
			if (cur != null)
			{
				if (!cur.moveToFirst())
				{
					// 只是做一个简单的关闭
					cur.close();
					return lstMarkerInfo;
				}
				do 
				{
					MarkerInfoEx markerInfoExRet = new MarkerInfoEx();
					int Idx_Guid = cur.getColumnIndex("GUID");
					int Idx_Name = cur.getColumnIndex("Name");
					int Idx_ImageID = cur.getColumnIndex("ImageID");
					int Idx_Tag = cur.getColumnIndex("Tag");
					int Idx_Type = cur.getColumnIndex("Type");
					int Idx_PixShape = cur.getColumnIndex("PixShape");
					int Idx_GeoShape = cur.getColumnIndex("GeoShape");
					int Idx_SymbolGuid = cur.getColumnIndex("SymbolGuid");

					markerInfoExRet.setGuid(cur.getString(Idx_Guid));
					markerInfoExRet.setName(cur.getString(Idx_Name));
					markerInfoExRet.setStationGuid(cur.getString(Idx_ImageID));
					markerInfoExRet.setTag(cur.getString(Idx_Tag));
					markerInfoExRet.setType(cur.getString(Idx_Type));
					
					byte[] bytPixshape = cur.getBlob(Idx_PixShape);
					byte[] bytGeoshape = cur.getBlob(Idx_GeoShape);
					markerInfoExRet.setPixShape(getPixStructByByts(bytPixshape));
					// A null GeoShape becomes 0.0|0.0|0.0 here, while a null PixShape becomes an
					// empty string through getPixStructByByts.
					if(bytGeoshape == null)
					{
						markerInfoExRet.setGeoShape("0.0|0.0|0.0");
					}
					else
					{
						markerInfoExRet.setGeoShape(getPixStructByByts(bytGeoshape));
					}
					markerInfoExRet.setSymbolGuid(cur.getString(Idx_SymbolGuid));

					lstMarkerInfo.add(markerInfoExRet);	
				}
				while (cur.moveToNext());
			}
			cur.close();
			
		} 
		catch(Exception e)
		{
		    lstMarkerInfo=null;
		}
		return lstMarkerInfo;
	}

	

	/**
	 * Returns the marker with this Guid, decoded as in SearchImageMarkersByImageGuid. An unknown
	 * Guid gives an empty MarkerInfoEx, an exception gives null, and when rows repeat the last one
	 * is kept.
	 */
	public static MarkerInfoEx SearchMarkerByMarkerGuid(String markerGuid)
			throws TrueMapException
	{
		openSqlite();
		MarkerInfoEx markerInfoEx = new MarkerInfoEx();
		try{
			String sqlExe = "select * from " + Table_TrueMap_Marker + " where Guid=?";

			Cursor cur = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(markerGuid) });
			if (cur != null)
			{
				if (!cur.moveToFirst())
				{
					// 只是做一个简单的关闭
					cur.close();
					return markerInfoEx;
				}
				do 
				{
					MarkerInfoEx markerInfoExRet = new MarkerInfoEx();
					int Idx_Guid = cur.getColumnIndex("GUID");
					int Idx_Name = cur.getColumnIndex("Name");
					int Idx_ImageID = cur.getColumnIndex("ImageID");
					int Idx_Tag = cur.getColumnIndex("Tag");
					int Idx_Type = cur.getColumnIndex("Type");
					int Idx_PixShape = cur.getColumnIndex("PixShape");
					int Idx_GeoShape = cur.getColumnIndex("GeoShape");
					int Idx_SymbolGuid = cur.getColumnIndex("SymbolGuid");

					markerInfoExRet.setGuid(cur.getString(Idx_Guid));
					markerInfoExRet.setName(cur.getString(Idx_Name));
					markerInfoExRet.setStationGuid(cur.getString(Idx_ImageID));
					markerInfoExRet.setTag(cur.getString(Idx_Tag));
					markerInfoExRet.setType(cur.getString(Idx_Type));
					
					byte[] bytPixshape = cur.getBlob(Idx_PixShape);
					byte[] bytGeoshape = cur.getBlob(Idx_GeoShape);
					markerInfoExRet.setPixShape(getPixStructByByts(bytPixshape));
					if(bytGeoshape == null)
					{
						markerInfoExRet.setGeoShape("0.0|0.0|0.0");
					}
					else
					{
						markerInfoExRet.setGeoShape(getPixStructByByts(bytGeoshape));
					}
					markerInfoExRet.setSymbolGuid(cur.getString(Idx_SymbolGuid));

					markerInfoEx = markerInfoExRet;	
				}
				while (cur.moveToNext());
			}
			cur.close();

		} 
		catch(Exception e)
		{
		    markerInfoEx=null;
		}
		return markerInfoEx;
	}

	/**
	 * Lists the markers on an image whose Name equals symbolName. Unlike the one-argument form, a
	 * null GeoShape becomes an empty string here, and an exception returns the list built so far
	 * instead of null.
	 */
	public static ArrayList<MarkerInfoEx> SearchImageMarkersByImageGuid(String imgGuid, String symbolName)
			throws TrueMapException
	{
		openSqlite();
		ArrayList<MarkerInfoEx> lstMarkerInfo = new ArrayList<MarkerInfoEx>();
		try{
			
			String sqlExe = "select * from " + Table_TrueMap_Marker + " where ImageID=?";
			sqlExe += " and Name=?";

			Cursor cur = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(imgGuid), String.valueOf(symbolName) });
			if (cur != null)
			{
				if (!cur.moveToFirst())
				{
					// 只是做一个简单的关闭
					cur.close();
					return lstMarkerInfo;
				}
				do 
				{
					MarkerInfoEx markerInfoExRet = new MarkerInfoEx();
					int Idx_Guid = cur.getColumnIndex("GUID");
					int Idx_Name = cur.getColumnIndex("Name");
					int Idx_ImageID = cur.getColumnIndex("ImageID");
					int Idx_Tag = cur.getColumnIndex("Tag");
					int Idx_Type = cur.getColumnIndex("Type");
					int Idx_PixShape = cur.getColumnIndex("PixShape");
					int Idx_GeoShape = cur.getColumnIndex("GeoShape");
					int Idx_SymbolGuid = cur.getColumnIndex("SymbolGuid");
					
					markerInfoExRet.setGuid(cur.getString(Idx_Guid));
					markerInfoExRet.setName(cur.getString(Idx_Name));
					markerInfoExRet.setStationGuid(cur.getString(Idx_ImageID));
					markerInfoExRet.setTag(cur.getString(Idx_Tag));
					markerInfoExRet.setType(cur.getString(Idx_Type));
					
					byte[] bytPixshape = cur.getBlob(Idx_PixShape);
					byte[] bytGeoshape = cur.getBlob(Idx_GeoShape);
					markerInfoExRet.setPixShape(getPixStructByByts(bytPixshape));
					markerInfoExRet.setGeoShape(getPixStructByByts(bytGeoshape));
					markerInfoExRet.setSymbolGuid(cur.getString(Idx_SymbolGuid));
					
					lstMarkerInfo.add(markerInfoExRet);	
				}
				while (cur.moveToNext());
			}
			cur.close();
			
		} 
		catch(Exception e)
		{
		
		}
		return lstMarkerInfo;
	}

	/**
	 * Lists the markers on an image whose Name is one of symbolNames. The image id takes the first
	 * argument slot and the names follow; for example, two names give ImageID=? and Name in (?,?)
	 * with three arguments. An empty array adds no filter and returns every marker on the image,
	 * and an exception gives the partial list.
	 */
	public static ArrayList<MarkerInfoEx> searchImageMarkersByImageGuid(String imgGuid, String[] symbolNames)
            throws TrueMapException
	{
		openSqlite();
	    ArrayList<MarkerInfoEx> lstMarkerInfo = new ArrayList<MarkerInfoEx>();
		try{
	    
            String sqlExe = "select * from " + Table_TrueMap_Marker + " where ImageID=?";

            int symbolsLen = symbolNames.length;
            String[] selectionArgs = new String[symbolsLen + 1];
            selectionArgs[0] = String.valueOf(imgGuid);
            for(int i=0;i!=symbolsLen;++i)
            {
                if(i==0)
                    sqlExe+=" and Name in (?";
                else
                    sqlExe+=",?";
                if(i==symbolsLen-1)
                    sqlExe+=")";
                // The index is i + 1 because slot 0 holds the image id.
                selectionArgs[i + 1] = String.valueOf(symbolNames[i]);
            }
	    
	        Cursor cur = mSQLDB.rawQuery(sqlExe, selectionArgs);
	        if (cur != null)
	        {
	            if (!cur.moveToFirst())
	            {
	                // 只是做一个简单的关闭
	                cur.close();
	                return lstMarkerInfo;
	            }
	            do 
	            {
	                MarkerInfoEx markerInfoExRet = new MarkerInfoEx();
	                int Idx_Guid = cur.getColumnIndex("GUID");
	                int Idx_Name = cur.getColumnIndex("Name");
	                int Idx_ImageID = cur.getColumnIndex("ImageID");
	                int Idx_Tag = cur.getColumnIndex("Tag");
	                int Idx_Type = cur.getColumnIndex("Type");
	                int Idx_PixShape = cur.getColumnIndex("PixShape");
	                int Idx_GeoShape = cur.getColumnIndex("GeoShape");
	                int Idx_SymbolGuid = cur.getColumnIndex("SymbolGuid");

	                markerInfoExRet.setGuid(cur.getString(Idx_Guid));
	                markerInfoExRet.setName(cur.getString(Idx_Name));
	                markerInfoExRet.setStationGuid(cur.getString(Idx_ImageID));
	                markerInfoExRet.setTag(cur.getString(Idx_Tag));
	                markerInfoExRet.setType(cur.getString(Idx_Type));

	                byte[] bytPixshape = cur.getBlob(Idx_PixShape);
	                byte[] bytGeoshape = cur.getBlob(Idx_GeoShape);
	                markerInfoExRet.setPixShape(getPixStructByByts(bytPixshape));
	                markerInfoExRet.setGeoShape(getPixStructByByts(bytGeoshape));
	                markerInfoExRet.setSymbolGuid(cur.getString(Idx_SymbolGuid));

	                lstMarkerInfo.add(markerInfoExRet);	
	            }
	            while (cur.moveToNext());
	        }
	        cur.close();

		} 
		catch(Exception e)
		{

		}
	    return lstMarkerInfo;
	}
	

	/**
	 * 功能：点所在道路上前后distance个以内的点（含该点，0为整条道路），按行驶顺序
	 */
	public static ArrayList<StationInfoEx> getStationSequence(String stationID, int distance) throws TrueMapException
	{
		// Returns the stations on the same road from step positions before the given one to step
		// positions after it, clipped at the road ends, each loaded in full. For a road of 10
		// stations with the station at index 3 and distance 2, the sublist runs from index 1 up to
		// but not including 6, giving 5 stations. Distance 0 sets step to the road length, which
		// covers the whole road. A negative distance acts like its absolute value, and an unknown
		// id gives an empty list.
		StationInfoEx stationInfo = new StationInfoEx();
		if (!getStationByStationId(stationID, stationInfo))
			return new ArrayList<StationInfoEx>();
		ArrayList<String> road = getRoadStationIds(stationInfo);
		int idx = road.indexOf(stationID);
		int step = distance == 0 ? road.size() : Math.abs(distance);
		return getStationsByIds(road.subList(Math.max(0, idx - step), Math.min(road.size(), idx + step + 1)));
	}

	/**
	 * 功能：同一link上同向、同类型的点，按行驶顺序
	 */
    public static ArrayList<StationInfoEx> getStationSameDirection( String stationID) throws TrueMapException
    {
        // Loads every station with the same LinkGuid, Direction and DataType as the given one,
        // itself included, in SegmentGuid and then SortIDX order; an unknown id gives an empty
        // list. Unlike getRoadStationIds, it matches direction for every type, and the link may
        // span several segments.
        StationInfoEx stationInfo = new StationInfoEx();
        if (!getStationByStationId(stationID, stationInfo))
            return new ArrayList<StationInfoEx>();
        return getStationsByIds(getStationIds("LinkGuid=? and Direction=" + stationInfo.getDirection() + " and DataType="
                + stationInfo.getDataType(), stationInfo.getLinkGuid()));
    }
	
	/**
	 * Returns one name and value pair per attribute row of the marker, in query order, each tagged
	 * with the marker Guid. No rows give an empty list, and an exception gives whatever was read
	 * before it.
	 */
	public static ArrayList<MarkerAttribute> getMarkerAttribute(String markerGuid)throws TrueMapException
	{
	    openSqlite();
	    ArrayList<MarkerAttribute> markerAttributeList = new ArrayList<MarkerAttribute>() ;
	    try
	    {
	        String sqlExe = "select * from " + Table_TrueMap_Marker_Attribute + " where Guid=?";
	        Cursor cur = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(markerGuid) });
	        if (cur != null)
	        {
	            if (!cur.moveToFirst())
	            {
	              cur.close();
	              return markerAttributeList ;
	            }
	            do 
	            {
	                int Idx_Name = cur.getColumnIndex("Name");
	                int Idx_Value = cur.getColumnIndex("Value");
	                
	                String name= cur.getString(Idx_Name);
	                String value= cur.getString(Idx_Value);
	                
	                MarkerAttribute newMarkerAttribute = new MarkerAttribute();
                    newMarkerAttribute.setAttributeName(name);
                    newMarkerAttribute.setAttributeValue(value);
                    newMarkerAttribute.setMarkerGuid(markerGuid);
                    
                    markerAttributeList.add(newMarkerAttribute);
	                
	                
	            }
	            while(cur.moveToNext());
	        }
	        cur.close();
	    }
	    catch(Exception e)
	    {
	    
	    }
	    return markerAttributeList;
	}
	

	/**
	 * Returns each distinct attribute name in the table once, across all markers.
	 */
	public static ArrayList<String> getMarkerAttributeKeys() throws TrueMapException
    {
	    openSqlite();
	    ArrayList<String> markerAttributeKey = new ArrayList<String>() ;
	    try
	    {
	        String sqlExe = "select distinct Name from " + Table_TrueMap_Marker_Attribute;
	        Cursor cur = mSQLDB.rawQuery(sqlExe, null);
	        if (cur != null)
	        {
	            if (!cur.moveToFirst())
	            {
	              cur.close();
	              return markerAttributeKey ;
	            }
	            do 
	            {
	                int Idx_Name = cur.getColumnIndex("Name");
	                
	                String name= cur.getString(Idx_Name);
	                
	                markerAttributeKey.add(name);
	                
	            }
	            while(cur.moveToNext());
	        }
	        cur.close();
	    }
	        catch(Exception e)
	        {
	        
	        }
	    return markerAttributeKey;
    }
	
    /**
     * Inserts one attribute row. Unlike the array form, it sets no Type column and is not wrapped
     * in a transaction.
     */
    public static boolean addMarkerAttribute(String markerGuid,String attributeName, String attributeValue) throws TrueMapException
	{
		openSqlite();
		boolean flag=false;
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("Guid", markerGuid);
			cv.put("Name",attributeName);
			cv.put("Value", attributeValue);

			mSQLDB.insert(Table_TrueMap_Marker_Attribute, null, cv);
			flag=true;
		} 
		catch(Exception es)
		{

		}

		return flag;
	}
	

    /**
     * Inserts all the pairs with Type 1 inside one transaction, so either every row is written or
     * none is. insertOrThrow turns a failed row into an exception, which skips
     * setTransactionSuccessful, so the finally block rolls everything back and the flag becomes
     * false. The two arrays are paired by index. A value array shorter than the name array throws
     * and rolls back the same way.
     */
    public static boolean addMarkerAttribute(String markerGuid,String[] attributeName, String[] attributeValue)throws TrueMapException
    {
        openSqlite();
        boolean flag=true;

        try
        {
            mSQLDB.beginTransaction();
            try
            {
                for (int i = 0; i < attributeName.length; i++)
                {
                    ContentValues cv = new ContentValues();
                    cv.put("Guid", markerGuid);
                    cv.put("Name", attributeName[i]);
                    cv.put("Value", attributeValue[i]);
                    cv.put("Type", 1);
                    mSQLDB.insertOrThrow(Table_TrueMap_Marker_Attribute, null, cv);
                }
                mSQLDB.setTransactionSuccessful();
            }
            finally
            {
                // Must run even when an insert throws; otherwise the shared connection would stay
                // inside an open transaction for later calls.
                mSQLDB.endTransaction();
            }

        }
        catch(Exception es)
        {
            flag=false;
        }

        return flag;
    }
	

    /**
     * Deletes the marker's attribute rows that have this name. No match still returns true, and an
     * SQL error returns false.
     */
    public static boolean deleteMarkerAttribute(String markerGuid,String attributeName) throws TrueMapException
    {
        openSqlite();
        boolean flag=false;
        try
        {
            String sqlExe="delete from "+Table_TrueMap_Marker_Attribute+
                    " where Guid=?"+
                    " and  Name=?";
            mSQLDB.execSQL(sqlExe, new Object[] { markerGuid, attributeName });
            flag=true;

        }
        catch(Exception es)
        {
            flag=false;
        }

        return flag;
    }
    
	/**
	 * Returns the attribute values under the given name that start with value, using a LIKE
	 * pattern of value followed by %; for value Ab the pattern is Ab%. By default, LIKE in SQLite
	 * ignores ASCII case, and any % or _ inside value acts as a wildcard. An exception returns
	 * null.
	 */
	public static ArrayList<String> getAttributeLikeList(String key,String value)throws TrueMapException
	{
	    openSqlite();
	    ArrayList<String> list=null;
		try{
		    String sqlExe = "select Value from "+Table_TrueMap_Marker_Attribute+" where Name=? and  Value like ?";
		    list = new ArrayList<String>();
		    Cursor cur1 = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(key), value + "%" });  

            if(cur1 != null)
            {
                if(cur1.moveToFirst())
                {

                    do
                    {
                        int Idx_Value = cur1.getColumnIndex("Value");
                        String valueColumnStr = cur1.getString(Idx_Value);
                        list.add(valueColumnStr);

                    }while(cur1.moveToNext());
                }
                else
                {
                    cur1.close();
                }
            }

		}
		catch(Exception e)
		{
		    list=null;
		}
		return list;
	}
	
	/**
	 * Finds a marker's image through one of its attributes. First it takes the Guid of the marker
	 * whose attribute name and value match exactly, with the last match winning; then it reads
	 * that marker's ImageID. With no attribute match, guid stays null and String.valueOf turns it
	 * into the text null, so normally no image is found and null is returned.
	 */
	public static String getImageIDByAttribute(String key,String value) throws TrueMapException
	{
	    openSqlite();
	    String imageID=null;
		try{
		     String guid=null;
		     
		        String sqlExe = "select Guid from "+Table_TrueMap_Marker_Attribute+" where Name=? and  Value=?";
		        
		        Cursor cur1 = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(key), String.valueOf(value) });  
	            if(cur1 != null)
	            {
	                if(cur1.moveToFirst())
	                {
	                    do
	                    {
	                        int Idx_Guid = cur1.getColumnIndex("Guid");
	                        guid = cur1.getString(Idx_Guid);

	                    }while(cur1.moveToNext());
	                }
	                else
	                {
	                    cur1.close();
	                }
	            }
	            String sqlExeGetImageID="select ImageID from "+Table_TrueMap_Marker+" where GUID=?";
	            
	            Cursor cur2 = mSQLDB.rawQuery(sqlExeGetImageID, new String[] { String.valueOf(guid) });  
	            if(cur2 != null)
	            {
	                if(cur2.moveToFirst())
	                {
	                    do
	                    {
	                        int Idx_ImageID = cur2.getColumnIndex("ImageID");
	                        imageID = cur2.getString(Idx_ImageID);

	                    }while(cur2.moveToNext());
	                }
	                else
	                {
	                    cur2.close();
	                }
	            }			    
		}
		catch(Exception e)
		{
		    imageID=null;
		}
		return imageID;
	}
    /**
     * Builds an AR marker from the marker row, its symbol image and its position. X, Y and H are
     * turned back from scaled integers. When X or Y is below 0.01 degrees, the position of the
     * station behind the image id is used instead. An unknown Guid returns an empty MarkerForAR,
     * and exceptions are swallowed.
     */
    public static MarkerForAR getMarkerForARByGuid(String markerguid)throws TrueMapException
    {
        MarkerForAR markerForAR=new MarkerForAR();
        openSqlite();
        try
        {
            String sqlExe="select GUID,Name,ImageID,Type,X,Y,H,SymbolGuid from "+Table_TrueMap_Marker+" "+
                    " where  Guid= ?";
            
            Cursor cur1= mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(markerguid) });
            if(cur1 != null && cur1.moveToFirst())
            {
                do
                {
                    int  Idx_Guid= cur1.getColumnIndex("GUID");
                    int Idx_Name = cur1.getColumnIndex("Name");
                    int Idx_ImageID = cur1.getColumnIndex("ImageID");
                    int Idx_Type = cur1.getColumnIndex("Type");
                    int Idx_SymbolGuid = cur1.getColumnIndex("SymbolGuid");
                    
                    int Idx_X = cur1.getColumnIndex("X");
                    int Idx_Y = cur1.getColumnIndex("Y");
                    int Idx_H = cur1.getColumnIndex("H");
                    
                    String guid = cur1.getString(Idx_Guid);
                    String name = cur1.getString(Idx_Name);
                    String imageID = cur1.getString(Idx_ImageID);
                    String type = cur1.getString(Idx_Type);
                    String SymbolGuid = cur1.getString(Idx_SymbolGuid);
                    
                    
                    String strX = cur1.getString(Idx_X);
                    String strY = cur1.getString(Idx_Y);
                    String strH = cur1.getString(Idx_H);
                    
                    double doubleX = getdoubleInfo(strX);
                    double doubleY = getdoubleInfo(strY);
                    double doubleH = getdoubleInfo(strH);
                    
                 // 根据symbolguid 得到symbolImage
                    Bitmap markerBm=getSymbolBitmapByGuid(SymbolGuid);
                    
                    // 通过imageid得到stationid，然后得到station的坐标
                    if((doubleX-0.0)<0.01 ||(doubleY-0.0)<0.01)
                    {
                        // For a marker stored with X equal to 0, getdoubleInfo gives 0.0, which is
                        // below 0.01, so the coordinates come from the station that StringAnlaysis
                        // derives from the image id. The marker's own H is still kept. A negative
                        // X or Y also takes this path.
                        String stationID = StringAnlaysis.getStationIdByImageID(imageID);
                        StationInfoEx stationInfoEx = new StationInfoEx();
                        GetLocalImage.getStationByStationId(stationID, stationInfoEx);
                        doubleX=stationInfoEx.getLon();
                        doubleY=stationInfoEx.getLat();
                    }
                    
                    markerForAR.setImageID(imageID);
                    markerForAR.setMarkerBm(markerBm);
                    markerForAR.setMarkerGuid(guid);
                    markerForAR.setMarkerType(type);
                    markerForAR.setName(name);
                    markerForAR.setH(doubleH);
                    markerForAR.setLon(doubleX);
                    markerForAR.setLat(doubleY);
                    
                }
                while(cur1.moveToNext());
            }
            cur1.close();
            
        }
        catch(Exception e)
        {
            
        }
        return markerForAR;
    }
    
    /**
     * Picks, among the calibrations for the image's VID and camera number, the one whose CheckDate
     * is latest without being after the image's date. The gap in whole days is the image time
     * minus the check time, divided by 86400000 ms. A negative gap means a check after the image
     * and is skipped; a smaller non-negative gap replaces the current choice. For example, with
     * checks 40 days and 10 days before the image, the 10-day one wins. If no row qualifies, or an
     * exception occurs, an empty StationCamera is returned.
     */
    public static StationCamera getCameraInfo(String imageID) throws TrueMapException
    {
        StationCamera stationCamera=new StationCamera();
        
        // VID, camera number and image date are all parsed from the image id text by
        // StringAnlaysis before the database is opened.
        String vid=StringAnlaysis.getVidByStaionID(imageID);
        String cameraID=StringAnlaysis.getCameraIDByImageID(imageID);
        Date dateTime = StringAnlaysis.getDateByStaionID(imageID);
        
        // The starting limit is 36550 days, roughly 100 years, so an older calibration is never
        // chosen.
        int dateDistance=36550;

        openSqlite();
        try
        {
            String sqlExe="select * ,CheckDate from "+Table_Truemap_Camera+" "+
                    " where "+" VID= ? and"+" CameraNo =?";
             
            Cursor cur1 = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(vid), String.valueOf(cameraID) });
            if(cur1 != null && cur1.moveToFirst())
            {
                do
                {
                    StationCamera newStationCamera=new StationCamera();
                    
                    int Idx_VID = cur1.getColumnIndex("VID");
                    int Idx_CheckDate = cur1.getColumnIndex("CheckDate");
                    
                    int Idx_CameraNo = cur1.getColumnIndex("CameraNo");
                    int Idx_Pixel= cur1.getColumnIndex("Pixel");
                    int Idx_HView = cur1.getColumnIndex("HView");
                    int Idx_WView = cur1.getColumnIndex("WView");
                    int Idx_PurView = cur1.getColumnIndex("PurView");
                    int Idx_Col = cur1.getColumnIndex("Col");
                    int Idx_Row = cur1.getColumnIndex("Row");
                    int Idx_F = cur1.getColumnIndex("F");
                    int Idx_X0 = cur1.getColumnIndex("X0");
                    int Idx_Y0 = cur1.getColumnIndex("Y0");
                    int Idx_KY = cur1.getColumnIndex("KY");
                    int Idx_DX = cur1.getColumnIndex("DX");
                    int Idx_DY = cur1.getColumnIndex("DY");
                    
                    int Idx_K1= cur1.getColumnIndex("K1");
                    int Idx_K2 = cur1.getColumnIndex("K2");
                    int Idx_K3 = cur1.getColumnIndex("K3");
                    int Idx_P1 = cur1.getColumnIndex("P1");
                    int Idx_P2 = cur1.getColumnIndex("P2");
                    int Idx_P3 = cur1.getColumnIndex("P3");
                    int Idx_P4 = cur1.getColumnIndex("P4");
                    int Idx_AX = cur1.getColumnIndex("AX");
                    int Idx_AY = cur1.getColumnIndex("AY");
                    int Idx_AZ = cur1.getColumnIndex("AZ");

                    int Idx_AYaw = cur1.getColumnIndex("AYaw");
                    int Idx_APitch = cur1.getColumnIndex("APitch");
                    int  Idx_ARoll= cur1.getColumnIndex("ARoll");
                    
                    int Idx_RX = cur1.getColumnIndex("RX");
                    int Idx_RY = cur1.getColumnIndex("RY");
                    int Idx_RZ = cur1.getColumnIndex("RZ");
                    int Idx_RYaw = cur1.getColumnIndex("RYaw");
                    int Idx_RPitch = cur1.getColumnIndex("RPitch");
                    int Idx_RRoll = cur1.getColumnIndex("RRoll");
                    
                    int  Idx_Pair= cur1.getColumnIndex("Pair");
                    
                    String VID = cur1.getString(Idx_VID);
                    String CheckDateStr = cur1.getString(Idx_CheckDate);

                    String CameraNo = cur1.getString(Idx_CameraNo);
                    String Pixel = cur1.getString(Idx_Pixel);
                    float HView = cur1.getFloat(Idx_HView);
                    float WView = cur1.getFloat(Idx_WView);
                    float PurView = cur1.getFloat(Idx_PurView);
                    int Col = cur1.getInt(Idx_Col);
                    int Row = cur1.getInt(Idx_Row);
                    float F = cur1.getFloat(Idx_F);
                    float X0 = cur1.getFloat(Idx_X0);
                    float Y0 = cur1.getFloat(Idx_Y0);
                    float KY = cur1.getFloat(Idx_KY);
                    float DX = cur1.getFloat(Idx_DX);
                    float DY = cur1.getFloat(Idx_DY);

                    float K1 = cur1.getFloat(Idx_K1);
                    float K2 = cur1.getFloat(Idx_K2);
                    float K3 = cur1.getFloat(Idx_K3);
                    float P1 = cur1.getFloat(Idx_P1);
                    float P2 = cur1.getFloat(Idx_P2);
                    float P3 = cur1.getFloat(Idx_P3);
                    float P4 = cur1.getFloat(Idx_P4);
                    float AX = cur1.getFloat(Idx_AX);
                    float AY = cur1.getFloat(Idx_AY);
                    float AZ = cur1.getFloat(Idx_AZ);
                    
                    float AYaw = cur1.getFloat(Idx_AYaw);
                    float APitch = cur1.getFloat(Idx_APitch);
                    float ARoll = cur1.getFloat(Idx_ARoll);
                    
                    float RX = cur1.getFloat(Idx_RX);
                    float RY = cur1.getFloat(Idx_RY);
                    float RZ = cur1.getFloat(Idx_RZ);
                    float RYaw = cur1.getFloat(Idx_RYaw); //相对yaw
                    float RPitch = cur1.getFloat(Idx_RPitch);
                    float RRoll = cur1.getFloat(Idx_RRoll);
                    
                    String Pair= cur1.getString(Idx_Pair);
                    
                    newStationCamera.setVID(VID);
                    newStationCamera.setCameraNo(CameraNo);
                    // The Pixel text is parsed into an image size object by StringAnlaysis.
                    ImagePixSize imagePixSize=StringAnlaysis.getImagePixSize(Pixel);
                    newStationCamera.setPixel(imagePixSize);
                    newStationCamera.setHView(HView);
                    newStationCamera.setWView(WView);
                    newStationCamera.setPurView(PurView);
                    
                    newStationCamera.setCol(Col);
                    newStationCamera.setRow(Row);
                    newStationCamera.setF(F);
                    newStationCamera.setX0(X0);
                    newStationCamera.setY0(Y0);
                    newStationCamera.setKY(KY);
                    newStationCamera.setDX(DX);
                    newStationCamera.setDY(DY);
                    
                    newStationCamera.setK1(K1);
                    newStationCamera.setK2(K2);
                    newStationCamera.setK3(K3);
                    newStationCamera.setP1(P1);
                    newStationCamera.setP2(P2);
                    newStationCamera.setP3(P3);
                    newStationCamera.setP4(P4);
                    
                    newStationCamera.setAX(AX);
                    newStationCamera.setAY(AY);
                    newStationCamera.setAZ(AZ);
                    newStationCamera.setAYaw(AYaw);
                    newStationCamera.setAPitch(APitch);
                    newStationCamera.setARoll(ARoll);
                    
                    newStationCamera.setRX(RX);
                    newStationCamera.setRY(RY);
                    newStationCamera.setRZ(RZ);
                    newStationCamera.setRYaw(RYaw);
                    newStationCamera.setAYaw(AYaw);
                    newStationCamera.setRPitch(RPitch);
                    newStationCamera.setRRoll(RRoll);
                    
                    newStationCamera.setPair(Pair);
                    Date checkDate=StringAnlaysis.getDateByString(CheckDateStr);
                    newStationCamera.setCheckDate(checkDate);
                    
                    // The long division truncates toward zero, so a check 12 hours after the image
                    // gives a gap of 0 and is accepted like a same-day check.
                    int dateDistance1=(int)((dateTime.getTime()-checkDate.getTime())/(24*3600*1000L));
                    if(dateDistance1>=0 && dateDistance1<dateDistance)
                    {  
                        stationCamera=newStationCamera;
                        dateDistance=dateDistance1;
                    }   
                }
                while(cur1.moveToNext());
            }
            cur1.close();
        }
        catch(Exception e)
        {
            
        }
        return stationCamera;
    }

    /**
     * Lists the calibrations for the station's VID, one entry per row, in query order.
     */
    public static ArrayList<StationCamera> getCameraInfos(String stationID) throws TrueMapException
    {
        int dateDistance=36550;
        ArrayList<StationCamera> stationCameras=new ArrayList<StationCamera>();
        StationCamera stationCamera=new StationCamera();
        
        String vid=StringAnlaysis.getVidByStaionID(stationID);
        Date dateTime = StringAnlaysis.getDateByStaionID(stationID);
        
        openSqlite();
        try
        {
            String sqlExe="select * ,CheckDate from "+Table_Truemap_Camera+" "+" where "+" VID= ?";
             
            Cursor cur1 = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(vid) });
            if(cur1 != null && cur1.moveToFirst())
            {
                do
                {
                    StationCamera newStationCamera=new StationCamera();
                    
                    int Idx_VID = cur1.getColumnIndex("VID");
                    int Idx_CheckDate = cur1.getColumnIndex("CheckDate");
                    
                    int Idx_CameraNo = cur1.getColumnIndex("CameraNo");
                    int Idx_Pixel= cur1.getColumnIndex("Pixel");
                    int Idx_HView = cur1.getColumnIndex("HView");
                    int Idx_WView = cur1.getColumnIndex("WView");
                    int Idx_PurView = cur1.getColumnIndex("PurView");
                    int Idx_Col = cur1.getColumnIndex("Col");
                    int Idx_Row = cur1.getColumnIndex("Row");
                    int Idx_F = cur1.getColumnIndex("F");
                    int Idx_X0 = cur1.getColumnIndex("X0");
                    int Idx_Y0 = cur1.getColumnIndex("Y0");
                    int Idx_KY = cur1.getColumnIndex("KY");
                    int Idx_DX = cur1.getColumnIndex("DX");
                    int Idx_DY = cur1.getColumnIndex("DY");
                    
                    int Idx_K1= cur1.getColumnIndex("K1");
                    int Idx_K2 = cur1.getColumnIndex("K2");
                    int Idx_K3 = cur1.getColumnIndex("K3");
                    int Idx_P1 = cur1.getColumnIndex("P1");
                    int Idx_P2 = cur1.getColumnIndex("P2");
                    int Idx_P3 = cur1.getColumnIndex("P3");
                    int Idx_P4 = cur1.getColumnIndex("P4");
                    int Idx_AX = cur1.getColumnIndex("AX");
                    int Idx_AY = cur1.getColumnIndex("AY");
                    int Idx_AZ = cur1.getColumnIndex("AZ");

                    int Idx_AYaw = cur1.getColumnIndex("AYaw");
                    int Idx_APitch = cur1.getColumnIndex("APitch");
                    int  Idx_ARoll= cur1.getColumnIndex("ARoll");
                    
                    int Idx_RX = cur1.getColumnIndex("RX");
                    int Idx_RY = cur1.getColumnIndex("RY");
                    int Idx_RZ = cur1.getColumnIndex("RZ");
                    int Idx_RYaw = cur1.getColumnIndex("RYaw");
                    int Idx_RPitch = cur1.getColumnIndex("RPitch");
                    int Idx_RRoll = cur1.getColumnIndex("RRoll");
                    
                    int  Idx_Pair= cur1.getColumnIndex("Pair");
                    
                    
                    String VID = cur1.getString(Idx_VID);
                    String CheckDateStr = cur1.getString(Idx_CheckDate);

                    String CameraNo = cur1.getString(Idx_CameraNo);
                    String Pixel = cur1.getString(Idx_Pixel);
                    float HView = cur1.getFloat(Idx_HView);
                    float WView = cur1.getFloat(Idx_WView);
                    float PurView = cur1.getFloat(Idx_PurView);
                    int Col = cur1.getInt(Idx_Col);
                    int Row = cur1.getInt(Idx_Row);
                    float F = cur1.getFloat(Idx_F);
                    float X0 = cur1.getFloat(Idx_X0);
                    float Y0 = cur1.getFloat(Idx_Y0);
                    float KY = cur1.getFloat(Idx_KY);
                    float DX = cur1.getFloat(Idx_DX);
                    float DY = cur1.getFloat(Idx_DY);

                    float K1 = cur1.getFloat(Idx_K1);
                    float K2 = cur1.getFloat(Idx_K2);
                    float K3 = cur1.getFloat(Idx_K3);
                    float P1 = cur1.getFloat(Idx_P1);
                    float P2 = cur1.getFloat(Idx_P2);
                    float P3 = cur1.getFloat(Idx_P3);
                    float P4 = cur1.getFloat(Idx_P4);
                    float AX = cur1.getFloat(Idx_AX);
                    float AY = cur1.getFloat(Idx_AY);
                    float AZ = cur1.getFloat(Idx_AZ);
                    
                    float AYaw = cur1.getFloat(Idx_AYaw);
                    float APitch = cur1.getFloat(Idx_APitch);
                    float ARoll = cur1.getFloat(Idx_ARoll);
                    
                    float RX = cur1.getFloat(Idx_RX);
                    float RY = cur1.getFloat(Idx_RY);
                    float RZ = cur1.getFloat(Idx_RZ);
                    float RYaw = cur1.getFloat(Idx_RYaw); //相对yaw
                    float RPitch = cur1.getFloat(Idx_RPitch);
                    float RRoll = cur1.getFloat(Idx_RRoll);
                    
                    String Pair= cur1.getString(Idx_Pair);
                    
                    newStationCamera.setVID(VID);
                    newStationCamera.setCameraNo(CameraNo);
                    ImagePixSize imagePixSize=StringAnlaysis.getImagePixSize(Pixel);
                    newStationCamera.setPixel(imagePixSize);
                    newStationCamera.setHView(HView);
                    newStationCamera.setWView(WView);
                    newStationCamera.setPurView(PurView);
                    
                    newStationCamera.setCol(Col);
                    newStationCamera.setRow(Row);
                    newStationCamera.setF(F);
                    newStationCamera.setX0(X0);
                    newStationCamera.setY0(Y0);
                    newStationCamera.setKY(KY);
                    newStationCamera.setDX(DX);
                    newStationCamera.setDY(DY);
                    
                    newStationCamera.setK1(K1);
                    newStationCamera.setK2(K2);
                    newStationCamera.setK3(K3);
                    newStationCamera.setP1(P1);
                    newStationCamera.setP2(P2);
                    newStationCamera.setP3(P3);
                    newStationCamera.setP4(P4);
                    
                    newStationCamera.setAX(AX);
                    newStationCamera.setAY(AY);
                    newStationCamera.setAZ(AZ);
                    newStationCamera.setAYaw(AYaw);
                    newStationCamera.setAPitch(APitch);
                    newStationCamera.setARoll(ARoll);
                    
                    newStationCamera.setRX(RX);
                    newStationCamera.setRY(RY);
                    newStationCamera.setRZ(RZ);
                    newStationCamera.setRYaw(RYaw);
                    newStationCamera.setAYaw(AYaw);
                    newStationCamera.setRPitch(RPitch);
                    newStationCamera.setRRoll(RRoll);
                    
                    newStationCamera.setPair(Pair);
                    Date checkDate=StringAnlaysis.getDateByString(CheckDateStr);
                    newStationCamera.setCheckDate(checkDate);
                    
                    // Date.compareTo returns only -1, 0 or 1, all below 36550. So stationCamera is
                    // replaced on every row, and each row adds its own camera to the list.
                    int dateDistance1=dateTime.compareTo(checkDate);
                    if(dateDistance1<dateDistance)
                    {  
                        stationCamera=newStationCamera;
                    }
                    stationCameras.add(stationCamera);
                }
                while(cur1.moveToNext());
            }
            cur1.close();
        }
        catch(Exception e)
        {
            
        }
        return stationCameras;
    }
    
    /**
     * Reads every calibration row into a list, in query order, using setInfo for the common
     * fields. MobileFlag is read in its own try, so a row whose flag cannot be read is still
     * added, with the flag left at whatever the object already held.
     */
    public static ArrayList<StationCamera> getCameraInfos() throws TrueMapException
    {
        ArrayList<StationCamera> stationCameras=new ArrayList<StationCamera>();
        openSqlite();
        try
        {
            String sqlExe="select * ,CheckDate from "+Table_Truemap_Camera+" ";
             
            Cursor cur1 = mSQLDB.rawQuery(sqlExe, null);
            if(cur1 != null && cur1.moveToFirst())
            {
                do
                {
                    StationCamera newStationCamera=new StationCamera();
                    
                    int Idx_VID = cur1.getColumnIndex("VID");
                    int Idx_CheckDate = cur1.getColumnIndex("CheckDate");
                    
                    int Idx_CameraNo = cur1.getColumnIndex("CameraNo");
                    int Idx_Pixel= cur1.getColumnIndex("Pixel");
                    int Idx_HView = cur1.getColumnIndex("HView");
                    int Idx_WView = cur1.getColumnIndex("WView");
                    int Idx_PurView = cur1.getColumnIndex("PurView");
                    int Idx_Col = cur1.getColumnIndex("Col");
                    int Idx_Row = cur1.getColumnIndex("Row");
                    int Idx_F = cur1.getColumnIndex("F");
                    int Idx_X0 = cur1.getColumnIndex("X0");
                    int Idx_Y0 = cur1.getColumnIndex("Y0");
                    int Idx_KY = cur1.getColumnIndex("KY");
                    int Idx_DX = cur1.getColumnIndex("DX");
                    int Idx_DY = cur1.getColumnIndex("DY");
                    
                    int Idx_K1= cur1.getColumnIndex("K1");
                    int Idx_K2 = cur1.getColumnIndex("K2");
                    int Idx_K3 = cur1.getColumnIndex("K3");
                    int Idx_P1 = cur1.getColumnIndex("P1");
                    int Idx_P2 = cur1.getColumnIndex("P2");
                    int Idx_P3 = cur1.getColumnIndex("P3");
                    int Idx_P4 = cur1.getColumnIndex("P4");
                    int Idx_AX = cur1.getColumnIndex("AX");
                    int Idx_AY = cur1.getColumnIndex("AY");
                    int Idx_AZ = cur1.getColumnIndex("AZ");

                    int Idx_AYaw = cur1.getColumnIndex("AYaw");
                    int Idx_APitch = cur1.getColumnIndex("APitch");
                    int  Idx_ARoll= cur1.getColumnIndex("ARoll");
                    
                    int Idx_RX = cur1.getColumnIndex("RX");
                    int Idx_RY = cur1.getColumnIndex("RY");
                    int Idx_RZ = cur1.getColumnIndex("RZ");
                    int Idx_RYaw = cur1.getColumnIndex("RYaw");
                    int Idx_RPitch = cur1.getColumnIndex("RPitch");
                    int Idx_RRoll = cur1.getColumnIndex("RRoll");
                    
                    int  Idx_Pair= cur1.getColumnIndex("Pair");
                    
                    String VID = cur1.getString(Idx_VID);
                    String CheckDateStr = cur1.getString(Idx_CheckDate);
                    Date checkDate=StringAnlaysis.getDateByString(CheckDateStr);
                    
                    String CameraNo = cur1.getString(Idx_CameraNo);
                    String Pixel = cur1.getString(Idx_Pixel);
                    ImagePixSize imagePixSize=StringAnlaysis.getImagePixSize(Pixel);
                    float HView = cur1.getFloat(Idx_HView);
                    float WView = cur1.getFloat(Idx_WView);
                    float PurView = cur1.getFloat(Idx_PurView);
                    int Col = cur1.getInt(Idx_Col);
                    int Row = cur1.getInt(Idx_Row);
                    float F = cur1.getFloat(Idx_F);
                    float X0 = cur1.getFloat(Idx_X0);
                    float Y0 = cur1.getFloat(Idx_Y0);
                    float KY = cur1.getFloat(Idx_KY);
                    float DX = cur1.getFloat(Idx_DX);
                    float DY = cur1.getFloat(Idx_DY);

                    float K1 = cur1.getFloat(Idx_K1);
                    float K2 = cur1.getFloat(Idx_K2);
                    float K3 = cur1.getFloat(Idx_K3);
                    float P1 = cur1.getFloat(Idx_P1);
                    float P2 = cur1.getFloat(Idx_P2);
                    float P3 = cur1.getFloat(Idx_P3);
                    float P4 = cur1.getFloat(Idx_P4);
                    float AX = cur1.getFloat(Idx_AX);
                    float AY = cur1.getFloat(Idx_AY);
                    float AZ = cur1.getFloat(Idx_AZ);
                    
                    float AYaw = cur1.getFloat(Idx_AYaw);
                    float APitch = cur1.getFloat(Idx_APitch);
                    float ARoll = cur1.getFloat(Idx_ARoll);
                    
                    float RX = cur1.getFloat(Idx_RX);
                    float RY = cur1.getFloat(Idx_RY);
                    float RZ = cur1.getFloat(Idx_RZ);
                    float RYaw = cur1.getFloat(Idx_RYaw); //相对yaw
                    float RPitch = cur1.getFloat(Idx_RPitch);
                    float RRoll = cur1.getFloat(Idx_RRoll);
                    
                    String Pair = cur1.getString(Idx_Pair);
                    
                    
                    // setInfo takes every calibration field by position, so the arguments must
                    // follow its parameter order exactly.
                    newStationCamera.setInfo(VID, checkDate, CameraNo, imagePixSize, HView, WView, PurView, Col, Row, F, 
                              X0, Y0, KY, DX, DY, K1, K2, K3, P1,  P2,  P3,  P4,
                              AX,  AY,  AZ,  AYaw,  APitch, ARoll, RX, RY, RZ, RYaw, RPitch, RRoll, Pair);
                    try
                    {
                        // A failure while reading this one column is caught right here, so it
                        // cannot abort the loop over the remaining rows.
                        int Idx_MobileFlag= cur1.getColumnIndex("MobileFlag");
                        int mobileFlag = cur1.getInt(Idx_MobileFlag);
                        newStationCamera.setMobileFlag(mobileFlag);
                    }
                    catch(Exception es)
                    {
                        
                    }

                    stationCameras.add(newStationCamera);
                }
                while(cur1.moveToNext());
            }
            cur1.close();
        }
        catch(Exception e)
        {
            
        }
        return stationCameras;
    }
    


}
