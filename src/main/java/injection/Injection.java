package injection;

import android.content.Context;

import app.data.source.CompositeDataSource;
import app.data.source.ContextDataSource;
import app.data.source.InMemoryDataSource;
import app.data.source.PreferenceDataSource;
import app.data.source.RemoteDataSource;

import com.elvelin.framework.repository.source.DataSource;

/**
 * Hands out the app's repository: memory, server, preferences and context sources, of which the
 * server answers the calls.
 */
public class Injection {
    public static DataSource provideRepository(Context context) {
        return CompositeDataSource.getInstance(InMemoryDataSource.getInstance(), RemoteDataSource.getInstance(),
                new PreferenceDataSource(context), new ContextDataSource(context));
    }
}
