/*
 * Writes locale files into the data folder around enabling and reloading, then checks what
 * LocaleStorage holds. An outdated en_us is backed up and replaced by the bundled one, and a file
 * loads only when the code inside matches its file name. A missing key gives a marker, and a
 * deleted file drops out on reload.
 */
package com.solvetix.ironbank;

import static com.solvetix.ironbank.storage.LocaleStorage.translate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.solvetix.ironbank.config.Config;
import com.solvetix.ironbank.storage.LocaleStorage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class LocaleStorageTest extends ServerTest {

    private static String locale(String version, String code, String pay) {
        return String.format("{\"version\": \"%s\", \"language.code\": \"%s\", \"command.pay\": \"%s\"}", version, code, pay);
    }

    private Path file(String name) {
        dataFolder.mkdirs();
        return dataFolder.toPath().resolve(name);
    }

    @Test
    void enUsIsKeptWhileCurrentAndReplacedWithABackupWhenOutdated() throws Exception {
        // This version-12 file is written before enabling and is kept as is, with no backup, while
        // the version-11 one below is replaced.
        Files.writeString(file("en_us.json"), locale("12", "en_us", "paying"));
        enable();
        assertEquals("paying", translate("command.pay", "en_us"));
        assertFalse(Files.exists(file("en_us.json.backup")));

        String old = locale("11", "en_us", "paying");
        Files.writeString(file("en_us.json"), old);
        LocaleStorage.reloadLocales();
        assertEquals(old, Files.readString(file("en_us.json.backup")));
        assertEquals("pay", translate("command.pay", "en_us"));
    }

    @Test
    void filesLoadUnderTheCodeTheirNameDeclares() throws Exception {
        Files.writeString(file("de_de.json"), locale("12", "de_de", "zahlen"));
        // Its declared code de_de doesn't match its name, so nothing loads under fr_fr.
        Files.writeString(file("fr_fr.json"), locale("12", "de_de", "payer"));
        enable();
        assertEquals("zahlen", translate("command.pay", "de_de"));
        assertFalse(LocaleStorage.locales.containsKey("fr_fr"));
        assertEquals("<missing translation command.help>", translate("command.help", "de_de"));

        Files.delete(file("de_de.json"));
        LocaleStorage.reloadLocales();
        assertFalse(LocaleStorage.locales.containsKey("de_de"));
    }

    @Test
    void anUnknownLocaleFallsBackToEnUs() throws Exception {
        enable();
        Config.locale = "xx_xx";
        // The locale is set after enabling, so loading never saw xx_xx. The reset to en_us happens
        // between Alex joining and his completion returning, and completion still works.
        assertEquals(List.of("pay"), complete(join("Alex", false, "ironbank.pay"), "/bank "));
        assertEquals("en_us", Config.locale);
    }
}
