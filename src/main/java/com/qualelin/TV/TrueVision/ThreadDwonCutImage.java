/*
 * Runs as a worker thread that drains a tile request stack owned by a PicDownManager, taking each
 * panorama tile from TrueVision.tvCache or over HTTP and adding it to the TrueVisionOnline view's
 * part image list. The manager supplies the shared stack, the partImageList of requested tiles and
 * the cancelDownThread flag, which is checked between steps. When the loop ends normally, run
 * posts message 1 to a Handler created with this object, so the completion step runs on the thread
 * that constructed it.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Http.GetInfoByHttp;
import com.qualelin.TV.Image.ImageRowCol;
import com.qualelin.TV.Listeners.ImageGetListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Stack;

public class ThreadDwonCutImage extends Thread implements ImageGetListener{
	private ImageGetListener downCutImage;
	private PicDownManager thisManager;
	private TrueVisionOnline thisView;
	public HttpURLConnection conn;
	
	public ThreadDwonCutImage(TrueVisionOnline thisView,PicDownManager thisManager) {
		super();
		this.thisView = thisView;
		this.thisManager = thisManager;
		thisManager.threadConut++;
		// The completion handler calls getCutImageComplete through this field, so the call reaches
		// this object's own implementation.
		downCutImage = this;
	}
	//表示图片下载完成
	private Handler handlerDownFinished = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1, the value run sends, triggers the completion callback; thisView is
			// then set to null, dropping this object's reference to the view.
			if(msg.what == 1){
				downCutImage.getCutImageComplete(true, null, null);
				thisView = null;
			}
		};
	};
	
	@Override
	public void getStationComplete(boolean ok, String result,
			TrueMapException exception) {
		
	}

	@Override
	public void getCamerasComplete(boolean ok, TrueMapException exception) {
		
	}

	@Override
	public void getSmallImageComplete(boolean ok, String imageID,
			TrueMapException exception) {
		
	}

	@Override
	public void getCutImageComplete(boolean ok, String imageID,
			TrueMapException exception) {
		
	}
	
	/**
	 * 下载图片，然后放置到队列以及缓存中
	 * @throws TrueMapException 
	 */
	void downInRectImg() throws TrueMapException{
		Stack<ImageRowCol> imageRowColList = thisManager.needToImageList;
		int i,j;
		int zoom;
		String imageID;
		Bitmap bm;
		ImageRowCol newImageRowCol;
		boolean isBeContain;
		// Pops from the manager's shared stack, so the most recently pushed request is served
		// first; the loop also ends when the stack empties.
		while(!imageRowColList.isEmpty()){
		  newImageRowCol = imageRowColList.pop();
		  i = newImageRowCol.getRow();
		  j = newImageRowCol.getCol();
		  zoom = newImageRowCol.getZoom();
		  imageID =newImageRowCol.getImageID();
		  
		  // The image ID plays no part in the stop test; for example (zoom 1, row 0, col 0) is
		  // still fetched.
		  if(zoom==0&&i==0&&j==0){//第0,0,0为结束标志
		    break;
		  }
		  ArrayList<ImageRowCol> partImageList =thisManager.partImageList;
		  isBeContain = false;
		  
		  int partImageListSize= partImageList.size();
		  // Linear scan: the popped tile is appended to partImageList only if no entry has the
		  // same image ID, zoom, row and column; this happens before the cancel check, so the last
		  // popped request is recorded even when cancelled.
		  for(int partIndex = 0;partIndex<partImageListSize;partIndex++){
			ImageRowCol thisImageRowCol = partImageList.get(partIndex);
			isBeContain = thisImageRowCol.getImageID().equals(imageID) && (thisImageRowCol.getZoom()==zoom)
						 && (thisImageRowCol.getRow()==i) && (thisImageRowCol.getCol()==j);
			if(isBeContain){
				break;
			}
		  }
		  if(!isBeContain){
			  thisManager.partImageList.add(newImageRowCol);
		  }
		  
		  if(thisManager.cancelDownThread){//中断线程是否
		    break;
		  }

		  
		  // The final argument 2 is passed the same way to contains, get and put, so cached and
		  // downloaded tiles share one key space.
		  if(TrueVision.tvCache.contains(imageID, i, j, zoom, 2)){
			if(thisManager.cancelDownThread){//中断线程是否
			    break;
			}  
			
		    bm = TrueVision.tvCache.get(imageID, i, j, zoom, 2);//从缓存中读取切片
		    if(thisManager.cancelDownThread){//中断线程是否
			    break;
			}
		    ImageRowCol imageRowCol = new ImageRowCol(thisView.getContext());
		    imageRowCol.setZoom(zoom);
		    imageRowCol.setCol(j);
		    imageRowCol.setRow(i);
		    imageRowCol.setImageID(imageID);
		    imageRowCol.setBm(bm);
		    if(thisManager.cancelDownThread){//中断线程是否
			    break;
			}
		    thisView.getPartImageList().addPartImage(imageRowCol);//添加到队列
		    if(thisManager.cancelDownThread){//中断线程是否
			    break;
			}
		    
		  }else{
			  if(thisManager.cancelDownThread){//中断线程是否
				    break;
				} 
			  bm = GetInfoByHttp.GetImageTileByImageID(imageID, zoom, i, j);//下载全景图切片
			  if(thisManager.cancelDownThread){//中断线程是否
				    break;
				}
			  
			  // A null download is dropped: nothing is cached or shown, and the loop moves on to
			  // the next request.
			  if(bm != null){
				  if(thisManager.cancelDownThread){//中断线程是否
					    break;
					} 
				  TrueVision.tvCache.put(imageID, i, j, zoom, 2, bm);//添加到全景图缓存中
				  if(thisManager.cancelDownThread){//中断线程是否
					    break;
					} 
				  ImageRowCol imageRowCol = new ImageRowCol(thisView.getContext());
				  imageRowCol.setZoom(zoom);
				  imageRowCol.setCol(j);
				  imageRowCol.setRow(i);
				  imageRowCol.setImageID(imageID);
				  imageRowCol.setBm(bm);
				  if(thisManager.cancelDownThread){//中断线程是否
					    break;
					}
				  thisView.getPartImageList().addPartImage(imageRowCol);//添加到队列
				  if(thisManager.cancelDownThread){//中断线程是否
					    break;
					}
			  }
		  }
		  
		}
	}
	
	/**
	 * Any exception from the download loop is swallowed, and in that case no completion message is
	 * sent.
	 */
	public void run() {
		try {
			downInRectImg();
			/**
			 * 表示图片下载完成
			 */
			handlerDownFinished.sendEmptyMessage(1);
		} catch (Exception exception) {
		}
	};
	

	
	

}
