/*
 * Part of the replacement backend: the endpoints of SMS templates (issue 6).
 */
package backend;

class SmsApi {

	static void register(final Backend b) {
	}
}
