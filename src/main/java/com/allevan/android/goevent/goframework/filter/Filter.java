/*
 * Serializable description of one filter: a key, a label, its options, an enabled flag that starts
 * true, and the selected option, which stays null until set.
 */
package com.allevan.android.goevent.goframework.filter;

import java.io.Serializable;
import java.util.List;

public class Filter implements Serializable {

    private String key;
    private String label;
    private List<? extends FilterOption> options;
    private Boolean enabled;
    private FilterOption selected;

    public Filter(String key, String label, List<? extends FilterOption> options) {
        this.key = key;
        this.label = label;
        // Keeps the caller's list itself, so later changes to that list show through getOptions.
        this.options = options;
        enabled = true;
    }

    public FilterOption getSelected() {
        return selected;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public List<? extends FilterOption> getOptions() {
        return options;
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    /**
     * The option is not checked against options, and null clears the selection.
     */
    public void setSelected(FilterOption selected) {
        this.selected = selected;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
