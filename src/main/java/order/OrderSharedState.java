package order;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

/**
 * State the "my" tab shares with its child fragments: the child menus of the "my" menu and one
 * loading flag that every child request sets while it runs.
 */
public class OrderSharedState {
    public final MediatorLiveData<List> orders = new MediatorLiveData<>();
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
}
