-- What the GoEvent server holds newer than the bundled schedule: database version 73. The build applies these rows
-- after src/main/sql's (and 73_texts_<lang>.sql after the language's texts) and packs schedule/73.zip.
PRAGMA user_version = 73;

-- one more band, on the Hades stage on Friday
INSERT INTO Artists (_id, title, country, style, photo_suffix, tags, sort_order, discoverable) VALUES
    (7, 'Ashen Monolith', 'IS', 'Sludge', '1', ',22,', NULL, 1);
INSERT INTO ArtistsTags (object_id, tag_id) VALUES (7, 22);
INSERT INTO Shows (_id, object_type, object_id, venue_id, ref_date, date_start, time_start, date_end, time_end, tags, sort_order) VALUES
    (9, 2, 7, 2, '2022-06-17', '2022-06-17', '20:00:00', '2022-06-17', '21:00:00', ',11,', NULL);
INSERT INTO ShowsTags (object_id, tag_id) VALUES (9, 11);

-- Bleak Furnace plays an hour later
UPDATE Shows SET time_start = '18:30:00', time_end = '19:30:00' WHERE _id = 5;

-- a newer version of the festival site map (the app holds 20220601): its archive maps/2.zip (map_2_20220610/)
UPDATE Maps SET overlay_suffix = '20220610' WHERE _id = 2;
