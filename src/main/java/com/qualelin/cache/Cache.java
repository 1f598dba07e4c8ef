package com.qualelin.cache;

import android.graphics.Bitmap;

import com.qualelin.TV.Exception.TrueMapException;

// 底图缓存接口
public interface Cache {	
	/**
	 * The log flag is static in CacheLog, so it affects every cache instance. Throughout this
	 * interface a tile is keyed by imgID plus x, y, scale and type. The limit passed to
	 * setCacheLIM is in KB.
	 */
	public void setCacheLog(boolean bIslog) throws TrueMapException;
	
	// 功能：初始化缓存系统
	// 参数：path为缓存的存放路径
	// 返回：无
	public void initialize(String path) throws TrueMapException;
	
	// 功能：初始化缓存系统
	// 参数：path为缓存的存放路径,name为缓存的数据库名称(例:XXX.db)
	// 返回：无
	public void initialize(String path, String name) throws TrueMapException;
	
	// 功能：释放缓存系统
	// 参数：无
	// 返回：无
	public void deinitialize() throws TrueMapException;
	
	// 功能：存入瓦片
	// 参数：1.imgID为图源标识
	//		 2.x,y,scale,type分别对应瓦片编号
	//		 3.为底图图片
	// 返回：无
	public void put(String imgID, int x, int y, int scale, int type, Bitmap bmp) throws TrueMapException;

	// 功能：获取瓦片
	// 参数：1.imgID为图源标识
	//		 2.x,y,scale,type分别对应瓦片编号
	// 返回：Bitmap底图图片
	public Bitmap get(String imgID, int x, int y, int scale, int type)throws TrueMapException;
	
	// 功能：判断瓦片是否存在
	// 参数：1.imgID为图源标识
	//		 2.x,y,scale,type分别对应瓦片编号
	// 返回：是否存在
	public boolean contains(String imgID, int x, int y, int scale, int type) throws TrueMapException;
	
	// 功能：设置缓存上限
	// 参数：1.kbNumber缓存上限值
	// 返回：无
	public void setCacheLIM(float kbNumber) throws TrueMapException;
	
	// 功能：获得缓存上限
	// 参数：无
	// 返回：缓存上限
	public float getCacheLIM() throws TrueMapException;
	
	// 功能：清空缓存
	// 参数：无
	// 返回：无
	public void clearCahce() throws TrueMapException;	
}
