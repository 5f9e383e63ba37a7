/*
 * An abstract base that holds the context and caller number for recorders that start and stop
 * recording. A static factory picks a subclass from a recorder type.
 */
package com.seldarel.interfaces;

import android.content.Context;

import com.seldarel.media.recorders.GenericRecorder;
import com.seldarel.media.recorders.WaveRecorder;

public abstract class BaseRecorder implements IBaseRecorderController
{
	protected Context context=null;
	protected String callerNumber=null;
	public static enum RECORDER_TYPE
	{
		RECORDER_TYPE_DEFAULT,
		RECORDER_TYPE_WAVE,
		RECORDER_TYPE_AMR
	};
	public BaseRecorder(Context context, String callerNumber)
	{
		this.context=context;
		this.callerNumber=callerNumber;
	}
	/**
	 * RECORDER_TYPE_DEFAULT builds a GenericRecorder and RECORDER_TYPE_WAVE builds a WaveRecorder.
	 */
	static public BaseRecorder newInstance(RECORDER_TYPE recorderType,Context context,String callerNumber)
	{
		BaseRecorder recorder=null;
		switch(recorderType)
		{
			case RECORDER_TYPE_DEFAULT:
				recorder=new GenericRecorder(context,callerNumber);
				break;
			case RECORDER_TYPE_WAVE:
				recorder=new WaveRecorder(context,callerNumber);
				break;
			case RECORDER_TYPE_AMR:
				
				break;
			default:
				break;
		}
		return recorder;
	}
}
