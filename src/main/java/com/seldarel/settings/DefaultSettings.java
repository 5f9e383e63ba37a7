/*
 * Builds file and folder paths under the app's external files directory, using names taken from
 * string resources. The single instance is created on the first getInstance call, and its
 * constructor makes sure the caller tune and message folders exist. The integer constants select
 * which path getSetting returns.
 */
package com.seldarel.settings;

import android.content.Context;

import com.seldarel.answer_machine.R;
import com.seldarel.utility.FileManager;

public class DefaultSettings {
	private String appDir = null;
	
	private static DefaultSettings thisInstance = null;
	
	public static final String PREFERENCE_STRING = "com.seldarel.answer_machine";
	public static final String PREF_ANSWER_MODE_STATUS="AnsweringMode";

	
	public static final int CALLER_TUNE_DIRECTORY	= 0;
	public static final int CALLER_TUNE_FILE_NAME	= 1;
	public static final int MESSAGE_DIRECTORY		= 2;
	public static final int FIRST_RUN_FILE 			= 3;
	public static final int CURRENT_SETTINGS_FILE	= 4;
	
	private DefaultSettings(Context ctx) {
		// The trailing "/" lets each resource name be appended directly to appDir.
		this.appDir = ctx.getExternalFilesDir(null).getPath().concat("/");
		FileManager.createFolder(this.getCallerTuneDirectory(ctx));
		FileManager.createFolder(this.getMessageDirectory(ctx));
	}
	
	/**
	 * Only the Context of the first call fixes appDir; Contexts passed to later calls are used
	 * only for resource lookups.
	 */
	public static DefaultSettings getInstance(Context ctx) {
		if (thisInstance == null)
			thisInstance = new DefaultSettings(ctx);
		return thisInstance;
	}
	
	/**
	 * A filter value outside 0–4 matches no case, so the method returns null.
	 */
	public String getSetting(Context ctx, int settingFilter) {
		String retValue = null;
		
		switch (settingFilter) {
		case CALLER_TUNE_DIRECTORY:
			retValue = this.getCallerTuneDirectory(ctx);
			break;
			
		case CALLER_TUNE_FILE_NAME:
			retValue = this.getCallTuneFileName(ctx);
			break;
			
		case MESSAGE_DIRECTORY:
			retValue = this.getMessageDirectory(ctx);
			break;
			
		case FIRST_RUN_FILE:
			retValue = this.getFirstRunFile(ctx);
			break;
			
		case CURRENT_SETTINGS_FILE:
			retValue = this.getCurrentSettingsFile(ctx);
			break;
		}
		
		return retValue;
	}

	/**
	 * The message directory already ends with "/", so this gives
	 * <appDir><message_folder>/<messageID>.
	 */
	public String getMessagePath(Context ctx, String messageID) {
		return this.getSetting(ctx, MESSAGE_DIRECTORY).concat(messageID);
	}
	
	/**
	 * Unlike the message directory, this path has no trailing "/"; getCallTuneFileName adds one
	 * itself.
	 */
	private String getCallerTuneDirectory(Context ctx) {
		return this.appDir + ctx.getResources().getString(R.string.caller_tune_folder);
	}
	
	private String getCallTuneFileName(Context ctx) {
		return this.getCallerTuneDirectory(ctx).concat("/").concat(ctx.getResources().getString(R.string.CallerTune));
	}
	
	private String getMessageDirectory(Context ctx) {
		// concat binds before +, so the "/" is appended to the folder name, and the result is the
		// same as appending it last.
		return this.appDir + ctx.getResources().getString(R.string.message_folder).concat("/");
	}
	
	private String getFirstRunFile(Context ctx) {
		return this.appDir + ctx.getResources().getString(R.string.first_run_file);
	}

	private String getCurrentSettingsFile(Context ctx) {
		return this.appDir + ctx.getResources().getString(R.string.current_settings_file);
	}
}
