/*
 * Sends an empty message with code 1001 to the supplied Handler about once a second, repeating
 * until Stop() clears the loop flag.
 */
package com.te.UI;

import android.os.Handler;
import android.util.Log;

//检测刷新线程
public class UpdateThread extends Thread{

	private static final String TAG = "UpdateThread";
	private static final int REFRESH_MESSAGE = 1001;
	private final Handler mHandler;
	private boolean mFlag;
	
	public UpdateThread(Handler handler){
		mHandler = handler;
		mFlag = true;
	}
	
	public void Stop()
	{
		mFlag = false;	
	}
	
	@Override
	public void run(){
		// A do-while always sends at least one message, even if Stop() ran before run() started.
		do {
			mHandler.sendEmptyMessage(REFRESH_MESSAGE);
			try{
				sleep(1000);
			}catch (Exception ex){
				ex.printStackTrace();
			}
		} while (mFlag);
		
		Log.i(TAG,"UpdateThread Stop");
	}
}
