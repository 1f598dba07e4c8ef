/*
 * Animates a horizontal slide of a TrueVisionOnline view on its own thread: every 3 ms run adds a
 * hundredth of a tag-dependent span to the view's offsetX and requests a redraw, until offsetX
 * crosses a threshold. setTranslateAni must be called before start(). Unless cancelled, the end of
 * run sends tag and endX to the Handler, which re-enables drawing and, for tags 3 and 4, first
 * snaps offsetX to endX and switches to the previous or next image.
 */
package com.qualelin.TV.Utils;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.TrueVisionOnline;

public class TranslateAniThread extends Thread
{
	double beginX;          // 起始x坐标
	double endX;            // 终止x坐标
	double displacement;            // 位移量
	/**
	 * Selects both the step formula and the stop test in run, and becomes msg.what; any value
	 * other than 1 to 4 makes run only sleep until cancelled or interrupted.
	 */
	int tag;                // 标记位
	public  boolean isCancel = false;
	public TrueVisionOnline thisView;

	public TranslateAniThread(TrueVisionOnline thisOnlineView)
	{
		thisView = thisOnlineView;
	}
	
	public void setTranslateAni(double beginX, double displacement, double endX, int tag)
	{
		this.beginX = beginX;
		this.displacement = displacement;
		this.endX = endX;       // 终止x坐标
		this.tag = tag;    // 标记触发位
	}
	
	/**
	 * Built with the no-argument constructor, so handleMessage runs on the Looper of the thread
	 * that created this object, not on the animation thread.
	 */
	private Handler handlerTranslateAni = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 1)       // 左侧平移
			{
				thisView.setBeginDraw(true);
			}
			else if (msg.what == 2)  // 右侧平移
			{
				thisView.setBeginDraw(true);
			}
			// 影像切换
			else if (msg.what == 3)  // 左侧影像切换
			{
				double tempoffsetX;
				try
				{
					tempoffsetX = (Double)msg.obj;
					thisView.setOffsetX(tempoffsetX);	// 偏移量修改

					thisView.leftImage();               // 切换到上一张影像
					thisView.setBeginDraw(true);
				}
				catch (TrueMapException e)
				{
					e.printStackTrace();
				}
			}
			else if (msg.what == 4)  // 右侧影像切换
			{
				double tempoffsetX;
				try
				{
					tempoffsetX = (Double)msg.obj;
					thisView.setOffsetX(tempoffsetX);	// 偏移量修改

					thisView.rightImage();              // 切换到下一张影像
					thisView.setBeginDraw(true);
				}
				catch (TrueMapException e)
				{
					e.printStackTrace();
				}	
			}	
		}	
	};
	
	@Override
	public void run()
	{
		try
		{
			while(isCancel == false)
			{
				Thread.sleep(3);
				
				if (tag == 1)
				{	
					// Each tick moves offsetX by a hundredth of endX - beginX; with beginX 0, endX
					// 200, displacement 50 and offsetX starting at 0, steps are 2 and the test
					// below breaks at 152 after 76 ticks.
					thisView.setOffsetX(thisView.getOffsetX() + (endX - beginX) / 100);
					thisView.postInvalidate();
					
					if (thisView.getOffsetX() - (endX - displacement) > 0)
						break;
				}
				else if (tag == 2)
				{
					thisView.setOffsetX(thisView.getOffsetX() + (endX - beginX) / 100);
					thisView.postInvalidate();
					
					if (thisView.getOffsetX() - (endX - displacement) < 0)
						break;
				}					
				// 影像切换
				else if (tag == 3)
				{
					thisView.setOffsetX(thisView.getOffsetX() + (endX - (displacement + beginX)) / 100);
					thisView.postInvalidate();
					
					if (thisView.getOffsetX() - (endX - displacement) < 0)
						break;
				}
				else if (tag == 4)
				{
					thisView.setOffsetX(thisView.getOffsetX() + (endX + displacement - beginX) / 100);
					thisView.postInvalidate();
					
					if (thisView.getOffsetX() - (endX + displacement) > 0)
						break;		
				}		
			}
		}
		catch (InterruptedException e)
		{
			// An interrupt ends the slide early, yet the completion message below is still sent
			// unless isCancel is set.
			e.printStackTrace();
		}
		
		if (isCancel == false)
		{
			Message msg = new Message();
			msg.what = tag;
			msg.obj = endX;
			handlerTranslateAni.sendMessage(msg);
		}

	}

}
