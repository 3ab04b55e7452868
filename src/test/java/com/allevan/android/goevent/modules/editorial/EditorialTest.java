package com.allevan.android.goevent.modules.editorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/** The info pages, their HTML and the links in it, and the forms. */
@RunWith(RobolectricTestRunner.class)
public class EditorialTest {

    @Before
    public void servers() {
        Host.startServers();
    }

    /**
     * From the start: the left menu's info pages, the page "Photos, videos and news" (its HTML shown by the web view),
     * a tap on one of its links. Gives the screen the link opened.
     */
    public static GOOneFragmentActivity openFromMediaPage(String link) {
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("infos");
        ListView list = activity.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = webView(activity.getSupportFragmentManager().findFragmentById(R.id.fragment).requireView());
        assertTrue(link, Host.loadPage(page).contains("href=\"" + link + "\""));
        Host.tapLink(page, link);
        return openNext(activity);
    }

    /** The screen an activity started (a fragment shown in GOOneFragmentActivity), created and shown. */
    public static GOOneFragmentActivity openNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(String.valueOf(next), GOOneFragmentActivity.class.getName(), next.getComponent().getClassName());
        GOOneFragmentActivity screen = Robolectric.buildActivity(GOOneFragmentActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        MainMobileActivityTest.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The first web view in a view tree, or null. */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
