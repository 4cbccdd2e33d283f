/*
 * Shows the sms_add layout and reports each start and stop to the NBSApplicationStateMonitor
 * singleton; unlike the other screens here, it extends Activity directly and is not registered
 * with ExitAppUtils.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Activity;
import android.os.Bundle;

import com.lorneRex.HaojuDm.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SmsAddActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_add);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The call must follow super.onStart, and it is balanced by activityStopped in onStop.
		NBSApplicationStateMonitor.getInstance().activityStarted(); 
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		NBSApplicationStateMonitor.getInstance().activityStopped();
	}
}
