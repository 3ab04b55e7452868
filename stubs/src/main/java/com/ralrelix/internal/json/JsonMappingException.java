// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a JSON text that does not map to
// the class asked for.
package com.ralrelix.internal.json;

public class JsonMappingException extends Exception {

    public JsonMappingException(Throwable cause) {
        super(cause);
    }
}
