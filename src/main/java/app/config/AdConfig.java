/*
 * Holds fixed ad settings in a class that is never instantiated: two JSON layout strings for
 * close, cta, mute and skip controls, two lists of media MIME types, and typed DataStore
 * preference keys for block times, rate limits, expiry times, cr_ string fields and close times.
 * Field initialisers call the two getter methods once, when the class loads, to build the JSON
 * strings. The keys are also created at load time and shared by every reader and writer of those
 * preferences.
 */
package app.config;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Declared abstract so it cannot be instantiated; every member is static.
 */
public abstract class AdConfig {
    /**
     * The getter reads only literals and no other field, so this initialiser works wherever it
     * sits in the declaration order.
     */
    public static final String FULL_SCREEN_CONFIG_JSON = getFullConfigJson();
    /**
     * Holds the smaller document from getMuteSkipConfigJson, which sets only mute.mute and
     * skip.timer.
     */
    public static final String MUTE_SKIP_CONFIG_JSON = getMuteSkipConfigJson();
    /**
     * Raw List of eight MIME strings: three video container types, two streaming manifest types
     * and three audio types. The elements are Strings, but the type parameter is missing, so
     * callers must cast.
     */
    public static final List VIDEO_MIME_TYPES = CollectionsKt.listOf("video/webm", "video/mp4", "video/3gpp","application/dash+xml",
            "application/x-mpegurl", "audio/mp3", "audio/ogg", "audio/mp4");
    /**
     * Only the first three entries of VIDEO_MIME_TYPES, without the manifest and audio types; if a
     * basic type is added, keep both lists in step.
     */
    public static final List VIDEO_MIME_TYPES_BASIC = CollectionsKt.listOf("video/webm", "video/mp4", "video/3gpp");

    /**
     * Returns a JSON object with four control sections (close, cta, mute, skip) and a top-level
     * is_all_area_clickable. Numbers are unquoted, but is_all_area_clickable and mute.mute are
     * quoted strings, so whatever parses this must read those two as text. The leading spaces only
     * indent the text and do not change the parsed values.
     */
    public static final String getFullConfigJson() {
        return "{\n" +
                "                                  \"close\": {\n" +
                "                                    \"background_color\": \"#000000\",\n" +
                "                                    \"control_size\": 28,\n" +
                "                                    \"delay_seconds\": 5,\n" +
                "                                    \"foreground_color\": \"#00ffff\",\n" +
                "                                    \"horizontal_alignment\": \"right\",\n" +
                "                                    \"padding\": 15,\n" +
                "                                    \"vertical_alignment\": \"top\"\n" +
                "                                  },\n" +
                "                                  \"is_all_area_clickable\": \"false\",\n" +
                "                                  \"cta\": {\n" +
                "                                    \"background_color\": \"#ff9933\",\n" +
                "                                    \"foreground_color\": \"#000000\",\n" +
                "                                    \"horizontal_alignment\": \"right\",\n" +
                "                                    \"padding\": 10,\n" +
                "                                    \"text\": \"Click To learn\",\n" +
                "                                    \"vertical_alignment\": \"bottom\"\n" +
                "                                  },\n" +
                "                                  \"mute\": {\n" +
                "                                    \"background_color\": \"#000000\",\n" +
                "                                    \"control_size\": 25,\n" +
                "                                    \"foreground_color\": \"#ff9933\",\n" +
                "                                    \"horizontal_alignment\": \"left\",\n" +
                "                                    \"mute\": \"false\",\n" +
                "                                    \"padding\": 10,\n" +
                "                                    \"vertical_alignment\": \"top\"\n" +
                "                                  },\n" +
                "                                  \"skip\": {\n" +
                "                                    \"background_color\": \"#ff9933\",\n" +
                "                                    \"control_size\": 25,\n" +
                "                                    \"delay_seconds\": 18,\n" +
                "                                    \"foreground_color\": \"#000000\",\n" +
                "                                    \"horizontal_alignment\": \"right\",\n" +
                "                                    \"padding\": 15,\n" +
                "                                    \"vertical_alignment\": \"top\",\n" +
                "                                    \"font_size\":15,\n" +
                "                                    \"border_size\":20,\n" +
                "                                    \"timer\": [5,3]\n" +
                "                                  }\n" +
                "                                }";
    }

    /**
     * Same nesting as the full layout but only two leaves: mute.mute is the string "true", where
     * the full layout has "false", and skip.timer is the same two-element array as in the full
     * layout.
     */
    public static final String getMuteSkipConfigJson() {
        return "{\n" +
                "    \"mute\":{\n" +
                "    \"mute\": \"true\"\n" +
                "    },\n" +
                "    \"skip\": {\n" +
                "    \"timer\": [5,3]\n" +
                "    }\n" +
                "}";
    }

    /**
     * Time names are long keys, rate limits and rw_block_req are int keys, and cr_ names are string keys. Keep
     * each name string and its factory together when renaming. The cr_ names are camelCase after
     * the prefix and the others are snake_case.
     */
    public static final Preferences.Key<Long> BN_BLOCK_TIME = PreferencesKeys.longKey("bn_block_time");
    /**
     * The name string is what DataStore stores, so renaming it leaves values written under the old
     * name unread. Each prefix has its own key, so a value for one prefix never overwrites
     * another's.
     */
    public static final Preferences.Key<Long> IN_BLOCK_TIME = PreferencesKeys.longKey("in_block_time");
    public static final Preferences.Key<Long> RW_BLOCK_TIME = PreferencesKeys.longKey("rw_block_time");
    /**
     * Only BN_ and IN_ have a rate limit; the third int key is RW_BLOCK_REQ, which has a different
     * name.
     */
    public static final Preferences.Key<Integer> BN_RATE_LIMIT = PreferencesKeys.intKey("bn_rate_limit");
    public static final Preferences.Key<Integer> IN_RATE_LIMIT = PreferencesKeys.intKey("in_rate_limit");
    public static final Preferences.Key<Integer> RW_BLOCK_REQ = PreferencesKeys.intKey("rw_block_req");
    /**
     * Expiry times use the same three prefixes as the block times above.
     */
    public static final Preferences.Key<Long> BN_OPT_EXP_TIME = PreferencesKeys.longKey("bn_opt_exp_time");
    public static final Preferences.Key<Long> IN_OPT_EXP_TIME = PreferencesKeys.longKey("in_opt_exp_time");
    public static final Preferences.Key<Long> RW_OPT_EXP_TIME = PreferencesKeys.longKey("rw_opt_exp_time");
    /**
     * These keys hold plain Strings, so a structured value stored under them must be encoded into
     * one string by whoever writes it.
     */
    public static final Preferences.Key<String> CR_CONTENT_CAT = PreferencesKeys.stringKey("cr_contentCat");
    public static final Preferences.Key<String> CR_GPP_SECTION_ID = PreferencesKeys.stringKey("cr_gppSectionId");
    public static final Preferences.Key<String> CR_PLAY_BACK_METHODS = PreferencesKeys.stringKey("cr_playBackMethods");
    public static final Preferences.Key<String> CR_STORE_URL = PreferencesKeys.stringKey("cr_storeUrl");
    public static final Preferences.Key<String> CR_AD_CATEGORIES = PreferencesKeys.stringKey("cr_adCategories");
    public static final Preferences.Key<String> CR_BLOCKED_AD_CATEGORIES = PreferencesKeys.stringKey("cr_blockedAdCategories");
    public static final Preferences.Key<String> CR_APP_DOMAIN = PreferencesKeys.stringKey("cr_appDomain");
    public static final Preferences.Key<String> CR_INVENTORY_STATE = PreferencesKeys.stringKey("cr_inventoryState");
    /**
     * Two more long keys; their fs_ names are snake_case like the time keys above.
     */
    public static final Preferences.Key<Long> FS_STATIC_CLOSE_TIME = PreferencesKeys.longKey("fs_static_close_time");
    public static final Preferences.Key<Long> FS_VIDEO_CLOSE_TIME = PreferencesKeys.longKey("fs_video_close_time");
}
