/*
 * Payload describing a named configuration: tag and alias lists, a start and end time, five
 * Boolean flags, a ratio and two integer counts. Every field is boxed, so any of them can be null,
 * and each getter returns exactly what the constructor received. The lists are stored and returned
 * as the same references, with no copy.
 */
package net.pelvevik.android.core.modules;

import java.util.List;

public final class Settings2 implements Payload {

    private String name;

    private List<String> tags;

    private List<String> aliases;

    private Long startTime;

    private Long endTime;

    private Boolean enabled;

    private Boolean active;

    private Boolean cached;

    private Double ratio;

    private Boolean visible;

    private Boolean shared;

    private Integer count;

    private Integer limit;

    /**
     * Thirteen positional parameters, several of which share a type (five Booleans, two Longs, two
     * Lists, two Integers). Swapping two of the same type still compiles, so callers must follow
     * this exact order.
     */
    public Settings2(String name, List<String> tags, List<String> aliases, Long startTime, Long endTime, Boolean enabled, Boolean active, Boolean cached, Double ratio, Boolean visible, Boolean shared, Integer count, Integer limit) {
        this.name = name;
        this.tags = tags;
        this.aliases = aliases;
        this.startTime = startTime;
        this.endTime = endTime;
        this.enabled = enabled;
        this.active = active;
        this.cached = cached;
        this.ratio = ratio;
        this.visible = visible;
        this.shared = shared;
        this.count = count;
        this.limit = limit;
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public List<String> getTags() {
        return tags;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Boolean getVisible() {
        return visible;
    }

    public Boolean getShared() {
        return shared;
    }

    public Integer getLimit() {
        return limit;
    }

    public Integer getCount() {
        return count;
    }

    public Boolean getCached() {
        return cached;
    }

    public Boolean getActive() {
        return active;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Double getRatio() {
        return ratio;
    }

    @Override
    public String toString() {

        // Describes every field in declaration order and ends with a closing brace. Separator
        // strings alternate between Snapshot.decode and ModuleEntry.decode, and name is followed
        // by a single quote. String concatenation turns any null field into the text null, and
        // lists print through their own toString.
        return Snapshot.decode("")
                +
                name
                + '\''
                +
                ModuleEntry.decode("")
                +
                tags
                +
                Snapshot.decode("")
                +
                aliases
                +
                ModuleEntry.decode("")
                +
                startTime
                +
                Snapshot.decode("")
                +
                endTime
                +
                ModuleEntry.decode("")
                +
                enabled
                +
                Snapshot.decode("")
                +
                active
                +
                ModuleEntry.decode("")
                +
                cached
                +
                Snapshot.decode("")
                +
                ratio
                +
                ModuleEntry.decode("")
                +
                visible
                +
                Snapshot.decode("")
                +
                shared
                +
                ModuleEntry.decode("")
                +
                count
                +
                Snapshot.decode("")
                +
                limit
                + '}';
    }

}
