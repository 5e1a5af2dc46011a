// Stand-in for XRouter (com.xuexiang.xrouter), which no registry serves: object-to-JSON service.
package com.xuexiang.xrouter.facade.service;

public interface SerializationService {

    String object2Json(Object instance);
}
