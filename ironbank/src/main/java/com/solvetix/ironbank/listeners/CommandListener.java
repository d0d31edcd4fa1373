/*
 * Supplies tab completions for the bank commands and the plugin's prefix command by handling
 * Bukkit's TabCompleteEvent. onTabComplete cuts the typed line back to its last space and picks a
 * branch by sender kind and by that trimmed text. The branch fills a map from each completion text
 * to its permission node and a placeholder flag, and sets the command text that literal keys
 * extend. buildCompletions then filters that map against the full typed line and the sender's
 * permissions, and the result replaces the event's completions. Nothing is kept between events,
 * because each call builds its own map.
 */
package com.solvetix.ironbank.listeners;

import static com.solvetix.ironbank.IronBank.plugin;
import static com.solvetix.ironbank.IronBank.prefix;
import static com.solvetix.ironbank.config.Config.locale;
import static com.solvetix.ironbank.storage.LocaleStorage.translate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.RemoteConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.TabCompleteEvent;

/**
 * Has no fields, so each tab-complete event is handled on its own.
 */
public class CommandListener implements Listener {

    // process Tab Complete for Commands
    @EventHandler(priority = EventPriority.NORMAL)
    public void onTabComplete(TabCompleteEvent event) {
        // A cancelled event is left as it is, and no completions are computed for it.
        if (event.isCancelled()) return;

        String line = event.getBuffer();
        // The branches see the buffer up to its last space. The partly typed last word is
        // matched against the candidates in buildCompletions.
        String buffer = line.substring(0, line.lastIndexOf(' ') + 1);
        // A line with no space, such as "/bank", gives lastIndexOf -1 and an empty buffer, so it
        // fails every test here and returns. "/bank wi" gives the buffer "/bank ", which passes.
        if (!(buffer.startsWith("/bank ") || buffer.startsWith("bank ")
                || buffer.startsWith("/pay ") || buffer.startsWith("pay ")
                || buffer.startsWith("/deposit ") || buffer.startsWith("deposit ")
                || buffer.startsWith("/withdraw ") || buffer.startsWith("withdraw ")
                || buffer.startsWith("/balance ") || buffer.startsWith("balance ")
                || buffer.startsWith("/" + prefix + " ") || buffer.startsWith(prefix + " ")))
            return;

        // Each map key is the exact text offered to the sender. Its value is a two-item list of
        // the permission node and "true" when the key is a placeholder. cmd stays empty unless a
        // branch matches.
        CommandSender sender = event.getSender();
        Map<String, List<String>> map = new HashMap<>();
        String cmd = "";

        // Players get slash-prefixed patterns gated by permission. The middle branch covers
        // senders that are neither players nor console, and the final else covers console and
        // remote console. Those two use patterns without a leading slash.
        if (sender instanceof Player player) {
            // matches() checks the whole buffer, so this fires after a name and its trailing
            // space, however far the amount has been typed, as in "/bank pay Steve 5".
            if (buffer.matches("/bank pay [a-zA-Z0-9_]+ ")) {
                // [amount]
                cmd = buffer;
                // The "<amount>" hint is flagged "true", so buildCompletions offers it no matter
                // what is typed after the name.
                map.put("<" + translate("parameter.amount", locale) + ">", Arrays.asList(prefix + ".pay", "true"));
            } else if (buffer.matches("/bank transfer [a-zA-Z0-9_]+ ")) {
                // [amount]
                cmd = buffer;
                map.put("<" + translate("parameter.amount", locale) + ">", Arrays.asList(prefix + ".transfer", "true"));
            } else if (buffer.matches("/bank add [a-zA-Z0-9_]+ ")) {
                // [amount]
                cmd = buffer;
                map.put("<" + translate("parameter.amount", locale) + ">", Arrays.asList(prefix + ".add", "true"));
            } else if (buffer.matches("/bank remove [a-zA-Z0-9_]+ ")) {
                // [amount]
                cmd = buffer;
                map.put("<" + translate("parameter.amount", locale) + ">", Arrays.asList(prefix + ".remove", "true"));
            } else if (buffer.matches("/bank set [a-zA-Z0-9_]+ ")) {
                // [amount]
                cmd = buffer;
                map.put("<" + translate("parameter.amount", locale) + ">", Arrays.asList(prefix + ".set", "true"));
            } else if (buffer.matches("/bank deposit ")) {
                // all [amount]
                cmd = buffer;
                // "all" is flagged "true" like the amount hint, so it is offered without being
                // matched against the partly typed word.
                map.put(translate("parameter.all", locale), Arrays.asList(prefix + ".deposit", "true"));
                map.put("<" + translate("parameter.amount", locale) + ">", Arrays.asList(prefix + ".deposit", "true"));
            } else if (buffer.matches("/bank withdraw ")) {
                // all [amount]
                cmd = buffer;
                map.put(translate("parameter.all", locale), Arrays.asList(prefix + ".withdraw", "true"));
                map.put("<" + translate("parameter.amount", locale) + ">", Arrays.asList(prefix + ".withdraw", "true"));
            } else if (buffer.matches("/bank balance ") && player.hasPermission(prefix + ".balance.others")) {
                // [player]
                cmd = buffer;
                // Online player names are literal keys under the pay permission. For "/bank pay
                // St", cmd is "/bank pay " and the candidate "/bank pay Steve" contains the line,
                // so Steve is offered.
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(prefix + ".balance", "false"));
                }
            } else if (buffer.matches("/bank pay ")) {
                // [player]
                cmd = buffer;
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(prefix + ".pay", "false"));
                }
            } else if (buffer.matches("/bank transfer ")) {
                // [player]
                cmd = buffer;
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(prefix + ".transfer", "false"));
                }
            } else if (buffer.matches("/bank add ")) {
                // [player]
                cmd = buffer;
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(prefix + ".add", "false"));
                }
            } else if (buffer.matches("/bank remove ")) {
                // [player]
                cmd = buffer;
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(prefix + ".remove", "false"));
                }
            } else if (buffer.matches("/bank set ")) {
                // [player]
                cmd = buffer;
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(prefix + ".set", "false"));
                }
            } else if (buffer.startsWith("/bank ")) {
                // bank [command]
                cmd = "/bank ";
                // The keys are the translated names, so two names that translate to the same text
                // collapse into one entry and the later put wins.
                map.put(translate("command.deposit", locale), Arrays.asList(prefix + ".deposit", "false"));
                map.put(translate("command.withdraw", locale), Arrays.asList(prefix + ".withdraw", "false"));
                map.put(translate("command.transfer", locale), Arrays.asList(prefix + ".transfer", "false"));
                map.put(translate("command.pay", locale), Arrays.asList(prefix + ".pay", "false"));
                map.put(translate("command.add", locale), Arrays.asList(prefix + ".add", "false"));
                map.put(translate("command.remove", locale), Arrays.asList(prefix + ".remove", "false"));
                map.put(translate("command.set", locale), Arrays.asList(prefix + ".set", "false"));
                map.put(translate("command.balance", locale), Arrays.asList(prefix + ".balance", "false"));
                map.put(translate("command.baltop", locale), Arrays.asList(prefix + ".baltop", "false"));
                map.put(translate("command.help", locale), Arrays.asList(prefix + ".help", "false"));
            } else if (buffer.startsWith("/" + prefix + " ")) {
                // [prefix] [command]
                cmd = "/" + prefix + " ";
                map.put(translate("command.reload", locale), Arrays.asList(prefix + ".reload", "false"));
            }
        } else if (!(sender instanceof ConsoleCommandSender || sender instanceof RemoteConsoleCommandSender)) {
            // Senders in this branch get only add, remove, set, balance and baltop, with no help
            // or prefix branch.
            if (buffer.matches("bank add [a-zA-Z0-9_]+ ")) {
                // [amount]
                cmd = buffer;
                map.put("<" + translate("parameter.amount", locale) + ">", Arrays.asList(prefix + ".add", "true"));
            } else if (buffer.matches("bank remove [a-zA-Z0-9_]+ ")) {
                // [amount]
                cmd = buffer;
                map.put("<" + translate("parameter.amount", locale) + ">", Arrays.asList(prefix + ".remove", "true"));
            } else if (buffer.matches("bank set [a-zA-Z0-9_]+ ")) {
                // [amount]
                cmd = buffer;
                map.put("<" + translate("parameter.amount", locale) + ">", Arrays.asList(prefix + ".set", "true"));
            } else if (buffer.matches("bank balance ")) {
                // [player]
                cmd = buffer;
                // Unlike the player branch, balance here lists online players with no
                // balance.others check.
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(prefix + ".balance", "false"));
                }
            } else if (buffer.matches("bank add ")) {
                // [player]
                cmd = buffer;
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(prefix + ".add", "false"));
                }
            } else if (buffer.matches("bank remove ")) {
                // [player]
                cmd = buffer;
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(prefix + ".remove", "false"));
                }
            } else if (buffer.matches("bank set ")) {
                // [player]
                cmd = buffer;
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(prefix + ".set", "false"));
                }
            } else if (buffer.startsWith("bank ")) {
                // bank [command]
                cmd = "bank ";
                map.put(translate("command.add", locale), Arrays.asList(prefix + ".add", "false"));
                map.put(translate("command.remove", locale), Arrays.asList(prefix + ".remove", "false"));
                map.put(translate("command.set", locale), Arrays.asList(prefix + ".set", "false"));
                map.put(translate("command.balance", locale), Arrays.asList(prefix + ".balance", "false"));
                map.put(translate("command.baltop", locale), Arrays.asList(prefix + ".baltop", "false"));
            }
        } else {
            // Console and remote console share the non-player patterns and also get help and the
            // prefix reload command.
            if (buffer.matches("bank add [a-zA-Z0-9_]+ ")) {
                // [amount]
                cmd = buffer;
                map.put("<" + translate("parameter.amount", locale) + ">", Arrays.asList(prefix + ".add", "true"));
            } else if (buffer.matches("bank remove [a-zA-Z0-9_]+ ")) {
                // [amount]
                cmd = buffer;
                map.put("<" + translate("parameter.amount", locale) + ">", Arrays.asList(prefix + ".remove", "true"));
            } else if (buffer.matches("bank set [a-zA-Z0-9_]+ ")) {
                // [amount]
                cmd = buffer;
                map.put("<" + translate("parameter.amount", locale) + ">", Arrays.asList(prefix + ".set", "true"));
            } else if (buffer.matches("bank balance ")) {
                // [player]
                cmd = buffer;
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(prefix + ".balance", "false"));
                }
            } else if (buffer.matches("bank add ")) {
                // [player]
                cmd = buffer;
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(prefix + ".add", "false"));
                }
            } else if (buffer.matches("bank remove ")) {
                // [player]
                cmd = buffer;
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(prefix + ".remove", "false"));
                }
            } else if (buffer.matches("bank set ")) {
                // [player]
                cmd = buffer;
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    map.put(p.getName(), Arrays.asList(prefix + ".set", "false"));
                }
            } else if (buffer.startsWith("bank ")) {
                // bank [command]
                cmd = "bank ";
                map.put(translate("command.add", locale), Arrays.asList(prefix + ".add", "false"));
                map.put(translate("command.remove", locale), Arrays.asList(prefix + ".remove", "false"));
                map.put(translate("command.set", locale), Arrays.asList(prefix + ".set", "false"));
                map.put(translate("command.balance", locale), Arrays.asList(prefix + ".balance", "false"));
                map.put(translate("command.baltop", locale), Arrays.asList(prefix + ".baltop", "false"));
                map.put(translate("command.help", locale), Arrays.asList(prefix + ".help", "false"));
            } else if (buffer.contains(prefix + " ")) {
                // [prefix] [command]
                cmd = prefix + " ";
                map.put(translate("command.reload", locale), Arrays.asList(prefix + ".reload", "false"));
            }
        }

        // When no branch matched, as for "/pay ", the event keeps its completions.
        if (cmd.isEmpty()) return;
        // The full line, not the trimmed buffer, is passed in, so the partly typed last word can
        // narrow the literal keys.
        List<String> completions = buildCompletions(sender, line, cmd, map);
        // This replaces any completions the event already held, even when the built list is empty.
        event.setCompletions(completions);
    }

    // build completions list
    public List<String> buildCompletions(CommandSender sender, String buffer, String cmd, Map<String, List<String>> map) {
        List<String> completions = new ArrayList<>();
        String permission;
        boolean parameter;
        String candidate;

        for (String key : map.keySet()) {
            List<String> opts = map.get(key);
            permission = opts.get(0);
            // Boolean.parseBoolean treats anything except "true", ignoring case, as false, so such
            // an entry is handled as a literal.
            parameter = Boolean.parseBoolean(opts.get(1));
            // A placeholder is compared against the buffer itself, so it is offered however far
            // its argument has been typed. A literal is compared against prefix plus key.
            candidate = parameter ? buffer : cmd + key;

            // This is a substring test, not a prefix test. The candidate and line begin with the
            // same command text, so in practice it works as a prefix match: "/bank deposit"
            // contains "/bank dep".
            if (candidate.contains(buffer)) {
                if (sender instanceof Player player) {
                    // An empty permission, the node itself or operator status lets a player see
                    // the key.
                    if (permission.isEmpty() || player.hasPermission(permission) || player.isOp())
                        completions.add(key);
                } else {
                    // Senders that are not players get every matching key, with no permission
                    // check.
                    completions.add(key);
                }
            }
        }
        // The list may be empty, and the caller still sets it on the event.
        return completions;
    }
}
