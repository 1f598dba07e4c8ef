/*
 * Runs the same sliding animation for a TrueVisionOffline view: run steps offsetX every 3 ms by a
 * hundredth of a span chosen by tag, invalidates the view, and stops at a tag-specific threshold
 * or when isCancel is set. Parameters come from setTranslateAni, which must precede start(). On an
 * uncancelled finish a message carrying tag and endX reaches the Handler, which turns drawing back
 * on and, for tags 3 and 4, sets offsetX to endX before changing image.
 */
package com.qualelin.TV.Utils;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.TrueVisionOffline;

public class TranslateAniThread1 extends Thread
{
	double beginX;
	double endX;
	double displacement;
	int tag;
	public boolean isCancel = false;
	TrueVisionOffline thisView;

	public TranslateAniThread1(TrueVisionOffline thisOfflineView)
	{
		thisView = thisOfflineView;
	}

	public void setTranslateAni(double beginX, double displacement, double endX, int tag)
	{
		this.beginX = beginX;
		this.displacement = displacement;
		this.endX = endX;
		this.tag = tag;
	}

	/**
	 * handleMessage runs on the Looper of the thread that constructed this object, so the view's
	 * image switch happens there rather than on the animation thread.
	 */
	private Handler handlerTranslateAni = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 1)
			{
				thisView.setBeginDraw(true);
			}
			else if (msg.what == 2)
			{
				thisView.setBeginDraw(true);
			}
			else if (msg.what == 3)
			{
				double tempoffsetX;
				try
				{
					tempoffsetX = (Double) msg.obj;
					thisView.setOffsetX(tempoffsetX);			
					// If leftImage throws TrueMapException the trace is printed and setBeginDraw
					// is skipped, with offsetX already set to endX.
					thisView.leftImage();
					thisView.setBeginDraw(true);
				}
				catch (TrueMapException e)
				{
					e.printStackTrace();
				}
			}
			else if (msg.what == 4)
			{
				double tempoffsetX;
				try
				{
					tempoffsetX = (Double) msg.obj;
					thisView.setOffsetX(tempoffsetX);				
					thisView.rightImage();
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
			while (isCancel == false)
			{
				Thread.sleep(3);

				if (tag == 1)
				{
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
				else if (tag == 3)
				{
					// With beginX 0, displacement 100 and endX 0 the step is -1, so from offsetX 0
					// the loop breaks after 101 ticks once offsetX passes below -100.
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
