/*
 * Inflates the action_bar_loader layout once, at construction, and keeps the resulting view in a
 * private field; the constructor is the only code that touches it.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import fm.golive.copenhellf6afdf3d.R;

public class ActionBarLoader 
{
    private View loaderView;
    
    public ActionBarLoader(Context context, boolean defaultState)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        loaderView = inflater.inflate(R.layout.action_bar_loader, null, false);
    }
    
    public void setLoading(boolean loading)
    {
        
    }
    
}
