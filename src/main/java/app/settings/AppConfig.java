package app.settings;

import i.l0.f_2;

public final class AppConfig {
    static {
        // Compiles the import URL pattern without keeping it.
        new f_2("^IMPORT_URL\\s*<(.+)>\\s*$");
    }

    /**
     * Not final, so any code can reassign this mode name at run time.
     */
    public static String bypassMode = "bypass-lan";
    /**
     * Single shared instance with no state, so only its identity matters.
     */
    public static final ConfigLock lock = new ConfigLock();

    public static final class ConfigLock {
        public ConfigLock() {
        }
    }
}
