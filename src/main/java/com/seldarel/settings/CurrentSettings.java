/*
 * Holds one in-memory settings object with a recorder type and a ring step. It is loaded lazily
 * from a Java-serialized file whose path comes from DefaultSettings, and written back only by
 * saveSettings. getSetting and setSetting read and change fields of that shared instance, so
 * changes stay in memory until saveSettings runs. If the file is missing or cannot be
 * deserialized, the defaults are RECORDER_TYPE_DEFAULT and ring step 0.
 */
package com.seldarel.settings;

import android.content.Context;

import com.seldarel.interfaces.BaseRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public class CurrentSettings implements Serializable {
	public static enum Setting {
		SETTING_RECORD_TYPE,		// Type BaseRecorder.RECORDER_TYPE
		SETTING_RING_STEP,			// type Integer. Also used to set value.
		SETTING_GET_RING_DELAY		// Type Integer
	}
	
	private static final long serialVersionUID = -6121681773772180843L;
	/**
	 * Multiplier that turns a ring step into the value returned for SETTING_GET_RING_DELAY. It is
	 * public and not final, so changing it alters every later delay.
	 */
	public static int RING_STEP_TIME = 2500;
	
	public BaseRecorder.RECORDER_TYPE recorderType;
	public int ringStep;
	
	/**
	 * Shared by all static methods; it stays null until the first loadSettings call.
	 */
	private static CurrentSettings thisInstance = null;
	
	private CurrentSettings(Context ctx) { }
	
	/**
	 * The file is read only on the first call; later calls return the same object, so changes made
	 * to the file after that are not seen.
	 */
	public static CurrentSettings loadSettings(Context ctx) {
		if (thisInstance == null) {
			thisInstance = loadSettingsFromFile(ctx);
		}
		
		return thisInstance;
	}
	
	/**
	 * Callers must cast the result: RECORDER_TYPE for SETTING_RECORD_TYPE, and an autoboxed
	 * Integer for the other two settings.
	 */
	public static Object getSetting(Context ctx, CurrentSettings.Setting setting) {
		Object retValue = null;
		
		switch (setting) {
		case SETTING_RECORD_TYPE:
			retValue = loadSettings(ctx).recorderType;
			break;
			
		case SETTING_RING_STEP:
			retValue  = loadSettings(ctx).ringStep;
			break;
		case SETTING_GET_RING_DELAY:
			// Worked example: ring step 2 gives 2 * 2500 = 5000.
			retValue = loadSettings(ctx).ringStep * RING_STEP_TIME; 
		default:
			break;
		}
		
		return retValue;
	}
	
	/**
	 * The value must have the type the setting names, or the cast throws ClassCastException.
	 * SETTING_GET_RING_DELAY is derived and cannot be set.
	 */
	public static void setSetting(Context ctx, CurrentSettings.Setting setting, Object value) {
		// Loading first guarantees thisInstance is non-null before its fields are written.
		if (thisInstance == null)
			loadSettings(ctx);

		switch (setting) {
		case SETTING_RECORD_TYPE:
			setRecordType(thisInstance, (BaseRecorder.RECORDER_TYPE)value);
			break;
			
		case SETTING_RING_STEP:
			setRingStep(thisInstance, (Integer)value);
		default:
			break;
		}
	}
	
	private static void setRingStep(CurrentSettings cs, Integer value) {
		cs.ringStep = value;
	}
	
	private static void setRecordType(CurrentSettings cs, BaseRecorder.RECORDER_TYPE rt) {
		cs.recorderType = rt;
	}
	
	/**
	 * Does nothing if no settings were loaded yet. I/O errors are printed and not rethrown, so the
	 * caller cannot tell whether the write succeeded.
	 */
	public static void saveSettings(Context ctx) {
		ObjectOutputStream objOut = null;
		
		if (thisInstance != null) {
			// The file is closed however the write ends.
			try (FileOutputStream fileOut = new FileOutputStream(new File(DefaultSettings.getInstance(ctx).getSetting(ctx, DefaultSettings.CURRENT_SETTINGS_FILE)))) {
				objOut = new ObjectOutputStream(fileOut);
				objOut.writeObject(thisInstance);
				// Closing flushes the buffered object data to the file
				objOut.close();
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Every listed exception is printed and swallowed, leaving retValue null so the defaults below
	 * are used.
	 */
	private static CurrentSettings loadSettingsFromFile(Context ctx) {
		ObjectInputStream objIn = null;
		CurrentSettings retValue = null;
		
		// The file is closed however the read ends.
		try (FileInputStream fileIn = new FileInputStream(new File(DefaultSettings.getInstance(ctx).getSetting(ctx, DefaultSettings.CURRENT_SETTINGS_FILE)))) {
			objIn = new ObjectInputStream(fileIn);
			retValue = (CurrentSettings)objIn.readObject();
		}  catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Also reached when the file holds an object of another class, because the failed cast is
		// not caught here.
		if (retValue == null) {
			retValue = new CurrentSettings(ctx);
			
			retValue.recorderType = BaseRecorder.RECORDER_TYPE.RECORDER_TYPE_DEFAULT;
			retValue.ringStep = 0;
		}
		
		return retValue;
	}
}
