-- Rows shared by both schedule databases (ids, dates, places, links, settings).
-- Texts and the columns that are translated come from texts_da.sql / texts_en.sql.
-- Copenhell 2022 at Refshaleoen, Copenhagen, 15-18 June 2022. The bands are invented.

PRAGMA user_version = 72;  -- the database version SqliteDatabaseManager copies and stamps

-- ConfigManager keys read on the start and on the first screens
INSERT INTO AppConfiguration (config_key, value) VALUES
    ('general_date_start',                  '2022-06-15'),
    ('general_date_end',                    '2022-06-18'),
    ('ad_config',                           '[{"id":1,"ad_type":2,"state":1,"weight":1,"image_suffix":"a","link":"internal://artist/1"},{"id":2,"ad_type":1,"state":1,"weight":1,"image_suffix":"a","link":"internal://artist/5","enabled_on_discover_screen":true,"enabled_on_artist_list":true,"enabled_on_show_list":true},{"id":3,"ad_type":1,"state":1,"weight":1,"image_suffix":"a","link":"internal://venue/1","enabled_on_discover_screen":true,"enabled_on_artist_list":true,"enabled_on_venue_list":true}]'), -- in-house ads (AdManager): an interstitial (image ad_2_1_a_<lang>) and two banners (ad_1_<id>_a_<lang>) with their links
    ('ad_display_time',                     '5'),           -- seconds an interstitial stays
    ('left_menu_open',                      'false'),
    ('feature_fav_sync',                    'true'),
    ('feature_fav_share',                   'true'),
    ('feature_fav_reminder_delays',         '0,900000,1800000,3600000'), -- reminder choices, ms before the show
    ('feature_fav_reminder_default_delay',  '900000'),
    ('whatson_time_range',                  '7200000'),     -- What's On window, ms: the shows on now and in the next two hours
    ('schedule_shows_on_more_than_one_venue', 'false'),
    ('schedule_artist_with_sort_orders',    'true'),
    ('schedule_event_with_sort_orders',     'false'),
    ('schedule_venue_with_coordinates',     'true'),
    ('social_media_order',                  'facebook,instagram,twitter'), -- no twitter_url: its tab is empty
    ('ticketing_provider_info',             '{"url":"http://127.0.0.1:8780/files/tickets.html"}'), -- the ticket shop (stand-in server)
    ('ticketing_samepage_android',          'true'),        -- LinkHandler opens the shop in the app's web view
    ('editorial_list_1',                    '700001,700002,700003,700004,700007,700020,700017,700014'), -- the info pages (Texts: title type 0, HTML type 4)
    ('timeline_default_display',            'false'),
    ('discover_sortorder',                  '2'),           -- SortMode index: headliners, then A-Z
    ('discover_venue_sortorder',            '1'),           -- A-Z
    ('discover_during_mode',                'true'),
    ('discover_use_wide_images',            'false'),
    ('discover_use_wide_headliner_images',  'true'),
    ('batterycharging_enabled',             'true'),
    ('object_rating_enabled',               'true'),
    ('segmentio_enabled',                   'false'),
    ('user_state_enabled',                  'true'),
    ('weezevent_enabled',                   'true'),
    ('hide_sharing_feature',                'false'),
    ('map_is_advanced',                     'true'),
    ('pelvevik_appkey',                     'http://127.0.0.1:8780/pelvevik/'), -- CoLocator (PelveVik): its server, token, scope
    ('pelvevik_token',                      'copenhell-stand-in'),
    ('pelvevik_secret',                     'copenhell-2022'),
    ('pelvevik_date_start',                 '2022-06-15'),
    ('pelvevik_date_end',                   '2022-06-18'),
    ('mobileoption_participants_list_headliner_sorting', 'true');

-- what the favourites, low-battery, rating and share jobs read
INSERT INTO AppConfiguration (config_key, value) VALUES
    ('batterycharging_link',                'internal://feature/maps'),  -- the site map with the charging stations
    ('object_rating_minimum',               '2'),           -- ratings needed before an average shows
    ('facebook_attachment_href',            'https://www.copenhell.dk/program/%d');

-- Audio: the bottom player's Copenhell Radio (an XML playlist of the live show and the podcast: PodcastsService), the
-- left menu's playlist (a SoundCloud set), the music quiz's Deezer playlist, the streaming services' API roots
INSERT INTO AppConfiguration (config_key, value) VALUES
    ('radio_url',           'http://127.0.0.1:8780/files/audio/radio.xml'),
    ('playlist_url',        'https://soundcloud.com/copenhell/sets/copenhell-2022'),
    ('music_quiz_url',      'https://www.deezer.com/playlist/9000'),
    ('soundcloud_api_url',  'http://127.0.0.1:8780/soundcloud/'),
    ('qobuz_api_url',       'http://127.0.0.1:8780/qobuz/'),
    ('applemusic_api_url',  'http://127.0.0.1:8780/applemusic/');

-- First screen: the lineup during the festival, Discover before and after it
INSERT INTO MobileHomeScreen (_id, date_start, feature_url) VALUES
    (1, NULL,                  'discover'),
    (2, '2022-06-15 08:00:00', 'shows/R:100001'),
    (3, '2022-06-19 06:00:00', 'discover');

INSERT INTO Venues (_id, title, gps_latitude, gps_longitude, pin_color, is_rateable, can_associate_shows, tags, sort_order, discoverable) VALUES
    (1, 'Helviti',     55.69352, 12.60398, '#B71C1C', 1, 1, ',41,',    1, 1),
    (2, 'Hades',       55.69288, 12.60551, '#E65100', 1, 1, ',41,',    2, 1),
    (3, 'Pandæmonium', 55.69221, 12.60322, '#4E342E', 0, 1, ',41,42,', 3, 1);
INSERT INTO VenuesTags (object_id, tag_id) VALUES (1, 41), (2, 41), (3, 41), (3, 42);

INSERT INTO Artists (_id, title, country, style, photo_suffix, tags, sort_order, discoverable) VALUES
    (1, 'Iron Hallows',        'DK', 'Heavy metal', '1', ',21,', 1,    1),
    (2, 'Grave Lanterns',      'SE', 'Doom',        '1', ',22,', NULL, 1),
    (3, 'Nordic Wraith',       'NO', 'Black metal', '1', ',23,', NULL, 1),
    (4, 'Bleak Furnace',       'UK', 'Thrash',      '1', ',21,', NULL, 1),
    (5, 'Sabre Tide',          'US', 'Hard rock',   '1', ',24,', 2,    1),
    (6, 'Hollow Crown Legion', 'FI', 'Power metal', '1', ',21,', NULL, 1);
INSERT INTO ArtistsTags (object_id, tag_id) VALUES (1, 21), (2, 22), (3, 23), (4, 21), (5, 24), (6, 21);
-- the bands' music on the streaming services (Discover's play button takes the first; the artist page lists them)
UPDATE Artists SET link1 = 'https://www.deezer.com/artist/1001', link2 = 'https://listen.tidal.com/album/2001', link3 = 'spotify:artist:0IronHallowsCph2022' WHERE _id = 1;
UPDATE Artists SET link1 = 'https://soundcloud.com/nordic-wraith/midnight-fjord-demo' WHERE _id = 3;
UPDATE Artists SET link1 = 'https://www.qobuz.com/dk-en/album/high-water/sabretide0001', link2 = 'https://music.apple.com/dk/album/high-water/4001' WHERE _id = 5;

-- titles are translated: texts_<lang>.sql sets title, subtitle and description
INSERT INTO Events (_id, title, photo_suffix, tags, sort_order, discoverable) VALUES
    (1, 'Metal quiz',      '1', ',1,', NULL, 1),
    (2, 'Signing session', '1', ',2,', NULL, 1);
INSERT INTO EventsTags (object_id, tag_id) VALUES (1, 1), (2, 2);

-- object_type 2 = artist, 0 = event. Show 3 runs past midnight and stays on the 16th.
INSERT INTO Shows (_id, object_type, object_id, venue_id, ref_date, date_start, time_start, date_end, time_end, tags, sort_order) VALUES
    (1, 2, 2, 2, '2022-06-15', '2022-06-15', '19:00:00', '2022-06-15', '20:00:00', ',11,', NULL),
    (2, 0, 1, 3, '2022-06-15', '2022-06-15', '14:00:00', '2022-06-15', '15:00:00', ',12,', NULL),
    (3, 2, 5, 1, '2022-06-16', '2022-06-16', '21:00:00', '2022-06-16', '22:30:00', ',11,', NULL),
    (4, 2, 3, 3, '2022-06-16', '2022-06-16', '23:45:00', '2022-06-17', '00:45:00', ',11,', NULL),
    (5, 2, 4, 2, '2022-06-17', '2022-06-17', '17:30:00', '2022-06-17', '18:30:00', ',11,', NULL),
    (6, 0, 2, 2, '2022-06-17', '2022-06-17', '13:00:00', '2022-06-17', NULL,       ',13,', NULL),
    (7, 2, 6, 3, '2022-06-18', '2022-06-18', '15:00:00', '2022-06-18', '16:00:00', ',11,', NULL),
    (8, 2, 1, 1, '2022-06-18', '2022-06-18', '22:00:00', '2022-06-18', '23:30:00', ',11,', NULL);
INSERT INTO ShowsTags (object_id, tag_id) VALUES (1, 11), (2, 12), (3, 11), (4, 11), (5, 11), (6, 13), (7, 11), (8, 11);

-- who signs at the signing session (show 6)
INSERT INTO Performances (_id, show_id, artist_id, date_start, time_start, date_end, time_end) VALUES
    (1, 6, 1, '2022-06-17', '13:00:00', '2022-06-17', '13:30:00'),
    (2, 6, 5, '2022-06-17', '13:30:00', '2022-06-17', '14:00:00');

-- two maps: Refshaleøen on Google Maps, and the festival site drawn over it (tiles in assets/Maps/map_2_20220601,
-- overlay_suffix = the version of those tiles); background_color is hex without '#' (the map prefixes it)
INSERT INTO Maps (_id, name, show_google_map, center_latitude, center_longitude, center_radius, sort_order, has_overlay, overlay_suffix, zoom_level, display_in_list, display_google_markers, background_color) VALUES
    (1, 'Refshaleøen',   1, 55.69290, 12.60420, 400, 1, 0, NULL,       7, 1, 1, '000000'),
    (2, 'Festival site', 1, 55.69290, 12.60420, 250, 2, 1, '20220601', 8, 1, 0, '000000');
INSERT INTO VenuesLocations (map_id, venue_id, latitude, longitude) VALUES
    (1, 1, 55.69352, 12.60398),
    (1, 2, 55.69288, 12.60551),
    (1, 3, 55.69221, 12.60322),
    (2, 1, 55.69352, 12.60398),
    (2, 3, 55.69221, 12.60322);

-- Food and drink ordering through Square (Ordering.getVendorsProvider / getPaymentProvider): the Square account of the
-- festival's proxy (its token in the proxy's paths; its locations are the vendors)
INSERT INTO AppConfiguration (config_key, value) VALUES
    ('ordering_provider',                   'square'),
    ('ordering_square_key_names',           'copenhell');

-- content screens: the blog's RSS feed and the mapping of its tags, the web pages of the social walls and of the
-- videos tab, the second info list (htmllist/2); the GoEvent news, albums, videos and forms come from the API
INSERT INTO AppConfiguration (config_key, value) VALUES
    ('rss_url',                 'http://127.0.0.1:8780/files/rss/copenhell.xml'),
    ('rss_items',               'item'),
    ('rss_item_title',          'title'),
    ('rss_item_subtitle',       'description'),
    ('rss_item_content',        'content:encoded'),
    ('rss_item_content_url',    'link'),
    ('rss_item_date',           'pubDate'),
    ('rss_item_date_format',    'EEE, dd MMM yyyy HH:mm:ss Z'),
    ('rss_item_image_url',      'image'),
    ('rss_has_thumbnail',       'true'),
    ('facebook_url',            'http://127.0.0.1:8780/files/social/facebook.html'),
    ('instagram_url',           'http://127.0.0.1:8780/files/social/instagram.html'),
    ('video_webview_url',       'http://127.0.0.1:8780/files/videos/channel.html'),
    ('editorial_list_2',        '700005,700006'),
    ('fan_journey_url',         'http://127.0.0.1:8780/goevent/copenhell-2022/journey'); -- the fan journey's recap page (FanJourneyWebFragment)
