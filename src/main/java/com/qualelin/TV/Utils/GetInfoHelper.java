/*
 * Reads image pixel sizes from ConfigureUtils to answer two layout questions. The first is whether
 * an image is relatively wider than a view. The second is how many times the tile width must be
 * doubled to cover the full image width, which gives the top tile zoom level.
 */
package com.qualelin.TV.Utils;

import android.view.View;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Image.ImagePixSize;

public class GetInfoHelper {
	/**
	 * Returns true when the image's height/width ratio is below the view's; for example, an image
	 * of 1000x500 (0.5) in a view of 800x600 (0.75) gives true. dataSource and imageType must
	 * match one of the four listed pairs, or imagePixSize stays null.
	 */
	public static boolean verticalOrhorizontal(View thisView, int dataSource,
			String imageType) {
		ImagePixSize imagePixSize = null;
		if (dataSource == DataTypeEnum.offLine_Type) {
			if (imageType.equals(ImageTypeEnum.oneDMI_Type)) {
				imagePixSize = ConfigureUtils.offileimage;
			} else if (imageType.equals(ImageTypeEnum.splitJointDMI_Type)) {
				imagePixSize = ConfigureUtils.imagePixCompara;
			}
		} else if (dataSource == DataTypeEnum.onLine_Type) {
			if (imageType.equals(ImageTypeEnum.oneDMI_Type)) {
				imagePixSize = ConfigureUtils.imagePixOri;
			} else if (imageType.equals(ImageTypeEnum.splitJointDMI_Type)) {
				imagePixSize = ConfigureUtils.imageComparaPixOri;
			}

		}
		double imageScalse = (double) imagePixSize.getHeight()
				/ (double) imagePixSize.getWidth();
		double viewScalse = (double) thisView.getHeight()
				/ (double) thisView.getWidth();

		return imageScalse < viewScalse;
	}

	/**
	 * 获取最大层级
	 */
	public static int getMaxZoom(String imageType) {
		// Returns the smallest n of at least 1 for which tile width times 2^n reaches the full
		// width; for example, a 256 tile and a width of 1500 give 512, 1024, then 2048, so 3.
		if (imageType == ImageTypeEnum.oneDMI_Type) {
			int i = 0;
			while (true) {
				int pixOriWdith = ConfigureUtils.imagePixOri.getWidth();
				double thisWidth1 = ConfigureUtils.imagePixPart.getWidth()
						* Math.pow(2, i + 1);
				if (thisWidth1 >= (double) pixOriWdith) {
					return i+1;
				} else {
					i = i + 1;
				}

			}
		}
		else if (imageType == ImageTypeEnum.splitJointDMI_Type) {
			int i = 0;
			while (true) {
				int pixOriWdith = ConfigureUtils.imageComparaPixOri.getWidth();
				double thisWidth1 = ConfigureUtils.imagePixPart.getWidth()
						* Math.pow(2, i + 1);
				if (thisWidth1 >= (double) pixOriWdith) {
					return i+1;
				} else {
					i = i + 1;
				}

			}
		}
		else{
			// Any other image type gets a fixed top level of 3.
			return 3;
		}
	}

}
