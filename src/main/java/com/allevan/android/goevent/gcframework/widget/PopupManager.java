package com.allevan.android.goevent.gcframework.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.TreeMap;

/**
 * Owns popups keyed by unique id, all added to one container; showPopup hides the others first, so
 * popups opened through it show one at a time.
 */
public class PopupManager
{
    //===========================
    // Members
    //===========================

    private ViewGroup container;
    /**
     * The TreeMap keeps ids sorted, so hideAllPopups visits popups in ascending id order.
     */
    private TreeMap<Integer,GCPopup> popups;

    //===========================
    // Constructor
    //===========================

    public PopupManager(ViewGroup popupContainer) 
    {
        popups = new TreeMap<Integer,GCPopup>();
        
        // A null container throws here, before any popup can be added.
        if (popupContainer == null) 
        {
            throw new IllegalArgumentException("popup container is null");
        }
        
        container = popupContainer;
    }
    
    //===========================
    // Public methods
    //===========================
    
    /**
     * Add a GCPopup to the manager.
     * @param popup the GCPopup to manage.
     * @param id a unique id for this popup.
     */
    
    public void addPopup(GCPopup popup, int id)
    {
        // A duplicate id throws before anything changes, so the popup already registered under
        // that id keeps its place.
        if (popups.containsKey(id)) throw new RuntimeException("Trying to manage a popup with duplicate id");
        popups.put(id, popup);
        // The popup is added to the container first and then set to GONE, so it is attached but
        // hidden until shown.
        container.addView(popup);
        popup.setVisibility(View.GONE); // make sure it is hidden before showing
        popup.setContentFrameId(id);
    }
    
    /**
     * Return a managed popup by its id
     * @param id the popup id
     * @return a managed GCPopup
     */
    
    public GCPopup getPopup(int id)
    {
        // Returns null for an id that was never added.
        return popups.get(id);
    }
    
    /**
     * Hides all managed popups that are showing.
     * @return true if at least one popup was showing.
     */
    
    public boolean hideAllPopups()
    {
        boolean wasVisible = false;
        for (GCPopup popup : popups.values()) 
        {
            if (popup.isShowing()) 
            {
                popup.hide(false);
                wasVisible = true;
            }
        }
        return wasVisible;
    }
    
    /**
     * Return true if the specified popup is on screen.
     * @param id the popup id
     * @return true if the specified popup is on screen.
     */
    
    public boolean isPopupShowing(int id)
    {
        GCPopup popup = popups.get(id);
        return (popup != null && popup.isShowing());
    }
    
    /**
     * Shows one of the managed popup.
     * If the requested popup is already showing it will be hidden.
     * @param id the id of the popup to show
     */
    
    public void showPopup(int id, int bundleContentId)
    {
        // An unknown id throws rather than doing nothing.
        if (!popups.containsKey(id)) throw new RuntimeException("Popup id not found");
        GCPopup popup = popups.get(id);
        // Calling this for a popup that is already showing toggles it closed and leaves the other
        // popups as they are.
        if (popup.isShowing()) 
        {
            popup.hide(true);
        }
        else 
        {
            // Others are hidden first, so only the requested popup is showing afterwards.
            hideAllPopups();
            popup.show(bundleContentId);
        }        
    }
}
