/*
 * Shows one stored RSS item in a web view. getWebContent fills a fixed XHTML template by position:
 * six theme colors from HtmlThemeUtils, then the title, date, optional image and content taken
 * from the fragment arguments. getViewMetric reports a news-item screen view keyed by the same
 * title.
 */
package com.allevan.android.goevent.modules.rssfeed;

import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.util.HtmlThemeUtils;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.web.WebContentFragment;

public class RssElementFragment extends WebContentFragment {

    /**
     * Argument order must match the %n$s indices in HTML. For example, an empty or missing image
     * extra makes %9$s an empty string, so no image paragraph is emitted. Title, date and content
     * are inserted without escaping.
     */
    @Override
    protected String getWebContent() {
        return String.format(HTML,
                HtmlThemeUtils.getCssColor(getContext(), "application_general_background"), // 1
                HtmlThemeUtils.getCssColor(getContext(), "text"), // 2
                HtmlThemeUtils.getCssColor(getContext(), "text_link"), // 3
                HtmlThemeUtils.getCssColor(getContext(), "text_pressed"), // 4
                HtmlThemeUtils.getCssColor(getContext(), "list_cell_title"), // 5
                HtmlThemeUtils.getCssColor(getContext(), "list_cell_text"), // 6
                getArguments().getString("com.allevan.android.goevent.extra.RSS_ELEMENT_TITLE"), // 7
                getArguments().getString("com.allevan.android.goevent.extra.RSS_ELEMENT_DATE"), // 8
                TextUtils.isEmpty(getArguments().getString("com.allevan.android.goevent.extra.RSS_ELEMENT_IMAGE")) ? "" : String.format("<p><img src=\"%1$s\"></p>", getArguments().getString("com.allevan.android.goevent.extra.RSS_ELEMENT_IMAGE")), // 9
                getArguments().getString("com.allevan.android.goevent.extra.RSS_ELEMENT_CONTENT")); // 10
    }

    @Override
    public MetricsEvent getViewMetric() {
        // Uses the item title as the metric label.
        return MetricsEvent.RssMetrics.createNewsItemScreenView(getArguments().getString("com.allevan.android.goevent.extra.RSS_ELEMENT_TITLE"));
    }

    /**
     * Because this string passes through String.format, any literal percent sign added to the CSS
     * would have to be written as %%. Images are forced to 267px wide, with their height scaled,
     * and centered.
     */
    private static final String HTML = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">" +
            "<html>" +
            "<head>" +
            "   <meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=yes, width=device-width\"/>" +
            "   <style type=\"text/css\">" +
            "       * {" +
            "           padding:0;" +
            "           margin:0;" +
            "       }" +
            "       body {" +
            "           background-color:%1$s;" +
            "           padding:10px;" +
            "           font-size:16px;" +
            "           color:%2$s;" +
            "       }" +
            "       a, a:visited {" +
            "           color:%3$s;" +
            "           text-decoration:underline;" +
            "       }" +
            "       a:hover, a:active {" +
            "           color:%4$s;" +
            "           text-decoration:underline;" +
            "       }" +
            "       img {"+
            "            display: block;"+
            "           margin: 0 auto;"+
            "           width: 267px;"+
            "           height: auto;"+
            "           text-align: center;"+
            "       }"+
            "       h1 {" +
            "           font-size:18px;" +
            "           font-weight:bold;" +
            "           color:%5$s;" +
            "       }" +
            "       p.date {" +
            "           font-size:15px;" +
            "           color:%6$s;" +
            "       }" +
            "   </style>" +
            "</head>" +
            "<body>" +
            "   <h1>%7$s</h1>" +
            "   <p class=\"date\">%8$s</p>" +
            "   %9$s" +
            "   %10$s" +
            "</body>" +
            "</html>";
}
