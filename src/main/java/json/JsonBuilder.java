package json;

import com.google.gson.Gson;

/**
 * Request bodies as JSON text.
 */
public class JsonBuilder {
    private final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
