/*
 * Both methods resolve the same "MEDIAVAULT" folder under the external storage root and create it
 * when it is missing. getPictureDirPath returns null if building the path throws. getVideoDirPath
 * catches only IOException and lets other exceptions reach the caller.
 */
package com.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class UtilFilePath {

	public static File getPictureDirPath() {
		File mIVMSFolder = null;
		try {
			File SDFile = Environment.getExternalStorageDirectory();
			String path = SDFile.getAbsolutePath() + File.separator
					+ "MEDIAVAULT";
			mIVMSFolder = new File(path);
			// Creation runs only when nothing exists at the path; the results of mkdir and
			// createNewFile are not checked.
			if (mIVMSFolder != null && !mIVMSFolder.exists()) {
				mIVMSFolder.mkdir();
				mIVMSFolder.createNewFile();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return mIVMSFolder;
	}

	public static File getVideoDirPath() {
		File mIVMSFolder = null;
		try {
			File SDFile = Environment.getExternalStorageDirectory();
			mIVMSFolder = new File(SDFile.getAbsolutePath() + File.separator
					+ "MEDIAVAULT");
			if (mIVMSFolder != null && !mIVMSFolder.exists()) {

				mIVMSFolder.mkdir();
				mIVMSFolder.createNewFile();
			}

		} catch (IOException e) {

			e.printStackTrace();
		}

		return mIVMSFolder;
	}
}
