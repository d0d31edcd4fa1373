/*
 * Enables the plug-in afresh before each test, fires TabCompleteEvent through the test server and
 * checks what the listener leaves of the server's default completion. It covers sub-commands
 * filtered by nodes, op status and typed prefix, player-name and <amount> arguments, senders that
 * type without the slash, and buffers left untouched.
 */
package com.solvetix.ironbank;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.standin.StandInSender;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandListenerTest extends ServerTest {

    @BeforeEach
    void start() throws Exception {
        enable();
    }

    @Test
    void playersSeeWhatTheirPermissionsAllow() throws Exception {
        // Steve is op with no nodes, so his full list comes from op status alone; Alex holds only
        // ironbank.pay.
        Player steve = join("Steve", true);
        Player alex = join("Alex", false, "ironbank.pay");
        assertEquals(Set.of("deposit", "withdraw", "transfer", "pay", "add", "remove", "set", "balance", "baltop", "help"),
                Set.copyOf(complete(steve, "/bank ")));
        assertEquals(List.of("pay"), complete(alex, "/bank "));
        assertEquals(List.of("deposit"), complete(steve, "/bank de"));
        assertEquals(Set.of("Steve", "Alex"), Set.copyOf(complete(alex, "/bank pay ")));
        assertEquals(List.of("<amount>"), complete(alex, "/bank pay Steve "));
        assertEquals(List.of("Steve"), complete(alex, "/bank pay St"));
        assertEquals(List.of("<amount>"), complete(alex, "/bank pay Steve 5"));
        assertEquals(List.of("reload"), complete(steve, "/ironbank "));
        // Without the reload node Alex gets an empty list, so the listener clears the server's
        // default rather than leaving it.
        assertEquals(List.of(), complete(alex, "/ironbank "));
    }

    @Test
    void balanceOfOthersNeedsItsOwnNode() throws Exception {
        Player steve = join("Steve", false, "ironbank.balance", "ironbank.balance.others");
        Player alex = join("Alex", false, "ironbank.balance");
        assertEquals(Set.of("Steve", "Alex"), Set.copyOf(complete(steve, "/bank balance ")));
        assertEquals(List.of(), complete(alex, "/bank balance "));
    }

    @Test
    void consolesAndOtherSendersTypeWithoutTheSlash() throws Exception {
        join("Steve", false);
        assertEquals(List.of("Steve"), complete(new StandInSender.Console(), "bank add "));
        assertEquals(List.of("Steve"), complete(new StandInSender.Console(), "bank add St"));
        assertEquals(List.of("reload"), complete(new StandInSender.RemoteConsole(), "ironbank "));
        CommandSender block = new StandInSender("@", false, Set.of());
        // The bare sender named @, with no op and no nodes, still gets add, remove, set, balance
        // and baltop.
        assertEquals(Set.of("add", "remove", "set", "balance", "baltop"), Set.copyOf(complete(block, "bank ")));
        // For /ironbank it gets the server's default back untouched.
        assertEquals(List.of("default"), complete(block, "ironbank "));
    }

    @Test
    void cancelledEventsAndOtherBuffersAreLeftAlone() throws Exception {
        Player steve = join("Steve", true);
        TabCompleteEvent event = new TabCompleteEvent(steve, "/bank ", new ArrayList<>(List.of("default")));
        event.setCancelled(true);
        server.getPluginManager().callEvent(event);
        assertEquals(List.of("default"), event.getCompletions());
        // There is no space after the command word yet, so no sub-command is offered and the
        // default stays.
        assertEquals(List.of("default"), complete(steve, "/bank"));
    }
}
