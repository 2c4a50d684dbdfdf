/*
 * Tests run the RealMoney plug-in end to end by feeding console-style lines ("join", "as <player>
 * <command>", "click", "sign", "tick", "pay", "die", "hold", "stop") to a StandInServer. They then
 * check what players were told, the economy's balances and the world's blocks. restart builds a
 * new server on the same temporary folder, so the config.yml and banks.yml written there carry
 * over. told records a player's message count before running lines and returns only the new
 * messages. ann and last build on told to give the final reply after a /bank command and a sign
 * click, since bank actions finish only when a bank sign is clicked.
 */
package me.Snap64.RealMoney;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInEconomy;
import standin.StandInServer;

/**
 * Each test drives the plug-in as the stand-in server loads it from target/classes, with console
 * lines. Before each: the op "Op" has made the banks Main (sign at 0 64 1) and Other Bank (sign at
 * 0 64 2), and "Ann" has 1000 Dollars and an empty account at Main.
 */
class RealMoneyTest
{
    /**
     * The last line of the /bank usage text, with its leading space; tests compare a reply with it
     * to see that bad input fell through to the usage text.
     */
    private static final String USAGE_END = " /bank transfer <amount> <to|from> <bank> - Transfer an amount of money to another bank, may take some time.";
    /**
     * JUnit makes a fresh directory for each test, so banks and accounts saved by one test never
     * reach another.
     */
    @TempDir
    File folder;
    StandInServer server;
    /**
     * Kept by the test rather than the server, so wallet balances survive restart and can be read
     * directly with getBalance; JUnit's default lifecycle makes a new instance, and so a new
     * economy, per test.
     */
    StandInEconomy economy = new StandInEconomy();

    @BeforeEach
    void start() throws Exception
    {
        // Bank names typed with underscores become names with spaces, so Other_Bank is the bank
        // "Other Bank" (compare First_National and "First National:" in banks.yml).
        restart(economy, "as Op /createbank Main", "as Op /createbank Other_Bank");
        // Opening an account takes two steps: the command, then a right-click on a bank sign; z =
        // 1 is Main's sign.
        run("pay Ann 1000", "as Ann /bank create", "click Ann 0 64 1");
    }

    /** Stops the server there is, starts a new one on the same folder, runs these lines and places the two bank signs again. */
    void restart(Economy economy, String... first) throws Exception
    {
        // Null only on the first call, from start; otherwise the old server is stopped before a
        // new one is made on the same folder.
        if (server != null)
        {
            server.handle("stop");
        }
        server = new StandInServer(folder);
        // A null economy starts the plug-in with none, which the no-economy test uses.
        server.load(new File("target/classes"), economy);
        // "op" makes Op an operator; both players must have joined before any line names them.
        run("join Op op", "join Ann");
        run(first);
        // Runs after the caller's lines, so in start both banks exist before their signs go up; a
        // sign naming an unknown bank is refused.
        run("sign Op 0 64 1 [Bank]|Main", "sign Op 0 64 2 [Bank]|Other Bank");
    }

    void run(String... lines)
    {
        for (String line : lines)
        {
            server.handle(line);
        }
    }

    /** What the player was told while these lines ran. */
    List<String> told(String name, String... lines)
    {
        // The player's list only grows, so its size before the lines marks where this run's
        // messages start.
        List<String> messages = Bukkit.getPlayer(name).messages;
        int before = messages.size();
        run(lines);
        // Copied because subList is only a view of the live list, which later messages would
        // change.
        return new ArrayList<String>(messages.subList(before, messages.size()));
    }

    /** Ann types the command and clicks the sign at 0 64 z; gives the last thing she was told. */
    String ann(String command, int z)
    {
        // The last reply is the click's outcome; the command's own reply is the right-click
        // prompt.
        return last("Ann", "as Ann " + command, "click Ann 0 64 " + z);
    }

    String ann(String command)
    {
        // z = 1 is Main's sign, so the one-argument form always acts at Main.
        return ann(command, 1);
    }

    /** The last thing the player was told while these lines ran. */
    String last(String name, String... lines)
    {
        List<String> told = told(name, lines);
        // An empty list makes get(-1) throw, so a call that tells the player nothing fails the
        // test.
        return told.get(told.size() - 1);
    }

    @Test
    void configIsWrittenAndSavedBanksAccountsLoansAndTransfersLoadAtTheNextStart() throws Exception
    {
        assertTrue(new File(folder, "plugins/RealMoney/config.yml").isFile());
        // Wallet 1000 - 100 - 500 = 400; Other Bank holds 100 and Main 500, then 600.5 after the
        // 100.5 loan.
        ann("/bank create", 2);
        ann("/bank deposit 100", 2);
        ann("/bank deposit 500");
        ann("/bank loan 100.5");
        ann("/bank transfer 30 from Other_Bank");
        // One tick step of 24000 is one Minecraft day; the transfer from another bank needs two
        // days, split here across the restart.
        run("tick 24000");
        restart(economy);
        run("tick 24000");
        // 600.5 plus the 30 brought from Other Bank; Other Bank keeps 100 - 30 = 70.
        assertEquals("Your balance is currently 630.5 Dollars.", ann("/bank balance"));
        assertEquals("Your balance is currently 70.0 Dollars.", ann("/bank balance", 2));
        ann("/bank loan pay");
        // Paying the 100.5 loan took 110.5: 630.5 - 110.5 = 520.
        assertEquals("Your balance is currently 520.0 Dollars.", ann("/bank balance"));
    }

    @Test
    void aBankWithNoAccountsLoadsAtTheNextStart() throws Exception
    {
        // No first lines, so Other Bank, with no accounts, must come back from banks.yml for the
        // new sign at z = 3 to register.
        restart(economy);
        assertEquals("Bank sign registered.", last("Op", "sign Op 0 64 3 [Bank]|Other Bank"));
        assertEquals("Bank account successfully created", ann("/bank create", 3));
    }

    @Test
    void withoutAnEconomyThePluginSaysSoAndDisablesItself() throws Exception
    {
        List<String> logged = new ArrayList<String>();
        Handler handler = new Handler()
        {
            public void publish(LogRecord record)
            {
                logged.add(record.getMessage());
            }
            public void flush()
            {
            }
            public void close()
            {
            }
        };
        // The handler collects log messages only while the server restarts with no economy, and is
        // removed straight after.
        Bukkit.getLogger().addHandler(handler);
        restart(null);
        Bukkit.getLogger().removeHandler(handler);
        assertTrue(logged.contains("[RealMoney] You need an economy for this!"));
        // With the plug-in disabled, /bank is no longer a known command.
        assertEquals("Unknown command", last("Ann", "as Ann /bank balance"));
    }

    @Test
    void bankWithNoOrAnUnknownActionShowsTheUsageAndTheConsoleIsTurnedAway()
    {
        assertEquals(USAGE_END, last("Ann", "as Ann /bank"));
        assertEquals(USAGE_END, last("Ann", "as Ann /bank fly"));
        // A line without "as" runs as the console, which gets exactly one refusal.
        run("/bank balance");
        assertEquals(List.of("You must be a player to do that!"), server.consoleMessages);
    }

    @Test
    void createOpensAnAccountAndANewCommandReplacesAPendingOne()
    {
        assertEquals(List.of("Right-click a bank sign to complete transaction.", "Bank account successfully created"),
            told("Ann", "as Ann /bank create", "click Ann 0 64 2"));
        // The deposit is typed but no sign is clicked; the balance command that follows replaces
        // it, so the 5 never moves.
        run("as Ann /bank deposit 5");
        assertEquals("Your balance is currently 0.0 Dollars.", ann("/bank balance", 2));
        assertEquals(1000.0, economy.getBalance("Ann"));
    }

    @Test
    void depositMovesMoneyIntoTheAccountAndBalanceShowsIt()
    {
        assertEquals("Deposit successful.", ann("/bank deposit 999"));
        assertEquals(1.0, economy.getBalance("Ann"));
        assertEquals("Your balance is currently 999.0 Dollars.", ann("/bank balance"));
        assertEquals("You do not have that much money in your wallet!", ann("/bank deposit 2"));
        // A missing amount, a non-number and a negative amount all fall through to the usage text.
        for (String amount : new String[] {"", " x", " -1"})
        {
            assertEquals(USAGE_END, ann("/bank deposit" + amount));
        }
        // Ann has no account at Other Bank (z = 2).
        assertEquals("To fix this, type /bank create to make one.", ann("/bank deposit 1", 2));
        ann("/bank withdraw 998");
        // 999 - 998 leaves 1, told with the singular currency name.
        assertEquals("Your balance is currently 1.0 Dollar.", ann("/bank balance"));
    }

    @Test
    void withdrawMovesMoneyBackToTheEconomy()
    {
        ann("/bank deposit 300");
        assertEquals("Withdrawal successful.", ann("/bank withdraw 100"));
        assertEquals(800.0, economy.getBalance("Ann"));
        assertEquals("You do not have that much money in your bank account!", ann("/bank withdraw 201"));
        // A fractional withdrawal gets the usage text, though a fractional loan (100.5) is
        // accepted elsewhere.
        assertEquals(USAGE_END, ann("/bank withdraw 10.5"));
        assertEquals(800.0, economy.getBalance("Ann"));
    }

    @Test
    void loanAddsTheAmountByTheBanksSettingsAndIsRefusedOutsideThem()
    {
        ann("/bank deposit 500");
        // The first reply is the right-click prompt, the second the refusal; 5 is below the
        // minimum loan of 10.
        assertEquals("You cannot take out a loan of that size.", told("Ann", "as Ann /bank loan 5", "click Ann 0 64 1").get(1));
        // Half of the 500 balance is 250, so 251 is refused.
        assertEquals("You can only take out a loan at 50 percent of your bank balance.", ann("/bank loan 251"));
        ann("/bank loan 100");
        assertEquals("Your balance is currently 600.0 Dollars.", ann("/bank balance"));
        assertEquals("You can only have one loan at a time!", ann("/bank loan 100"));
        // An allow-loans value of 0 turns loans off at Other Bank only.
        run("as Op /loansetting Other_Bank allow-loans 0");
        ann("/bank create", 2);
        assertEquals("That bank does not give loans.", ann("/bank loan 10", 2));
    }

    @Test
    void loanPayTakesAmountAndInterest()
    {
        assertEquals("You do not have a loan.", ann("/bank loan pay"));
        ann("/bank deposit 100");
        ann("/bank loan 50");
        ann("/bank withdraw 100");
        // Balance 100 + 50 - 100 = 50, short of the 55 owed on the 50 loan.
        assertEquals("You do not have enough money in your account to pay off your 55.0 Dollar loan.", ann("/bank loan pay"));
        ann("/bank deposit 10");
        assertEquals("Successfully paid off loan, enjoy being debt-free!", ann("/bank loan pay"));
        // 50 + 10 - 55 leaves 5.
        assertEquals("Your balance is currently 5.0 Dollars.", ann("/bank balance"));
    }

    @Test
    void transferToMovesMoneyAfterTheTransferTimeOrRefundsIt() throws Exception
    {
        ann("/bank deposit 100");
        ann("/bank create", 2);
        // The money leaves Main at once (100 - 40 = 60) and reaches Other Bank after one day.
        assertEquals("Transfer will take 1 Minecraft days.", ann("/bank transfer 40 to Other_Bank"));
        assertEquals("Your balance is currently 60.0 Dollars.", ann("/bank balance"));
        run("as Op /createbank Third");
        // Bank names match regardless of case; Main drops to 50, so 51 is refused.
        ann("/bank transfer 10 to third");
        assertEquals("You do not have that much money in your bank account.", ann("/bank transfer 51 to Third"));
        assertEquals("Nowhere is not a valid bank!", ann("/bank transfer 1 to Nowhere"));
        // After one day, the 40 arrives at Other Bank and the transfer to Third, where Ann has no
        // account, is refunded, bringing Main back to 60.
        assertEquals("Your bank transfer to Third failed because you have no account there", last("Ann", "tick 24000"));
        assertEquals("Your balance is currently 40.0 Dollars.", ann("/bank balance", 2));
        assertEquals("Your balance is currently 60.0 Dollars.", ann("/bank balance"));
        ann("/bank transfer 20 to Other_Bank");
        restart(economy);
        // The pending 20 survives the restart and arrives after a day: 40 + 20 = 60.
        run("tick 24000");
        assertEquals("Your balance is currently 60.0 Dollars.", ann("/bank balance", 2));
    }

    @Test
    void transferFromTakesTheMoneyAfterTheTransferTimeAndBringsItAfterAsManyAgain() throws Exception
    {
        ann("/bank create", 2);
        ann("/bank deposit 100", 2);
        // The first day takes the 30 from Other Bank (100 to 70); the second brings it to Main (0
        // to 30).
        assertEquals("Transfer will take 2 Minecraft days, if successful.", ann("/bank transfer 30 from Other_Bank"));
        run("as Op /createbank Third");
        ann("/bank transfer 1 from Third");
        assertEquals("Your bank transfer from Third failed because you have no account there", last("Ann", "tick 24000"));
        assertEquals("Your balance is currently 70.0 Dollars.", ann("/bank balance", 2));
        assertEquals("Your balance is currently 0.0 Dollars.", ann("/bank balance"));
        run("tick 24000");
        assertEquals("Your balance is currently 30.0 Dollars.", ann("/bank balance"));
        // Other Bank holds 70, so 71 fails when the first day takes the money.
        ann("/bank transfer 71 from Other_Bank");
        assertEquals("Your bank transfer from Other Bank failed due to insufficient funds.", last("Ann", "tick 24000"));
        ann("/bank transfer 1 from Third");
        restart(economy);
        // A pending transfer from another bank also survives the restart and is settled after a
        // day.
        assertEquals("Your bank transfer from Third failed because you have no account there", last("Ann", "tick 24000"));
    }

    @Test
    void createbankMakesAndSavesABankForOpsOnly() throws Exception
    {
        assertEquals("Bank First National successfully created.", last("Op", "as Op /createbank First_National"));
        assertTrue(Files.readString(new File(folder, "plugins/RealMoney/banks.yml").toPath()).contains("First National:"));
        // The duplicate check ignores case and treats the underscore as a space.
        assertEquals("That bank already exists.", last("Op", "as Op /createbank first national"));
        assertEquals("You must be op to use that.", last("Ann", "as Ann /createbank Mine"));
        assertEquals("/createbank <bank_name>", last("Op", "as Op /createbank"));
    }

    @Test
    void loansettingShowsAndChangesSettingsThatLaterLoansFollow()
    {
        // Without a bank name the settings are listed; with one, the name's case does not matter.
        assertTrue(told("Op", "as Op /loansetting").contains("  maximum: 1000"));
        assertTrue(told("Op", "as Op /loansetting main").contains("  credit-increase-max: 5/100"));
        assertEquals("Setting successfully changed.", last("Op", "as Op /loansetting Main maximum 100"));
        assertEquals("Setting successfully changed.", last("Op", "as Op /loansetting Main credit-increase-max 1/1"));
        // Wallet 0, Main 1000.
        ann("/bank deposit 1000");
        assertEquals("The minimum is 10.0 Dollars and the maximum is 100.0 Dollars.", ann("/bank loan 101"));
        // After this 100 loan is paid off, a 110 loan passes although maximum is 100, with
        // credit-increase-max at 1/1.
        ann("/bank loan 100");
        ann("/bank loan pay");
        assertEquals("Enjoy your loan!", told("Ann", "as Ann /bank loan 110", "click Ann 0 64 1").get(1));
        assertEquals("Nowhere is not a valid bank!", last("Op", "as Op /loansetting Nowhere"));
        assertEquals("foo is not a valid setting!", last("Op", "as Op /loansetting Main foo 1"));
        assertEquals("That must be a number.", last("Op", "as Op /loansetting Main maximum x"));
        assertEquals("That must be in the format number/number.", last("Op", "as Op /loansetting Main credit-increase-max 5"));
        assertEquals("/loansetting [bank_name] [setting value]", last("Op", "as Op /loansetting Main maximum"));
    }

    @Test
    void bankSignsAreKeptOnlyForAnOpAndAKnownBank()
    {
        // The sign's tag and bank name are rewritten in their registered case.
        assertEquals("Bank sign registered.", last("Op", "sign Op 0 64 5 [bank]|main"));
        Sign sign = (Sign) Bukkit.getWorlds().get(0).getBlockAt(0, 64, 5).getState();
        assertEquals("[Bank]Main", sign.getLine(0) + sign.getLine(1));
        assertEquals("You can't make a bank!", last("Ann", "sign Ann 0 64 6 [Bank]|Main"));
        // Refused signs leave no sign block behind.
        assertEquals(Material.AIR, Bukkit.getWorlds().get(0).getBlockAt(0, 64, 6).getType());
        assertEquals("To make that bank, type /createbank Nowhere", last("Op", "sign Op 0 64 7 [Bank]|Nowhere"));
        assertEquals(Material.AIR, Bukkit.getWorlds().get(0).getBlockAt(0, 64, 7).getType());
    }

    @Test
    void holdingsSignsHoldMoneyUntilClicked()
    {
        // The amount is on the sign's third line (index 2), and it leaves the wallet at once: 1000
        // - 100 = 900.
        assertEquals("A holding of 100.0 Dollars has been created.", last("Ann", "sign Ann 5 64 0 [Holdings]||100|"));
        assertEquals(900.0, economy.getBalance("Ann"));
        assertEquals("That is not a valid number!", last("Ann", "sign Ann 6 64 0 [Holdings]||x|"));
        // 1001 is refused for Ann, while the op's 1500 holding below is allowed.
        assertEquals("You can't make a holding of that size!", last("Ann", "sign Ann 6 64 0 [Holdings]||1001|"));
        assertEquals("You don't have that much money!", last("Ann", "sign Ann 6 64 0 [Holdings]||901|"));
        run("pay Op 2000");
        assertEquals("A holding of 1500.0 Dollars has been created.", last("Op", "sign Op 7 64 0 [Holdings]||1500|"));
        // Collecting pays the 100 back (900 + 100 = 1000) and removes the sign.
        assertEquals("Holding collected.", last("Ann", "click Ann 5 64 0"));
        assertEquals(1000.0, economy.getBalance("Ann"));
        assertEquals(Material.AIR, Bukkit.getWorlds().get(0).getBlockAt(5, 64, 0).getType());
    }

    @Test
    void deathTakesAShareIntoASignExceptInTheVoidOrLava()
    {
        // Deaths in the void or lava take nothing.
        run("die Ann void", "die Ann lava");
        assertEquals(1000.0, economy.getBalance("Ann"));
        run("die Ann");
        // A plain death takes 100 of 1000 into a sign at 0 64 0, naming the player.
        assertEquals(900.0, economy.getBalance("Ann"));
        Sign sign = (Sign) Bukkit.getWorlds().get(0).getBlockAt(0, 64, 0).getState();
        assertEquals("[Holdings]|Death of Ann|100.0", sign.getLine(0) + "|" + sign.getLine(1) + "|" + sign.getLine(2));
        // Clears the whole column below the death spot, down to y = 0; below that the world is
        // air.
        for (int y = 0; y <= 64; y++)
        {
            Bukkit.getWorlds().get(0).getBlockAt(0, y, 0).setType(Material.AIR);
        }
        // The preemptive timeout fails the test rather than hanging if placing the sign never
        // ends.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> run("die Ann"));
        // The second death takes 90 of 900, and the sign lands at y = 0.
        assertEquals(810.0, economy.getBalance("Ann"));
        assertEquals(Material.SIGN_POST, Bukkit.getWorlds().get(0).getBlockAt(0, 0, 0).getType());
    }

    @Test
    void itemsInHandAreSoldAtABankSign()
    {
        run("hold Ann GOLD_INGOT 3");
        // Three gold ingots earn 30, credited at the bank whose sign was clicked.
        assertEquals("An amount of 30.0 Dollars has been credited to your account at Main.", last("Ann", "click Ann 0 64 1"));
        assertEquals(Material.AIR, Bukkit.getPlayer("Ann").getItemInHand().getType());
        assertEquals("Your balance is currently 30.0 Dollars.", ann("/bank balance"));
        // In adventure mode the held gold is still taken.
        run("join Ann adventure", "hold Ann GOLD_INGOT 1", "click Ann 0 64 1");
        assertEquals(Material.AIR, Bukkit.getPlayer("Ann").getItemInHand().getType());
        run("hold Ann STONE 1");
        // Stone is not bought, so the click only gets the prompt.
        assertEquals("Use /bank <transaction> to make a transaction.", last("Ann", "click Ann 0 64 1"));
    }

    @Test
    void eachDayUnusedAccountsGoInactiveAndLateLoansFreezeTheAccount()
    {
        ann("/bank deposit 500");
        ann("/bank loan 100");
        // 168000 ticks is seven days, enough for both the late-loan freeze and the inactive
        // notice.
        List<String> told = told("Ann", "tick 168000");
        assertTrue(told.contains("Your account with bank Main is now frozen, so you can only make deposits."));
        assertTrue(told.contains("Your account with the bank Main is now considered inactive."));
        assertEquals("Your account is currently frozen, type /bank loan pay to pay off your loan", ann("/bank withdraw 1"));
        ann("/bank create", 2);
        // A frozen account also refuses transfers out, though deposits still work.
        assertEquals("Your account is currently frozen, type /bank loan pay to pay off your loan", ann("/bank transfer 1 to Other_Bank"));
        // Paying the loan lifts the freeze; the first message is the right-click prompt.
        assertEquals("Your account is no longer frozen.", told("Ann", "as Ann /bank loan pay", "click Ann 0 64 1").get(1));
    }
}
