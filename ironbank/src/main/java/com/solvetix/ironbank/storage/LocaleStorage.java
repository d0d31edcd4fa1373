/*
 * Loads translation JSON files from the plugin's data folder into a shared in-memory map keyed by
 * locale code, and answers key lookups from it. loadLocales first installs the bundled en_us.json,
 * or refreshes it after a backup when it is outdated. It then lists the folder's .json files,
 * keeps those whose language.code matches their file name, and stores each file's entries in a
 * sorted map. translate reads that static map and falls back to en_us when the requested locale is
 * absent. reloadLocales clears the map before loading, so deleted files drop out.
 */
package com.solvetix.ironbank.storage;

import com.solvetix.ironbank.IronBank;
import com.solvetix.ironbank.config.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class LocaleStorage {
    /**
     * Files whose "version" entry parses to a number below this are treated as outdated; e.g. "11"
     * is outdated, while "12" or "13" is not.
     */
    public static final int locale_version = 12;
    public static final Map<String, TreeMap<String, String>> locales = new HashMap<>();

    public static void reloadLocales() {
        // Clearing first means a locale whose file was removed or renamed stops resolving;
        // loadLocales alone only adds or overwrites entries.
        locales.clear();
        loadLocales();
    }

    public static void loadLocales() {
        // Runs before the folder is listed, so a freshly copied en_us.json is picked up in the
        // same load.
        installLocaleFile();
        List<String> jsonFiles = listJsonFiles();

        for (String filename : jsonFiles) {
            String locale = containsLocale(filename);

            // An empty code marks a file that is missing, unreadable, or whose code doesn't match
            // its name; such files are skipped.
            if (!locale.isEmpty()) {
                TreeMap<String, String> map = loadLocaleFile(filename);
                locales.put(locale, map);
            }
        }
    }

    private static boolean backupFile(File fn) {
        try {
            Path source = Paths.get(fn.getAbsolutePath());
            // The copy sits beside the original, e.g. en_us.json.backup, and replaces any earlier
            // backup, so only the latest old version is kept.
            Path dest = Paths.get(fn.getAbsolutePath() + ".backup");
            Files.copy(source, dest, StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            // Returning false makes the caller keep the existing file rather than overwrite it
            // with no copy.
            return false;
        }
    }

    private static void installLocaleFile() {
        String path = IronBank.plugin.getDataFolder().getPath();
        String filename = "en_us.json";
        String fname = path + File.separator + filename;

        File dir = new File(path);
        // Makes sure the data folder exists before any resource is written into it.
        if (!dir.exists()) { dir.mkdirs(); }

        File fn = new File(fname);

        if (!fn.exists()) {
            // On first run the bundled en_us.json is copied into the data folder.
            IronBank.plugin.saveResource(filename, false);
        } else {
            if (isOutdated(filename)) {
                if (backupFile(fn)) {
                    // Passing true overwrites the user's possibly edited file with the bundled
                    // one, which is why the backup must succeed first.
                    IronBank.plugin.saveResource(filename, true);
                    IronBank.logger.log(Level.WARNING, String.format("Warning! Locale file %s has been updated!", filename));
                    IronBank.logger.log(Level.WARNING, "A backup of the old file has been saved with .backup extension.");
                    IronBank.logger.log(Level.WARNING, "Please update the new file to include any customized translations.");
                } else {
                    // backup failed, so the existing file is left untouched
                    IronBank.logger.log(Level.WARNING, "Error! Could not backup existing locale file");
                }
            }
        }
    }

    private static List<String> listJsonFiles() {
        List<String> files = new ArrayList<>();
        String path = IronBank.plugin.getDataFolder().getPath();
        File dir = new File(path);

        if (dir.exists()) {
            // The extension check ignores letter case; if list returns null, the empty list is
            // kept.
            String[] list = dir.list((file, name) -> name.toLowerCase().endsWith(".json"));
            if (list != null) {
                // Arrays.asList gives a fixed-size list backed by the array; callers only iterate
                // it.
                files = Arrays.asList(list);
            }
        }

        return files;
    }

    private static boolean isOutdated(String filename) {
        String path = IronBank.plugin.getDataFolder().getPath();
        String fname = path + File.separator + filename;
        File fn = new File(fname);

        if (fn.exists()) {
            JSONParser parser = new JSONParser();

            try (InputStreamReader reader = new InputStreamReader(
                    new FileInputStream(fname), StandardCharsets.UTF_8)) {
                JSONObject jsonObject = (JSONObject) parser.parse(reader);

                // The version must be stored as a JSON string; a numeric value fails the cast, and
                // a non-numeric string fails parseInt, so both land in the catch and count as
                // outdated.
                String version = (String) jsonObject.get("version");
                if (version == null) {
                    // no version entry, treat as an old file
                    return true;
                } else {
                    if (Integer.parseInt(version) < locale_version) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any read, parse, cast or number error counts as outdated, so a broken en_us.json
                // gets backed up and replaced.
                return true;
            }
        } else {
            // a missing file counts as outdated
            return true;
        }

        return false;
    }

    private static String containsLocale(String filename) {
        String path = IronBank.plugin.getDataFolder().getPath();
        String fname = path + File.separator + filename;
        File fn = new File(fname);

        if (fn.exists()) {
            JSONParser parser = new JSONParser();
            try (InputStreamReader reader = new InputStreamReader(
                    new FileInputStream(fname), StandardCharsets.UTF_8)) {
                JSONObject jsonObject = (JSONObject) parser.parse(reader);

                String language = (String) jsonObject.get("language.name");
                String region = (String) jsonObject.get("language.region");
                String locale = (String) jsonObject.get("language.code");

                // Only a file named exactly after its code is accepted, e.g. code "de_de" must
                // live in de_de.json; a missing code compares against "null.json" and is rejected.
                if (!filename.equals(locale + ".json")) {
                    // filename and content locale don't match
                    return "";
                }

                if (Config.debug) IronBank.logger.info(String.format("Found locale file %s", filename));
                if (Config.debug) IronBank.logger.info(String.format("language.name = %s", language));
                if (Config.debug) IronBank.logger.info(String.format("language.region = %s", region));
                if (Config.debug) IronBank.logger.info(String.format("language.code = %s", locale));

                // This code becomes the file's key in locales.
                return locale;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            // file doesn't exist
            return "";
        }
    }

    private static TreeMap<String, String> loadLocaleFile(String filename) {
        TreeMap<String, String> map = new TreeMap<>();
        String path = IronBank.plugin.getDataFolder().getPath();
        String fname = path + File.separator + filename;
        File fn = new File(fname);

        if (fn.exists()) {
            // Outdated files are still loaded; this check only warns.
            if (isOutdated(filename)) {
                IronBank.logger.log(Level.WARNING, String.format("Warning! Locale file %s is not the latest version!", filename));
                IronBank.logger.log(Level.WARNING, "File should be updated to include and missing translations");
            }

            JSONParser parser = new JSONParser();
            try (InputStreamReader reader = new InputStreamReader(
                    new FileInputStream(fname), StandardCharsets.UTF_8)) {
                JSONObject jsonObject = (JSONObject) parser.parse(reader);
                // Every value is cast to String, so a non-string value throws and ends the loop,
                // leaving only the keys read before it.
                for (Object obj : jsonObject.keySet()) {
                    String key = (String)obj;
                    String value = (String) jsonObject.get(key);
                    map.put(key, value);
                }
            } catch (Exception e) {
                // On failure the partly filled or empty map is still returned and stored under the
                // locale.
                e.printStackTrace();
            }
        }

        return map;
    }

    public static String translate(String key, String loc) {
        // Both the locale code and the key are matched case-sensitively.
        if (locales.containsKey(loc)) {
            // if hashmap for locale exists
            if (locales.get(loc).containsKey(key)) {
                return locales.get(loc).get(key);
            } else {
                // A missing key yields a visible placeholder rather than an error, e.g. "<missing
                // translation bank.title>".
                return String.format("<missing translation %s>", key);
            }
        } else {
            // no hashmap for locale
            String fallback = "en_us";

            IronBank.logger.info(String.format("Error! Missing locale %s, falling back to %s", loc, fallback));
            IronBank.logger.info(String.format("Please check the locale in config.yml and that %s.json exists and has correct language.code", loc));
            // Overwrites the shared configured locale with en_us.
            Config.locale = fallback;

            // Relies on en_us being present in locales, which installLocaleFile sets up before
            // each load.
            if (locales.get(fallback).containsKey(key)) {
                return locales.get(fallback).get(key);
            } else {
                return String.format("<missing translation %s>", key);
            }
        }
    }

}
