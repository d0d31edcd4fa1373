/*
 * Each call reads the whole JSON file afresh, and setBalance writes the whole map back with one
 * entry put. Nothing is cached between calls, so the file on disk is the only state.
 */
package com.solvetix.ironbank.modules;

import com.solvetix.ironbank.IronBank;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Balances of names that never played on this server, kept by name in fake_accounts.json in the
 * plug-in's folder.
 */
public class FakeAccount {

    private static File getFile() {
        return new File(IronBank.plugin.getDataFolder(), "fake_accounts.json");
    }

    /**
     * A missing file gives an empty object. A file that fails to open, parse or cast to an object
     * also gives one, after its stack trace is printed.
     */
    private static JSONObject readAccounts() {
        File file = getFile();
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                return (JSONObject) new JSONParser().parse(reader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    // A name with no balance has 0.0
    public static double getBalance(String name) {
        Object balance = readAccounts().get(name);
        // json-simple parses whole numbers as Long, so a stored 7 still reads back as 7.0. A
        // stored null or string counts as 0.0.
        return (balance instanceof Number ? ((Number) balance).doubleValue() : 0.0);
    }

    @SuppressWarnings("unchecked")
    public static void setBalance(String name, Double amount) {
        JSONObject accounts = readAccounts();
        accounts.put(name, amount);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(getFile()), StandardCharsets.UTF_8)) {
            accounts.writeJSONString(writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
