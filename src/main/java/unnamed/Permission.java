/*
 * Permission states; NONE is the only constant.
 */
package unnamed;

public enum Permission {
    NONE
}
