package net.pelvevik.android.core;

/**
 * Source of a {@link ClientConfig2} position: the first constant for the fixes whose tag matches the secondary
 * (beacon) event tag, the second for all others.
 */
public enum ConfigVersion {
    I,
    version1
}
