/*
 * A Runnable that sleeps for the given delay in milliseconds and then hands the number to the
 * target. It does so only if the phone is still ringing and the telephony manager, number and
 * target are all non-null.
 */
package com.seldarel.listeners;

import android.telephony.TelephonyManager;

import com.seldarel.interfaces.ICallManager;

public class CallReceiverDelay implements Runnable
{
	ICallManager invoker=null;
	String phoneNumber=null;
	TelephonyManager telephonyManager=null;
	int delay=0;
	public CallReceiverDelay(TelephonyManager telephonyManager,int delayBeforeReceive,String phoneNumber,ICallManager target)
	{
		this.telephonyManager=telephonyManager;
		this.delay=delayBeforeReceive;
		this.phoneNumber=phoneNumber;
		this.invoker=target;
	}
	public void run() 
	{
		try 
		{
			Thread.sleep(this.delay);
			if((telephonyManager!=null)&&(phoneNumber!=null)&&(invoker!=null))
    		{
    			int callState=telephonyManager.getCallState();
    			// This checks whether the call is still ringing, so the target is not called for a
    			// call that was answered or dropped during the delay.
    			if(callState==TelephonyManager.CALL_STATE_RINGING)
    			{
    				invoker.OnReceiveCall(phoneNumber);
    			}
    		}
		} 
		catch (InterruptedException e) 
		{
			// An interrupted sleep skips the ringing check and the callback.
			e.printStackTrace();
		}
	}	
}
