package app.register;

/**
 * Runnable that does nothing.
 */
public final class EmptyRunnable2 implements Runnable {
	/**
	 * Changes no state when run, whichever thread runs it.
	 */
	@Override
	public void run() {
		//何もしません
	}
}
