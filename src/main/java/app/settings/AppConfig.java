package app.settings;

import kotlin.text.Regex;

public final class AppConfig {
    static {
        // Compiles the import URL pattern without keeping it.
        new Regex("^IMPORT_URL\\s*<(.+)>\\s*$");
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
