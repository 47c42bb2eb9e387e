/*
 * Holds a static prepareChannels hook whose body is empty.
 */
package app.clockface;

public abstract class Utils {
	@SuppressWarnings("EmptyMethod")
	public static void prepareChannels() {
	}
}
