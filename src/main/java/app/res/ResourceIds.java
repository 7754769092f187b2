/*
 * Holds a fixed Android resource identifier as an integer constant.
 */
package app.res;

public final class ResourceIds {
    public static final int talkable_logo = 2131689474;
}
