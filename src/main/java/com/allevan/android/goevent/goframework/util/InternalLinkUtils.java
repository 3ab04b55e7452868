package com.allevan.android.goevent.goframework.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.allevan.android.goevent.derivation.DeepLinkRouter;
import com.allevan.android.goevent.derivation.weezevent.WeezeventManager;
import com.allevan.android.goevent.gcframework.sqlite.CursorHelper;
import com.allevan.android.goevent.gcframework.sqlite.CursorReader;
import com.allevan.android.goevent.gcframework.util.ErrorReporter;
import com.allevan.android.goevent.goframework.IntentFactory;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.sqlite.DatabaseType;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;
import com.allevan.android.goevent.goframework.web.WebContentFragment;
import com.allevan.android.goevent.modules.base.schedule.venue.VenueScheduleFragment;
import com.allevan.android.goevent.modules.googlemap.GoogleMapFragment;
import com.allevan.android.goevent.modules.googlemap.VenueMarker;
import com.allevan.android.goevent.modules.videoatlaunch.TeaserVideoIntents;
import com.telrenia.PTGOFactory;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Everything here is static, and the only state held is the compiled pattern.
 */
public class InternalLinkUtils {
    private static final Pattern INTERNAL_LINK_PATTERN = Pattern
            .compile("internal://([^/]+)/(.*)"
            );

    /**
     * Helper method for building arguments for {@link GoogleMapFragment}
     */
    private static Bundle buildMapArgs( String feature, String query ) {
        // Stays null, and null is returned, unless the feature is simplegooglemap and the query
        // has three or four dollar-separated parts.
        Bundle bundle = null;
        if ( "simplegooglemap".equals( feature ) ) {
            // split query
            String maps[] = query.split( "\\$" ); // note: "$" has to be escaped for the split regex

            // Example: "48.85$2.35$Stage%20A" gives three parts, so latitude 48.85, longitude
            // 2.35, title "Stage A" and no subtitle. Two or five parts leave the bundle null.
            if ( maps.length == 4 ||
                    maps.length == 3 ) {
                bundle = new Bundle();

                // A non-numeric coordinate throws NumberFormatException, which is not caught here.
                // The catch in resolveInternalLink turns it into a null result.
                double latitude = Double.parseDouble( maps[0] );
                double longitude = Double.parseDouble( maps[1] );

                // Parsing the text as a Uri and taking its path decodes percent escapes, so spaces
                // can travel encoded in the link. A '?' or '#' in the text ends the path early.
                String title = Uri.parse( maps[2] ).getPath();
                String subtitle = null;
                if ( maps.length == 4 ) {
                    subtitle = Uri.parse( maps[3] ).getPath();
                }

                // Only coordinates, title and subtitle are filled in. The remaining marker fields
                // are null or false.
                VenueMarker.VenueInfo venueInfos = new VenueMarker.VenueInfo( latitude, longitude, null, title, subtitle, null, null, null, false );

                bundle.putSerializable( "com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS",
                        venueInfos );
            }
        }
        return bundle;
    }

    public static Intent resolveInternalLink( Context context, String url )
    {
        Intent resultIntent = null;

        try
        {
            // A null url throws here and is caught below, so the result is null.
            if ( url.startsWith( "internal://" ) )
            {
                String feature = null;
                Matcher matcher = INTERNAL_LINK_PATTERN.matcher(url);

                // Group 2 takes the rest of the line, so a single-line link yields at most one
                // match and the body runs once. A later match would overwrite resultIntent.
                while ( matcher.find() )
                {
                    feature = matcher.group( 1 );

                    if ( "feature".equals(feature) ) {
                        String featureId = matcher.group( 2 );

                        // The whole remainder after "feature/" goes to the router first. A direct
                        // intent for the same id is requested only when no destination comes back.
                        DeepLinkRouter.LinkDestination linkDestination = DeepLinkRouter.resolveDestination(
                                context,
                                featureId);

                        if (linkDestination != null) {
                            resultIntent = DeepLinkRouter.createFragmentIntentWithArgs(
                                    context,
                                    linkDestination.targetClass,
                                    linkDestination.arguments
                            );
                        } else {
                            resultIntent = DeepLinkRouter.resolveIntent(context, featureId);
                        }
                    }
                    else if ( "artist".equals(feature) ) {
                        int artistId = Integer.parseInt( matcher.group( 2 ) );
                        resultIntent = IntentFactory.createIntent( context,
                                2,
                                artistId );
                    }
                    else if ( "weezevent".equals( feature ) ) {
                        // The path is not read for this feature; any text after "weezevent/"
                        // yields the same login intent.
                        resultIntent = WeezeventManager.Companion.getInstance( context ).buildLoginIntent();
                    }
                    else if ( "event".equals(feature) )
                    {
                        int eventId = Integer.parseInt( matcher.group( 2 ) );
                        resultIntent = IntentFactory.createIntent( context,
                                0,
                                eventId );
                    }
                    else if ( "venue".equals(feature) ) {

                        // The raw path is checked first. A non-numeric path makes the check false,
                        // then parseInt in the else branch throws, so the result is null.
                        if (isVenueDetailOnly(matcher.group( 2 ), context)) {
                            int venueId = Integer.parseInt( matcher.group( 2 ) );
                            resultIntent = IntentFactory.createIntent( context,
                                    4,
                                    venueId );
                        } else {

                            // When the check is false, the venue opens in the schedule fragment
                            // with its id and a has-data flag set to true.
                            Bundle args = new Bundle();
                            args.putInt(
                                    VenueScheduleFragment.Companion.getVENUE_ID(),
                                    Integer.parseInt( matcher.group( 2 ) )
                            );
                            args.putBoolean(
                                    VenueScheduleFragment.Companion.getHAS_DATA(),
                                    true
                            );
                            resultIntent = DeepLinkRouter.createFragmentIntentWithArgs(context,
                                    VenueScheduleFragment.class,
                                    args);
                        }

                    }
                    else if ( "html".equals(feature) ) {
                        // The same content id serves both as the ID extra and as the key for the
                        // stored content placed in the CONTENT extra.
                        int contentId = Integer.parseInt( matcher.group( 2 ) );
                        // create args
                        Bundle args = new Bundle();
                        args.putInt(
                                "com.allevan.android.goevent.extra.ID",
                                contentId );

                        args.putString(
                                "com.allevan.android.goevent.extra.CONTENT",
                                TextManager.getInstance( context ).getContent(
                                        contentId,
                                        4,
                                        context )
                                );
                        resultIntent = DeepLinkRouter.createFragmentIntentWithArgs( context,
                                WebContentFragment.class,
                                args );
                    }
                    else if ( "simplegooglemap".equals( feature  )) {
                        // buildMapArgs returns null for a wrong part count, and the fragment
                        // intent is then built with those null arguments.
                        Bundle args = buildMapArgs( feature, matcher.group( 2 ) );
                        resultIntent = DeepLinkRouter.createFragmentIntentWithArgs( context,
                                GoogleMapFragment.class,
                                args );
                    }
                    else if ( "googlemap".equals( feature  )) {
                        // No null check follows. A null destination throws on the field access,
                        // and the caught exception leaves resultIntent null.
                        DeepLinkRouter.LinkDestination linkDestination = DeepLinkRouter.resolveMapDestination(
                                context,
                                matcher.group( 2 ) );
                        resultIntent = DeepLinkRouter.createFragmentIntentWithArgs(
                                context,
                                linkDestination.targetClass,
                                linkDestination.arguments
                        );
                    }
                    else if ( "market".equals( feature ) ) {
                        resultIntent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse( "market://" + matcher.group( 2 ) ) );
                    }

                    else if ( "rateapp".equals( feature ) ) {

                        // The target address comes from AppInfo, not from the link, so the path is
                        // ignored.
                        String url2 = AppInfo.instance.getRateAppUrl( context );

                        resultIntent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse( url2 ) );
                    }

                    else if ( "shareapp".equals( feature ) ) {

                        // The share is recorded in analytics before the chooser is shown, so it
                        // counts even when no app can handle it.
                        Bundle args = new Bundle();
                        args.putString(
                                "event_service",
                                "mail" );
                        args.putString(
                                "event_type",
                                "share_app" );
                        args.putString(
                                "event_identifier",
                                null );
                        GOAnalyticsManager.AnalyticsProvider.from( context )
                                .trackEvent(
                                        "share",
                                        args );

                        TextManager textUtil = TextManager.getInstance( context );

                        String appUrl = AppInfo.instance.getAppUrl( context );
                        String appName = AppInfo.instance.getAppName( context );
                        // Text 5 is used as a format string taking the app name, then the app url.
                        // Locale.US fixes the formatting rules regardless of the device locale.
                        String textToShare = String.format(
                                Locale.US,
                                textUtil.getString(
                                        5 ),
                                appName,
                                appUrl );

                        Intent sendIntent = new Intent( Intent.ACTION_SEND );
                        sendIntent.setType( "text/plain" );
                        sendIntent.putExtra(
                                Intent.EXTRA_SUBJECT,
                                appName );
                        sendIntent.putExtra(
                                Intent.EXTRA_TEXT,
                                textToShare );
                        // The chooser is started here rather than returned, so resultIntent stays
                        // null for this feature. If no activity can handle it, an error message is
                        // shown instead.
                        try {
                            context.startActivity( Intent.createChooser(
                                    sendIntent,
                                    textUtil.getString( 114 ) ) );
                        } catch ( ActivityNotFoundException e ) {
                            ErrorReporter.showError( context,
                                             textUtil.getString( 51602 ), // shareapp - could not open sharing app
                                             "ERROR_DEFAULT" );
                        }
                    }

                    else if ( "teaser".equals( feature ) ) {
                        resultIntent = TeaserVideoIntents.createIntent( context );
                    }

                    else if ( "maps".equals( feature  )) {
                        // Handled like googlemap: the whole path goes to resolveMapDestination,
                        // with no null check on the result.
                        DeepLinkRouter.LinkDestination linkDestination = DeepLinkRouter.resolveMapDestination(
                                context,
                                matcher.group( 2 ) );
                        resultIntent = DeepLinkRouter.createFragmentIntentWithArgs(
                                context,
                                linkDestination.targetClass,
                                linkDestination.arguments
                        );
                    }
                    else if ("deviceidwebview".equals(feature)) {
                          PTGOFactory factory = PTGOFactory.Companion.from( context );

                        // The feature name itself is used as the derivation type, and the whole
                        // path is passed as its argument.
                        DeepLinkRouter.LinkDestination linkDestination = factory.createDerivation(feature, matcher.group(2));
                        resultIntent = DeepLinkRouter.createFragmentIntentWithArgs(
                                context,
                                linkDestination.targetClass,
                                linkDestination.arguments
                        );
                    }
                    else if ( "ptroute".equals( feature ) ) {
                        PTGOFactory factory = PTGOFactory.Companion.from( context );
                        String scannerContentUri;
                        String ids[] = matcher.group( 2 ).split( "/" );
                        // From here on, feature holds the derivation type rather than "ptroute".
                        feature = ids[0];

                        if ( ids.length > 1 ) {
                            scannerContentUri = ids[1];
                        } else {
                            scannerContentUri = null;
                        }

                        // An unknown type leaves resultIntent null.
                        if ( factory.isKnownType( feature ) ) {
                            DeepLinkRouter.LinkDestination linkDestination = factory.createDerivation(
                                    feature,
                                    scannerContentUri );

                            resultIntent = DeepLinkRouter.createFragmentIntentWithArgs(
                                    context,
                                    linkDestination.targetClass,
                                    linkDestination.arguments
                            );
                        } else {
                            String message = "ptroute selected with an unsupported feature: " + feature;
                        }
                    }
                    else if ( "project".equals( feature ) ) {
                        // the first path segment is passed as an extra keyed by the feature name
                        resultIntent = new Intent();
                        resultIntent.putExtra(
                                feature,
                                matcher
                                        .group(2)
                                        .split("/")[0] );
                    }
                }
            }
        }
        catch ( Exception e )
        {
            // malformed link: return what has been resolved so far
        }

        return resultIntent;
    }

    /**
     * Quickly checks if a given internal link is supported. <br>
     * Supported here means that by default the app supports this kind of URI.
     *
     * @return true if the uri is supported
     */
    public static boolean isInternalLinkSupported( Context context, String url )
    {
        // Any exception, including a null url or a non-numeric id, ends in false.
        try
        {
            if ( url.startsWith( "internal://" ) )
            {
                Matcher matcher = INTERNAL_LINK_PATTERN.matcher( url );
                String feature = null;

                // Every return happens inside the first match. Having no match, or leaving the
                // loop, gives false.
                while ( matcher.find() )
                {
                    feature = matcher.group( 1 );

                    if ( "artist".equals( feature  )) {
                        // The id is parsed to an int before formatting, so only a number reaches
                        // the SQL. When the row exists, control falls through to the return true
                        // after the branches.
                        if ( !hasMatchingRow( context, String.format( Locale.US, "SELECT Artists._id FROM Artists WHERE Artists._id = %1$d  ", Integer.parseInt( matcher.group( 2 ) ) ) ) )
                        {
                            return false;
                        }
                    }
                    else if ( "event".equals( feature  )) {
                        if ( !hasMatchingRow( context, String.format( Locale.US, "SELECT Events._id FROM Events WHERE Events._id = %1$d  ", Integer.parseInt( matcher.group( 2 ) ) ) ) )
                        {
                            return false;
                        }
                    }
                    else if ( "venue".equals( feature  )) {
                        // For venues, support only needs the row to exist; the detail-view check
                        // used when resolving is not consulted here.
                        if ( !hasMatchingRow( context, String.format( Locale.US, "SELECT Venues._id FROM Venues WHERE Venues._id = %1$d  ", Integer.parseInt( matcher.group( 2 ) ) ) ) )
                        {
                            return false;
                        }
                    } else if ( "html".equals( feature  )) {
                        // html is supported exactly when the stored content for that id is
                        // non-empty. TextUtils.isEmpty treats null as empty.
                        return !TextUtils.isEmpty(TextManager.getInstance( context ).getContent( Integer.parseInt( matcher.group( 2 ) ),
                                                                                                         4,
                                                                                                         context ));
                    } else if ("feature".equals(feature)) {
                        String featureId = matcher.group(2);

                        // Only the first segment is compared, so "maps/12" is checked as "maps".
                        // For url and html the full path is restored and compared whole.
                        featureId = featureId.split("/")[0];

                        if (featureId.equalsIgnoreCase("url")
                                || featureId.equalsIgnoreCase("html")) {
                            featureId = matcher.group(2);
                        }

                        for (String resolvableFeature : TextUtils.split("discover,shows/R:100001,maps,ptthuziwebview/810000,ptthuziscanner,playlist,network,artists,shows/R:100002,venues/R:100003,tickets,infos", ",")) {
                            if (resolvableFeature.equals(featureId)) {
                                // There is a static way to resolve this feature.
                                return true;
                            }
                        }
                        // With no static match, the loop looks for another match, finds none on a
                        // single-line link, and the method returns false.
                        continue;
                    }
                    else if (!"googlemap".equals(feature) &&
                            !"simplegooglemap".equals(feature) &&
                            !"market".equals(feature) &&
                            !"rateapp".equals(feature) &&
                            !"shareapp".equals(feature) &&
                            !"teaser".equals(feature) &&
                            !"maps".equals(feature) &&
                            !"deviceidwebview".equals(feature) &&
                            !"ptroute".equals(feature)) {

                        if (DeepLinkRouter.resolveDestination(context, url.replace("internal://", "")) == null) {
                            return false;
                        }

                        return true;
                    }
                    // Reached by the listed features that skip any data check, and by artist,
                    // event or venue once their row is found.
                    return true;
                }
            }
        }
        catch ( Exception e )
        {}

        return false;
    }

    /**
     * Runs the given SQL and reports whether it returned at least one row. A null cursor counts as
     * no row, and a non-null cursor is closed once checked.
     */
    private static boolean hasMatchingRow(Context context, String query) {
        final SqliteDatabaseManager databaseManager = SqliteDatabaseManager.getInstance(context);

        final Cursor cursor = CursorReader.rawQuery(databaseManager.getDatabase(), query);
        boolean hasRow = (cursor != null) && cursor.moveToFirst();

        if (cursor != null) {
            cursor.close();
        }

        return hasRow;
    }

    /**
     * Computes one column for the venue and compares it with the type of DatabaseType.DETAIL. A
     * null cursor or no matching row gives false.
     */
    private static boolean isVenueDetailOnly(String venueId, Context context) {
        boolean isDetailOnly = false;

        final SQLiteDatabase database = SqliteDatabaseManager.getInstance(context).getDatabase();

        // only a numeric id is put into the query; anything else matches no venue
        String safeVenueId = (venueId != null && venueId.matches("-?\\d+")) ? venueId : "NULL";

        // determine the detail view type
        String query = String.format(
                Locale.US,
                "SELECT CASE WHEN Venues.link1 IS NOT NULL OR Venues.link2 IS NOT NULL OR Venues.link3 IS NOT NULL OR Venues.link4 IS NOT NULL OR Venues.link5 IS NOT NULL OR Venues.link6 IS NOT NULL OR Venues.description IS NOT NULL OR Venues.photo_suffix IS NOT NULL THEN 0 ELSE 1 END AS DetailViewType FROM Venues WHERE Venues._id = %s",
                safeVenueId );

        // The CASE yields 0 when any link column, the description or the photo suffix is set, and
        // 1 otherwise; a venue with only a description gives 0. With the "NULL" id, the WHERE
        // clause matches nothing.
        final Cursor cursor = CursorReader.rawQuery(database, query );
        if ((cursor != null) && cursor.moveToFirst()) {
            int detailViewType = CursorHelper.getInt(cursor, "DetailViewType");

            isDetailOnly = (detailViewType == DatabaseType.DETAIL.getType());
        }

        if (cursor != null) {
            cursor.close();
        }

        database.close();

        return isDetailOnly;
    }
}
