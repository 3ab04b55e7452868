/*
 * Holds one display row: an id, a label, a value string with its unit, an integer priority and the
 * BeaconType it came from. Equality and hashing cover all six fields, so entries can be
 * deduplicated in sets or used as map keys.
 */
package net.pelvevik.android.core.modules;

import java.util.Objects;

public final class ModuleEntry {

    private String id;

    private String label;

    private String value;

    private int priority;

    private String unit;

    private BeaconType source;

    /**
     * Stores references as given; if the entry will be compared, id, label, value and unit must be
     * non-null, because equals calls methods on them directly.
     */
    public ModuleEntry(String id, String label, String value, int priority, String unit, BeaconType source) {
        this.id = id;
        this.label = label;
        this.value = value;
        this.priority = priority;
        this.unit = unit;
        this.source = source;
    }

    public String getUnit() {
        return unit;
    }

    public BeaconType getSource() {
        return source;
    }

    public String getValue() {
        return value;
    }

    public int getPriority() {
        return priority;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ModuleEntry that = (ModuleEntry) o;
        // Priority is checked first as a cheap int comparison. The string fields of this object
        // are dereferenced, so a null there throws, while a null on the other side just gives
        // false. source is compared by reference with ==.
        return priority == that.priority
                && id.equals(that.id)
                && label.equals(that.label)
                && value.equals(that.value)
                && unit.equals(that.unit)
                && source == that.source;
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts nulls and covers the same six fields that equals compares.
        return Objects.hash(id, label, value, priority, unit, source);
    }

    // Reverses the alternating XOR masking applied to string constants.
    public static String decode(Object encoded) {
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int i = length - 1;
        // Same backward walk as the other decode helpers: the character at i gets 0x5f and its
        // left neighbour gets 0x37, so with an odd length index 0 gets 0x5f.
        while (i >= 0) {
            char current = text.charAt(i);
            int next = i - 1;
            chars[i] = (char) (current ^ 0x5f);
            if (next < 0) {
                break;
            }
            i = next - 1;
            chars[next] = (char) (text.charAt(next) ^ 0x37);
        }
        return new String(chars);
    }

}
