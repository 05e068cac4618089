/*
 * Stand-in for com.ibm.websphere.cache.DistributedMap (WebSphere's dynamic cache, not served): a
 * map of objects that the components of one application share in the server. Only the Map
 * operations are called here; the host provides the map itself.
 */
package com.ibm.websphere.cache;

import java.util.Map;

public interface DistributedMap extends Map {
}
