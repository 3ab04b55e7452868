/*
 * Inflates two data-binding layouts under Robolectric and checks that setting a binding's data,
 * then running its pending bindings, puts the text into the bound views. The first test goes
 * through DataBindingUtil.inflate. The second inflates the layout plainly and attaches a binding
 * afterwards with DataBindingUtil.bind.
 */
package com.allevan.android.goevent.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;


import com.allevan.android.goevent.modules.ordering.model.VendorItem;

import fm.golive.copenhellf6afdf3d.R;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBindingLayoutTest {

    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void inflatingTheProgressLayoutGivesItsBindingAndShowsTheText() {
        // The FrameLayout only supplies layout parameters; with attachToParent false the inflated
        // view is not added to it.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.progressbar, new FrameLayout(inflater.getContext()), false);

        assertTrue(binding instanceof LinearTextBinding);
        SingleTextBinding progress = (SingleTextBinding) binding;
        // A freshly inflated binding still has its first binding pass pending.
        assertTrue(binding.hasPendingBindings());
        // the variable id the mapped binding takes for its text
        assertTrue(binding.setVariable(19, "Loading the festival"));
        // Until this runs the view keeps its old text; afterwards no bindings are pending, as the
        // last assertion checks.
        binding.executePendingBindings();

        assertEquals("Loading the festival", progress.textView.getText().toString());
        assertEquals("Loading the festival", progress.getText());
        assertTrue(!binding.hasPendingBindings());
    }

    @Test
    public void bindingAnInflatedChoiceViewShowsTheVendorItemTitle() {
        View root = inflater.inflate(R.layout.choice_view, null, false);

        VendorItemBinding binding = DataBindingUtil.bind(root);
        assertSame(root, binding.getRoot());
        // bind stores the binding on the root view, so getBinding on that view returns the same
        // object.
        assertSame(binding, DataBindingUtil.getBinding(root));

        binding.setVendorItem(new VendorItem("1", null, "Pilsner 50 cl", null, null, null, null, new HashMap<>()));
        // The setter only schedules the update; this applies it now, so the radio button shows the
        // item's title.
        binding.executePendingBindings();
        assertEquals("Pilsner 50 cl", binding.radioButton.getText().toString());
    }
}
