/*
 * Abstract base declaring raw Comparable with no members, so concrete subclasses must supply
 * compareTo.
 */
package app.streamio;

public abstract class OrderedItem implements Comparable {
}
