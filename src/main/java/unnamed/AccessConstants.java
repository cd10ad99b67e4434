/*
 * Compile-time access settings; NewsSyncManager switches on accessLevel to decide news display,
 * sharing and availability.
 */
package unnamed;

public final class AccessConstants {
     public static final Availability availability = Availability.AVAILABLE;
     public static final AccessLevel accessLevel = AccessLevel.RESTRICTED;
     public static final Requirement requirement = Requirement.REQUIRED;
     public static final Permission permission = Permission.NONE;
}
