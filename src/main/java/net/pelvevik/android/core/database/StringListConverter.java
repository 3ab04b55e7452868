package net.pelvevik.android.core.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.pelvevik.android.core.PollState;
import net.pelvevik.android.core.modules.Detection;

public final class StringListConverter {
    public static String joinStrings(List<String> list) {
        if (list != null && !list.isEmpty()) {
            final StringBuilder sb = new StringBuilder();
            for (String str : list) {
                sb.append(str).append(PollState.xorString(""));
            }
            String res = sb.toString();
            return res.length() < 1 ? "" : res.substring(0, res.length() - 1);
        } else {
            return "";
        }
    }

    public static List<String> splitStrings(String value) {
        return value.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(value.split(Detection.decode(""))));
    }
}
