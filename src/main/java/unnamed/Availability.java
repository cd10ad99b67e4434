/*
 * Availability states; AVAILABLE is the only constant.
 */
package unnamed;

public enum Availability {
    AVAILABLE
}
