/*
 * Supplies one shared disk-trimmable registry that ignores registration: register and unregister
 * both discard their argument, so nothing handed to it is ever asked to trim. getInstance builds
 * the instance lazily under the class lock.
 */
package app.cache.trim;

import com.facebook.common.disk.DiskTrimmable;
import com.facebook.common.disk.DiskTrimmableRegistry;

public class NoOpDiskTrimmableRegistry implements DiskTrimmableRegistry {
    public static NoOpDiskTrimmableRegistry instance;

    /**
     * The static synchronized method already holds the class monitor, and the nested block
     * re-enters that same monitor, so threads always share one instance.
     */
    public static synchronized NoOpDiskTrimmableRegistry getInstance() {
        NoOpDiskTrimmableRegistry noOpDiskTrimmableRegistry;
        synchronized (NoOpDiskTrimmableRegistry.class) {
            if (instance == null) {
                instance = new NoOpDiskTrimmableRegistry();
            }
            noOpDiskTrimmableRegistry = instance;
        }
        return noOpDiskTrimmableRegistry;
    }

    @Override // com.facebook.common.disk.DiskTrimmableRegistry
    public void registerDiskTrimmable(DiskTrimmable diskTrimmable) {
    }

    @Override // com.facebook.common.disk.DiskTrimmableRegistry
    public void unregisterDiskTrimmable(DiskTrimmable diskTrimmable) {
    }
}
