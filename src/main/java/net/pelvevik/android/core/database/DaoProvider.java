package net.pelvevik.android.core.database;

public final class DaoProvider {
    private final AppDatabase database;

    public DaoProvider(AppDatabase database) {
        this.database = database;
    }

    public BeaconDao getBeaconDao() {
        return database.beaconDao();
    }

    public TagDao getTagDao() {
        return database.tagDao();
    }

    public ZoneDao getZoneDao() {
        return database.zoneDao();
    }

    public LocationDao getSensorDao() {
        return database.sensorDao();
    }

    public ConfigDao getRecordDao() {
        return database.recordDao();
    }

    public ModuleSampleDao getUnitDao() {
        return database.unitDao();
    }

    public EntryDao getSettingDao() {
        return database.settingDao();
    }

    public ItemDao getItemDao() {
        return database.itemDao();
    }

    // Walks the string from the end, XOR-ing characters alternately with key1 and key2.
    public static String decodeXor(Object input) {
        String inputString = (String) input;
        final char[] chars = new char[inputString.length()];

        final int key1 = 4;
        final int key2 = 13;

        int i = chars.length - 1;
        while (i >= 0) {
            final char c = inputString.charAt(i--);
            chars[i + 1] = (char) (c ^ key1);
            if (i < 0) break;

            final char c1 = inputString.charAt(i--);
            chars[i + 1] = (char) (c1 ^ key2);
        }

        return new String(chars);
    }
}
