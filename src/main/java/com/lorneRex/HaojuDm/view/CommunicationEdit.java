/*
 * Shows the communication_edit layout and nothing more. It reports each onStart to the
 * instrumentation agent's application state monitor as activityStarted and each onStop as
 * activityStopped, each after the framework call, so the monitor is told about every start and
 * every stop.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Activity;
import android.os.Bundle;

import com.lorneRex.HaojuDm.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class CommunicationEdit extends Activity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.communication_edit);
    }
    @Override
    protected void onStart() {
        super.onStart();
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped();
    }
}
