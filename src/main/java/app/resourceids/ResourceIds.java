/*
 * Holds a single integer resource id constant under a fixed name.
 */
package app.resourceids;

public abstract class ResourceIds {
    public static final int view_tree_view_model_store_owner = 2131297204;
}
