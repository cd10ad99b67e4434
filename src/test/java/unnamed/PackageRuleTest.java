/*
 * Checks that a PackageExclusionRule is unsupported once any of its packages is
 * de.silkcodeapps.Gentner, and supported with only other packages or with none.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PackageRuleTest {
    @Test
    public void aRuleNamingTheAppsOwnPackageIsUnsupported() {
        assertFalse(new PackageExclusionRule("com.example.other", "de.silkcodeapps.Gentner") { }.isSupported());
        assertTrue(new PackageExclusionRule("com.example.other") { }.isSupported());
        assertTrue(new PackageExclusionRule() { }.isSupported());
    }
}
