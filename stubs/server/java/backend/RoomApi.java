/*
 * Part of the replacement backend: the endpoints of rooms, sales control and ranking (issue 7).
 */
package backend;

class RoomApi {

	static void register(final Backend b) {
	}
}
