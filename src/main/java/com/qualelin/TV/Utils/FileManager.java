/*
 * Writes text files on local storage: one to the path held in ConfigureUtils.QualelinText, one to
 * a log path given by the caller.
 */
package com.qualelin.TV.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileManager {
	// 设置序列号文件
	public static void saveText(String returnStr) {
		FileWriter fw = null;
		try {
			File qualelinFile = new File(ConfigureUtils.QualelinText);
			if (!qualelinFile.exists()) {
				qualelinFile.createNewFile();
			} else {
				// An existing file is deleted and recreated, so each call replaces the previous
				// content.
				qualelinFile.delete();
				qualelinFile.createNewFile();
			}
			fw = new FileWriter(qualelinFile);
			fw.write(returnStr);
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 生成日志文件
	public static void saveLogText(String logPath, String returnStr) {
		FileWriter fw = null;
		try {
			File logFile = new File(logPath);
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			fw = new FileWriter(logFile);
			try {
				fw.write(returnStr);
			} finally {
				// close runs in finally, so the writer is released even if write throws.
				fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
