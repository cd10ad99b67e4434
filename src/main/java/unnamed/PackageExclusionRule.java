/*
 * A package rule that reports itself unsupported when any package name given to its constructor
 * equals the one hard-coded name.
 */
package unnamed;

public abstract class PackageExclusionRule extends PackageRule {
    private String[] packageNames;

    PackageExclusionRule(String... packageNames) {
        this.packageNames = packageNames;
    }

    @Override
    protected boolean isSupported() {
        for (String packageName : packageNames) {
            if ("de.silkcodeapps.Gentner".equals(packageName)) {
                return false;
            }
        }
        return true;
    }
}
