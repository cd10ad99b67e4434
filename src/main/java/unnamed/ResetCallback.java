/*
 * Told when a reset ends; NewsServerRepository calls it on the main thread.
 */
package unnamed;

public interface ResetCallback {
    void onReset();
}
