/*
 * Hands batches of tile positions to a fixed pool of three worker threads, one batch per wake-up.
 * Callers set the file info, level, handler and positions, then run this object; each loop pass
 * gives them to a new TileGetRunable, clears the queued positions, submits it and waits on the
 * class-wide lock. Any exception ends the loop and sends TileGetStartFailure to handlerTileGet.
 */
package com.qualelin.panorama.frame;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qualelin.panorama.io.panoramaDataIOOffLine;
import com.qualelin.panorama.io.tileParamCalcu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class TileGetStartRunable implements Runnable{
    /**
     * Static, so every instance waits on the same monitor; a notify on it lets a waiting loop send
     * its next batch.
     */
    protected static byte[] lock= new byte[0];  
    public Handler handlerTileGet;
    public int countThread = 3; //最大线程数   
    public ThreadPoolExecutor executor;   
    public boolean mbIsExit = true;
    
    public int mLevel = 0;
    public List<tileParamCalcu.Position> mLstPos = new ArrayList<tileParamCalcu.Position>();
    
    public static int TileGetStartSuccess = 0;
    public static int TileGetStartFailure = 1;
    public static int TileGetStartEnd = 2;
    /**
     * Counts the batches this instance has submitted, for the log line.
     */
    public int addCount = 0;
    public void setExitThread()
    {
    	mbIsExit = false;
    }
    
    public static TileGetStartRunable getRunable()
    {
        return new TileGetStartRunable();
    }
    
    public panoramaDataIOOffLine.TileFileInfo mTileInfo;
    
    public void setTileInfo(panoramaDataIOOffLine.TileFileInfo imgInfo)
    {
    	mTileInfo = imgInfo;
    }
    
    public void setHandlerTileGet(Handler hd)
    {
    	handlerTileGet = hd;
    }
    public TileGetStartRunable()
    {
    	 executor = (ThreadPoolExecutor)Executors.newFixedThreadPool(countThread); 
    }
    
    public void endThread()
    {
    	mbIsExit = false;
    }
    
    public void startThread()
    {
    	mbIsExit =true;
    }
    
    /**
     * Appends, so positions added between wake-ups pile up until run passes them on and clears the
     * list.
     */
    public void setPositionLst(List<tileParamCalcu.Position> lstPosition)
	{
		mLstPos.addAll(lstPosition);
	}
    public void setLevel(int level)
    {
    	mLevel = level;
    }
	@Override
	public void run() {
		try
		{	
			while(mbIsExit)
			{
				synchronized(lock) {  
					 TileGetRunable tileGet = new TileGetRunable();
					 
					 tileGet.setTileInfo(mTileInfo);
					 tileGet.setPositionLst(mLstPos);
					 tileGet.setLevel(mLevel);
					 tileGet.setHandlerTileGet(handlerTileGet);
					 
					 mLstPos.clear();
					 Thread thd = new Thread(tileGet);
					 addCount++;
					 Log.v("test", "add thread Count:"+addCount);
					 this.executor.execute(thd);   
					 // Releases lock and blocks until notified or interrupted; an interrupt is
					 // caught below and reported as a failure. mbIsExit is only checked again
					 // after this returns.
					 lock.wait(); 
	             }  
			}
		}
		catch(Exception e)
		{
			Message msgEnd = Message.obtain(null, 
                    TileGetStartFailure, null);
			handlerTileGet.sendMessage(msgEnd);
		}
	}  
	
}
