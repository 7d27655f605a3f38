/*
 * Stores the given context's application context, so a passed Activity is not retained.
 */
package app.data.source;

import android.content.Context;

public class ContextDataSource extends BaseDataSource {
    public Context context;

    public ContextDataSource(Context context) {
        this.context = context.getApplicationContext();
    }
}
