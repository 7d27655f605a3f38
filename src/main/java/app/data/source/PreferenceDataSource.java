/*
 * Keeps only the application context, so an Activity handed in is not held.
 */
package app.data.source;

import android.content.Context;

public class PreferenceDataSource extends BaseDataSource {
    public Context context;

    public PreferenceDataSource(Context context) {
        this.context = context.getApplicationContext();
    }
}
