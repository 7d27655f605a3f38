// Stand-in for androidx.databinding:viewbinding, which the Maven registry does not serve:
// the one interface and the one lookup that the app's generated bindings call.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
