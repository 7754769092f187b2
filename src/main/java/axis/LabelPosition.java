package axis;

/**
 * Where an axis draws its labels against its line: none, before it (PRE) or after it (POST).
 */
public enum LabelPosition {
    NONE,
    PRE,
    POST
}
