/*
 * Keeps a HashMap from each key to the node that the LinkedEntryMap superclass creates on insert,
 * so findEntry answers from the hash map. Entries enter through putIfAbsent and leave through
 * remove, which both keep the superclass's nodes and the map in step.
 */
package app.cache;

import java.util.HashMap;
import java.util.Map;

public class KeyedValueCache extends LinkedEntryMap {
  public final HashMap map = new HashMap();

  @Override
  public LinkedEntryMap.Node findEntry(Object key) {
    return (LinkedEntryMap.Node) map.get(key);
  }

  public boolean contains(Object key) {
    return map.containsKey(key);
  }

  @Override
  public Object putIfAbsent(Object key, Object newValue) {
    LinkedEntryMap.Node entry = this.findEntry(key);
    if (entry != null) {
      return entry.value;
    }

    // The node returned by insert is stored so that later findEntry and getEntry calls can reach
    // it.
    map.put(key, insert(key, newValue));
    return null;
  }

  @Override
  public Object remove(Object key) {
    Object removed = super.remove(key);
    map.remove(key);
    return removed;
  }

  public Map.Entry getEntry(Object k) {
    if (contains(k)) {
      return (LinkedEntryMap.Node) map.get(k);
    }
    return null;
  }
}
