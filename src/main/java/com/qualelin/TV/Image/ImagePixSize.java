/*
 * Holds a pixel width and height, built either from two ints or from a "width*height" string.
 */
package com.qualelin.TV.Image;

public class ImagePixSize {
	private int width;
	private int height;
	public ImagePixSize(int w,int h)
	{
		this.setHeight(h);
		this.setWidth(w);
	}
	public ImagePixSize(String xmlStr)
	{
		// The asterisk is escaped because split takes a regex, and the first part is the width, so
		// "800*600" gives 800 wide and 600 high.
		try{
			String[] pixs=xmlStr.split("\\*");
		this.setHeight(Integer.parseInt(pixs[1]));
		this.setWidth(Integer.parseInt(pixs[0]));}
		catch(Exception e)
		{
			// Any failure, such as a missing asterisk, non-numeric text or a null string, falls
			// back to 1392 wide by 1040 high.
			String imagePixPartString="1392*1040";
			String[] pixs=imagePixPartString.split("\\*");
			this.setHeight(Integer.parseInt(pixs[1]));
			this.setWidth(Integer.parseInt(pixs[0]));
		}
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getWidth() {
		return width;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getHeight() {
		return height;
	}
}
