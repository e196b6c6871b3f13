package app.base.field;

/**
 * One field of a field packet.
 */
public class FieldItem {
}
