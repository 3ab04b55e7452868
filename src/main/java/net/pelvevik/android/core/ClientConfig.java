package net.pelvevik.android.core;

import java.util.HashMap;
import java.util.Map;

import net.pelvevik.android.core.modules.Module;

/**
 * Config for the client
 */
public final class ClientConfig {

    private String token;

    private String scope;

    private ConnectionPolicy strategy;

    private String host;
    private int port;
    private String endpoint;
    /**
     * Modules keyed by name
     */
    private Map<String, Module> modules = new HashMap<>();

    ClientConfig() {
    }

    public String getEndpoint() {
        return endpoint;
    }

    public Map<String, Module> getModules() {
        return modules;
    }

    public String getScope() { return scope; }

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    public ConnectionPolicy getStrategy() { return strategy; }

    public String getToken() {
        return token;
    }

    public void setEndpoint(String endpoint) { this.endpoint = endpoint; }

    public void setModules(Map<String, Module> modules) {
        this.modules = modules;
    }

    public void setScope(String scope) { this.scope = scope; }

    public void setPort(int port) {
        this.port = port;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setStrategy(ConnectionPolicy strategy) { this.strategy = strategy; }

    public void setToken(String token) { this.token = token; }
}
