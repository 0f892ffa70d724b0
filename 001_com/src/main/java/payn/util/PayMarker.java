package payn.util;

/**
 * Held by PaynicornLite as payMarker.
 */
public class PayMarker {
}
