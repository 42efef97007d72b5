/*
 * Holds the shared media type for JSON request bodies, UTF-8 included.
 */
package http;

import okhttp3.MediaType;

public class MediaTypes {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
}
