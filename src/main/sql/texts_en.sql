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
    -- settings screen (SettingsListFragment): item and section titles
    (104903, 0, 'Receive notifications'), (104904, 0, 'Sound'), (104905, 0, 'Notification topics'), (104906, 0, 'Reminder for favourites'),
    (104907, 0, 'Language'), (104908, 0, 'Privacy'), (104909, 0, 'Privacy choices'), (104910, 0, 'Partners'),
    (104911, 0, 'Share my location on the festival site'), (104912, 0, 'Account'),
    (106801, 0, 'Notifications'),
    (106802, 0, 'No notifications'),
    (106803, 0, 'News from the festival will show up here.'),
    (106804, 0, 'The notifications could not be loaded'),
    (106805, 0, 'Try again'),
    (132, 0, 'Facebook'),
    (133, 0, 'Twitter'),
    (134, 0, 'Instagram'),
    (50701, 0, 'Something went wrong. Please try again later.'),
    (50704, 0, 'No results'),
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
    (501730, 0, 'Copenhell is part of Live Nation'),
    (501731, 0, 'With your consent, Live Nation and its partners send you news and offers about concerts and festivals.'),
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

-- PT attendee modules (GOPTManager, PTGOFactory): the PT app, brand and event ids, the staging switch (800500), the
-- registration page of the left menu (810000), the deep-link codes (813099: each code n is text 813000+n), the fan cam
-- overlays (813106), the templates (8138xx), the user-state key of the attendee tags (813808), all on the stand-in;
-- and the info page that links to the PT modules (700017)
INSERT INTO Texts (foreign_id, type, value) VALUES
    (800500, 0, 'false'),
    (810000, 0, 'http://127.0.0.1:8780/pt/web/registration?deviceId={deviceId}'),
    (813001, 0, 'cph22app'),
    (813002, 0, 'cph'),
    (813003, 0, 'cph2022'),
    (813099, 0, '20,21,22,23,24'),
    (813020, 0, 'copenhell://pt/gate/checkin?platformEventId=cph2022&platformModuleId=gate'),
    (813021, 0, 'copenhell://pt/horns/scantowin?platformEventId=cph2022&platformModuleId=horns'),
    (813022, 0, 'copenhell://pt/merch/survey?platformEventId=cph2022&platformModuleId=merch'),
    (813023, 0, 'copenhell://pt/camera/fancam?platformEventId=cph2022&view=overlays'),
    (813024, 0, 'copenhell://pt/pass/eventpass/badge?platformEventId=cph2022'),
    (813106, 0, 'http://127.0.0.1:8780/pt/files/overlays/horns.png, http://127.0.0.1:8780/pt/files/overlays/flames.png'),
    (813801, 0, 'http://127.0.0.1:8780/pt/templates/eventpass.json'),
    (813804, 0, 'http://127.0.0.1:8780/pt/templates/checkin.json'),
    (813805, 0, 'http://127.0.0.1:8780/pt/templates/scantowin.json'),
    (813806, 0, 'http://127.0.0.1:8780/pt/templates/survey.json'),
    (813807, 0, 'http://127.0.0.1:8780/pt/templates/fancam.json'),
    (813808, 0, 'pt_tags'),
    (700017, 0, 'Your festival pass'),
    (700017, 4, '<h1>Your festival pass</h1><ul><li><a href="internal://feature/ptthuzieventpass">My wristband</a></li><li><a href="internal://feature/ptthuzibadge/festival">My badges</a></li><li><a href="internal://ptroute/ptthuziscancode/813021">Scan to win</a></li><li><a href="internal://feature/ptthuzisurvey/shirts/merch">Merch survey</a></li><li><a href="internal://feature/ptthuzifancam">Fan cam</a></li><li><a href="internal://feature/ptthuzifancam/overlays">Fan cam frames</a></li><li><a href="internal://deviceidwebview/reserve">Reserve a signing</a></li><li><a href="internal://deviceidwebview/microsite">Festival news</a></li><li><a href="internal://deviceidwebview/photos">My photos online</a></li><li><a href="internal://deviceidwebview/badges">My badges online</a></li><li><a href="internal://deviceidwebview/redirection/810000">Register again</a></li></ul>');

-- content screens: states, news and the blog, photos and the upload, photo booth, videos, media tabs, info pages
INSERT INTO Texts (foreign_id, type, value) VALUES
    (100, 0, 'OK'),
    (101, 0, 'Cancel'),
    (103, 0, 'Title'),
    (110, 0, 'Loading…'),
    (112, 0, 'Error'),
    (114, 0, 'Share'),
    (121, 0, 'Sending your photo…'),
    (147, 0, 'Allow the camera in the settings of your phone to take photos.'),
    (50700, 0, 'Nothing here yet'),
    (50702, 0, 'The content could not be loaded. Please try again later.'),
    (50705, 0, 'No photos yet'),
    (50715, 0, 'No pages yet'),
    (51602, 0, 'No app could open this'),
    (102900, 0, 'No news yet'),
    (105800, 0, 'No videos yet'),
    (20016, 1, '%d new items'), (20016, 2, '%d new item'), (20016, 3, '%d new items'),
    (20000, 1, '%d photos'),    (20000, 2, '%d photo'),    (20000, 3, '%d photos'),
    (102000, 0, 'Photos'),
    (102001, 0, 'Videos'),
    (102100, 0, 'Photo booth'),
    (102103, 0, 'Take a photo'),
    (102407, 0, 'Send your photo'),
    (102408, 0, 'Your name'),
    (102409, 0, 'Photographer'),
    (102410, 0, 'Taken'),
    (102411, 0, 'Album'),
    (102412, 0, 'Give the photo a title and your name.'),
    (102413, 0, 'The title can have at most %1$d characters and the name %2$d.'),
    (102414, 0, 'Your photo was sent. Thank you!'),
    (102420, 0, 'Your photo could not be sent.'),
    (105100, 0, '<h1>Terms of use</h1><p>By sending a photo you confirm that you took it and allow Copenhell to show it in the app.</p>'),
    (106000, 0, 'Take a picture'),
    (106001, 0, 'See the gallery'),
    (106002, 0, 'Change the frame'),
    (106003, 0, 'Switch camera'),
    (106105, 0, 'The camera could not be used.'),
    (106106, 0, 'The photo could not be saved.'),
    (106107, 0, 'The photo is in your gallery.'),
    -- info page with the links to the features the left menu does not list; the second info list (htmllist/2)
    (700004, 0, 'Photos, videos and news'),
    (700004, 4, '<h1>Photos, videos and news</h1><ul><li><a href="internal://feature/news">Festival news</a></li><li><a href="internal://feature/rss">The Copenhell blog</a></li><li><a href="internal://feature/medias">Photos and videos</a></li><li><a href="internal://feature/albums">Photo albums</a></li><li><a href="internal://feature/videos">Videos</a></li><li><a href="internal://feature/photoframe">Photo booth</a></li><li><a href="internal://feature/form">VIP lounge sign-up</a></li><li><a href="internal://feature/deezerviplounge">Deezer VIP lounge</a></li><li><a href="internal://feature/htmllist/2">Rules and help</a></li><li><a href="internal://feature/url/700010">Copenhell website</a></li><li><a href="internal://artist/1">Iron Hallows</a> close the festival</li><li><a href="http://127.0.0.1:8780/files/docs/site-map.pdf">Site map (PDF)</a></li></ul>'),
    (700005, 0, 'Festival rules'),
    (700005, 4, '<h1>Festival rules</h1><p>No glass, no fireworks, no drones. Bags are checked at the gates.</p>'),
    (700006, 0, 'Lost and found'),
    (700006, 4, '<h1>Lost and found</h1><p>Ask at the info tent next to the entrance. See the <a href="internal://html/700002">opening hours</a>.</p>'),
    (700010, 0, 'http://127.0.0.1:8780/files/web/copenhell.html');
