/*
 * Part of the replacement backend: the endpoints of follow-ups, reminders, deals, analysis, notices and pushes (issue 5).
 */
package backend;

class FollowApi {

	static void register(final Backend b) {
	}
}
