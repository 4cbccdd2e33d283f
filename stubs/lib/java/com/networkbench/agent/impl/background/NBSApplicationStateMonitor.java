// Stand-in for the NetworkBench (Tingyun) agent's NBSApplicationStateMonitor, written for this
// project: nothing is monitored, so the activity start and stop reports do nothing.
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {
	private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

	public static NBSApplicationStateMonitor getInstance() {
		return INSTANCE;
	}

	public void activityStarted() {
	}

	public void activityStopped() {
	}
}
