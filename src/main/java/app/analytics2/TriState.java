package app.analytics2;

/**
 * Three-valued flag that adds UNKNOWN to TRUE and FALSE.
 */
public enum TriState {
    UNKNOWN,
    TRUE,
    FALSE
}
