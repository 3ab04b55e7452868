package net.pelvevik.android.geo;

public final class XorDecoder {

    // Reverses the alternating XOR string encoding
    public static String decode(Object input) {
        final String text = (String) input;
        final int length = text.length();
        final char chars[] = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = (char) (((int) text.charAt(i)) ^ 120);
            if (--i < 0) {
                break;
            }
            chars[i] = (char) (((int) text.charAt(i)) ^ 88);
        }
        return new String(chars);
    }
}
