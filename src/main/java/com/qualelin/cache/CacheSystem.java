/*
 * Implements the Cache interface by forwarding each call to a CacheDatabaseHelper made in the
 * constructor, so each instance owns one database connection and one size limit. initialize must
 * run before put, get, contains or clearCahce, and deinitialize closes the connection while still
 * allowing a later initialize to reopen it.
 */
package com.qualelin.cache;

import android.graphics.Bitmap;

import com.qualelin.TV.Exception.TrueMapException;

public class CacheSystem implements Cache{
	private CacheDatabaseHelper dbHelper;
	
	public CacheSystem(){
		dbHelper = new CacheDatabaseHelper();
	}
	
	/**
	 * The flag is static in CacheLog, so this switches logging for every cache instance.
	 */
	@Override
	public void setCacheLog(boolean bIslog){
		CacheLog.setLog(bIslog);		
	}
	@Override
	public void initialize(String path) throws TrueMapException{
		dbHelper.initCache(path);
	}

	@Override
	public void initialize(String path, String name)throws TrueMapException{
		dbHelper.initCache(path,name);
	}
	@Override
	public void deinitialize() throws TrueMapException{
		dbHelper.clearDataBase();		
	}

	@Override
	public void put(String imgID, int x, int y, int scale, int type, Bitmap bmp) throws TrueMapException{
		dbHelper.addTile(imgID, x, y, scale, type, bmp);
	}

	@Override
	public Bitmap get(String imgID, int x, int y, int scale, int type)throws TrueMapException {
		return dbHelper.getTile(imgID, x, y, scale, type);
	}

	@Override
	public boolean contains(String imgID, int x, int y, int scale, int type)throws TrueMapException {
		return dbHelper.contains(imgID, x, y, scale, type);
	}

	@Override
	public void setCacheLIM(float kbNumber)throws TrueMapException{
		dbHelper.setCacheLIM(kbNumber);
		
	}

	@Override
	public float getCacheLIM() throws TrueMapException{		
		 return dbHelper.getCacheLIM();
	}

	@Override
	public void clearCahce()throws TrueMapException{
		dbHelper.clearCahce();
	}
}
