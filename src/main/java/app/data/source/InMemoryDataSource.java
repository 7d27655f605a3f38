/*
 * Shared, lazily created source with an insertion-ordered map; every request falls through to the
 * inherited empty defaults.
 */
package app.data.source;

import java.util.LinkedHashMap;
import java.util.Map;

public class InMemoryDataSource extends BaseDataSource {
    public static InMemoryDataSource instance;
    public final Map cache = new LinkedHashMap();

    public static InMemoryDataSource getInstance() {
        if (instance == null) {
            instance = new InMemoryDataSource();
        }
        return instance;
    }
}
