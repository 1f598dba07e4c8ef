/*
 * Stores map tiles in a SQLite file as two tables linked by id: Tiles holds each tile's key
 * (ImgID, X, Y, Scale, Type) and insertion time, and TilesData holds its PNG bytes and size in KB.
 * initCache opens the database once and must come first. addTile skips tiles already present, and
 * it first deletes the oldest quarter of tiles when the summed size has reached the limit. getTile
 * and contains run the same join, binding only ImgID as a parameter.
 */
package com.qualelin.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.Time;

import com.qualelin.TV.Exception.TrueMapException;

import java.io.ByteArrayOutputStream;
import java.io.File;

// 底图缓存数据库实现
public class CacheDatabaseHelper{
	public static final int KBUINT = 1024; 	
	private static final String DB_INDEX_TABLE = "Tiles";
	private static final String DB_DATA_TABLE = "TilesData";
	/**
	 * COLLATE NOCASE makes ImgID matches ignore letter case; Time holds the text timestamp addTile
	 * writes.
	 */
	private static final String DB_CREATE_INDEX = "CREATE TABLE IF NOT EXISTS "
			+ DB_INDEX_TABLE
			+ "("
			+ "id  INTEGER PRIMARY KEY,"
			+ "ImgID  varchar(50) NOT NULL COLLATE NOCASE,"
			+ "X INTEGER,"
			+ "Y INTEGER,"
			+ "Scale INTEGER,"
			+ "Type INTEGER,"
			+ "Time datetime)"; // 底图文件索引表
	private static final String DB_CREATE_DATA = "CREATE TABLE IF NOT EXISTS "
			+ DB_DATA_TABLE
			+ "("
			+ "id  INTEGER," 
			+ "Size  FLOAT,"//单位KB
			+ "Tile  BLOB)";// 底图文件数据表
	private SQLiteDatabase mDatabase = null; // 数据库连接
	private String mDbName = "ImagCacheData.db"; // 默认的缓存文件名
	private String mPath = "/sdcard/"; // 底图缓存的默认路径
	/**
	 * Limit in KB, compared with the sum of Size: 20 * 1024 = 20480 KB.
	 */
	private float LIM_Cache_Size = 20*KBUINT;//最大缓存大小20M
	
	CacheDatabaseHelper() {

	}

	public void initCache(String path) throws TrueMapException {
		mPath = path; // 用外部指定的缓存路径
		initDataBase();
	}

	public void initCache(String path, String name) throws TrueMapException {
		mPath = path; // 用外部指定的缓存路径
		mDbName = name; // 用外部指定的缓存文件名
		initDataBase();
	}
	
	public void setCacheLIM(float kb){
		this.LIM_Cache_Size = kb;
	}
	public float getCacheLIM(){
		return this.LIM_Cache_Size;
	}
	
	private float getCacheSize() {
		String sqlExe = "select sum(Size) from " + DB_DATA_TABLE;// 要执行的Sql语句
		float totalSize = 0;
		
		if (mDatabase == null ) return totalSize;
		
		Cursor cur = mDatabase.rawQuery(sqlExe, null); // 执行Sql
		
		if (cur.getCount() <= 0)
		{
			cur.close();
			return totalSize;	
		}
		cur.moveToFirst(); 
		totalSize = cur.getFloat(0); // 索引0，因为查询结果只有一列
		CacheLog.WriteLog("getCacheSize--Bitmap total size="+totalSize);
		cur.close();
		return totalSize;		
	}

	private void initDataBase() throws TrueMapException {
		// Already open means a later initCache with a new path or name only updates the fields and
		// keeps the current database.
		if (mDatabase != null) return;
		
		File file = new File(mPath);
		if (!file.exists()) {
			file.mkdir();
		}

		// Plain concatenation, so the path must end with a separator, as the default does.
		String dbPath = this.mPath + mDbName; // 底图缓存文件路径
		try {
			mDatabase = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
			if (mDatabase == null)// 打开数据库失败
			{
				TrueMapException.throwCacheDBErr();
				return;
			}

			mDatabase.execSQL(DB_CREATE_INDEX); // 打开的时候，如没有索引表就创建一个
			mDatabase.execSQL(DB_CREATE_DATA); // 打开的时候，如没有文件表就创建一个
		} catch (Exception e) {
			TrueMapException.throwCacheDBErr();
		}
	}

	/**
	 * Resetting to null lets a later initCache open the database again.
	 */
	public void clearDataBase() {
		if (mDatabase != null) {
			mDatabase.close();
			mDatabase = null;
		}
	}
	/**
	 * Needs an open database from initCache, since mDatabase is used directly.
	 */
	public void clearCahce()
	{
		//先删除Index表，再删除数据表
		String sqlExeDelOne = "delete from " + DB_INDEX_TABLE;// 要执行的Sql语句
		String sqlExeDelTwo = "delete from " + DB_DATA_TABLE;// 要执行的Sql语句
		mDatabase.execSQL(sqlExeDelOne); // 执行Sql语句
		mDatabase.execSQL(sqlExeDelTwo); // 执行Sql语句
	}
	
	/**
	 * The yyyy-mm-dd hh:mm:ss text sorts in time order, and the first rowCount/4 ids are deleted
	 * from both tables; e.g. 10 tiles lose 2, and fewer than 4 lose none.
	 */
	public void reduceCahce() {
		String sqlExe = "select id from "
				+ DB_INDEX_TABLE +" order by Time asc";// 要执行的Sql语句
		
		if (mDatabase == null) return;
		
		Cursor cur = mDatabase.rawQuery(sqlExe, null); // 执行Sql
		
		int rowCount = cur.getCount();
		CacheLog.WriteLog("reduceCahce--Reduce Count:"+(rowCount/4));		
		if (rowCount >0){			
			cur.moveToFirst();
			// 删除最早的四分之一瓦片
			for(int ii=0;ii<(rowCount/4);ii++){
				int idIdx = cur.getColumnIndex("id");
				int id = cur.getInt(idIdx); 			 
				String where = "id=?";
				String[] whereValue = {Integer.toString(id)};
				mDatabase.delete(DB_INDEX_TABLE, where, whereValue);
				mDatabase.delete(DB_DATA_TABLE, where, whereValue);
				cur.moveToNext();
			}			
		}
		cur.close();
	}
	
	public void addTile(String imgID, int x, int y, int scale, int type,
			Bitmap bmp) {
		
		if (mDatabase == null) return;
		
		if (contains(imgID, x, y, scale, type)) return;

		// Eviction runs once per insert, so the total can stay above the limit afterwards.
		if (this.getCacheSize() >= this.getCacheLIM())
			this.reduceCahce();
		
		Time t = new Time();
		t.setToNow();
		long iid;
		String strCurTime = t.format("%Y-%m-%d %H:%M:%S");
		// 根据参数构造Sql语句
		ContentValues cv = new ContentValues();
		cv.put("ImgID", imgID);
		cv.put("X", x);
		cv.put("Y", y);
		cv.put("Scale", scale);
		cv.put("Type", type);
		cv.put("Time", strCurTime);

		// The generated row id of the index row becomes the data row's id, which is what getTile
		// joins on.
		iid = mDatabase.insert(DB_INDEX_TABLE, null, cv);
		if (iid==-1){
			CacheLog.WriteLog("addTile--Fail--"
					+"iid"+iid+"_X:"+x+"_Y:"+y+"_Scale"+scale+"_Type"+type+"_Time"+strCurTime);
			// Errors raised here are caught and printed, so addTile never propagates them.
			try {
				TrueMapException.throwCacheDBAddDataErr();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			CacheLog.WriteLog("addTile--Success--"
					+"iid"+iid+"_X:"+x+"_Y:"+y+"_Scale"+scale+"_Type"+type+"_Time"+strCurTime);
		}
		cv.clear();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

		cv.put("id", iid);
		// Integer division: a 5000-byte PNG counts as 4 KB, and anything under 1024 bytes counts
		// as 0.
		cv.put("Size", baos.toByteArray().length/KBUINT);
		cv.put("Tile", baos.toByteArray());
		iid = mDatabase.insert(DB_DATA_TABLE, null, cv);
		if (iid==-1){
			CacheLog.WriteLog("addTile--Fail--"+"mDatabase.insert(TilesData, null, cv);");
			try {
				TrueMapException.throwCacheDBAddDataErr();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			CacheLog.WriteLog("addTile--Success--"+"iid"+iid+"Bitmap size:"+baos.toByteArray().length/KBUINT+"kb");
		}
	}
	
	public Bitmap getTile(String imgID, int x, int y, int scale, int type) {
		Bitmap retBmp = null;
		String SqlExe = "select a.X,a.Y,a.Scale,a.Type,a.Time, b.id,b.Tile from "
				+ DB_INDEX_TABLE
				+ " a,"
				+ DB_DATA_TABLE
				+ " b"
				+ " where a.id=b.id and a.X="
				+ x
				+ " and a.Y="
				+ y
				+ " and a.Scale="
				+ scale
				+ " and a.Type="
				+ type
				+ " and a.ImgID=?";
		
		if (mDatabase == null) return retBmp;
		
		Cursor cur = mDatabase.rawQuery(SqlExe, new String[] { String.valueOf(imgID) });
		CacheLog.WriteLog("getTile--QueryCount="+cur.getCount()+"_X:"+x+"_Y:"+y+"_Scale"+scale+"_Type"+type);
		if (cur.getCount() <= 0)
		{
			cur.close();
			return retBmp;
		}
		cur.moveToFirst(); // 如果查询不到数据就不需要后面的操作
		int dataIdx = cur.getColumnIndex("Tile");
		byte[] databyte = cur.getBlob(dataIdx);
		// Only the first matching row is decoded; a failed decode gives null.
		Bitmap bmp = BitmapFactory.decodeByteArray(databyte, 0, databyte.length);
		if (bmp != null) {
			retBmp = bmp;
		}
		cur.close();
		return retBmp;
	}

	public boolean contains(String imgID, int x, int y, int scale, int type){
		boolean isExisted = false; // 用这个索引值判断是否存在，默认为FALSE
		String SqlExe = "select a.X,a.Y,a.Scale,a.Type,a.Time, b.id,b.Tile from "
				+ DB_INDEX_TABLE
				+ " a,"
				+ DB_DATA_TABLE
				+ " b"
				+ " where a.id=b.id and a.X="
				+ x
				+ " and a.Y="
				+ y
				+ " and a.Scale="
				+ scale
				+ " and a.Type="
				+ type
				+ " and a.ImgID=?";
		
		if (mDatabase == null) return isExisted;
		
		Cursor cur = mDatabase.rawQuery(SqlExe, new String[] { String.valueOf(imgID) });
		CacheLog.WriteLog("getTile--QueryCount="+cur.getCount()+"_X:"+x+"_Y:"+y+"_Scale"+scale+"_Type"+type);
		// True when at least one tile has both an index row and a data row.
		if (cur.getCount() > 0) // 查询到一行表示存在，也只能查询到一行数据
		{
			cur.close();
			isExisted = true;
		}
		else{
			cur.close();
		}
		return isExisted;
	}
}
