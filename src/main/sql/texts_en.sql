-- English database (schedule_1.sqlite): translated rows and columns, and the Texts rows.
-- The same ids as texts_da.sql; only the words differ.

INSERT INTO android_metadata (locale) VALUES ('en_US');

-- Tags: 0 = events, 1 = shows, 2 = artists (TagManager); venue tags are in VenueTags
INSERT INTO Tags (_id, external_id, object_type, title, color, is_visible_list, is_visible_page) VALUES
    (1,  'activity',    0, 'Activity',    '#F9A825', 1, 1),
    (2,  'meet',        0, 'Meet & greet', '#6A1B9A', 1, 1),
    (11, 'concert',     1, 'Concert',     '#B71C1C', 1, 1),
    (12, 'activity',    1, 'Activity',    '#F9A825', 1, 1),
    (13, 'meet',        1, 'Meet & greet', '#6A1B9A', 1, 1),
    (21, 'heavy',       2, 'Heavy metal', '#37474F', 1, 1),
    (22, 'doom',        2, 'Doom',        '#4E342E', 1, 1),
    (23, 'black',       2, 'Black metal', '#212121', 1, 1),
    (24, 'hardrock',    2, 'Hard rock',   '#E65100', 1, 1);
INSERT INTO VenueTags (_id, external_id, title, color, can_associate_shows, image_suffix, is_visible_list, is_visible_page, is_visible_map) VALUES
    (41, 'stage', 'Stage', '#B71C1C', 1, NULL, 1, 1, 1),
    (42, 'tent',  'Tent',  '#4E342E', 1, NULL, 1, 1, 1);

INSERT INTO NotificationOptins (_id, label) VALUES
    (1, 'Festival news'),
    (2, 'Lineup and schedule changes');

UPDATE Artists SET subtitle = 'Heavy metal from Denmark',   description = 'Twin guitars and a singer who never misses the high note. They close the festival on Saturday.' WHERE _id = 1;
UPDATE Artists SET subtitle = 'Doom from Sweden',           description = 'Slow, loud and heavy as a church bell.' WHERE _id = 2;
UPDATE Artists SET subtitle = 'Black metal from Norway',    description = 'Cold riffs for a warm June night, played after midnight.' WHERE _id = 3;
UPDATE Artists SET subtitle = 'Thrash from England',        description = 'Fast songs, short breaks, a pit that never rests.' WHERE _id = 4;
UPDATE Artists SET subtitle = 'Hard rock from the USA',     description = 'Big choruses and bigger hair.' WHERE _id = 5;
UPDATE Artists SET subtitle = 'Power metal from Finland',   description = 'Keyboards, swords and songs about both.' WHERE _id = 6;

UPDATE Events SET title = 'Metal quiz',      subtitle = 'Test what you know', description = 'Teams of four answer questions about fifty years of metal. Prizes for the best three teams.' WHERE _id = 1;
UPDATE Events SET title = 'Signing session', subtitle = 'Meet the bands',     description = 'Bring your record or your shirt and meet Iron Hallows and Sabre Tide.' WHERE _id = 2;

UPDATE Venues SET subtitle = 'Main stage', description = 'The biggest stage, facing the harbour.' WHERE _id = 1;
UPDATE Venues SET subtitle = 'Second stage', description = 'Open air, next to the food court.' WHERE _id = 2;
UPDATE Venues SET subtitle = 'Tent stage', description = 'The tent at the far end of the site.' WHERE _id = 3;

-- Texts: type 0 unless said otherwise
INSERT INTO Texts (foreign_id, type, value) VALUES
    -- date patterns (java.text.SimpleDateFormat) used by DateUtils2
    (10001, 0, 'EEEE d MMM yyyy'),
    (10002, 0, 'EEE d MMMM'),
    (10003, 0, 'EE d'),
    (10004, 0, 'HH:mm'),
    (10005, 0, 'EEEE d MMMM yyyy HH:mm'),
    (10006, 0, 'EE d MMMM HH:mm'),
    (10010, 0, 'd MMMM yyyy'),
    (10011, 0, 'd MMM'),
    (10012, 0, 'HH''h'''),
    (10014, 0, 'EEE d MMM'),
    (10015, 0, 'MMM dd'),
    (10016, 0, 'EEE'),
    (310021, 0, '(night %1$s to %2$s)'),
    (50209, 0, 'Now'),
    -- plurals: type 1 = zero, 2 = one, 3 = other
    (20004, 1, 'in %d days'),    (20004, 2, 'in %d day'),    (20004, 3, 'in %d days'),
    (20005, 1, 'in %d hours'),   (20005, 2, 'in %d hour'),   (20005, 3, 'in %d hours'),
    (20006, 1, 'in %d minutes'), (20006, 2, 'in %d minute'), (20006, 3, 'in %d minutes'),
    (20008, 1, '%d hours'),      (20008, 2, '%d hour'),      (20008, 3, '%d hours'),
    (20009, 1, '%d minutes'),    (20009, 2, '%d minute'),    (20009, 3, '%d minutes'),
    (20023, 1, '%d days'),       (20023, 2, '%d day'),       (20023, 3, '%d days'),
    -- tag id lists behind the left menu links shows/R:100001, shows/R:100002, venues/R:100003
    (100001, 0, '11'),
    (100002, 0, '12,13'),
    (100003, 0, '41,42'),
    (51301, 0, 'All'),
    -- left menu: one description per left menu link, the sponsor link and its description
    (100400, 0, 'Discover,Program,Map,Web,Scanner,Playlist,Social media,Artists,Activities,Stages,Tickets,Info'),
    (100401, 0, 'internal://feature/artists'),
    (100402, 0, 'Sponsor'),
    -- menu bar and drawers
    (100100, 0, 'Menu'),
    (100101, 0, 'Back'),
    (100102, 0, 'What''s on'),
    (100103, 0, 'Favourites and notifications'),
    (100090, 0, 'Advertisement'),
    (100501, 0, 'Favourites'),
    (100513, 0, 'Settings'),
    (100514, 0, 'Reminder %s before'),
    (100515, 0, 'Tap the star on a band or a show to keep it here.'),
    (100527, 0, 'Share my favourites with my friends'),
    (51804, 0, 'No reminder'),
    (51541, 0, 'My favourites in %s'),
    (51605, 0, 'My Copenhell: %s'),
    (51607, 0, 'My favourites in the %1$s app: %2$s %3$s'),
    (106801, 0, 'Notifications'),
    (106802, 0, 'No notifications'),
    (106803, 0, 'News from the festival will show up here.'),
    (106804, 0, 'The notifications could not be loaded'),
    (106805, 0, 'Try again'),
    (132, 0, 'Facebook'),
    (133, 0, 'Twitter'),
    (134, 0, 'Instagram'),
    (50701, 0, 'Something went wrong. Please try again later.'),
    (50710, 0, 'Nothing to discover yet'),
    (101700, 0, 'Play'),
    -- streaming popup (Qobuz); no link
    (503001, 0, 'Listen to the lineup'),
    (503002, 0, 'Listen'),
    -- low battery dialog: seconds between two alerts, battery level in percent
    (110112, 0, '3600'),
    (110113, 0, '20'),
    (110114, 0, 'Low battery'),
    (110115, 0, 'Your battery is running low. Charging stations are at the entrance.'),
    (110116, 0, 'No'),
    (110117, 0, 'Show me'),
    -- switches read on the start
    (502101, 0, 'false'),   -- audio player zone
    (502104, 0, 'false'),   -- Deezer onboarding
    (600108, 0, 'false'),   -- Fan Journey
    (600109, 0, 'false'),
    (800000, 0, 'false'),   -- Showclix login
    (800005, 0, 'false'),
    (501740, 0, 'false'),
    (109010, 0, 'false'),
    -- the info pages of editorial_list_1: title (type 0) and HTML (type 4)
    (700001, 0, 'Getting there'),
    (700001, 4, '<h1>Getting there</h1><p>Copenhell is on Refshaleøen in Copenhagen. Take the harbour bus or bus 2A to Refshaleøen, or walk 25 minutes from Christianshavn.</p>'),
    (700002, 0, 'Opening hours'),
    (700002, 4, '<h1>Opening hours</h1><p>The gates open at 12:00 every festival day and the last band ends at 01:00.</p>'),
    (700003, 0, 'Food and drink'),
    (700003, 4, '<h1>Food and drink</h1><p>The food court is next to Pandæmonium. Free drinking water at all bars.</p>'),
    -- ad frequency of the lists: an ad after this many rows (discover, shows, events, artists, venues)
    (501500, 0, '5'),
    (501501, 0, '8'),
    (501502, 0, '8'),
    (501503, 0, '8'),
    (501504, 0, '8'),
    -- onboarding with the Live Nation partner (MusicPartner.isLne): Facebook and location steps, terms
    (501699, 0, 'See which bands your friends like, and get Live Nation concert tips.'),
    (501700, 0, 'Connect with Facebook'),
    (501704, 0, 'Connect'),
    (501706, 0, 'Terms of use'),
    (501707, 0, 'By continuing you accept the terms of use of Copenhell and Live Nation.'),
    (501716, 0, 'Your location is only used on this phone.'),
    (501717, 0, 'See where you are on the site map.'),
    (501718, 0, 'Find the nearest stage, bar and toilet.'),
    -- onboarding (terms link, button labels, step titles and bodies)
    (982736, 0, 'Check your e-mail'),
    (982737, 0, 'Open the link we sent you to confirm your e-mail address.'),
    (982738, 0, 'OK'),
    (982739, 0, 'Cancel'),
    (108000, 0, 'Terms of use'),
    (108001, 0, 'By continuing you accept the terms of use.'),
    (108002, 0, 'internal://feature/infos'),
    (108003, 0, 'Connect'),
    (108004, 0, 'Not now'),
    (108005, 0, 'Allow location'),
    (108006, 0, 'Allow location'),
    (108007, 0, 'Not now'),
    (108022, 0, 'Continue'),
    (108023, 0, 'Skip'),
    (109001, 0, 'Stay in the loop'),
    (109002, 0, 'Get the festival newsletter by e-mail.'),
    (109004, 0, 'I agree to receive e-mails from Copenhell.'),
    (109005, 0, 'You can unsubscribe at any time.'),
    (109006, 0, 'Allow'),
    (109007, 0, 'Not now'),
    (109008, 0, 'Your e-mail address'),
    (109009, 0, 'This e-mail address is not valid'),
    (120100, 0, 'Your privacy'),
    (120101, 0, 'Accept'),
    (111001, 0, 'Bluetooth'),
    (111002, 0, 'Turn on Bluetooth to get news from the stage you are at.'),
    (111003, 0, 'Not now'),
    (111004, 0, 'Turn on'),
    (106900, 0, 'See which bands your friends like.'),
    (106905, 0, 'Connect with Facebook'),
    (106931, 0, 'Find your way'),
    (106934, 0, 'Your location is only used on this phone.'),
    (106935, 0, 'Allow location to see where you are on the site map.');

-- reminders, notifications, What's On, sharing and rating (issue 14)
INSERT INTO Texts (foreign_id, type, value) VALUES
    -- a reminder: the title, then the time left (plural: 1 = zero, 2 = one, 3 = other)
    (20011, 1, '%1$s starts now'),               (20011, 2, '%1$s starts in %2$d minute'), (20011, 3, '%1$s starts in %2$d minutes'),
    (20010, 1, '%1$s starts now'),               (20010, 2, '%1$s starts in %2$d hour'),   (20010, 3, '%1$s starts in %2$d hours'),
    (20024, 1, '%1$s starts now'),               (20024, 2, '%1$s starts in %2$d day'),    (20024, 3, '%1$s starts in %2$d days'),
    (105, 0, 'Close'),
    (120, 0, 'Open'),
    -- What's On
    (50200, 0, 'Playing now'),
    (50201, 0, 'Timetable'),
    (50202, 0, 'Next show'),
    (50203, 0, 'Today at %s'),
    (50204, 0, 'Tomorrow at %s'),
    (50205, 0, '%1$s at %2$s'),
    (50206, 0, 'The festival is over. See you next year!'),
    (50207, 0, 'until %s'),
    (50208, 0, 'at %s'),
    -- sharing: a show, the app
    (114, 0, 'Share'),
    (5, 0, 'Get the %1$s app: %2$s'),
    (51543, 0, '%1$s at Copenhell - from the %2$s app %3$s'),
    (51602, 0, 'No app to share with'),
    -- rating a stage
    (51564, 0, 'Thank you for your rating'),
    (51565, 0, 'Rate this stage'),
    (51566, 0, 'Send'),
    (51567, 0, 'No ratings yet'),
    (51568, 0, 'Not enough ratings yet'),
    (51569, 1, '%d ratings'),                    (51569, 2, '%d rating'),                  (51569, 3, '%d ratings'),
    (117, 0, 'There is no app to share with on this phone.'),
    -- the info page with the app's own links
    (700004, 0, 'The app'),
    (700004, 4, '<h1>The app</h1><p>Like it? <a href="internal://shareapp">Share the app</a> with your friends or <a href="internal://rateapp">rate it</a> in the store.</p>');
