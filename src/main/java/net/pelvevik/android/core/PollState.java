package net.pelvevik.android.core;

import net.pelvevik.android.core.modules.Detection;

public final class PollState {

    private final int code;
    private final boolean enabled;
    private final boolean active;
    private final long timestamp;

    public PollState(int code, boolean enabled, boolean active, long timestamp) {
        this.code = code;
        this.enabled = enabled;
        this.active = active;
        this.timestamp = timestamp;
    }

    public static PollState parse(String raw) {
        if (raw == null) {
            return null;
        }

        String[] parts = raw.split(Detection.decode(""));
        if (parts.length != 4) {
            return null;
        }

        return new PollState(Integer.parseInt(parts[0]), Boolean.parseBoolean(parts[1]), Boolean.parseBoolean(parts[2]), Long.parseLong(parts[3]));
    }

    public long getTimestamp() { return timestamp; }

    public boolean isEnabled() { return this.enabled; }

    public String toString() {
        return this.code + Detection.decode("") + this.enabled + Detection.decode("") + this.active + Detection.decode("") + this.timestamp;
    }

    public static String xorString(Object arg) {
        String input = (String) arg;
        char[] chars = new char[input.length()];
        final char KEY1 = 111;
        final char KEY2 = 3;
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

}
