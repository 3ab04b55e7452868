-- Schema of the bundled schedule databases assets/schedule_<n>.sqlite (0 = da, 1 = en).
-- The build runs this file, then schedule_data.sql, then texts_<lang>.sql against an empty file
-- (android-deps/pom.xml, sql-maven-plugin). Tables and columns are the ones the app's queries read
-- (grep FROM / JOIN under src/main/java).
--
-- Formats the code parses (SqliteDateFormats, and SQLite's DATE()/DATETIME() in the queries):
--   date      TEXT 'YYYY-MM-DD'
--   time      TEXT 'HH:MM:SS'
--   datetime  TEXT 'YYYY-MM-DD HH:MM:SS'
--   tags      TEXT ',<id>,<id>,' : the ids of the object's tags, each between commas
--             (filters match with LIKE '%,<id>,%'; TagQueries.parseTagIds skips the part before the first comma)
--   booleans  INTEGER 0 / 1
-- Object types (Shows.object_type, Tags.object_type, ScheduleClassResolver): 0 event, 1 show, 2 artist, 4 venue.

-- SQLiteDatabase opened without NO_LOCALIZED_COLLATORS keeps the collation locale here
CREATE TABLE android_metadata (locale TEXT);

-- ConfigManager: every row becomes a key/value setting
CREATE TABLE AppConfiguration (
    config_key TEXT PRIMARY KEY,
    value      TEXT
);

-- TextManager: type 0 = plain text (\n stands for a line break), types 1/2/3 = plural forms zero/one/other
-- (String.format patterns), 4/5 = HTML content. Some texts hold switches ('true'), URLs or id lists.
CREATE TABLE Texts (
    foreign_id INTEGER NOT NULL,
    type       INTEGER NOT NULL DEFAULT 0,
    value      TEXT,
    PRIMARY KEY (foreign_id, type)
);

-- HomeScreenUrlManager: the feature URL of the first screen from date_start on (datetime);
-- a row with a NULL date is the fallback
CREATE TABLE MobileHomeScreen (
    _id         INTEGER PRIMARY KEY,
    date_start  TEXT,
    feature_url TEXT NOT NULL
);

CREATE TABLE Artists (
    _id                       INTEGER PRIMARY KEY,
    title                     TEXT NOT NULL,
    subtitle                  TEXT,
    description               TEXT,
    country                   TEXT,
    style                     TEXT,
    photo_suffix              TEXT,    -- version suffix of the photo (NULL = no photo); the image itself is found by type and id (GoImageManager)
    photo_suffix2             TEXT,
    photo_credit              TEXT,
    photo_credit2             TEXT,
    link1 TEXT, link2 TEXT, link3 TEXT, link4 TEXT, link5 TEXT, link6 TEXT,
    generic1 TEXT, generic2 TEXT, generic3 TEXT, generic4 TEXT, generic5 TEXT, generic6 TEXT,
    tags                      TEXT,    -- ',<tag id>,' of Tags with object_type 2
    sort_order                INTEGER, -- headliners first (NULL = no rank)
    discoverable              INTEGER NOT NULL DEFAULT 1, -- shown on the Discover screen
    fanjourney_streaming_link TEXT
);

CREATE TABLE Events (
    _id           INTEGER PRIMARY KEY,
    title         TEXT NOT NULL,
    subtitle      TEXT,
    description   TEXT,
    photo_suffix  TEXT,
    photo_suffix2 TEXT,
    photo_credit  TEXT,
    photo_credit2 TEXT,
    link1 TEXT, link2 TEXT, link3 TEXT, link4 TEXT, link5 TEXT, link6 TEXT,
    generic1 TEXT, generic2 TEXT, generic3 TEXT, generic4 TEXT, generic5 TEXT, generic6 TEXT,
    tags          TEXT,    -- ',<tag id>,' of Tags with object_type 0
    sort_order    INTEGER,
    discoverable  INTEGER NOT NULL DEFAULT 1
);

CREATE TABLE Venues (
    _id                  INTEGER PRIMARY KEY,
    title                TEXT NOT NULL,
    subtitle             TEXT,
    description          TEXT,
    photo_suffix         TEXT,
    photo_suffix2        TEXT,
    photo_credit         TEXT,
    photo_credit2        TEXT,
    link1 TEXT, link2 TEXT, link3 TEXT, link4 TEXT, link5 TEXT, link6 TEXT,
    generic1 TEXT, generic2 TEXT, generic3 TEXT, generic4 TEXT, generic5 TEXT, generic6 TEXT,
    gps_latitude         REAL,
    gps_longitude        REAL,
    pin_image            TEXT,    -- image name of the map pin
    pin_color            TEXT,    -- '#RRGGBB'
    is_rateable          INTEGER NOT NULL DEFAULT 0,
    can_associate_shows  INTEGER NOT NULL DEFAULT 1, -- the venue has a schedule (map: DetailViewType)
    ordering_location_id TEXT,    -- location id at the food ordering provider
    tags                 TEXT,    -- ',<tag id>,' of VenueTags
    sort_order           INTEGER,
    discoverable         INTEGER NOT NULL DEFAULT 1
);

-- One slot in the schedule: an artist's concert (object_type 2) or an event (object_type 0) at a venue.
-- ref_date is the festival day the show belongs to (a show after midnight keeps the day before);
-- date_end/time_end may be NULL (the code then assumes 75 minutes).
CREATE TABLE Shows (
    _id            INTEGER PRIMARY KEY,
    object_type    INTEGER NOT NULL,
    object_id      INTEGER NOT NULL,
    venue_id       INTEGER REFERENCES Venues(_id),
    ref_date       TEXT NOT NULL,
    date_start     TEXT,
    time_start     TEXT,
    date_end       TEXT,
    time_end       TEXT,
    link_ticket    TEXT,
    livestream_url TEXT,
    price          TEXT,
    tags           TEXT,    -- ',<tag id>,' of Tags with object_type 1
    sort_order     INTEGER
);

-- The artists that appear within an event's show (EventDetailFragment, ReminderManager)
CREATE TABLE Performances (
    _id        INTEGER PRIMARY KEY,
    show_id    INTEGER NOT NULL REFERENCES Shows(_id),
    artist_id  INTEGER NOT NULL REFERENCES Artists(_id),
    date_start TEXT,
    time_start TEXT,
    date_end   TEXT,
    time_end   TEXT
);

-- Shows with the title, photo and links of the artist or event they show
CREATE VIEW ShowsExtended AS
SELECT Shows._id,
       Shows.object_type,
       Shows.object_id,
       Shows.venue_id,
       Shows.ref_date,
       Shows.date_start,
       Shows.time_start,
       Shows.date_end,
       Shows.time_end,
       Shows.link_ticket,
       Shows.livestream_url,
       Shows.price,
       Shows.tags,
       Shows.sort_order,
       CASE Shows.object_type WHEN 2 THEN Artists.title        ELSE Events.title        END AS object_title,
       CASE Shows.object_type WHEN 2 THEN Artists.subtitle     ELSE Events.subtitle     END AS object_subtitle,
       CASE Shows.object_type WHEN 2 THEN Artists.photo_suffix ELSE Events.photo_suffix END AS object_photo_suffix,
       CASE Shows.object_type WHEN 2 THEN Artists.link1        ELSE Events.link1        END AS object_link1,
       CASE Shows.object_type WHEN 2 THEN Artists.link2        ELSE Events.link2        END AS object_link2,
       CASE Shows.object_type WHEN 2 THEN Artists.link3        ELSE Events.link3        END AS object_link3,
       CASE Shows.object_type WHEN 2 THEN Artists.link4        ELSE Events.link4        END AS object_link4,
       CASE Shows.object_type WHEN 2 THEN Artists.link5        ELSE Events.link5        END AS object_link5,
       CASE Shows.object_type WHEN 2 THEN Artists.link6        ELSE Events.link6        END AS object_link6,
       CASE Shows.object_type WHEN 2 THEN Artists.discoverable ELSE Events.discoverable END AS object_discoverable
FROM Shows
LEFT OUTER JOIN Artists ON Shows.object_type = 2 AND Artists._id = Shows.object_id
LEFT OUTER JOIN Events  ON Shows.object_type = 0 AND Events._id = Shows.object_id;

-- TagManager: tags of events (object_type 0), shows (1) and artists (2); colour '#RRGGBB' (Color.parseColor)
CREATE TABLE Tags (
    _id             INTEGER PRIMARY KEY,
    external_id     TEXT,
    object_type     INTEGER NOT NULL,
    title           TEXT,
    color           TEXT,
    is_visible_list INTEGER NOT NULL DEFAULT 1,
    is_visible_page INTEGER NOT NULL DEFAULT 1
);

-- TagManager: venue tags (type 4), with the map pin icon image_suffix
CREATE TABLE VenueTags (
    _id                 INTEGER PRIMARY KEY,
    external_id         TEXT,
    title               TEXT,
    color               TEXT,
    can_associate_shows INTEGER NOT NULL DEFAULT 1,
    image_suffix        TEXT,
    is_visible_list     INTEGER NOT NULL DEFAULT 1,
    is_visible_page     INTEGER NOT NULL DEFAULT 1,
    is_visible_map      INTEGER NOT NULL DEFAULT 1
);

-- Object/tag links (the filter pickers list the tags present here)
CREATE TABLE ArtistsTags (object_id INTEGER NOT NULL, tag_id INTEGER NOT NULL, PRIMARY KEY (object_id, tag_id));
CREATE TABLE EventsTags  (object_id INTEGER NOT NULL, tag_id INTEGER NOT NULL, PRIMARY KEY (object_id, tag_id));
CREATE TABLE ShowsTags   (object_id INTEGER NOT NULL, tag_id INTEGER NOT NULL, PRIMARY KEY (object_id, tag_id));
CREATE TABLE VenuesTags  (object_id INTEGER NOT NULL, tag_id INTEGER NOT NULL, PRIMARY KEY (object_id, tag_id));

-- MapManager: the site maps. Tiles, if any, are assets/Maps/map_<id>_<date>/tiles (has_overlay 1);
-- zoom_level is an index into MapManager's zoom level table.
CREATE TABLE Maps (
    _id                    INTEGER PRIMARY KEY,
    name                   TEXT,
    show_google_map        INTEGER NOT NULL DEFAULT 1,
    center_latitude        REAL,
    center_longitude       REAL,
    center_radius          INTEGER,  -- metres
    sort_order             INTEGER,
    has_overlay            INTEGER NOT NULL DEFAULT 0,
    overlay_suffix         TEXT,
    zoom_level             INTEGER,
    display_in_list        INTEGER,
    display_google_markers INTEGER,
    background_color       TEXT
);

-- MapManager: where each venue sits on each map
CREATE TABLE VenuesLocations (
    map_id    INTEGER NOT NULL REFERENCES Maps(_id),
    venue_id  INTEGER NOT NULL REFERENCES Venues(_id),
    latitude  REAL,
    longitude REAL,
    PRIMARY KEY (map_id, venue_id)
);

-- OptInsStore: the push notification topics the user can opt in to
CREATE TABLE NotificationOptins (
    _id   INTEGER PRIMARY KEY,
    label TEXT
);
