/*
 * A Runnable whose run method returns at once with no effect.
 */
package app.register;

public final class EmptyRunnable implements Runnable {
	@Override
	public final void run() {}
}
