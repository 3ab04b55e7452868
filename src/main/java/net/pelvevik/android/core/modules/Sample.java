/*
 * Holds a named count with a timestamp. It has no constructor or setters, so a default-constructed
 * instance keeps a null name and zero count and timestamp.
 */
package net.pelvevik.android.core.modules;

import net.pelvevik.android.core.ClientConfig2;

public final class Sample {

    private String name;

    private int count;

    private long timestamp;

    @Override
    public String toString() {

        // Renders name, count and timestamp in that order, separated by strings from the
        // ClientConfig2 and Detection decode helpers.
        return name
                +
                ClientConfig2.decodeString("")
                +
                count
                +
                Detection.decode("")
                +
                timestamp;

    }

    // Reverses the alternating XOR masking applied to string constants.
    public static String decode(Object encoded) {
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int i = length - 1;
        // Same backward pairwise walk as the other decode helpers, with 0x2b on the character at i
        // and 0x47 on the one before it.
        while (i >= 0) {
            char current = text.charAt(i);
            int next = i - 1;
            chars[i] = (char) (current ^ 0x2b);
            if (next < 0) {
                break;
            }
            i = next - 1;
            chars[next] = (char) (text.charAt(next) ^ 0x47);
        }
        return new String(chars);
    }
}
