/*
 * Receives the caller's number when an incoming call is to be answered, as CallReceiverDelay calls
 * it after its delay.
 */
package com.seldarel.interfaces;

public interface ICallManager 
{
	void OnReceiveCall(String phoneNumber);
}
