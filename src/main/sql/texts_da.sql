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
    (100400, 0, 'Opdag,Program,Kort,Web,Scanner,Playliste,Sociale medier,Kunstnere,Aktiviteter,Scener,Billetter,Info,Mad og drikke'),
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
    (100527, 0, 'Vis kun det, der mangler'),
    (51804, 0, 'Ingen påmindelse'),
    (51541, 0, 'Mine favoritter i %s'),
    (51605, 0, 'Mit Copenhell: %s'),
    (51607, 0, 'Mine favoritter i %1$s-appen: %2$s %3$s'),
    (106801, 0, 'Notifikationer'),
    (106802, 0, 'Ingen notifikationer'),
    (106803, 0, 'Nyheder fra festivalen vises her.'),
    (106804, 0, 'Notifikationerne kunne ikke hentes'),
    (106805, 0, 'Prøv igen'),
    (132, 0, 'Facebook'),
    (133, 0, 'Twitter'),
    (134, 0, 'Instagram'),
    (50701, 0, 'Noget gik galt. Prøv igen senere.'),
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
    (800000, 0, 'true'),    -- Showclix login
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

-- The account, tickets, cashless wallet, ordering, ads and QR scanner
INSERT INTO Texts (foreign_id, type, value) VALUES
    -- account: Showclix sign-in by magic link (right drawer account view, e-mail step), sign-out in the settings
    (800001, 0, 'Showclix'),
    (800002, 0, 'Velkommen'),
    (800003, 0, 'Log ind for at se dine billetter.'),
    (800004, 0, 'Log ind'),
    (800011, 0, 'E-mailadresse'),
    (800016, 0, 'Din konto'),
    (800040, 0, 'Skriv den e-mailadresse, du købte dine billetter med.'),
    (800041, 0, 'Bekræft din e-mail'),
    (800042, 0, 'Vi sender dig et login-link.'),
    (800043, 0, 'Åbn det på denne telefon.'),
    (800046, 0, 'Tjek din e-mail'),
    (800047, 0, 'Vi har sendt dig et login-link.'),
    (800048, 0, 'Åbn det på denne telefon for at logge ind.'),
    (800049, 0, 'Opret en konto'),
    (800050, 0, 'Der blev ikke fundet en konto for'),
    (800051, 0, 'Log ind'),
    (800052, 0, 'Skift e-mail'),
    (143, 0, 'Fortsæt'),
    (700126, 0, 'Send'),
    (900011, 0, 'Skriv en gyldig e-mailadresse.'),
    (900013, 0, 'Forbindelsen mislykkedes. Prøv igen.'),
    (104902, 0, 'Log ud af %s'),
    (800030, 0, 'Log ud'),
    (800031, 0, 'Vil du logge ud?'),
    (800032, 0, 'Log ud'),
    (800033, 0, 'Annuller'),
    -- tickets (TicketsFragment): no tickets, the shop button
    (800100, 0, 'Du har ingen billetter endnu.'),
    (800103, 0, 'Køb billetter'),
    -- the info page that links to the account's tickets, ordering, the cashless wallet and the QR scanner
    (700004, 0, 'Billetter, mad og mere'),
    (700004, 4, '<h1>Billetter, mad og mere</h1><ul><li><a href="internal://feature/showclix_tickets">Mine billetter</a></li><li><a href="internal://feature/ordering">Bestil mad og drikke</a></li><li><a href="internal://weezevent/">Kontantløs betaling</a></li><li><a href="internal://feature/qrcode">Scan en kode</a></li></ul>'),
    -- cashless wallet (Weezevent, right drawer footer): label, prompt, top-up hint, balance format, error, loading
    (200001, 0, 'Kontantløs betaling'),
    (200002, 0, 'Kontantløs: log ind'),
    (200003, 0, 'Tid til at fylde op'),
    (200004, 0, 'Saldo: %.2f kr.'),
    (200005, 0, 'Din saldo kunne ikke hentes'),
    (200006, 0, 'Henter din saldo…'),
    -- ordering (Square): intro, tabs, vendors, item detail, cart and tip, confirmation, history
    (800300, 0, 'sq0idp-copenhell-2022'),
    (125, 0, 'Ja'),
    (126, 0, 'Nej'),
    (10008, 0, 'I går'),
    (250000, 0, 'Mad og drikke'),
    (250002, 0, 'Vælg'),
    (250003, 0, 'Vælg en bar eller en madbod og hvad du vil have.'),
    (250004, 0, 'Betal'),
    (250005, 0, 'Betal med dit kort i appen.'),
    (250006, 0, 'Hent'),
    (250007, 0, 'Vis dit ordrenummer ved disken.'),
    (250008, 0, 'Nyd det'),
    (250009, 0, 'Ingen kø, mere musik.'),
    (250010, 0, 'Bestil nu'),
    (250011, 0, 'Boder'),
    (250012, 0, 'Mine ordrer'),
    (250013, 0, 'Din ordre'),
    (250015, 0, 'Læg i kurven'),
    (250016, 0, 'Se ordre'),
    (250017, 0, 'Bestilling'),
    (250018, 0, 'Du skal være 18 år for at bestille alkohol. Fortsæt?'),
    (250019, 0, 'Valg'),
    (250021, 0, 'Ny ordre'),
    (250022, 0, 'Din ordre har varer fra en anden bod. Start en ny ordre hos denne bod?'),
    (250023, 0, 'Ny ordre'),
    (250024, 0, 'Annuller'),
    (250025, 0, 'Mad og drikke'),
    (250026, 0, 'Subtotal'),
    (250027, 0, 'Moms'),
    (250029, 0, 'Betal'),
    (250031, 0, 'Dine ordrer vises her.'),
    (250032, 0, 'Ingen ordrer endnu'),
    (250033, 0, 'Gem ændringer'),
    (250034, 0, 'Ordrestatus'),
    (250038, 0, 'Se ordre'),
    (250039, 0, 'Din ordre'),
    (250040, 0, 'Færdig'),
    (250041, 0, 'Ordre'),
    (250042, 0, 'I alt'),
    (250043, 0, 'Ingen aktiv ordre'),
    (250045, 0, 'Ordren kunne ikke afgives'),
    (250046, 0, 'Boden kunne ikke tage imod din ordre. Du er ikke blevet trukket.'),
    (250047, 0, 'Prøv igen'),
    (250048, 0, 'Betalingen blev ikke gennemført'),
    (250049, 0, 'Dit kort er ikke blevet trukket.'),
    (250050, 0, 'I alt'),
    (250051, 0, 'Vis dette nummer ved disken.'),
    (250052, 0, 'Pris'),
    (250054, 0, 'food@copenhell.example'),
    (250055, 0, 'Tilbage til boderne'),
    (250056, 0, 'Ordre afgivet'),
    (250060, 0, '0,0.05,0.1,0.15'),
    (250061, 0, 'Drikkepenge'),
    (250062, 0, 'Ingen'),
    (250063, 0, 'Vare'),
    (250064, 0, 'Kontakt madholdet'),
    (250065, 0, ''),
    (250067, 0, 'for %s dage siden'),
    (250069, 0, 'Betaler…'),
    (250070, 0, 'Varer'),
    (250071, 0, 'Bestilt'),
    (250074, 0, '15'),
    (250075, 0, 'Tjek din internetforbindelse og prøv igen.'),
    -- ads: the in-house list banner's description
    (100091, 0, 'Reklame'),
    -- QR scanner (QrCodeFragment): the scan button, the title, a code that holds no link, the camera
    (103700, 0, 'Scan en kode'),
    (103701, 0, 'QR-scanner'),
    (103702, 0, 'Denne kode indeholder intet link.'),
    (147, 0, 'Giv adgang til kameraet for at scanne koder.'),
    (106105, 0, 'Denne telefon har intet kamera.');
