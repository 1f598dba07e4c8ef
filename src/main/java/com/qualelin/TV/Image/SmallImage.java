/*
 * Holds three ImageViews (current, left and right) on a TrueVisionOnline view and lays them out
 * from that view's offset, zoom and configured image sizes. The constructor attaches the views,
 * and drawSmallmage re-attaches them if needed and positions them each time it runs.
 * removeSmallImage and removeOthermage detach these views or any other ImageView children of the
 * host. The left and right views are placed only when their shown bitmaps are non-null; middleBm,
 * leftBm and rightBm are only stored and returned here.
 */
package com.qualelin.TV.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.TrueVision.TrueVisionOnline;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;

import java.util.ArrayList;

public class SmallImage {
	public ImageView currentImageView;
	public ImageView leftImageView;
	public ImageView rightImageView;
	private Bitmap currentShowBm;
	private Bitmap leftShowBm;
	private Bitmap rightShowBm;
	private Bitmap middleBm;
	private Bitmap leftBm;
	private Bitmap rightBm;
	private int xBegin;
	private int yBegin;
	TrueVisionOnline thisView;
	
	/**
	 * Nulls all six bitmap fields and empties the three image views; the views stay attached to
	 * the host.
	 */
	public void clear(){
		currentShowBm=null;
		leftShowBm=null;
		rightShowBm=null;
		middleBm=null;
		leftBm=null;
		rightBm=null;
		currentImageView.setImageBitmap(currentShowBm);
		leftImageView.setImageBitmap(leftShowBm);
		rightImageView.setImageBitmap(rightShowBm);
	}
	
	/**
	 * 设置当前显示的Bitmap对象
	 * @param currentBm
	 */
	public void setCurrentShowBm(Bitmap currentBm) {
		this.currentShowBm = currentBm;
		currentImageView.setImageBitmap(currentBm);
	}
	
	/**
	 * 得到当前显示的Bitmap对象
	 * @return　返回当前显示的Bitmap对象
	 */
	public Bitmap getCurrentShowBm() {
		return currentShowBm;
	}
	
	/**
	 * 设置前显示的Bitmap对象
	 * @param leftShowBm
	 */
	public void setLeftShowBm(Bitmap leftShowBm) {
		this.leftShowBm = leftShowBm;
		leftImageView.setImageBitmap(leftShowBm);
	}

	/**
	 * 得到前显示的Bitmap对象
	 * @return　返回前显示的Bitmap对象
	 */
	public Bitmap getLeftShowBm() {
		return leftShowBm;
	}

	/**
	 * 设置后显示的Bitmap对象
	 * @param rightShowBm
	 */
	public void setRightShowBm(Bitmap rightShowBm) {
		this.rightShowBm = rightShowBm;
		rightImageView.setImageBitmap(rightShowBm);
	}

	/**
	 * 得到后显示的Bitmap对象
	 * @return　返回后显示的Bitmap对象
	 */
	public Bitmap getRightShowBm() {
		return rightShowBm;
	}

	/**
	 * 设置中间的Bitmap对象
	 * @param middleBm
	 */
	public void setMiddleBm(Bitmap middleBm) {
		this.middleBm = middleBm;
	}

	/**
	 * 得到中间的Bitmap对象
	 * @return　返回中间的Bitmap对象
	 */
	public Bitmap getMiddleBm() {
		return middleBm;
	}

	/**
	 * 设置左边的Bitmap对象
	 * @param leftBm
	 */
	public void setLeftBm(Bitmap leftBm) {
		this.leftBm = leftBm;
	}

	/**
	 * 得到左边的Bitmap对象
	 * @return　返回左边的Bitmap对象
	 */
	public Bitmap getLeftBm() {
		return leftBm;
	}

	/**
	 * 设置右边的Bitmap对象
	 * @param rightBm
	 */
	public void setRightBm(Bitmap rightBm) {
		this.rightBm = rightBm;
	}

	/**
	 * 得到右边的Bitmap对象
	 * @return　右边的Bitmap对象
	 */
	public Bitmap getRightBm() {
		return rightBm;
	}

	public SmallImage(TrueVisionOnline thisView) {
		Context context= thisView.getContext();
		currentImageView=new ImageView(context);
		leftImageView=new ImageView(context);
		rightImageView=new ImageView(context);
		this.thisView=thisView;
		addAllSamllViews();
	}
	
	/** 
	 * 移除所有的小图  
	 */
	public void removeSmallImage() {
		// 如果当前的小图
		if (currentImageView.getParent() == thisView) {
			thisView.removeView(currentImageView);
		}
		// 如果左边小图
		if (leftImageView.getParent() == thisView) {
			thisView.removeView(leftImageView);
		}
		// 如果右边小图
		if (rightImageView.getParent() == thisView) {
			thisView.removeView(rightImageView);
		}
	}
	
	
	/** 
	 * 删除多余的小图  
	 */
	public void removeOthermage() {
		// Matches are collected first and removed afterwards, because removing during the index
		// loop would shift later children and skip some.
		ArrayList<View> vList = new ArrayList<View>();
		// 遍历所有子视图，收集除三张小图以外的ImageView
		for (int i = 0; i < thisView.getChildCount(); i++) {
			View v = thisView.getChildAt(i);
			if (v instanceof ImageView) {
				if (!(v.equals(currentImageView) || v.equals(leftImageView) || v
						.equals(rightImageView))) {
					vList.add(v);
				}
			}
		}
		// Image移除
		for (int j = 0, vListsize = vList.size(); j < vListsize; j++) {
			View v = vList.get(j);
			thisView.removeView(v);
		}
		
	}
	
	/**
	 * Each view is added only when the host is not already its parent, since Android rejects
	 * adding a view that already has a parent.
	 */
	public void addAllSamllViews(){
		// 如果当前的小图
		if (currentImageView.getParent() != thisView) {
			thisView.addView(currentImageView);
		}
		// 如果左边小图
		if (leftImageView.getParent() != thisView) {
			thisView.addView(leftImageView);
		}
		// 如果右边小图
		if (rightImageView.getParent() != thisView) {
			thisView.addView(rightImageView);
		}
	}
	
	
	
	/**
	 * 按当前偏移和缩放布局三张小图
	 * @param isAddViews 未使用
	 */
	public void drawSmallmage(boolean isAddViews) {
          addAllSamllViews();
		 //截图偏移属性
		 double offsetX= thisView.getOffsetX();
		 double offsetY=thisView.getOffsetY();
		 double zoomScale=thisView.getZoomScale();
		 
		 
		  int imagePixOriWidth=0;
		  int imagePixOriHeight=0;
		  
		  int imagePixPartWidth =ConfigureUtils.imagePixPart.getWidth();
		  int imagePixPartHeight =ConfigureUtils.imagePixPart.getHeight();
		  
		  String imageType=thisView.getImageType();
		 
		  // The original size is picked by comparing the image type with ==, so only these exact
		  // constant instances match; any other type leaves both dimensions at 0.
		  if(imageType==ImageTypeEnum.oneDMI_Type){
			  imagePixOriWidth =ConfigureUtils.imagePixOri.getWidth();
			  imagePixOriHeight =ConfigureUtils.imagePixOri.getHeight();
		  }else if(imageType==ImageTypeEnum.splitJointDMI_Type){
			  imagePixOriWidth =ConfigureUtils.imageComparaPixOri.getWidth();
			  imagePixOriHeight =ConfigureUtils.imageComparaPixOri.getHeight();
		  }
		  if (GetInfoHelper.verticalOrhorizontal(thisView,DataTypeEnum.onLine_Type,imageType)) {
		  // Example: a 1000x500 part from a 2000x1000 original gives a height of 500; a 1600x600
		  // host at zoom 1 then gives scale 1.2, so xBegin = -(1200-1600)/2 = 200 and yBegin = 0.
		  double smallImageHeight=(double)imagePixPartWidth*imagePixOriHeight/imagePixOriWidth;
		  double scale=thisView.getHeight()/smallImageHeight*zoomScale;
		  // The int cast happens before the sign flip and the halving, so odd differences round
		  // toward zero.
		  xBegin=((int)(imagePixPartWidth*scale-thisView.getWidth())*(-1))/2;
		  yBegin=((int)(smallImageHeight*scale-thisView.getHeight())*(-1))/2;
			int left=xBegin-(int)offsetX;
		    int right=(int) (left+imagePixPartWidth * scale);
		    int top=yBegin-(int)offsetY;
		    int bottom=(int) (imagePixPartHeight * scale + top);
		    currentImageView.layout(left, top, right, bottom);
			if(leftShowBm!=null){
				leftImageView.layout((int)(left-ConfigureUtils.imageinterval - imagePixPartWidth * scale), top, left-ConfigureUtils.imageinterval, bottom);
				// Raised above the other children so a neighbour is drawn on top.
				leftImageView.bringToFront();
			}
			if(rightShowBm!=null){
				rightImageView.layout(right+ConfigureUtils.imageinterval, top, (int)(right+ConfigureUtils.imageinterval + imagePixPartWidth * scale), bottom);
				rightImageView.bringToFront();
			}
		  }else if(!GetInfoHelper.verticalOrhorizontal(thisView,DataTypeEnum.onLine_Type,imageType)){ 
		   // 缩放倍数
		   double scale= (double)thisView.getWidth() / imagePixPartWidth *zoomScale;  // 按屏幕宽适应
		   
		   xBegin=((int)(imagePixPartWidth*scale-thisView.getWidth())*(-1))/2;
		   // The vertical centring uses the part width scaled by the original's aspect ratio, but
		   // the bottom edge below uses imagePixPartHeight.
		   yBegin=((int)(imagePixPartWidth*scale*imagePixOriHeight/imagePixOriWidth-thisView.getHeight())*(-1))/2;
		
		   int top=yBegin-(int)offsetY;		  
		   int bottom=(int) (top+imagePixPartHeight * scale);
		   int left=xBegin-(int)offsetX; 
		   int right=(int) (left+imagePixPartWidth * scale);
		   currentImageView.layout(left, top, right, bottom);
			if(leftShowBm!=null){
				leftImageView.layout((int)(left-ConfigureUtils.imageinterval - imagePixPartWidth * scale), top, left-ConfigureUtils.imageinterval, bottom);
				leftImageView.bringToFront();
				
			}
			if(rightShowBm!=null){
				rightImageView.layout(right+ConfigureUtils.imageinterval, top, (int)(right+ConfigureUtils.imageinterval + imagePixPartWidth * scale), bottom);
				rightImageView.bringToFront();
			}
		  }
	}
	public void setxBegin(int xBegin) {
		this.xBegin = xBegin;
	}

	public int getxBegin() {
		return xBegin;
	}

	public void setyBegin(int yBegin) {
		this.yBegin = yBegin;
	}

	public int getyBegin() {
		return yBegin;
	}


}
