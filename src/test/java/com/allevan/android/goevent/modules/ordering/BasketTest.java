/*
 * Tests the ordering model without the screens. It covers the vendors map built from the catalogue
 * served by the local servers, the OrderBasket singleton's merge and vendor-switch rules, and
 * PriceCalculator's sums and tips. Amounts are in the currency's minor unit, so 9500 means DKK
 * 95.00. The servers start once for the class, and each test runs in a new process.
 */
package com.allevan.android.goevent.modules.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.allevan.android.goevent.modules.ordering.model.ItemVariation;
import com.allevan.android.goevent.modules.ordering.model.Money;
import com.allevan.android.goevent.modules.ordering.model.OrderItem;
import com.allevan.android.goevent.modules.ordering.model.Vendor;
import com.allevan.android.goevent.modules.ordering.model.VendorItem;
import com.allevan.android.goevent.start.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.collections.CollectionsKt;

/** The rules the ordering rests on: the Square catalogue as vendors, the basket's lines, the totals with extras and tip. */
@RunWith(RobolectricTestRunner.class)
public class BasketTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Before
    public void newProcess() throws Exception {
        Host.newProcess();
    }

    @Test
    public void theCatalogueGivesEachVendorItsItemsPricedFromTheCheapestVariationWithTheirExtras() throws Exception {
        Map<String, Vendor> vendors = vendors();
        // Vendors are keyed by their location id. The burger is sold only at the grill, so the
        // bar's lookup gives null.
        VendorItem burger = vendors.get("L-GRILL").getItem("IT-BURGER");
        // The item is priced from its cheapest variation: 9500, or 95.00.
        assertEquals(9500, burger.getPrice().getAmount());
        assertNull(vendors.get("L-BAR").getItem("IT-BURGER"));

        // The size variation has an empty title and a range of exactly one choice.
        ItemVariation size = variation(burger, "");
        assertEquals(1, size.getRange().getFirst());
        assertEquals(1, size.getRange().getLast());
        // The single size adds nothing, so it has no price; the double adds 3000.
        assertNull(size.getChoices().get("V-BURGER-SINGLE").getPrice());
        assertEquals(3000, size.getChoices().get("V-BURGER-DOUBLE").getPrice().getAmount());

        ItemVariation extras = variation(burger, "Extras");
        // Extras are optional, up to two of them.
        assertEquals(0, extras.getRange().getFirst());
        assertEquals(2, extras.getRange().getLast());
        assertEquals(1500, extras.getChoices().get("M-BACON").getPrice().getAmount());
        // one dip must be chosen for the fries
        assertEquals(1, variation(vendors.get("L-GRILL").getItem("IT-FRIES"), "Dip").getRange().getFirst());
    }

    @Test
    public void theBasketAddsToALineWithTheSameChoicesAndStartsOverForAnotherVendor() {
        Ordering.OrderBasket basket = Ordering.OrderBasket.INSTANCE;
        basket.addItem("L-GRILL", item("IT-BURGER", 12500, 1, "M-CHEESE"));
        // The same item with the same choices: this add joins the first line, so 1 + 2 = 3.
        basket.addItem("L-GRILL", item("IT-BURGER", 12500, 2, "M-CHEESE"));
        // Different extras make a new line.
        basket.addItem("L-GRILL", item("IT-BURGER", 12500, 1, "M-BACON"));
        List<OrderItem> lines = basket.getBasketLiveData().getValue().getItemsList();
        assertEquals(2, lines.size());
        assertEquals(3, lines.get(0).getQuantity());
        assertEquals(1, lines.get(1).getQuantity());

        // An item from another vendor empties the basket and starts over with that vendor, leaving
        // one line.
        basket.addItem("L-BAR", item("IT-BEER", 6000, 1));
        assertEquals("L-BAR", basket.getBasketLiveData().getValue().getOrderVendorId());
        assertEquals(1, basket.getBasketLiveData().getValue().getItemsList().size());
    }

    @Test
    public void totalsCountEachLineTimesItsQuantityAndTheTipOnTheWhole() {
        // two double burgers with cheese (125 + 10) and fries with aioli (40 + 5)
        List<OrderItem> lines = List.of(item("IT-BURGER", 13500, 2, "M-CHEESE"), item("IT-FRIES", 4500, 1, "M-AIOLI"));
        // Each line counts price x quantity: 13500 x 2 + 4500 = 31500.
        Money base = Ordering.PriceCalculator.INSTANCE.sumOrderItemPrices(CollectionsKt.asSequence(lines));
        assertEquals(31500, base.getAmount());

        // A 10 % tip on 31500 is 3150, giving a total of 34650.
        Ordering.FinalPrice price = Ordering.PriceCalculator.INSTANCE.calculateFinalPrice(base, 0f, 0.1f);
        assertEquals(3150, price.getTip().getAmount());
        assertEquals(34650, price.getTotal().getAmount());
        // a tip is rounded to the nearest øre
        assertEquals(226, Ordering.PriceCalculator.INSTANCE.calculateFinalPrice(new Money(4510, "DKK"), 0f, 0.05f).getTip().getAmount());
    }

    private Map<String, Vendor> vendors() throws Exception {
        // The load callback may come from another thread, so the map is passed through an
        // AtomicReference while waitFor polls for it.
        AtomicReference<HashMap<String, Vendor>> loaded = new AtomicReference<>();
        Ordering.INSTANCE.getVendorsProvider(context).load((vendors, error) -> {
            loaded.set(vendors);
            // The callback is a Kotlin function returning Unit, so the Java lambda must return
            // Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
        Host.waitFor("the app's answer", () -> loaded.get() != null);
        return loaded.get();
    }

    private static ItemVariation variation(VendorItem item, String title) {
        // Finds the variation by its title; throws if the item has none with that title.
        return item.getVariations().values().stream().filter(v -> v.getTitle().equals(title)).findFirst().orElseThrow();
    }

    private static OrderItem item(String id, int price, int quantity, String... choices) {
        // All choices go under one "extras" key. The price is the unit price in øre, and the name
        // equals the id.
        HashMap<String, ArrayList<String>> variations = new HashMap<>();
        variations.put("extras", new ArrayList<>(List.of(choices)));
        return new OrderItem(id, id, variations, quantity, new Money(price, "DKK"));
    }
}
