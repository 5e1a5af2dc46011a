// Stand-in for XRouter (com.xuexiang.xrouter), which no registry serves: service lookup; the
// only service is SerializationService, implemented over Gson.
package com.xuexiang.xrouter.launcher;

import com.google.gson.Gson;
import com.xuexiang.xrouter.facade.service.SerializationService;

public class XRouter {

    private static final XRouter INSTANCE = new XRouter();

    private final SerializationService mSerializationService = new SerializationService() {
        private final Gson mGson = new Gson();

        @Override
        public String object2Json(Object instance) {
            return mGson.toJson(instance);
        }
    };

    public static XRouter getInstance() {
        return INSTANCE;
    }

    /**
     * @return the implementation of the given service, or null for an unknown service
     */
    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        if (service == SerializationService.class) {
            return (T) mSerializationService;
        }
        return null;
    }
}
