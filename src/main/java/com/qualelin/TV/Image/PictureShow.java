/*
 * Shows a list of bitmaps as a swipeable, pinch-zoomable gallery with the current picture in the
 * middle and its neighbours one view-width to the left and right. setBm stores the list and fills
 * the three ImageViews from the wrapping index count. offsetX, offsetY and zoomScale are shared
 * state: touch and scroll handlers change them, and each dispatchDraw repositions every child from
 * them through drawOffLineImage. On finger release, setImageXInView either snaps the picture back
 * or starts a slide toward a neighbour on a TranslateAniThread3.
 */
package com.qualelin.TV.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.Utils.TranslateAniThread3;

import java.util.ArrayList;

/**
 * The view implements its own touch and gesture listeners, so every touch passes through onTouch
 * first and is then forwarded to mGestureDetector.
 */
public class PictureShow extends ViewGroup implements  View.OnTouchListener, GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener {
	public ImageView currentImageView;
	public ImageView leftImageView;
	public ImageView rightImageView;
	private Bitmap currentShowBm;//当前显示的Bitmap对象
	private Bitmap leftShowBm;//前显示的Bitmap对象
	private Bitmap rightShowBm;//显示的下一张Bitmap对象
	private GestureDetector mGestureDetector;
	public ArrayList<Bitmap> bmList;
	/**
	 * Pixel pan of the pictures; children are laid out at minus these values, so a positive
	 * offsetX moves the pictures left.
	 */
	public double offsetX=0;//当前瓦片的xy偏移量
	public double offsetY=0;
	/**
	 * Pixel margin on a horizontal drag: within it a release snaps back, beyond it a release moves
	 * to the next or previous picture.
	 */
	public int inter=20;
	private float mGap;
	TranslateAniThread3 translateAniThread;
	/**
	 * Pinch zoom factor, kept between 1 and maxZoomScale by onTouch.
	 */
	public float zoomScale=1;
	public float scale=1;
	/**
	 * Upper zoom limit; it is recomputed on every drawOffLineImage call from the current bitmap's
	 * aspect ratio.
	 */
	float maxZoomScale=0;
	/**
	 * Index of the shown picture; it may go negative or past the list size, and setInImage wraps
	 * it.
	 */
	public int count=0;
	TextView tableshow;
	public int xchanged=0;
	public PictureShow(Context context) {
		super(context);
		currentImageView=new ImageView(context);
		leftImageView=new ImageView(context);
		rightImageView=new ImageView(context);
		tableshow=new TextView(context);
		this.addView(currentImageView);
		this.addView(leftImageView);
		this.addView(rightImageView);
		this.addView(tableshow);
		tableshow.setTextColor(Color.RED);
		tableshow.bringToFront();
		setOnTouchListener(this);
		// The detector reports scrolls back to onScroll, which does the panning.
		mGestureDetector = new GestureDetector(this);
		setLongClickable(true);
		translateAniThread=new TranslateAniThread3(this);
		this.setBackgroundColor(Color.parseColor("#e0e0e0"));
	}

	public PictureShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentImageView=new ImageView(context);
		leftImageView=new ImageView(context);
		rightImageView=new ImageView(context);
		tableshow=new TextView(context);
		this.addView(currentImageView);
		this.addView(leftImageView);
		this.addView(rightImageView);
		this.addView(tableshow);
		tableshow.setTextColor(Color.RED);
		tableshow.bringToFront();
		setOnTouchListener(this);
		mGestureDetector = new GestureDetector(this);
		setLongClickable(true);
		translateAniThread=new TranslateAniThread3(this);
		this.setBackgroundColor(Color.parseColor("#e0e0e0"));
	}
	/**
	 * Lays out the three image views and the counter text from the current offsets and zoom. Each
	 * picture is fitted to the view width when it is flatter than the view and to the view height
	 * otherwise, and the neighbours are shifted one view width. It requires currentShowBm, and
	 * when the list has more than one entry also leftShowBm and rightShowBm.
	 */
	public void drawOffLineImage(){
		int leftright=0;
		int leftleft=0;
		int lefttop=0;
		int leftbottom=0;
		int rightleft=0;
		int rightright=0;
		int righttop=0;
		int rightbottom=0;
	
		int size=bmList.size();
		//当前图片
		int currentWidth=currentShowBm.getWidth();
		int currentHeight=currentShowBm.getHeight();
		double currentScalse=(double)currentHeight / (double)currentWidth;
		double viewScalse=(double)getHeight() / (double)getWidth();
		//上下左右
		int left;
		int  right;
		int  top;
		int bottom;
		//分两种情况：1、图片高宽比小于控件高宽比；2、图片高宽比大于等于控件高宽比
		if(currentScalse<viewScalse){
			float currentScale=(float)getWidth() /  (float)currentShowBm.getWidth();
			maxZoomScale=(float)getHeight() / (float)currentShowBm.getHeight()/currentScale;
			int heightcurrent= (int) ((currentShowBm.getHeight()*currentScale*zoomScale));
			left= (int) (-offsetX);
			right=(int) (getWidth()*zoomScale-offsetX);
			top= (int) (getHeight()/2-heightcurrent/2-offsetY);
			bottom= (int) (getHeight()/2+heightcurrent/2-offsetY);
		}else{
			float currentScale=(float)getHeight() / (float) currentShowBm.getHeight();
			maxZoomScale=(float)getWidth() / (float) currentShowBm.getWidth()/currentScale;
			int widthcurrent= (int) (currentShowBm.getWidth()*currentScale*zoomScale);
			left= (int) (getWidth()/2-widthcurrent/2-offsetX);
			right=left+widthcurrent;
			top= (int) (-offsetY);
			bottom= (int) (getHeight()*zoomScale-offsetY);
		}
		if(size>1){
			//左，右
			int leftWidth=leftShowBm.getWidth();
			int leftHeight=leftShowBm.getHeight();
			int rightWidth=rightShowBm.getWidth();
			int rightHeight=rightShowBm.getHeight();
			double leftScalse=(double)leftHeight / (double)leftWidth;
			double rightScalse=(double)rightHeight / (double) rightWidth;
			float leftScale;
			float rightScale;

			if(leftScalse<viewScalse){
				leftScale=(float)getWidth() / (float) leftWidth;
				int heightleft= (int) (leftHeight*leftScale*zoomScale);
				leftleft=(int) (-offsetX-getWidth());
				leftright=(int) (getWidth()*zoomScale-offsetX-getWidth());
				lefttop=(int) (getHeight()/2-heightleft/2-offsetY);
				leftbottom=(int) (getHeight()/2+heightleft/2-offsetY);
			}else{
				leftScale=(float)getHeight() / (float) leftHeight;
				// In this branch the neighbour's width and vertical extent do not include
				// zoomScale, unlike the current picture.
				int widthleft= (int) (leftWidth*leftScale);
				leftleft= (int) (getWidth()/2-widthleft/2-offsetX)-getWidth();
				leftright=leftleft+widthleft;
				lefttop=0;
				leftbottom=getHeight();
			}
			if(rightScalse<viewScalse){
				rightScale=(float)getWidth() / (float) rightWidth;
				int heightright= (int) (rightHeight*rightScale*zoomScale);
				rightleft= (int) (-offsetX+getWidth());
				rightright= (int) (getWidth()*zoomScale-offsetX+getWidth());
				righttop= (int) (getHeight()/2-heightright/2-offsetY);
				rightbottom=(int) (getHeight()/2+heightright/2-offsetY);
			}else{
				rightScale=(float)getHeight() / (float) rightHeight;
				int widthright= (int) ( (rightWidth*rightScale));
				rightleft= (int) (getWidth()/2-widthright/2-offsetX)+getWidth();
			    rightright=rightleft+widthright;
				righttop=0;
				rightbottom=getHeight();
			}
		}
	currentImageView.layout(left, top, right, bottom);
	if(size>1){
		leftImageView.layout(leftleft, lefttop, leftright, leftbottom);
		rightImageView.layout(rightleft, righttop, rightright, rightbottom);
	}
	//tableshowLeft为tableshow的左坐标
	int tableshowLeft= (int) (0.8125*getWidth());
	//tableshowRight为tableshow的右坐标
	int tableshowRight= (int) (0.9375*getWidth());
	//tableshowTop为tableshow的上坐标
	int tableshowTop= (int) (0.875*getHeight());
	//tableshowBottom为tableshow的下坐标
	int tableshowBottom= (int) (0.9375*getHeight());
	tableshow.layout(tableshowLeft, tableshowTop, tableshowRight, tableshowBottom);
}
	/**
	 * 设置当前显示的Bitmap对象
	 * @param currentBm
	 */
	public void setCurrentShowBm(Bitmap currentBm) {
		this.currentShowBm = currentBm;
		currentImageView.setImageBitmap(currentBm);
		invalidate();
	}
	
	/**
	 * 得到当前显示的Bitmap对象
	 * @return　返回当前显示的Bitmap对象
	 */
	public Bitmap getCurrentShowBm() {
		return currentShowBm;
	}
	/**
	 * 得到前显示的Bitmap对象
	 * @return　返回前显示的Bitmap对象
	 */
	public Bitmap getLeftShowBm() {
		return leftShowBm;
	}
	/**
	 * 设置前显示的Bitmap对象
	 * @param leftShowBm
	 */
	public void setLeftShowBm(Bitmap leftShowBm) {
		this.leftShowBm = leftShowBm;
		leftImageView.setImageBitmap(leftShowBm);
		invalidate();
	}
	/**
	 * 得到下一张显示的Bitmap对象
	 * @return　返回下一张显示的Bitmap对象
	 */
	public Bitmap getRightShowBm() {
		return rightShowBm;
	}
	/**
	 * 设置下一张显示的Bitmap对象
	 * @param rightShowBm
	 */
	public void setRightShowBm(Bitmap rightShowBm) {
		this.rightShowBm = rightShowBm;
		rightImageView.setImageBitmap(rightShowBm);
		invalidate();
	}
	
	/** 
	 * 设置全图的bitmap
	 * @param bmList  全图的bitmap
	 */
	public void setBm(ArrayList<Bitmap> bmList){
		this.bmList=bmList;
		setInImage();
	}
	
	/** 
	 * 设置显示图片
	 */
	private void setInImage(){
		int size=bmList.size();
		if(size<1){
			return;
		}
		int left=(count-1)%size;
		if(left<0){
			left=left+size;
		}
		int middle=count%size;
		if(middle<0){
			middle=middle+size;
		}
		int right=(count+1)%size;
		if(right<0){
			right=right+size;
		}
		if(size>=1){
			setCurrentShowBm(bmList.get(middle));
		}
		if(size>1){
			setLeftShowBm(bmList.get(left));
			setRightShowBm(bmList.get(right));
		}
		tableshow.setText((middle+1)+"/"+size);
	}
	
	/** 
	 * 上一张图片
	 */
	public void leftImage(){
		count--;
		setInImage();
		zoomScale=1;
		offsetY=0;
	}
	
	/** 
	 * 下一张图片
	 */
	public void rightImage(){
		count++;
		setInImage();
		zoomScale=1;
		offsetY=0;
	}
	
	/**
	 * Empty on purpose: children are positioned in dispatchDraw through drawOffLineImage, not
	 * here.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
	}
	
	@Override
	 public void dispatchDraw(Canvas canvas){	
		// Layout is skipped until a current bitmap exists, because drawOffLineImage reads its
		// size.
		if(currentShowBm!=null){
			drawOffLineImage();
		}
			super.dispatchDraw(canvas);
	    }

	@Override
	public boolean onDoubleTap(MotionEvent e) {
	
		return false;
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
	
		return false;
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
	
		return false;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
	
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
	
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		// The negated distances are subtracted again in translationImage, so offsetX and offsetY
		// grow by distanceX and distanceY.
		translationImage(-distanceX, -distanceY);
		return false;
	}
		
	/** 
	 * 拖动移位
	 * @param dx  X轴拖动的位移
	 * @param dy   Y轴拖动的位移
	 */
	private void translationImage(double dx, double dy) {
	 offsetX=offsetX-dx;
     offsetY=offsetY-dy;
	 setImageYInView();
	 invalidate();
	}
	
	
	@Override
	public void onShowPress(MotionEvent e) {
	
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
	
		return false;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int pointCount = event.getPointerCount();// 获得屏幕触点数量
		int action = event.getAction();// 获得触摸时的动作
		if (pointCount == 1) { 
			switch (action) { 
			case MotionEvent.ACTION_UP: 
				//水平位移检测
				try {
					setImageXInView();
				} catch (TrueMapException e) {
					e.printStackTrace();
				}
				break; 
		
			} 
		} else if (pointCount == 2) {
			float x0 = event.getX(0);
			float y0 = event.getY(0);
			float x1 = event.getX(1);
			float y1 = event.getY(1);
			float gap=getGap(x0,x1,y0,y1);
			switch (action) {
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_2_DOWN:
				// Stores the starting finger distance so that the first move has a base ratio.
				mGap=gap;
				break;
			case MotionEvent.ACTION_MOVE:
				x0 = event.getX(0);
				y0 = event.getY(0);
				x1 = event.getX(1);
				y1 = event.getY(1);
				gap=getGap(x0,x1,y0,y1);
				// Example: zoomScale 1, mGap 100 and gap 150 give 1.5; with maxZoomScale 2 the
				// zoom becomes 1.5 and both offsets are multiplied by 1.5. A clamped result leaves
				// the offsets unscaled.
				double newzoomScale=zoomScale*gap/mGap;
				if(newzoomScale<1){
					zoomScale=1;
				}
				else if(newzoomScale>=maxZoomScale){
					zoomScale=maxZoomScale;
				}else{
					zoomScale=(float)newzoomScale;
					offsetX=offsetX*gap/mGap;
					offsetY=offsetY*gap/mGap;
				}
				// Rebases the ratio so the next move scales relative to this one.
				mGap=gap;
				invalidate();
				break;
			
			}
		}
		return mGestureDetector.onTouchEvent(event);
	}
	
	private float getGap(float x0, float x1, float y0, float y1) {
		return (float) Math.pow(Math.pow(x0-x1, 2)+Math.pow(y0-y1, 2), 0.5);
	}	
	
	/** 
	 * 判断当前是否在屏幕内，如果不在，就让其移到屏幕内
	 */
	private void setImageYInView() {
		double tempOffsetY = offsetY;
		boolean ychanged = false;
		if (GetInfoHelper.verticalOrhorizontal(this,DataTypeEnum.offLine_Type,ImageTypeEnum.oneDMI_Type)) {
			if (offsetY > 0) {
				ychanged = true;
				tempOffsetY = 0;
			}else if (offsetY < 0) {
					ychanged = true;
					tempOffsetY = 0;
				}
		} else {
			if (!GetInfoHelper.verticalOrhorizontal(this,DataTypeEnum.offLine_Type,ImageTypeEnum.oneDMI_Type)) {
				if (offsetY > (getHeight()*zoomScale) - getHeight()) {
					ychanged = true;
					tempOffsetY = getHeight()*zoomScale - getHeight();
				} else if (offsetY < 0) {
							ychanged = true;
							tempOffsetY = 0;
						}
					}
				}
		if (ychanged) {
			offsetY = tempOffsetY;
		}
	}
	/** 
	 * X轴移动检测
	 * @throws TrueMapException
	 */
	private void setImageXInView() throws TrueMapException {
		double tempOffsetX = offsetX;
		//获取当前控件的宽度
		int thisWidth = getWidth();
		if(GetInfoHelper.verticalOrhorizontal(this,DataTypeEnum.offLine_Type,ImageTypeEnum.oneDMI_Type)){
			if (offsetX > (thisWidth * zoomScale) - thisWidth && (offsetX < thisWidth * zoomScale - thisWidth+inter||bmList.size()==1)) {
				xchanged = 2;
				tempOffsetX = thisWidth * zoomScale - thisWidth  ;
			} else if (offsetX < 0&&(offsetX>-inter||bmList.size()==1)) {
				xchanged = 1;
				tempOffsetX = 0 ;
			 } else if (offsetX < -inter) {
				xchanged = 3;
				tempOffsetX = thisWidth * zoomScale - thisWidth;
			 } else if (offsetX > (thisWidth * zoomScale) - thisWidth+inter) {
				xchanged = 4;
				tempOffsetX = 0 ;
		     }
			if (xchanged==1) {//从最左侧拉
				translateAni(offsetX, 0, tempOffsetX, 1);
				xchanged = 0;
			} else if (xchanged==2) {//从最右侧拉
				translateAni(offsetX, 0, tempOffsetX, 2);
				xchanged = 0;
			} else if (xchanged==3) {
				// For codes 3 and 4 the displacement passed is one zoomed width plus inter.
				translateAni(offsetX, getWidth()*zoomScale+inter, tempOffsetX, 3);
				xchanged = 0;
			} else if (xchanged==4) {
				translateAni(offsetX, getWidth()*zoomScale+inter, tempOffsetX, 4);
				xchanged=0;
			}
		
		}else if (!GetInfoHelper.verticalOrhorizontal(this,DataTypeEnum.offLine_Type,ImageTypeEnum.oneDMI_Type)) {
			
			// Here the choice is made from where the neighbour views currently sit: a left
			// neighbour whose right edge is inside the view gives code 3, and a right neighbour
			// whose left edge is inside the view gives code 4.
			if(leftImageView.getRight()>0&&bmList.size()!=1){
				xchanged=3;
				tempOffsetX = 0 ;
			}else if(rightImageView.getLeft()<getWidth()&&bmList.size()!=1){
				xchanged=4;
				tempOffsetX = 0 ;
			}else if(offsetX>0){
				xchanged=2;
				tempOffsetX = 0 ;
			}else if(offsetX<0){
				xchanged=1;
				tempOffsetX = 0 ;
			}

			if (xchanged==1) {//从最左侧拉
				translateAni(offsetX, 0, tempOffsetX, 1);
				xchanged = 0;
			} else if (xchanged==2) {//从最右侧拉
				translateAni(offsetX, 0, tempOffsetX, 2);
				xchanged = 0;
			} else if (xchanged==3) {
				translateAni(offsetX, getWidth()*zoomScale+inter, tempOffsetX, 3);
				xchanged = 0;
			} else if (xchanged==4) {
				translateAni(offsetX, getWidth()*zoomScale+inter, tempOffsetX, 4);
				xchanged=0;
			}
			
		}
	}
	
	/**
	 * 设定移动的轨迹
	 * @param beginX 移动开始时X坐标偏移量
	 * @param displacement	移动插值点的x坐标的偏移量
	 * @param endX 移动结束时x坐标的偏移量
	 * @param n 移动类型（1~4）
	 */
	private void translateAni(double beginX, double displacement, double endX, int n) {
		translateAniThread.isCancel = true;
		translateAniThread = new TranslateAniThread3(this);
		translateAniThread.isCancel=false;
		translateAniThread.setTranslateAni(beginX, displacement , endX,n);
		translateAniThread.start();
	}
	
	/**
	 * 得到当前要显示的瓦片在全图位置的x偏移量
	 */
	public double getOffsetX() {
		return offsetX;
	}

	/**
	 * 设置当前要显示的瓦片在全图位置的x偏移量
	 * @param offset 设置当前要显示的瓦片在全图位置的x偏移量
	 */
	public void setOffsetX(double offset) {
		this.offsetX = offset;
	}


}
