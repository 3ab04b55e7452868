package net.pelvevik.android.core;

import java.util.HashMap;
import java.util.Map;

import net.pelvevik.android.core.modules.Module;

/**
 * Builder used to construct a {@link ClientConfig}
 */
public final class ClientConfigBuilder {

    private final Map<String, Module> modules = new HashMap<>();
    private String token;
    private String scope;
    private ConnectionPolicy strategy;
    private String host;
    private int port;
    private String endpoint;

    public ClientConfigBuilder() {
    }

    public ClientConfig build() {
        ClientConfig result = new ClientConfig();
        result.setEndpoint(endpoint);
        result.setToken(token);
        result.setScope(scope);
        result.setStrategy(strategy);
        if (host != null) {
            result.setHost(host);
            result.setPort(port);
        }
        result.setModules(modules);
        return result;
    }

    public ClientConfigBuilder endpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public ClientConfigBuilder scope(String scope) {
        this.scope = scope;
        return this;
    }

    public ClientConfigBuilder hostAndPort(String host, int port) {
        this.host = host;
        this.port = port;
        return this;
    }

    public ClientConfigBuilder strategy(ConnectionPolicy strategy) {
        this.strategy = strategy;
        return this;
    }

    public ClientConfigBuilder token(String token) {
        this.token = token;
        return this;
    }

    public static String xorString(Object arg) {
        String input = (String) arg;
        char[] chars = new char[input.length()];
        final char KEY1 = 16;
        final char KEY2 = 41;
        int i = input.length() - 1;
        while (i >= 0) {
            chars[i] = (char) (input.charAt(i) ^ KEY2);
            --i;
            if (i < 0)
                break;
            chars[i] = (char) (input.charAt(i) ^ KEY1);
            --i;
        }
        return new String(chars);
    }

    public ClientConfigBuilder addModule(Module module) {
        this.modules.put(module.getName(), module);
        return this;
    }
}
