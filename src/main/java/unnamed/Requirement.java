/*
 * Requirement states; REQUIRED is the only constant.
 */
package unnamed;

public enum Requirement {
    REQUIRED
}
