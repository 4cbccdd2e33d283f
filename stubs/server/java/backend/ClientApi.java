/*
 * Part of the replacement backend: the endpoints of the clients (issue 4).
 */
package backend;

class ClientApi {

	static void register(final Backend b) {
	}
}
