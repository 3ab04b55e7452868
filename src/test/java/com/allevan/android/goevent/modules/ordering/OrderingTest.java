/*
 * Robolectric tests that drive the food and drink ordering screens only through what is on screen,
 * with the proxy servers started once per class and a new process before each test. openOrdering
 * reaches the vendor list, and tap finds a shown TextView by its exact text, climbs to a clickable
 * view and then lets the main looper run for two seconds. found, shown and texts all rest on
 * collect, a depth-first walk of the decor view that skips hidden subtrees. Assertions pass
 * texts(home) as their message, so a failure prints everything that was on screen.
 */
package com.allevan.android.goevent.modules.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allevan.android.goevent.ViewIds;
import com.allevan.android.goevent.goframework.authentication.AccountTest;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;
import sqip.CardEntry;

/**
 * Food and drink ordering (left menu "ordering", ordering_provider square): the vendors and their catalogue from the
 * stand-in Square proxy, the cart and its tip, the payment (sqip stand-in), the confirmation and the order history.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest {

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    /**
     * Host.newProcess runs before each test; theBasketIsKeptAcrossStarts calls it again partway
     * through to stand for an app restart.
     */
    @Before
    public void newProcess() throws Exception {
        Host.newProcess();
    }

    @Test
    public void twoItemsWithVariationsAndExtrasArePaidOnceTheCardGivesANonceAndListedInTheOrders() throws Exception {
        MainMobileActivity home = openOrdering();
        tap(home, "Helviti Grill");
        addBurgers(home);
        tap(home, "Fries");
        tap(home, "Aioli");
        tap(home, "Add to order");

        openCart(home);
        // Two double burgers with cheese are 2 x (125 + 10) = 270, and fries with aioli are 45, so
        // the cart total is 270 + 45 = 315.
        assertTrue(texts(home).toString(), texts(home).containsAll(List.of("Hellfire burger", "Double", "Cheese", "x2", "DKK270.00",
                "Fries", "Aioli", "DKK45.00", "DKK315.00")));
        // A 10% tip on 315 is 31.50, so the total to pay becomes 346.50.
        tap(home, "10%");
        assertTrue(texts(home).toString(), texts(home).contains("DKK346.50"));

        // the card entry of the sqip stand-in takes no card: canceled, and the code says the payment was not made
        tap(home, "Pay");
        Host.returnResult(home);
        assertTrue(texts(home).toString(), texts(home).contains("The payment was not made"));

        // Square can't be reached when the card is paid: the app tells so
        tap(home, "Back to the vendors");
        tap(home, "Helviti Grill");
        openCart(home);
        tap(home, "Pay");
        // The server goes down after Pay starts the card entry but before its result comes back,
        // so a valid nonce reaches the app while Square can't be reached.
        Host.serverDown("/square/");
        // This takes the intent the app started for a result, so receiveResult hands the nonce
        // back to that same request.
        Intent unreached = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(unreached, Activity.RESULT_OK, new Intent().putExtra(CardEntry.EXTRA_CARD_NONCE, "cnon:card-nonce-ok"));
        Host.waitFor("the app's answer", () -> texts(home).contains("The payment was not made"));
        // Passing null brings the server back for the rest of the test.
        Host.serverDown(null);

        tap(home, "Back to the vendors");
        tap(home, "Helviti Grill");
        openCart(home);
        // The tip is tapped again here, so the detail at the end can check the 31.50 tip and the
        // 346.50 total.
        tap(home, "10%");
        tap(home, "Pay");
        // the card entry hands back a nonce (this test's own result)
        Intent cardEntry = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(cardEntry, Activity.RESULT_OK, new Intent().putExtra(CardEntry.EXTRA_CARD_NONCE, "cnon:card-nonce-ok"));
        Host.waitFor("the app's answer", () -> texts(home).contains("Show this number at the counter."));
        assertTrue(texts(home).toString(), texts(home).contains("Helviti Grill"));

        // Done: the order history lists the order, and its detail the choices (the basket emptied) and the tip
        tap(home, "Done");
        List<String> orders = texts(home);
        // found compares whole texts with equals, so the order row is matched with its trailing
        // space.
        assertTrue(orders.toString(), orders.containsAll(List.of("2x Hellfire burger, 1x Fries ", "Helviti Grill", "DKK315.00")));
        tap(home, "2x Hellfire burger, 1x Fries ");
        assertTrue(texts(home).toString(), texts(home).containsAll(List.of("Double", "Cheese", "DKK31.50", "DKK346.50")));
    }

    @Test
    public void theBasketIsKeptAcrossStarts() throws Exception {
        MainMobileActivity home = openOrdering();
        tap(home, "Helviti Grill");
        addBurgers(home);

        Host.newProcess();
        MainMobileActivity again = MainMobileActivityTest.openFromLeftMenu("ordering");
        // The vendors arrive from the server after the activity opens, so the test waits before
        // tapping one.
        Host.waitFor("the app's answer", () -> !found(again, "Helviti Grill").isEmpty());
        tap(again, "Helviti Grill");
        openCart(again);
        assertTrue(texts(again).toString(), texts(again).containsAll(List.of("Hellfire burger", "x2", "DKK270.00")));
    }

    @Test
    public void anItemOfAnotherVendorAsksBeforeStartingANewOrder() throws Exception {
        MainMobileActivity home = openOrdering();
        tap(home, "Helviti Grill");
        addBurgers(home);
        home.onBackPressed();
        // Idling the looper lets the back navigation finish so the vendor list is shown before the
        // next tap.
        shadowOf(Looper.getMainLooper()).idle();
        tap(home, "Hades Bar");
        tap(home, "Draft beer");
        tap(home, "Add to order");
        List<String> dialog = AccountTest.dialogTexts();
        assertTrue(dialog.toString(), dialog.contains("Your order holds another vendor's items. Start a new order with this vendor?"));

        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The confirmed new order is given time to settle before the cart is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        openCart(home);
        List<String> cart = texts(home);
        // One 40 cl draft beer at 60.00 must be the only line, and none of the other vendor's
        // burgers may remain.
        assertTrue(cart.toString(), cart.containsAll(List.of("Draft beer", "40 cl", "DKK60.00")) && !cart.contains("Hellfire burger"));
    }

    /** The left menu's Food and drink, its intro's start button and the age question: the vendors from Square. */
    private static MainMobileActivity openOrdering() throws Exception {
        MainMobileActivity home = MainMobileActivityTest.openFromLeftMenu("ordering");
        tap(home, "Start ordering");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Both vendors must be shown before a test taps either one.
        Host.waitFor("the app's answer", () -> !found(home, "Hades Bar").isEmpty() && !found(home, "Helviti Grill").isEmpty());
        return home;
    }

    /** Two double burgers with cheese: DKK 2 x (125 + 10). */
    private static void addBurgers(MainMobileActivity home) {
        tap(home, "Hellfire burger");
        tap(home, "Double");
        tap(home, "Cheese");
        // The quantity is raised by one here, and the price check below shows it reaching two: 2 x
        // 135 = 270.
        home.findViewById(ViewIds.counter_add).performClick();
        assertEquals("DKK270.00", ((TextView) shown(home.getWindow().getDecorView(), ViewIds.current_price_text)).getText().toString());
        tap(home, "Add to order");
    }

    /** The cart bar under a vendor's items */
    private static void openCart(MainMobileActivity home) {
        // shown returns the first matching view, and get(0) throws if the cart bar is not shown.
        shown(home.getWindow().getDecorView(), ViewIds.view_cart_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A tap on the shown text (a button, or the row or cell that holds it). */
    private static void tap(MainMobileActivity home, String text) {
        List<View> views = found(home, text);
        assertTrue("not shown: " + text, !views.isEmpty());
        // A matching view that is itself clickable or a CompoundButton is preferred; otherwise the
        // walk starts from the first match, such as a label inside a row.
        View view = views.stream().filter(v -> v.hasOnClickListeners() || v instanceof CompoundButton).findFirst().orElse(views.get(0));
        // The loop climbs parents until it reaches a view with a click listener or a
        // CompoundButton, such as a list row that holds the label.
        while (!view.hasOnClickListeners() && !(view instanceof CompoundButton)) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Two seconds of looper time lets work posted by the click run before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static List<View> found(MainMobileActivity home, String text) {
        List<View> views = new ArrayList<>();
        // The whole text must match exactly, so a view that only contains the string is not found.
        collect(home.getWindow().getDecorView(), view -> view instanceof TextView && ((TextView) view).getText().toString().equals(text), views);
        return views;
    }

    private static View shown(View root, int id) {
        List<View> views = new ArrayList<>();
        collect(root, view -> view.getId() == id, views);
        // The first match in depth-first order wins, which is the view nearest the top of the
        // tree.
        return views.get(0);
    }

    /** The texts shown on the screen */
    private static List<String> texts(MainMobileActivity home) {
        List<View> views = new ArrayList<>();
        collect(home.getWindow().getDecorView(), view -> view instanceof TextView, views);
        List<String> texts = new ArrayList<>();
        views.forEach(view -> texts.add(((TextView) view).getText().toString()));
        return texts;
    }

    private static void collect(View view, java.util.function.Predicate<View> match, List<View> views) {
        // A hidden view's whole subtree is skipped, so views in off-screen fragments or gone
        // layouts are never matched.
        if (!view.isShown()) {
            return;
        }
        // A parent is tested before its children, so results follow the layout's depth-first
        // order.
        if (match.test(view)) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), match, views);
            }
        }
    }
}
