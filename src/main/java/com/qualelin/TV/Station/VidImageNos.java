/*
 * Groups a vid's image-number characters with begin and end times, a pixel size and one yaw per
 * character; sortByYaw rewrites imageNos in place from those yaws.
 */
package com.qualelin.TV.Station;

import com.qualelin.TV.Image.ImagePixSize;

import java.util.ArrayList;
import java.util.Date;

public class VidImageNos {
	private String vid;
	private String imageNos;
	private Date beginTime;
	private Date endTime;
	private ImagePixSize imagePixSize;
	/**
	 * Starts empty so addImageNosYaws works at once; setImageNosYaws swaps in the caller's list
	 * itself.
	 */
	private ArrayList<Double> imageNosYaws=new ArrayList<Double>();
	
	public void setImageNos(String imageNos) {
		this.imageNos = imageNos;
	}
	public String getImageNos() {
		return imageNos;
	}
	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}
	public Date getBeginTime() {
		return beginTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public String getVid() {
		return vid;
	}
	public ImagePixSize getImagePixSize() {
		return imagePixSize;
	}
	public void setImagePixSize(ImagePixSize imagePixSize) {
		this.imagePixSize = imagePixSize;
	}
	public ArrayList<Double> getImageNosYaws() {
		return imageNosYaws;
	}
	public void setImageNosYaws(ArrayList<Double> imageNosYaws) {
		this.imageNosYaws = imageNosYaws;
	}
	public void addImageNosYaws(double imageNosYaws) {
		this.imageNosYaws.add(imageNosYaws);
	}
	/**
	 * Needs imageNos to have at least three chars and no fewer chars than yaws, else indexing
	 * throws.
	 */
	public void sortByYaw(){
		//char型数组方便做元素调换字符存储
		char[] data = new char[this.imageNos.length()];
		for(int i=0; i<data.length; i++){
			data[i] = this.imageNos.charAt(i);
		}
		//冒泡法排序
		int size = this.imageNosYaws.size()-1;
		for(int z=0; z<size; z++){
			Boolean swapped = false;
			for(int j=size-1; j>=z; j--){
				//存在不是从小到大排列的
				if(this.imageNosYaws.get(j)>this.imageNosYaws.get(j+1)){
					double saveValue = this.imageNosYaws.get(j+1);
					char saveChar = data[j+1];
					this.imageNosYaws.set(j+1, this.imageNosYaws.get(j));
					data[j+1] = data[j];
					this.imageNosYaws.set(j, saveValue);
					data[j] = saveChar;
					swapped = true;	
				}
			}
			if(swapped==false) break;
		}
		//以最接近0度的朝向为基准重排
		this.imageNos = String.valueOf(data);
		double yawDistance = 360;
		int nearestIndex = 0;
		for(int index=0; index<size+1; index++){
			double thisyaw = Math.abs(this.imageNosYaws.get(index));
			// Distance to 0 wraps at 360: a yaw of 350 counts as 10 away.
			double thisyaw1 = Math.abs(this.imageNosYaws.get(index)-360);
			if(thisyaw1<thisyaw){
				thisyaw = thisyaw1;
			}
			// Using >= lets a later index win ties, e.g. sorted yaws 10 and 350 both measure 10,
			// so index 2 is chosen.
			if(yawDistance>=thisyaw){
				yawDistance = thisyaw;
				nearestIndex = index;
			}
		}
		// Puts the nearest char in the middle slot: ABC with yaws 120, 5, 240 sorts to BAC,
		// nearest index 0, giving CBA.
		if(nearestIndex==0){//012->201
			data[0] = this.imageNos.charAt(2);
			data[1] = this.imageNos.charAt(0);
			data[2] = this.imageNos.charAt(1);
		}else if(nearestIndex==1){//012->012
			data[0] = this.imageNos.charAt(0);
			data[1] = this.imageNos.charAt(1);
			data[2] = this.imageNos.charAt(2);
		}else if(nearestIndex==2){//012->120
			data[0] = this.imageNos.charAt(1);
			data[1] = this.imageNos.charAt(2);
			data[2] = this.imageNos.charAt(0);
		}
		
		this.imageNos = String.valueOf(data);
		
		
	}
}
