/*
 * Abstract base whose subclasses answer isSupported; it holds no state.
 */
package unnamed;

public abstract class PackageRule {
    protected abstract boolean isSupported();
}
