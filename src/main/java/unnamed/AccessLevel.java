/*
 * Four access levels, declared in order from RESTRICTED to OPEN.
 */
package unnamed;

public enum AccessLevel {
    RESTRICTED,
    PAK_REQUIRED_FOR_ACCESS,
    PAK_REQUIRED_FOR_READ,
    OPEN
}
