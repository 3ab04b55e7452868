/*
 * Resolves Android data binding requests for this app's layouts. Given a layout resource id and an
 * inflated root view, it builds the matching ViewDataBinding. Given a root tag string, it returns
 * the layout resource id. Two tables filled in static initializers drive this:
 * INTERNAL_LAYOUT_ID_LOOKUP turns an R.layout id into a small local constant that picks a switch
 * case, and LAYOUT_ID_BY_TAG turns a "layout/<name>_0" tag back into an R.layout id. Each switch
 * case checks the root view's tag against that same tag string before constructing a binding, so
 * the constants, both tables and the cases must be kept in step. collectDependencies adds one
 * further mapper from the androidx base adapters library.
 */
package com.allevan.android.goevent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.allevan.android.goevent.databinding.ActiveOrderBinding;
import com.allevan.android.goevent.databinding.CheckBoxItemBinding;
import com.allevan.android.goevent.databinding.DeezerLogoBinding;
import com.allevan.android.goevent.databinding.DetailHeaderBinding;
import com.allevan.android.goevent.databinding.EventDetailBinding2;
import com.allevan.android.goevent.databinding.EventDetailBindingImpl;
import com.allevan.android.goevent.databinding.ItemTitleBinding;
import com.allevan.android.goevent.databinding.LinearTextBinding;
import com.allevan.android.goevent.databinding.ListCellTextBinding;
import com.allevan.android.goevent.databinding.ListCellTextBindingImpl;
import com.allevan.android.goevent.databinding.ListItemBinding;
import com.allevan.android.goevent.databinding.OnboardingBinding;
import com.allevan.android.goevent.databinding.OnboardingStepBinding;
import com.allevan.android.goevent.databinding.OnboardingPageBinding;
import com.allevan.android.goevent.databinding.OrderEmptyBinding;
import com.allevan.android.goevent.databinding.OrderListBinding;
import com.allevan.android.goevent.databinding.OrderPlacedBinding;
import com.allevan.android.goevent.databinding.OrderStatusBinding;
import com.allevan.android.goevent.databinding.OrderTotalTipBinding;
import com.allevan.android.goevent.databinding.OrderSummaryFragmentBinding;
import com.allevan.android.goevent.databinding.OrderDetailFragmentBinding;
import com.allevan.android.goevent.databinding.OrderingCartFragmentBinding;
import com.allevan.android.goevent.databinding.OrderingCartItemBinding;
import com.allevan.android.goevent.databinding.OrderingItemBinding;
import com.allevan.android.goevent.databinding.OrderingItemDetailBindingImpl;
import com.allevan.android.goevent.databinding.OrderingLandingBindingImpl;
import com.allevan.android.goevent.databinding.OrderingListBindingImpl;
import com.allevan.android.goevent.databinding.OrderingVendorCellBinding;
import com.allevan.android.goevent.databinding.PdfViewerFragmentBinding;
import com.allevan.android.goevent.databinding.QrCodeLayoutBinding;
import com.allevan.android.goevent.databinding.QuizWelcomeBinding;
import com.allevan.android.goevent.databinding.RatingButtonBinding;
import com.allevan.android.goevent.databinding.ScheduleCellBinding;
import com.allevan.android.goevent.databinding.ScheduleDetailBindingImpl;
import com.allevan.android.goevent.databinding.ScheduleItemBinding2;
import com.allevan.android.goevent.databinding.ScheduleItemBinding3;
import com.allevan.android.goevent.databinding.ShowclixIconBinding;
import com.allevan.android.goevent.databinding.TagLabelBinding;
import com.allevan.android.goevent.databinding.TicketsBinding;
import com.allevan.android.goevent.databinding.TrackItemBindingImpl;
import com.allevan.android.goevent.databinding.TrackPlayerItemBinding;
import com.allevan.android.goevent.databinding.VendorCartItemBinding;
import com.allevan.android.goevent.databinding.VendorItemBinding;
import com.allevan.android.goevent.databinding.VendorItemBinding2;
import com.allevan.android.goevent.databinding.VendorListBinding;

import fm.golive.copenhellf6afdf3d.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Follows the androidx DataBinderMapper contract: methods return null or 0 for layouts and tags
 * they do not know, so other mappers in the chain can answer instead. They throw only when a
 * layout listed here arrives with a missing or mismatched root tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 45 with no gaps and none is 0, because SparseIntArray.get returns 0
   * for a missing key and getDataBinder treats any value of 0 or below as unknown. A new layout
   * needs the next free number, a put in each static table and a case in each switch that should
   * build it. Reusing a number would send two layouts to the same case, where the tag check would
   * reject one of them.
   */
  private static final int LAYOUT_ARTISTDETAILSVIEW = 1;

  private static final int LAYOUT_CHECKBOX = 2;

  private static final int LAYOUT_CHOICEVIEW = 3;

  private static final int LAYOUT_DEEZERPOPUP = 4;

  private static final int LAYOUT_DETAILFRIENDITEM = 5;

  private static final int LAYOUT_DETAILSARTISTEVENTSITEM = 6;

  private static final int LAYOUT_DETAILSEVENTSPEAKERSITEM = 7;

  private static final int LAYOUT_DETAILSLINKITEM = 8;

  private static final int LAYOUT_DETAILSLINKITEMVIEW = 9;

  private static final int LAYOUT_DETAILSRATELISTITEM = 10;

  private static final int LAYOUT_DETAILSSHOWITEM = 11;

  private static final int LAYOUT_DETAILSSHOWTAG = 12;

  private static final int LAYOUT_DETAILSTAGITEM = 13;

  private static final int LAYOUT_DETAILSVENUESHOWITEM = 14;

  private static final int LAYOUT_EVENTDETAILSVIEW = 15;

  private static final int LAYOUT_FRAGMENTPDFVIEWER = 16;

  private static final int LAYOUT_GOLISTVIEWCELLSUBTITLE = 17;

  private static final int LAYOUT_MUSICQUIZGAME = 18;

  private static final int LAYOUT_ONBOARDING = 19;

  private static final int LAYOUT_ONBOARDINGDIALOGPAGE = 20;

  private static final int LAYOUT_ONBOARDINGPAGE = 21;

  private static final int LAYOUT_ORDERINGCARTLAYOUT = 22;

  private static final int LAYOUT_ORDERINGCONFIRMATIONFAILUREVIEW = 23;

  private static final int LAYOUT_ORDERINGCONFIRMATIONSUCCESSVIEW = 24;

  private static final int LAYOUT_ORDERINGITEMCELL = 25;

  private static final int LAYOUT_ORDERINGITEMDETAILVIEW = 26;

  private static final int LAYOUT_ORDERINGLANDINGVIEW = 27;

  private static final int LAYOUT_ORDERINGORDERCARTITEMCELL = 28;

  private static final int LAYOUT_ORDERINGORDERDETAILLAYOUT = 29;

  private static final int LAYOUT_ORDERINGORDERFOOTERLAYOUT = 30;

  private static final int LAYOUT_ORDERINGORDERHISTORYCELL = 31;

  private static final int LAYOUT_ORDERINGORDERHISTORYDETAILITEMCELL = 32;

  private static final int LAYOUT_ORDERINGORDERHISTORYLAYOUT = 33;

  private static final int LAYOUT_ORDERINGORDERITEM = 34;

  private static final int LAYOUT_ORDERINGORDERITEMSVIEW = 35;

  private static final int LAYOUT_ORDERINGORDERVIEW = 36;

  private static final int LAYOUT_ORDERINGVENDORCELL = 37;

  private static final int LAYOUT_ORDERINGVENDORITEMSVIEW = 38;

  private static final int LAYOUT_ORDERINGVENDORVIEW = 39;

  private static final int LAYOUT_PROGRESSBAR = 40;

  private static final int LAYOUT_QRDISPLAYLAYOUT = 41;

  private static final int LAYOUT_RECEIPTLAYOUT = 42;

  private static final int LAYOUT_SHOWCLIXACCOUNTLAYOUT = 43;

  private static final int LAYOUT_TICKETSVIEWPAGER = 44;

  private static final int LAYOUT_VENUEDETAILSVIEW = 45;

  /**
   * Keyed by generated R.layout resource ids, which cannot serve directly as switch labels here.
   * It maps them onto the compact 1..45 constants above instead. The initial capacity of 45 equals
   * the number of puts in the block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(45);

  static {
    // Static initializers run once, in source order, when the class is first loaded, so this table
    // is full before any getDataBinder call reads it. A layout left out here makes getDataBinder
    // return null for it, even if a switch case for it exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.artist_details_view, LAYOUT_ARTISTDETAILSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.checkbox, LAYOUT_CHECKBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.choice_view, LAYOUT_CHOICEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.deezer_popup, LAYOUT_DEEZERPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.detail_friend_item, LAYOUT_DETAILFRIENDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.details_artist_events_item, LAYOUT_DETAILSARTISTEVENTSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.details_event_speakers_item, LAYOUT_DETAILSEVENTSPEAKERSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.details_link_item, LAYOUT_DETAILSLINKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.details_link_item_view, LAYOUT_DETAILSLINKITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.details_rate_list_item, LAYOUT_DETAILSRATELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.details_show_item, LAYOUT_DETAILSSHOWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.details_show_tag, LAYOUT_DETAILSSHOWTAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.details_tag_item, LAYOUT_DETAILSTAGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.details_venue_show_item, LAYOUT_DETAILSVENUESHOWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.event_details_view, LAYOUT_EVENTDETAILSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pdf_viewer, LAYOUT_FRAGMENTPDFVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.go_listview_cell_subtitle, LAYOUT_GOLISTVIEWCELLSUBTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.musicquiz_game, LAYOUT_MUSICQUIZGAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.onboarding, LAYOUT_ONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.onboarding_dialog_page, LAYOUT_ONBOARDINGDIALOGPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.onboarding_page, LAYOUT_ONBOARDINGPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ordering_cart_layout, LAYOUT_ORDERINGCARTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ordering_confirmation_failure_view, LAYOUT_ORDERINGCONFIRMATIONFAILUREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ordering_confirmation_success_view, LAYOUT_ORDERINGCONFIRMATIONSUCCESSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ordering_item_cell, LAYOUT_ORDERINGITEMCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ordering_item_detail_view, LAYOUT_ORDERINGITEMDETAILVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ordering_landing_view, LAYOUT_ORDERINGLANDINGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ordering_order_cart_item_cell, LAYOUT_ORDERINGORDERCARTITEMCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ordering_order_detail_layout, LAYOUT_ORDERINGORDERDETAILLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ordering_order_footer_layout, LAYOUT_ORDERINGORDERFOOTERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ordering_order_history_cell, LAYOUT_ORDERINGORDERHISTORYCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ordering_order_history_detail_item_cell, LAYOUT_ORDERINGORDERHISTORYDETAILITEMCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ordering_order_history_layout, LAYOUT_ORDERINGORDERHISTORYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ordering_order_item, LAYOUT_ORDERINGORDERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ordering_order_items_view, LAYOUT_ORDERINGORDERITEMSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ordering_order_view, LAYOUT_ORDERINGORDERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ordering_vendor_cell, LAYOUT_ORDERINGVENDORCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ordering_vendor_items_view, LAYOUT_ORDERINGVENDORITEMSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ordering_vendor_view, LAYOUT_ORDERINGVENDORVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.progressbar, LAYOUT_PROGRESSBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.qr_display_layout, LAYOUT_QRDISPLAYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.receipt_layout, LAYOUT_RECEIPTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.showclix_account_layout, LAYOUT_SHOWCLIXACCOUNTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tickets_viewpager, LAYOUT_TICKETSVIEWPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.venue_details_view, LAYOUT_VENUEDETAILSVIEW);
  }

  /**
   * Reverse map from a root view tag to its R.layout id, read only by getLayoutId. With HashMap's
   * default load factor of 0.75, a requested capacity of 45 becomes a table of 64 buckets with a
   * resize threshold of 48. All 45 entries therefore fit without rehashing, and the map only grows
   * past 48 entries.
   */
  private static final HashMap<String, Integer> LAYOUT_ID_BY_TAG = new HashMap<String, Integer>(45);

  static {
    // Each key is "layout/" plus the layout file name plus "_0". This is the same string the
    // matching switch case compares against the root view's tag, so renaming a layout means
    // changing both places.
    LAYOUT_ID_BY_TAG.put("layout/artist_details_view_0", R.layout.artist_details_view);
    LAYOUT_ID_BY_TAG.put("layout/checkbox_0", R.layout.checkbox);
    LAYOUT_ID_BY_TAG.put("layout/choice_view_0", R.layout.choice_view);
    LAYOUT_ID_BY_TAG.put("layout/deezer_popup_0", R.layout.deezer_popup);
    LAYOUT_ID_BY_TAG.put("layout/detail_friend_item_0", R.layout.detail_friend_item);
    LAYOUT_ID_BY_TAG.put("layout/details_artist_events_item_0", R.layout.details_artist_events_item);
    LAYOUT_ID_BY_TAG.put("layout/details_event_speakers_item_0", R.layout.details_event_speakers_item);
    LAYOUT_ID_BY_TAG.put("layout/details_link_item_0", R.layout.details_link_item);
    LAYOUT_ID_BY_TAG.put("layout/details_link_item_view_0", R.layout.details_link_item_view);
    LAYOUT_ID_BY_TAG.put("layout/details_rate_list_item_0", R.layout.details_rate_list_item);
    LAYOUT_ID_BY_TAG.put("layout/details_show_item_0", R.layout.details_show_item);
    LAYOUT_ID_BY_TAG.put("layout/details_show_tag_0", R.layout.details_show_tag);
    LAYOUT_ID_BY_TAG.put("layout/details_tag_item_0", R.layout.details_tag_item);
    LAYOUT_ID_BY_TAG.put("layout/details_venue_show_item_0", R.layout.details_venue_show_item);
    LAYOUT_ID_BY_TAG.put("layout/event_details_view_0", R.layout.event_details_view);
    LAYOUT_ID_BY_TAG.put("layout/fragment_pdf_viewer_0", R.layout.fragment_pdf_viewer);
    LAYOUT_ID_BY_TAG.put("layout/go_listview_cell_subtitle_0", R.layout.go_listview_cell_subtitle);
    LAYOUT_ID_BY_TAG.put("layout/musicquiz_game_0", R.layout.musicquiz_game);
    LAYOUT_ID_BY_TAG.put("layout/onboarding_0", R.layout.onboarding);
    LAYOUT_ID_BY_TAG.put("layout/onboarding_dialog_page_0", R.layout.onboarding_dialog_page);
    LAYOUT_ID_BY_TAG.put("layout/onboarding_page_0", R.layout.onboarding_page);
    LAYOUT_ID_BY_TAG.put("layout/ordering_cart_layout_0", R.layout.ordering_cart_layout);
    LAYOUT_ID_BY_TAG.put("layout/ordering_confirmation_failure_view_0", R.layout.ordering_confirmation_failure_view);
    LAYOUT_ID_BY_TAG.put("layout/ordering_confirmation_success_view_0", R.layout.ordering_confirmation_success_view);
    LAYOUT_ID_BY_TAG.put("layout/ordering_item_cell_0", R.layout.ordering_item_cell);
    LAYOUT_ID_BY_TAG.put("layout/ordering_item_detail_view_0", R.layout.ordering_item_detail_view);
    LAYOUT_ID_BY_TAG.put("layout/ordering_landing_view_0", R.layout.ordering_landing_view);
    LAYOUT_ID_BY_TAG.put("layout/ordering_order_cart_item_cell_0", R.layout.ordering_order_cart_item_cell);
    LAYOUT_ID_BY_TAG.put("layout/ordering_order_detail_layout_0", R.layout.ordering_order_detail_layout);
    LAYOUT_ID_BY_TAG.put("layout/ordering_order_footer_layout_0", R.layout.ordering_order_footer_layout);
    LAYOUT_ID_BY_TAG.put("layout/ordering_order_history_cell_0", R.layout.ordering_order_history_cell);
    LAYOUT_ID_BY_TAG.put("layout/ordering_order_history_detail_item_cell_0", R.layout.ordering_order_history_detail_item_cell);
    LAYOUT_ID_BY_TAG.put("layout/ordering_order_history_layout_0", R.layout.ordering_order_history_layout);
    LAYOUT_ID_BY_TAG.put("layout/ordering_order_item_0", R.layout.ordering_order_item);
    LAYOUT_ID_BY_TAG.put("layout/ordering_order_items_view_0", R.layout.ordering_order_items_view);
    LAYOUT_ID_BY_TAG.put("layout/ordering_order_view_0", R.layout.ordering_order_view);
    LAYOUT_ID_BY_TAG.put("layout/ordering_vendor_cell_0", R.layout.ordering_vendor_cell);
    LAYOUT_ID_BY_TAG.put("layout/ordering_vendor_items_view_0", R.layout.ordering_vendor_items_view);
    LAYOUT_ID_BY_TAG.put("layout/ordering_vendor_view_0", R.layout.ordering_vendor_view);
    LAYOUT_ID_BY_TAG.put("layout/progressbar_0", R.layout.progressbar);
    LAYOUT_ID_BY_TAG.put("layout/qr_display_layout_0", R.layout.qr_display_layout);
    LAYOUT_ID_BY_TAG.put("layout/receipt_layout_0", R.layout.receipt_layout);
    LAYOUT_ID_BY_TAG.put("layout/showclix_account_layout_0", R.layout.showclix_account_layout);
    LAYOUT_ID_BY_TAG.put("layout/tickets_viewpager_0", R.layout.tickets_viewpager);
    LAYOUT_ID_BY_TAG.put("layout/venue_details_view_0", R.layout.venue_details_view);
  }

  /**
   * Builds a new one-element list on each call, sized exactly for its single entry. Lookups this
   * class answers with null or 0 can then be tried against the base adapters library's own mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves a single-root layout in three steps: translate layoutId to a local constant, require
   * a tag on the root view, then let the switch match that tag to one binding class. Example:
   * R.layout.checkbox maps to 2, and the case for 2 expects "layout/checkbox_0". A view tagged
   * with exactly that string yields a new CheckBoxItemBinding over it; any other tag throws
   * IllegalArgumentException naming the tag received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown ids come back as 0, skip the whole block and reach the final return null. No tag is
    // read in that case, so an untagged view is an error only for layouts listed in the table.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the root view's tag is read here. A null tag fails with RuntimeException before any
      // case runs, so a listed layout whose root carries no tag never gets a binding.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each of the 45 local constants has its own case, and each case either returns a binding or
      // throws. For any id found in the table, the method therefore never reaches the return null
      // after the switch.
      switch(localizedLayoutId) {
        case  LAYOUT_ARTISTDETAILSVIEW: {
          // The literal sits on the left of equals, so a tag that is not a String simply fails the
          // match. It then ends in the IllegalArgumentException below, whose message shows the tag
          // through its toString.
          if("layout/artist_details_view_0".equals(tag)) {
            return new EventDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for artist_details_view is invalid. Received: " + tag);
        }
        case  LAYOUT_CHECKBOX: {
          if("layout/checkbox_0".equals(tag)) {
            return new CheckBoxItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for checkbox is invalid. Received: " + tag);
        }
        case  LAYOUT_CHOICEVIEW: {
          if("layout/choice_view_0".equals(tag)) {
            return new VendorItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for choice_view is invalid. Received: " + tag);
        }
        case  LAYOUT_DEEZERPOPUP: {
          if("layout/deezer_popup_0".equals(tag)) {
            return new DeezerLogoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for deezer_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_DETAILFRIENDITEM: {
          if("layout/detail_friend_item_0".equals(tag)) {
            return new ItemTitleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for detail_friend_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DETAILSARTISTEVENTSITEM: {
          if("layout/details_artist_events_item_0".equals(tag)) {
            return new ScheduleCellBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for details_artist_events_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DETAILSEVENTSPEAKERSITEM: {
          if("layout/details_event_speakers_item_0".equals(tag)) {
            return new ListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for details_event_speakers_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DETAILSLINKITEM: {
          if("layout/details_link_item_0".equals(tag)) {
            return new ScheduleItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for details_link_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DETAILSLINKITEMVIEW: {
          if("layout/details_link_item_view_0".equals(tag)) {
            return new TrackPlayerItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for details_link_item_view is invalid. Received: " + tag);
        }
        case  LAYOUT_DETAILSRATELISTITEM: {
          if("layout/details_rate_list_item_0".equals(tag)) {
            return new RatingButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for details_rate_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DETAILSSHOWITEM: {
          if("layout/details_show_item_0".equals(tag)) {
            return new ScheduleItemBinding3(component, view);
          }
          throw new IllegalArgumentException("The tag for details_show_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DETAILSSHOWTAG: {
          if("layout/details_show_tag_0".equals(tag)) {
            return new TagLabelBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for details_show_tag is invalid. Received: " + tag);
        }
        case  LAYOUT_DETAILSTAGITEM: {
          if("layout/details_tag_item_0".equals(tag)) {
            return new ListCellTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for details_tag_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DETAILSVENUESHOWITEM: {
          if("layout/details_venue_show_item_0".equals(tag)) {
            return new TrackItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for details_venue_show_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EVENTDETAILSVIEW: {
          if("layout/event_details_view_0".equals(tag)) {
            return new ScheduleDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for event_details_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPDFVIEWER: {
          if("layout/fragment_pdf_viewer_0".equals(tag)) {
            return new PdfViewerFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pdf_viewer is invalid. Received: " + tag);
        }
        case  LAYOUT_GOLISTVIEWCELLSUBTITLE: {
          if("layout/go_listview_cell_subtitle_0".equals(tag)) {
            return new ListCellTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for go_listview_cell_subtitle is invalid. Received: " + tag);
        }
        case  LAYOUT_MUSICQUIZGAME: {
          if("layout/musicquiz_game_0".equals(tag)) {
            return new QuizWelcomeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for musicquiz_game is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDING: {
          if("layout/onboarding_0".equals(tag)) {
            return new OnboardingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for onboarding is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGDIALOGPAGE: {
          if("layout/onboarding_dialog_page_0".equals(tag)) {
            return new OnboardingStepBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for onboarding_dialog_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGPAGE: {
          if("layout/onboarding_page_0".equals(tag)) {
            return new OnboardingPageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for onboarding_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERINGCARTLAYOUT: {
          if("layout/ordering_cart_layout_0".equals(tag)) {
            return new OrderTotalTipBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ordering_cart_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERINGCONFIRMATIONFAILUREVIEW: {
          if("layout/ordering_confirmation_failure_view_0".equals(tag)) {
            return new OrderStatusBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ordering_confirmation_failure_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERINGCONFIRMATIONSUCCESSVIEW: {
          if("layout/ordering_confirmation_success_view_0".equals(tag)) {
            return new OrderPlacedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ordering_confirmation_success_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERINGITEMCELL: {
          if("layout/ordering_item_cell_0".equals(tag)) {
            return new DetailHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ordering_item_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERINGITEMDETAILVIEW: {
          if("layout/ordering_item_detail_view_0".equals(tag)) {
            return new OrderingItemDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ordering_item_detail_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERINGLANDINGVIEW: {
          if("layout/ordering_landing_view_0".equals(tag)) {
            return new OrderingLandingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ordering_landing_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERINGORDERCARTITEMCELL: {
          if("layout/ordering_order_cart_item_cell_0".equals(tag)) {
            return new VendorCartItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ordering_order_cart_item_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERINGORDERDETAILLAYOUT: {
          if("layout/ordering_order_detail_layout_0".equals(tag)) {
            return new OrderSummaryFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ordering_order_detail_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERINGORDERFOOTERLAYOUT: {
          if("layout/ordering_order_footer_layout_0".equals(tag)) {
            return new OrderingCartFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ordering_order_footer_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERINGORDERHISTORYCELL: {
          if("layout/ordering_order_history_cell_0".equals(tag)) {
            return new OrderingItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ordering_order_history_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERINGORDERHISTORYDETAILITEMCELL: {
          if("layout/ordering_order_history_detail_item_cell_0".equals(tag)) {
            return new OrderingCartItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ordering_order_history_detail_item_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERINGORDERHISTORYLAYOUT: {
          if("layout/ordering_order_history_layout_0".equals(tag)) {
            return new ActiveOrderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ordering_order_history_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERINGORDERITEM: {
          if("layout/ordering_order_item_0".equals(tag)) {
            return new VendorItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for ordering_order_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERINGORDERITEMSVIEW: {
          if("layout/ordering_order_items_view_0".equals(tag)) {
            return new OrderListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ordering_order_items_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERINGORDERVIEW: {
          if("layout/ordering_order_view_0".equals(tag)) {
            return new OrderEmptyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ordering_order_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERINGVENDORCELL: {
          if("layout/ordering_vendor_cell_0".equals(tag)) {
            return new OrderingVendorCellBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ordering_vendor_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERINGVENDORITEMSVIEW: {
          if("layout/ordering_vendor_items_view_0".equals(tag)) {
            return new VendorListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ordering_vendor_items_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERINGVENDORVIEW: {
          if("layout/ordering_vendor_view_0".equals(tag)) {
            return new OrderingListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ordering_vendor_view is invalid. Received: " + tag);
        }
        case  LAYOUT_PROGRESSBAR: {
          if("layout/progressbar_0".equals(tag)) {
            return new LinearTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for progressbar is invalid. Received: " + tag);
        }
        case  LAYOUT_QRDISPLAYLAYOUT: {
          if("layout/qr_display_layout_0".equals(tag)) {
            return new QrCodeLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for qr_display_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_RECEIPTLAYOUT: {
          if("layout/receipt_layout_0".equals(tag)) {
            return new OrderDetailFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for receipt_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOWCLIXACCOUNTLAYOUT: {
          if("layout/showclix_account_layout_0".equals(tag)) {
            // This is the only case whose binding constructor takes a View array, so the single
            // root is wrapped in a one-element array. The same class is also the only one the
            // View[] overload below can build.
            return new ShowclixIconBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for showclix_account_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TICKETSVIEWPAGER: {
          if("layout/tickets_viewpager_0".equals(tag)) {
            return new TicketsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tickets_viewpager is invalid. Received: " + tag);
        }
        case  LAYOUT_VENUEDETAILSVIEW: {
          if("layout/venue_details_view_0".equals(tag)) {
            return new EventDetailBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for venue_details_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is missing from INTERNAL_LAYOUT_ID_LOOKUP, telling the caller
    // this mapper has no binding for it.
    return null;
  }

  /**
   * Variant for bindings that span several root views, with views[0] supplying the tag. Only
   * showclix_account_layout is handled. Any other listed layout still has its first view's tag
   * checked for null, then falls out of the switch and returns null. For example,
   * R.layout.checkbox with a tagged first view gives null here, while the single-view overload
   * builds a CheckBoxItemBinding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read. Reading it would otherwise throw
    // NullPointerException or ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the remaining views go to the binding unexamined. A
      // null tag throws even for listed layouts that this overload would otherwise answer with
      // null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_SHOWCLIXACCOUNTLAYOUT: {
          if("layout/showclix_account_layout_0".equals(tag)) {
            return new ShowclixIconBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for showclix_account_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root tag string to its R.layout id, where 0 means unknown. It returns 0
   * both for a null tag and for a tag missing from LAYOUT_ID_BY_TAG. The match is exact:
   * "layout/checkbox_0" gives R.layout.checkbox, while "layout/checkbox" or "layout/checkbox_1"
   * gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap accepts a null key, so this check is what keeps a null tag out of the lookup. It
    // returns the same 0 as a miss.
    if (tag == null) {
      return 0;
    }
    // Held as Integer so that a miss shows up as null. Unboxing that null straight into the int
    // return would throw NullPointerException, which is why the conditional comes first.
    Integer layoutId = LAYOUT_ID_BY_TAG.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // the bindings take numeric variable ids: there is no BR class whose names could be given back
    return null;
  }
}
