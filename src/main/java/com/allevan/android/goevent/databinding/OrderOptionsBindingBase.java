/*
 * Base binding for an ordering options screen. It holds the cart view data and final references to
 * a recycler, four radio buttons each paired by name with a label, a radio group, a StatefulView
 * and several text views and a button. The constructor forwards the binding component, root and
 * observable field count to ViewDataBinding and keeps the views a subclass passes in. The subclass
 * also supplies setViewData.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingCartViewData;

public abstract class OrderOptionsBindingBase extends ViewDataBinding {

    /**
     * Stays null until a subclass's setViewData assigns it.
     */
    protected OrderingCartViewData viewData;

    @NonNull
    public final RecyclerView optionsRecycler;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final Button submitButton;
    @NonNull
    public final RadioButton radioOne;
    @NonNull
    public final RadioButton radioTwo;
    @NonNull
    public final RadioButton radioThree;
    @NonNull
    public final RadioButton radioFour;
    @NonNull
    public final StatefulView statefulView;
    @NonNull
    public final TextView labelOne;
    @NonNull
    public final TextView labelTwo;
    @NonNull
    public final TextView labelThree;
    @NonNull
    public final TextView labelFour;
    @NonNull
    public final RadioGroup optionGroup;
    @NonNull
    public final TextView noteText;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Views arrive already cast and are assigned once, so the final fields cannot be repointed
     * after construction. localFieldCount tells ViewDataBinding how many observable fields to
     * track.
     */
    protected OrderOptionsBindingBase(Object bindingComponent, View root, int localFieldCount,
                                      RecyclerView optionsRecycler, TextView headerText,
                                      TextView footerText, Button submitButton,
                                      RadioButton radioOne, RadioButton radioTwo,
                                      RadioButton radioThree, RadioButton radioFour,
                                      StatefulView statefulView, TextView labelOne, TextView labelTwo,
                                      TextView labelThree, TextView labelFour,
                                      ConstraintLayout optionsLayout, RadioGroup optionGroup,
                                      TextView optionsText, TextView noteText, TextView summaryText,
                                      ConstraintLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.optionsRecycler = optionsRecycler;
        this.headerText = headerText;
        this.footerText = footerText;
        this.submitButton = submitButton;
        this.radioOne = radioOne;
        this.radioTwo = radioTwo;
        this.radioThree = radioThree;
        this.radioFour = radioFour;
        this.statefulView = statefulView;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.optionGroup = optionGroup;
        this.noteText = noteText;
        this.summaryText = summaryText;
        this.rootLayout = rootLayout;
    }


    /**
     * Null is permitted, so any implementation must cope with missing cart data.
     */
    public abstract void setViewData(@Nullable OrderingCartViewData viewData);

}
