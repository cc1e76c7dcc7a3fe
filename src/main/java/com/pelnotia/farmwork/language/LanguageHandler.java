/*
 * Loads a tab-separated UTF-16 translation table into a static map, keyed first by string ID and
 * then by language name, and answers text lookups from it. init chooses between the table bundled
 * in assets and a copy saved in SharedPreferences by comparing their LANG_VERSION rows.
 * updateIfNeeded downloads the table from the web service at most once a day, and loads and saves
 * it when its version is newer. All state is static, so init must run before any lookup or update.
 */
package com.pelnotia.farmwork.language;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.ArrayMap;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.fwms.webservice.FarmWorkWebService;
import com.pelnotia.utils.Log;
import com.pelnotia.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

public class LanguageHandler {
    /**
     * When this is passed as the language to getString(topic, text), the lookup returns the
     * tilde-wrapped ID instead of a translation.
     */
    public static final String DEBUG_LANGUAGE = "Debug";
    private static final String QUANTIFIERS_FILE_NAME = "QMultiLang.txt";
    private static final String ENGLISH = "English";
    /**
     * One day in milliseconds (86,400,000), the shortest gap between web update checks.
     */
    private static final long DAY = 24 * 60 * 60 * 1000;
    /**
     * Maps a row ID to a map of language header to text. initFromStream replaces it whole and
     * never edits it in place.
     */
    private static ArrayMap<String, ArrayMap<String, String>> allData = new ArrayMap<>();
    /**
     * init seeds this from preferences, and each LANG_VERSION row that is parsed overwrites it.
     * updateIfNeeded compares downloaded versions against it.
     */
    private static int version;
    /**
     * Only setLang and getLang touch this field; lookups go by the device locale instead.
     */
    private static Lang mLang = Lang.ENGLISH;
    private static Context context;

    /**
     * A null stored string makes the first readVersion call throw, which leaves versionMemory at
     * 0. With stored version 5 and asset version 7 the assets are loaded; with 7 against 7 the
     * stored copy is used.
     */
    public static void init(Context context) {
        LanguageHandler.context = context;
        SharedPreferences dsp = FarmWorkApplication.dsp;
        version = dsp.getInt("LanguageHandler.version", 0);
        String stringInMemory = dsp.getString("LanguageHandler.allData", null);
        int versionMemory = 0;
        int versionAssets = 0;
        try {
            versionMemory = readVersion(new InputStreamReader(new ByteArrayInputStream(stringInMemory.getBytes("UTF_16")), "UTF_16"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            versionAssets = readVersion(new InputStreamReader(context.getAssets().open("MultiLang.txt"), "UTF_16"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Bundled assets win when nothing is stored or they are newer than the stored copy
        if (stringInMemory == null || versionAssets > versionMemory) {
            try {
                initFromStream(new InputStreamReader(context.getAssets().open("MultiLang.txt"), "UTF-16"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            // If the stored copy fails to parse, either by returning false or by throwing, the
            // bundled assets are loaded instead.
            boolean result = initFromStream(new InputStreamReader(new ByteArrayInputStream(stringInMemory.getBytes("UTF_16")), "UTF_16"));
            if (!result)
                try {
                    initFromStream(new InputStreamReader(context.getAssets().open("MultiLang.txt"), "UTF-16"));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                initFromStream(new InputStreamReader(context.getAssets().open("MultiLang.txt"), "UTF-16"));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }


    /**
     * Returns the second column of the first LANG_VERSION row as an int, and skips rows whose
     * number cannot be parsed. It returns -1 when no such row exists. The reader is always closed.
     */
    private static int readVersion(InputStreamReader input) {

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(input);
            // The header line is read only to be skipped, because the loop reads the next line
            // before it looks at one.
            String line = reader.readLine();
            while (line != null) {
                line = reader.readLine();
                if (line != null) {
                    String[] cols = line.split("\t");
                    String firstCol = cols[0].trim();
                    if (firstCol.equals("LANG_VERSION")) {
                        try {
                            return Integer.parseInt(cols[1]);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    /**
     * Fills a new map and assigns it to allData only after the whole stream is read, so a failure
     * keeps the old map and returns false. In each row, cell i (starting at 1) is stored under
     * header i, and literal backslash-n becomes a newline. For example, the header
     * "ID\tEnglish\tFrench" and the row "save\tSave\tSauver" give save → {English: Save, French:
     * Sauver}. A repeated ID replaces the earlier row.
     */
    private static boolean initFromStream(InputStreamReader input) {

        ArrayMap<String, ArrayMap<String, String>> temp = new ArrayMap<>();
        boolean finished = true;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(input);
            String line = reader.readLine();
            // For an empty stream, line is null here, and the exception makes the method return
            // false.
            String[] languages = line.split("\t");
            while (line != null) {
                line = reader.readLine();
                if (line != null) {
                    String[] cols = line.split("\t");
                    // split drops trailing empty strings, so a line made only of tabs gives zero
                    // columns.
                    if (cols.length == 0) {
                        continue;
                    }
                    String firstCol = cols[0].trim();
                    // The version row is also saved to preferences and is still stored as an
                    // ordinary row below.
                    if (firstCol.equals("LANG_VERSION")) {
                        try {
                            version = Integer.parseInt(cols[1]);
                            FarmWorkApplication.dsp.edit().putInt("LanguageHandler.version", version).commit();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    ArrayMap<String, String> headlineForLanguage = new ArrayMap<>();
                    try {
                        // The loop stops at the shorter of the row and the header, so cells beyond
                        // the header are dropped.
                        for (int i = 1; i < Math.min(cols.length, languages.length); i++) {
                            headlineForLanguage.put(languages[i].trim(), cols[i].replace("\\n", "\n").trim());
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    if (firstCol.length() == 0) {
                        continue;
                    }
                    try {
                        temp.put(firstCol, headlineForLanguage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            allData = temp;
        } catch (Exception e) {
            e.printStackTrace();
            finished = false;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return finished;
    }


    public static String getString(String text) {
        return getLocaleLanguage(text);
    }

    /**
     * Here topic is the language name and text is the row ID. handleRegularIDs receives them in
     * the order (text, topic).
     */
    public static String getString(String topic, String text) {
        return handleRegularIDs(text, topic);
    }


    /**
     * Returns "" for the language "None". It returns "~ID~" when the ID has no row or the language
     * is Debug. Otherwise it returns that language's cell, and a missing or empty cell falls back
     * to English. For example, the row {English: Save, French: ""} asked for French returns
     * "Save".
     */
    private static String handleRegularIDs(String topic, String text) {

        if (text.equals("None")) {
            return "";
        }
        ArrayMap<String, String> headlineForLanguage = allData.get(topic);
        boolean lookupFailed = true;
        if (headlineForLanguage != null) {
            lookupFailed = DEBUG_LANGUAGE.equals(text);
        }
        if (lookupFailed) {
            new Exception("~" + topic + "~ " + text).printStackTrace();
            return "~" + topic + "~";
        }
        String fromDatabase = headlineForLanguage.get(text);
        String result = "";
        if (fromDatabase == null || fromDatabase.isEmpty()) {
            // Fall back to the English entry when the language has no text
            fromDatabase = headlineForLanguage.get(ENGLISH);
            if (fromDatabase == null) {
                new Exception("~" + topic + "~ " + text).printStackTrace();
                return "~" + topic + "~";
            }
        }
        result = fromDatabase;
        return result;
    }

    /**
     * Matches the locale's language code against each Lang code, so "fr" selects the "French"
     * column. A code with no match uses English.
     */
    public static String getLocaleLanguage(String text) {
        String language = Locale.getDefault().getLanguage();

        for (Lang constant : Lang.values()) {
            if (constant.getCode().equals(language)) {
                return getString(constant.getEnglishName(), text);
            }
        }

        return getString(Lang.ENGLISH.getEnglishName(), text);
    }

    public static void setLang(Lang lang) {
        mLang = lang;
    }

    public static Lang getLang() {
        return mLang;
    }

    /**
     * Runs only once a day has passed since the last recorded download, which is saved after the
     * body is read. Any failure is printed and leaves the current table in place.
     */
    public static void updateIfNeeded() {
        Log.d("LANGS", "Last update " + Utils.getTime(context, FarmWorkApplication.dsp.getLong("last_time_updated_langs", 0)));
        if (FarmWorkApplication.dsp.getLong("last_time_updated_langs", 0) + DAY < System.currentTimeMillis()) {
            HttpURLConnection networkConnection = null;
            try {
                URL url = new URL(FarmWorkWebService.getBaseUrl() + QUANTIFIERS_FILE_NAME);
                networkConnection = (HttpURLConnection) url.openConnection();
                networkConnection.setIfModifiedSince(0);
                networkConnection.setDefaultUseCaches(false);
                networkConnection.setUseCaches(false);
                networkConnection.setRequestMethod("GET");
                networkConnection.connect();
                StringWriter writer = new StringWriter();
                try (InputStream in = networkConnection.getInputStream()) {
                    IOUtils.copy(in, writer, "UTF-16");
                }
                String result = writer.toString();

                FarmWorkApplication.dsp.edit().putLong("last_time_updated_langs", System.currentTimeMillis()).commit();
                // readVersion closes this reader, so a second reader over the same text is built
                // for parsing.
                InputStreamReader input = new InputStreamReader(new ByteArrayInputStream(result.getBytes("UTF_16")), "UTF_16");
                int versionWeb = -1;
                try {
                    versionWeb = readVersion(input);
                    Log.d("LANGS", "Curr version " + version);
                    Log.d("LANGS", "Read version " + versionWeb);
                    if (versionWeb > version) {
                        initFromStream(new InputStreamReader(new ByteArrayInputStream(result.getBytes("UTF_16")), "UTF_16"));
                        Log.d("LANGS", "Inited from web");
                        // The table is saved after loading, so the next init can restore it while
                        // it is not older than the bundled assets.
                        FarmWorkApplication.dsp.edit().putString("LanguageHandler.allData", result).commit();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (networkConnection != null) {
                    networkConnection.disconnect();
                }
            }

        }

    }

    /**
     * Each language has a locale code for matching the device, an English name that must match a
     * table header, and its own name in that language.
     */
    public enum Lang {
        ENGLISH("en", "English", "English"),
        HEBREW("iw", "Hebrew", "עברית"),
        DUTCH("nl", "Dutch", "Nederlands"),
        POLISH("pl", "Polish", "Polski"),
        SPANISH("es", "Spanish", "Español"),
        FRENCH("fr", "French", "Française"),
        ITALIAN("it", "Italian", "Italiano"),
        KOREAN("ko", "Korean", "한국어"),
        ARABIC("ar", "Arabic", "العربية"),
        AMHARIC("am", "Amharic", "አማርኛ"),
        FINNISH("fi", "Finnish", "Suomalainen"),
        THAI("th", "Thai", "ไทย"),
        VIETNAMESE("vi", "Vietnamese", "Việt"),
        BURMESE("my", "Burmese/Myanmar", "ဗမာ"),
        CHINESE("zh", "Chinese", "中文"),
        RUSSIAN("ru", "Russian", "Русский"),
        PORTUGUESE("pt", "Portuguese", "Português"),
        GREEK("el", "Greek", "Ελληνικά"),
        TURKISH("tr", "Turkish", "Türkçe"),
        ROMANIAN("ro", "Romanian", "Română");

        private final String mCode;
        private final String mEnglishName;
        private final String mLocalName;

        Lang(String code, String englishName, String localName) {
            mCode = code;
            mEnglishName = englishName;
            mLocalName = localName;
        }

        /**
         * Returns the constant names such as "ENGLISH", not the display names.
         */
        public static String[] getNames() {
            return Arrays.stream(Lang.class.getEnumConstants()).map(Enum::name).toArray(String[]::new);
        }

        public String getCode() {
            return mCode;
        }

        public String getEnglishName() {
            return mEnglishName;
        }

        public String getLocalName() {
            return mLocalName;
        }
    }
}
