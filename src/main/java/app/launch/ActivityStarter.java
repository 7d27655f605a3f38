/*
 * Defines a launch contract in which start is shorthand for startWithOptions with null options,
 * while launching with options and stopping are left to subclasses.
 */
package app.launch;

import androidx.core.app.ActivityOptionsCompat;

/**
 * 启动activity
 */
public abstract class ActivityStarter {

    public void start(Object context) {
        startWithOptions(context, null);
    }

    public abstract void startWithOptions(Object context, ActivityOptionsCompat options);

    public abstract void stop();
}
