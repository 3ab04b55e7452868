// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a response's JSON body as the
// type asked for.
package com.ralrelix.sdk.http;

import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.json.JsonMappingException;

import java.io.IOException;

public class ResponseConverter {

    public <T> T convert(String body, Class<T> type) throws IOException {
        try {
            return new JsonMapper().fromJson(type, body);
        } catch (JsonMappingException e) {
            throw new IOException(e);
        }
    }
}
