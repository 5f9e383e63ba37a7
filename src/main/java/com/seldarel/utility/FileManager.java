/*
 * Provides static helpers over java.io.File for creating, testing and deleting files and folders.
 * It also lists and counts the audio messages stored in the message directory that DefaultSettings
 * provides.
 */
package com.seldarel.utility;

import android.content.Context;

import com.seldarel.settings.DefaultSettings;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class FileManager {
	/**
	 * Returns true only when this call created the folder; a folder that already exists gives
	 * false.
	 */
	public static boolean createFolder(String folderPath) {
		boolean retValue = false;
		File folder = new File(folderPath);
		
		if (folder.isDirectory() == false) {
			retValue = folder.mkdirs();
		}
		
		return retValue;
	}
	
	/**
	 * A path that names a directory returns false.
	 */
	public static boolean isFileExists(String filePath) {
		boolean retValue = false;
		
		File file = new File(filePath);

		if (file.exists()) {
			retValue = file.isFile();
		}
		
		return retValue;
	}
		
	/**
	 * An existing file is deleted and recreated empty. The result is true whenever no IOException
	 * occurs, even if createNewFile returns false.
	 */
	public static boolean createFile(String filePath) {
		boolean retValue = false;
		File file = new File(filePath);
		
		try {
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			}
			else {
				file.createNewFile();
			}
			retValue = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return retValue;
	}
	
	public static boolean deleteFile(String filePath) {
		boolean retValue = false;
		
		File file = new File(filePath);
		
		if (file.exists() && file.isFile()) {
			retValue = file.delete();
		}
		
		return retValue;
	}
	
	/**
	 * Names are matched only on their ending, so a name such as "xwav" also passes. File.list
	 * returns null when the directory is missing or cannot be read.
	 */
	public static String[] getMessageList(Context ctx) {
		DefaultSettings ds = DefaultSettings.getInstance(ctx);
		String messageDir = ds.getSetting(ctx, DefaultSettings.MESSAGE_DIRECTORY);
		
		File dir = new File(messageDir);
		
		return dir.list(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith("amr") || filename.endsWith("wav");
			}
		});
	}
	
	public static int getMessageCount(Context ctx) {
		int retValue = 0;
		String[] messages = FileManager.getMessageList(ctx);
		
		// A missing or unreadable directory counts as zero messages.
		if (messages == null) {
			return retValue;
		}
		
		retValue = messages.length;
		
		return retValue;
	}
}
