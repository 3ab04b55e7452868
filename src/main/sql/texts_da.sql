-- Danish database (schedule_0.sqlite): translated rows and columns, and the Texts rows.
-- The same ids as texts_en.sql; only the words differ.

INSERT INTO android_metadata (locale) VALUES ('da_DK');

-- Tags: 0 = events, 1 = shows, 2 = artists (TagManager); venue tags are in VenueTags
INSERT INTO Tags (_id, external_id, object_type, title, color, is_visible_list, is_visible_page) VALUES
    (1,  'activity',    0, 'Aktivitet',   '#F9A825', 1, 1),
    (2,  'meet',        0, 'Mød bandet',  '#6A1B9A', 1, 1),
    (11, 'concert',     1, 'Koncert',     '#B71C1C', 1, 1),
    (12, 'activity',    1, 'Aktivitet',   '#F9A825', 1, 1),
    (13, 'meet',        1, 'Mød bandet',  '#6A1B9A', 1, 1),
    (21, 'heavy',       2, 'Heavy metal', '#37474F', 1, 1),
    (22, 'doom',        2, 'Doom',        '#4E342E', 1, 1),
    (23, 'black',       2, 'Black metal', '#212121', 1, 1),
    (24, 'hardrock',    2, 'Hård rock',   '#E65100', 1, 1);
INSERT INTO VenueTags (_id, external_id, title, color, can_associate_shows, image_suffix, is_visible_list, is_visible_page, is_visible_map) VALUES
    (41, 'stage', 'Scene', '#B71C1C', 1, NULL, 1, 1, 1),
    (42, 'tent',  'Telt',  '#4E342E', 1, NULL, 1, 1, 1);

INSERT INTO NotificationOptins (_id, label) VALUES
    (1, 'Nyheder fra festivalen'),
    (2, 'Ændringer i program og line-up');

UPDATE Artists SET subtitle = 'Heavy metal fra Danmark',  description = 'To guitarer og en sanger, der altid rammer den høje tone. De lukker festivalen lørdag.' WHERE _id = 1;
UPDATE Artists SET subtitle = 'Doom fra Sverige',         description = 'Langsomt, højt og tungt som en kirkeklokke.' WHERE _id = 2;
UPDATE Artists SET subtitle = 'Black metal fra Norge',    description = 'Kolde riffs til en varm juninat, spillet efter midnat.' WHERE _id = 3;
UPDATE Artists SET subtitle = 'Thrash fra England',       description = 'Hurtige sange, korte pauser og et pit, der aldrig hviler.' WHERE _id = 4;
UPDATE Artists SET subtitle = 'Hård rock fra USA',        description = 'Store omkvæd og endnu større hår.' WHERE _id = 5;
UPDATE Artists SET subtitle = 'Power metal fra Finland',  description = 'Keyboards, sværd og sange om begge dele.' WHERE _id = 6;

UPDATE Events SET title = 'Metalquiz',          subtitle = 'Test din viden', description = 'Hold på fire svarer på spørgsmål om halvtreds års metal. Præmier til de tre bedste hold.' WHERE _id = 1;
UPDATE Events SET title = 'Autografskrivning',  subtitle = 'Mød bandene',    description = 'Tag din plade eller din t-shirt med og mød Iron Hallows og Sabre Tide.' WHERE _id = 2;

UPDATE Venues SET subtitle = 'Hovedscene', description = 'Den største scene, med udsigt over havnen.' WHERE _id = 1;
UPDATE Venues SET subtitle = 'Anden scene', description = 'Under åben himmel, ved siden af madområdet.' WHERE _id = 2;
UPDATE Venues SET subtitle = 'Teltscene', description = 'Teltet i den fjerne ende af pladsen.' WHERE _id = 3;

-- Texts: type 0 unless said otherwise
INSERT INTO Texts (foreign_id, type, value) VALUES
    -- date patterns (java.text.SimpleDateFormat) used by DateUtils2
    (10001, 0, 'EEEE ''d.'' d. MMM yyyy'),
    (10002, 0, 'EEE d. MMMM'),
    (10003, 0, 'EE d.'),
    (10004, 0, 'HH:mm'),
    (10005, 0, 'EEEE d. MMMM yyyy HH:mm'),
    (10006, 0, 'EE d. MMMM HH:mm'),
    (10010, 0, 'd. MMMM yyyy'),
    (10011, 0, 'd. MMM'),
    (10012, 0, '''kl.'' HH'),
    (10014, 0, 'EEE d. MMM'),
    (10015, 0, 'dd. MMM'),
    (10016, 0, 'EEE'),
    (310021, 0, '(natten %1$s til %2$s)'),
    (50209, 0, 'Nu'),
    -- plurals: type 1 = zero, 2 = one, 3 = other
    (20004, 1, 'om %d dage'),     (20004, 2, 'om %d dag'),     (20004, 3, 'om %d dage'),
    (20005, 1, 'om %d timer'),    (20005, 2, 'om %d time'),    (20005, 3, 'om %d timer'),
    (20006, 1, 'om %d minutter'), (20006, 2, 'om %d minut'),   (20006, 3, 'om %d minutter'),
    (20008, 1, '%d timer'),       (20008, 2, '%d time'),       (20008, 3, '%d timer'),
    (20009, 1, '%d minutter'),    (20009, 2, '%d minut'),      (20009, 3, '%d minutter'),
    (20023, 1, '%d dage'),        (20023, 2, '%d dag'),        (20023, 3, '%d dage'),
    -- tag id lists behind the left menu links shows/R:100001, shows/R:100002, venues/R:100003
    (100001, 0, '11'),
    (100002, 0, '12,13'),
    (100003, 0, '41,42'),
    (51301, 0, 'Alle'),
    -- left menu: one description per left menu link, the sponsor link and its description
    (100400, 0, 'Opdag,Program,Kort,Web,Scanner,Playliste,Sociale medier,Kunstnere,Aktiviteter,Scener,Billetter,Info'),
    (100401, 0, 'internal://feature/artists'),
    (100402, 0, 'Sponsor'),
    -- menu bar and drawers
    (100100, 0, 'Menu'),
    (100101, 0, 'Tilbage'),
    (100102, 0, 'Hvad sker der nu'),
    (100103, 0, 'Favoritter og notifikationer'),
    (100090, 0, 'Reklame'),
    (100501, 0, 'Favoritter'),
    (100513, 0, 'Indstillinger'),
    (100514, 0, 'Påmindelse %s før'),
    (100515, 0, 'Tryk på stjernen ved et band eller en koncert for at gemme det her.'),
    (100527, 0, 'Del mine favoritter med mine venner'),
    (51804, 0, 'Ingen påmindelse'),
    (51541, 0, 'Mine favoritter i %s'),
    (51605, 0, 'Mit Copenhell: %s'),
    (51607, 0, 'Mine favoritter i %1$s-appen: %2$s %3$s'),
    -- settings screen (SettingsListFragment): item and section titles
    (104903, 0, 'Modtag notifikationer'), (104904, 0, 'Lyd'), (104905, 0, 'Notifikationsemner'), (104906, 0, 'Påmindelse om favoritter'),
    (104907, 0, 'Sprog'), (104908, 0, 'Privatliv'), (104909, 0, 'Valg om privatliv'), (104910, 0, 'Partnere'),
    (104911, 0, 'Del min placering på festivalpladsen'), (104912, 0, 'Konto'),
    (106801, 0, 'Notifikationer'),
    (106802, 0, 'Ingen notifikationer'),
    (106803, 0, 'Nyheder fra festivalen vises her.'),
    (106804, 0, 'Notifikationerne kunne ikke hentes'),
    (106805, 0, 'Prøv igen'),
    (132, 0, 'Facebook'),
    (133, 0, 'Twitter'),
    (134, 0, 'Instagram'),
    (50701, 0, 'Noget gik galt. Prøv igen senere.'),
    (50704, 0, 'Ingen resultater'),
    (50710, 0, 'Intet at opdage endnu'),
    (101700, 0, 'Afspil'),
    -- streaming popup (Qobuz); no link
    (503001, 0, 'Lyt til line-uppen'),
    (503002, 0, 'Lyt'),
    -- low battery dialog: seconds between two alerts, battery level in percent
    (110112, 0, '3600'),
    (110113, 0, '20'),
    (110114, 0, 'Lavt batteri'),
    (110115, 0, 'Dit batteri er ved at løbe tør. Der er ladestationer ved indgangen.'),
    (110116, 0, 'Nej'),
    (110117, 0, 'Vis mig'),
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
    (700001, 0, 'Transport'),
    (700001, 4, '<h1>Transport</h1><p>Copenhell ligger på Refshaleøen i København. Tag havnebussen eller bus 2A til Refshaleøen, eller gå 25 minutter fra Christianshavn.</p>'),
    (700002, 0, 'Åbningstider'),
    (700002, 4, '<h1>Åbningstider</h1><p>Portene åbner kl. 12.00 hver festivaldag, og sidste band slutter kl. 01.00.</p>'),
    (700003, 0, 'Mad og drikke'),
    (700003, 4, '<h1>Mad og drikke</h1><p>Madområdet ligger ved siden af Pandæmonium. Gratis drikkevand i alle barer.</p>'),
    -- ad frequency of the lists: an ad after this many rows (discover, shows, events, artists, venues)
    (501500, 0, '5'),
    (501501, 0, '8'),
    (501502, 0, '8'),
    (501503, 0, '8'),
    (501504, 0, '8'),
    -- onboarding with the Live Nation partner (MusicPartner.isLne): Facebook and location steps, terms
    (501699, 0, 'Se hvilke bands dine venner kan lide, og få koncerttips fra Live Nation.'),
    (501700, 0, 'Forbind med Facebook'),
    (501704, 0, 'Forbind'),
    (501706, 0, 'Vilkår for brug'),
    (501707, 0, 'Ved at fortsætte accepterer du Copenhells og Live Nations vilkår for brug.'),
    (501716, 0, 'Din placering bruges kun på denne telefon.'),
    (501717, 0, 'Se hvor du er på pladskortet.'),
    (501718, 0, 'Find den nærmeste scene, bar og toilet.'),
    (501730, 0, 'Copenhell er en del af Live Nation'),
    (501731, 0, 'Med dit samtykke sender Live Nation og deres partnere dig nyheder og tilbud om koncerter og festivaler.'),
    -- onboarding (terms link, button labels, step titles and bodies)
    (982736, 0, 'Tjek din e-mail'),
    (982737, 0, 'Åbn linket, vi har sendt dig, for at bekræfte din e-mailadresse.'),
    (982738, 0, 'OK'),
    (982739, 0, 'Annuller'),
    (108000, 0, 'Vilkår for brug'),
    (108001, 0, 'Ved at fortsætte accepterer du vilkårene for brug.'),
    (108002, 0, 'internal://feature/infos'),
    (108003, 0, 'Forbind'),
    (108004, 0, 'Ikke nu'),
    (108005, 0, 'Tillad placering'),
    (108006, 0, 'Tillad placering'),
    (108007, 0, 'Ikke nu'),
    (108022, 0, 'Fortsæt'),
    (108023, 0, 'Spring over'),
    (109001, 0, 'Hold dig opdateret'),
    (109002, 0, 'Få festivalens nyhedsbrev på e-mail.'),
    (109004, 0, 'Jeg vil gerne modtage e-mails fra Copenhell.'),
    (109005, 0, 'Du kan altid afmelde dig igen.'),
    (109006, 0, 'Tillad'),
    (109007, 0, 'Ikke nu'),
    (109008, 0, 'Din e-mailadresse'),
    (109009, 0, 'E-mailadressen er ikke gyldig'),
    (120100, 0, 'Dit privatliv'),
    (120101, 0, 'Accepter'),
    (111001, 0, 'Bluetooth'),
    (111002, 0, 'Slå Bluetooth til for at få nyheder fra den scene, du står ved.'),
    (111003, 0, 'Ikke nu'),
    (111004, 0, 'Slå til'),
    (106900, 0, 'Se hvilke bands dine venner kan lide.'),
    (106905, 0, 'Forbind med Facebook'),
    (106931, 0, 'Find vej'),
    (106934, 0, 'Din placering bruges kun på denne telefon.'),
    (106935, 0, 'Tillad placering for at se, hvor du er på kortet over pladsen.');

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
    (700017, 0, 'Dit festivalpas'),
    (700017, 4, '<h1>Dit festivalpas</h1><ul><li><a href="internal://feature/ptthuzieventpass">Mit armbånd</a></li><li><a href="internal://feature/ptthuzibadge/festival">Mine badges</a></li><li><a href="internal://ptroute/ptthuziscancode/813021">Scan og vind</a></li><li><a href="internal://feature/ptthuzisurvey/shirts/merch">Merchandise-undersøgelse</a></li><li><a href="internal://feature/ptthuzifancam">Fan cam</a></li><li><a href="internal://feature/ptthuzifancam/overlays">Fan cam-rammer</a></li><li><a href="internal://deviceidwebview/reserve">Reservér en signering</a></li><li><a href="internal://deviceidwebview/microsite">Festivalnyt</a></li><li><a href="internal://deviceidwebview/photos">Mine billeder online</a></li><li><a href="internal://deviceidwebview/badges">Mine badges online</a></li><li><a href="internal://deviceidwebview/redirection/810000">Registrér igen</a></li></ul>');

-- content screens: states, news and the blog, photos and the upload, photo booth, videos, media tabs, info pages
INSERT INTO Texts (foreign_id, type, value) VALUES
    (100, 0, 'OK'),
    (101, 0, 'Annuller'),
    (103, 0, 'Titel'),
    (110, 0, 'Henter…'),
    (112, 0, 'Fejl'),
    (114, 0, 'Del'),
    (121, 0, 'Sender dit billede…'),
    (147, 0, 'Tillad kameraet i telefonens indstillinger for at tage billeder.'),
    (50700, 0, 'Her er intet endnu'),
    (50702, 0, 'Indholdet kunne ikke hentes. Prøv igen senere.'),
    (50705, 0, 'Ingen billeder endnu'),
    (50715, 0, 'Ingen sider endnu'),
    (51602, 0, 'Ingen app kunne åbne dette'),
    (102900, 0, 'Ingen nyheder endnu'),
    (105800, 0, 'Ingen videoer endnu'),
    (20016, 1, '%d nye'),       (20016, 2, '%d ny'),        (20016, 3, '%d nye'),
    (20000, 1, '%d billeder'),  (20000, 2, '%d billede'),   (20000, 3, '%d billeder'),
    (102000, 0, 'Billeder'),
    (102001, 0, 'Videoer'),
    (102100, 0, 'Fotoboks'),
    (102103, 0, 'Tag et billede'),
    (102407, 0, 'Send dit billede'),
    (102408, 0, 'Dit navn'),
    (102409, 0, 'Fotograf'),
    (102410, 0, 'Taget'),
    (102411, 0, 'Album'),
    (102412, 0, 'Giv billedet en titel og skriv dit navn.'),
    (102413, 0, 'Titlen må højst have %1$d tegn og navnet %2$d.'),
    (102414, 0, 'Dit billede er sendt. Tak!'),
    (102420, 0, 'Dit billede kunne ikke sendes.'),
    (105100, 0, '<h1>Vilkår</h1><p>Når du sender et billede, bekræfter du, at du har taget det, og giver Copenhell lov til at vise det i appen.</p>'),
    (106000, 0, 'Tag et billede'),
    (106001, 0, 'Se galleriet'),
    (106002, 0, 'Skift ramme'),
    (106003, 0, 'Skift kamera'),
    (106105, 0, 'Kameraet kunne ikke bruges.'),
    (106106, 0, 'Billedet kunne ikke gemmes.'),
    (106107, 0, 'Billedet er i dit galleri.'),
    -- info page with the links to the features the left menu does not list; the second info list (htmllist/2)
    (700004, 0, 'Billeder, videoer og nyheder'),
    (700004, 4, '<h1>Billeder, videoer og nyheder</h1><ul><li><a href="internal://feature/news">Nyheder</a></li><li><a href="internal://feature/rss">Copenhell-bloggen</a></li><li><a href="internal://feature/medias">Billeder og videoer</a></li><li><a href="internal://feature/albums">Fotoalbum</a></li><li><a href="internal://feature/videos">Videoer</a></li><li><a href="internal://feature/photoframe">Fotoboks</a></li><li><a href="internal://feature/form">Tilmelding til VIP-loungen</a></li><li><a href="internal://feature/deezerviplounge">Deezer VIP-lounge</a></li><li><a href="internal://feature/htmllist/2">Regler og hjælp</a></li><li><a href="internal://feature/url/700010">Copenhells hjemmeside</a></li><li><a href="internal://artist/1">Iron Hallows</a> lukker festivalen</li><li><a href="http://127.0.0.1:8780/files/docs/site-map.pdf">Kort over pladsen (PDF)</a></li></ul>'),
    (700005, 0, 'Festivalregler'),
    (700005, 4, '<h1>Festivalregler</h1><p>Ingen glas, intet fyrværkeri, ingen droner. Tasker bliver tjekket ved indgangen.</p>'),
    (700006, 0, 'Glemte sager'),
    (700006, 4, '<h1>Glemte sager</h1><p>Spørg i infoteltet ved indgangen. Se <a href="internal://html/700002">åbningstiderne</a>.</p>'),
    (700010, 0, 'http://127.0.0.1:8780/files/web/copenhell.html');
