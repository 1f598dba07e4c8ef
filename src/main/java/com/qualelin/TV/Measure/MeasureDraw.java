/*
 * Overlay view that marks measurement picks on the image shown by the parent TrueVisionMeasure.
 * One stored pick draws a red cross; two draw a blue line joining them with a red cross at each
 * end; any other count draws nothing of its own. Each pick stores its position as fractions of the
 * image width and height and is converted at draw time, using the parent's current bitmap size,
 * scale, pan offsets and zoom. This means setThisParent must be called before any draw that has
 * picks.
 */
package com.qualelin.TV.Measure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Listeners.ImageTouchEvent;
import com.qualelin.TV.Utils.GetInfoHelper;

import java.util.ArrayList;

/**
 * 叠加绘图层
 */
public class MeasureDraw extends View {

	/**
	 * Picks in order; drawing happens only when the list holds exactly one or two entries.
	 */
	public ArrayList<ImageTouchEvent> points = new ArrayList<ImageTouchEvent>();
	public TrueVisionMeasure thisParent;
 

	public MeasureDraw(Context context) {
		super(context);

	}

	/**
	 * 设置parent
	 * 参数： @param trueVisionM
	 */
	public void setThisParent(TrueVisionMeasure trueVisionM) {
		// Required before drawing picks, because the coordinate conversion reads the parent's
		// image, offsets and zoom.
		this.thisParent = trueVisionM;
	}

	/**
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 * 参数： @param canvas
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// Positions are recomputed from the stored fractions on every draw, so marks follow
		// panning and zooming.
		if (points.size() == 1) {
			ImageTouchEvent point = points.get(0);
			//点
			Paint point_paint=new Paint();
			point_paint.setColor(Color.RED);
			point_paint.setStrokeWidth(3);
			//画十字交叉符号
			point = getXYByImageXY(point);
			// Each cross is two 20-pixel strokes centred on the converted point.
			canvas.drawLine((float)point.screenX-10, (float)point.screenY, (float)point.screenX+10, (float)point.screenY, point_paint);
			canvas.drawLine((float)point.screenX, (float)point.screenY-10, (float)point.screenX, (float)point.screenY+10, point_paint);
		} else if (points.size() == 2) {
			ImageTouchEvent point1 = points.get(0);
			ImageTouchEvent point2 = points.get(1);
			
			//画直线
			point1 = getXYByImageXY(point1);
			point2 = getXYByImageXY(point2);
			// The line is drawn before the crosses so the crosses stay on top of it.
			Paint paint=new Paint();
			paint.setColor(Color.BLUE);
			paint.setStrokeWidth(5);
			canvas.drawLine((float)point1.screenX, (float)point1.screenY, (float)point2.screenX, (float)point2.screenY, paint);
			
			//点
			Paint point_paint=new Paint();
			point_paint.setColor(Color.RED);
			point_paint.setStrokeWidth(3);
			// 第一个点
			canvas.drawLine((float)point1.screenX-10, (float)point1.screenY, (float)point1.screenX+10, (float)point1.screenY, point_paint);
			canvas.drawLine((float)point1.screenX, (float)point1.screenY-10, (float)point1.screenX, (float)point1.screenY+10, point_paint);
			// 第二个点
			canvas.drawLine((float)point2.screenX-10, (float)point2.screenY, (float)point2.screenX+10, (float)point2.screenY, point_paint);
			canvas.drawLine((float)point2.screenX, (float)point2.screenY-10, (float)point2.screenX, (float)point2.screenY+10, point_paint);
		}
		super.onDraw(canvas);
	}
	 
	//根据原始图像中的touchX/Y得到画布中的touchX/Y
	private ImageTouchEvent getXYByImageXY(ImageTouchEvent event){
		//根据图像中的比例坐标和当前缩放比例，换算出画布的像素坐标
		//当前显示图像的宽高
		double imageWidth = thisParent.offLineImage.getCurrentShowBm().getWidth();
		double imageHeight = thisParent.offLineImage.getCurrentShowBm().getHeight();
		double scaleX = event.imageScaleX;//点在图像宽度上的比例
		double scaleY = event.imageScaleY;//点在图像高度上的比例
		
		// Multiplying the fractions by the current bitmap size gives bitmap pixels, so 0.25 of a
		// 2000-pixel-wide bitmap is 500.
		double imageX = imageWidth * scaleX;
		double imageY = imageHeight * scaleY;
		
		// 按图像的显示方向分别换算屏幕坐标
		if (GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type, ImageTypeEnum.oneDMI_Type) ) {
			// On the axis picked by the orientation check, half the scaled bitmap's overflow
			// beyond the view is subtracted to centre it. The other axis subtracts half the
			// zoom-grown view size instead, and both subtract the parent's pan offset. With scale
			// 2, bitmap width 1000 and view width 1200, (2000 - 1200) / 2 = 400 is removed.
			event.screenX = (thisParent.offLineImage.getScale() * imageX) + this.getLeft() - thisParent.getOffsetX()
					- ((thisParent.offLineImage.getScale() * imageWidth) - this.getWidth()) / 2;
			event.screenY = (thisParent.offLineImage.getScale() * imageY) + this.getTop() - thisParent.getOffsetY()
					- (this.getHeight() * thisParent.zoomScale - this.getHeight()) / 2;
		}
		else if (false == GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type, ImageTypeEnum.oneDMI_Type) ) {
			event.screenY = (thisParent.offLineImage.getScale() * imageY)  + this.getTop() - thisParent.getOffsetY()
					- ((thisParent.offLineImage.getScale() * imageHeight) - this.getHeight()) / 2;
			event.screenX = (thisParent.offLineImage.getScale() * imageX) + this.getLeft() - thisParent.getOffsetX()
					- (this.getWidth() * thisParent.zoomScale - this.getWidth()) / 2;
		}
		
		// The passed event itself is modified and returned, so its screenX and screenY keep the
		// latest screen position.
		return event;
		
	}
}
