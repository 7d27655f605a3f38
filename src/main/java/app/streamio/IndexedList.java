/*
 * Abstract mutable list base marked RandomAccess, so generic algorithms may use indexed access; it
 * adds no members.
 */
package app.streamio;

import java.util.RandomAccess;

public abstract class IndexedList extends kotlin.collections.AbstractMutableList implements RandomAccess {
}
