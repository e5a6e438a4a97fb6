package app.net.request;

import java.util.Map;

import app.net.Http;

/**
 * Http under the name MaintenanceQueryActivity uses.
 */
public class Request extends Http {

    public static Builder builder(Object owner) {
        return new Builder(owner);
    }

    public static class Builder extends Http.RequestBuilder {
        protected Builder(Object owner) {
            super(owner);
        }

        /**
         * The caller passes its parameters through url(Map).
         */
        public Builder url(Map<String, String> params) {
            addParams(params);
            return this;
        }
    }

    public static abstract class ResultCallback<T> extends Http.ResultCallback<T> {
    }
}
