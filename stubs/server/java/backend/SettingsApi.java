/*
 * Part of the replacement backend: the endpoints of the account and settings (issue 8).
 */
package backend;

class SettingsApi {

	static void register(final Backend b) {
	}
}
