/*
 * Runs the banking plugin: on enable it hooks the Vault economy, loads every bank and pending
 * transfer from banks.yml and starts a repeating timer, and on disable it writes them back. The
 * /bank command does not act at once; it stores a Transaction for the player in transactions, and
 * completeAction later runs it against a chosen Bank and drops it. Banks live in allBanks and are
 * found by case-insensitive name, which the op commands /createbank and /loansetting also rely on.
 * Transfers queued by transactions stay in transfers until the daily timer finishes and removes
 * them.
 */
package me.Snap64.RealMoney;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import me.Snap64.RealMoney.ConfigClasses.Bank;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class RealMoney extends JavaPlugin
{
    public static RealMoney plugin;
    public final Logger logger = Bukkit.getLogger();
    /**
     * Built during field initialisation with this instance, before onEnable runs; onEnable then
     * registers it with the plugin manager.
     */
    public final eventListener myListener = new eventListener(this);
    /**
     * Set in onEnable from the Vault service registration and left null when no provider exists,
     * in which case the plugin disables itself; currency() dereferences it.
     */
    public Economy economy = null;

    /**
     * Sends the /bank usage lines; used whenever a subcommand is missing or unknown, or its amount
     * cannot be parsed or is rejected.
     */
    public void properTransactions(Player player)
    {
        player.sendMessage("Proper usage of /bank command:");
        player.sendMessage(" /bank create - Create a new bank account if you do not have one.");
        player.sendMessage(" /bank deposit <amount> - Deposit an amount of money to your bank account.");
        player.sendMessage(" /bank withdraw <amount> - Withdraw an amount of money from your bank account.");
        player.sendMessage(" /bank balance - Check the balance of your bank account.");
        player.sendMessage(" /bank loan <amount> - Take out a loan from the bank, which has interest and a time before freezing your account if you don't pay it off.");
        player.sendMessage(" /bank loan pay - Pay off your loan.");
        player.sendMessage(" /bank transfer <amount> <to|from> <bank> - Transfer an amount of money to another bank, may take some time.");
    }
    
    /**
     * Every loaded bank: filled in onEnable from the Banks section of banks.yml and by createBank,
     * and saved one by one in onDisable.
     */
    public List<Bank> allBanks = new ArrayList<Bank>();
    
    /**
     * Linear, case-insensitive search by name; returns null when no bank matches, so callers check
     * for null before using the result.
     */
    public Bank getBank(String name)
    {
        for (Bank bank : this.allBanks)
        {
            if(bank.getName().equalsIgnoreCase(name))
            {
                return bank;
            }
        }
        return null;
    }
    
    /**
     * Returns false without any change when a bank of that name already exists ignoring case, so
     * Gold and gold cannot both exist; otherwise appends a new Bank to allBanks. It does not save;
     * the /createbank handler saves right after.
     */
    public boolean createBank(String name)
    {
        Bank bank = this.getBank(name);
        if(bank != null)
        {
            return false;
        }
        bank = new Bank(name,this,true);
        this.allBanks.add(bank);
        return true;
    }
    
    /**
     * The six /bank subcommand names; args[0] must equal one of them ignoring case for a
     * Transaction to be queued.
     */
    private List<String> transact = Arrays.asList("deposit","withdraw","loan","balance","transfer","create");
    
    /**
     * Pending /bank requests waiting for a bank to be chosen, at most one per player when added
     * through onCommand.
     */
    public List<Transaction> transactions = new ArrayList<Transaction>();
    /**
     * Transfers under way: added by Transaction, loaded in onEnable, advanced and removed by the
     * daily timer, and saved in onDisable.
     */
    public List<Transfer> transfers = new ArrayList<Transfer>();
    
    /**
     * Runs the first pending transaction of this player against the given bank, then removes it;
     * returning right after the removal keeps the for-each loop from stepping on over the changed
     * list. Returns false when the player has nothing pending.
     */
    public boolean completeAction(Player player, Bank bank)
    {
        for(Transaction action : this.transactions)
        {
            if(action.player.equals(player))
            {
                action.complete(bank);
                this.transactions.remove(action);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Wrapper for banks.yml, which holds both the Banks and the Transfers sections; created in
     * onEnable.
     */
    public CustomConfig banks;
        
    public String currency(double money)
    {
        // Rounds to cents: 7.126 becomes 712.6, rounds to 713, then divides back to 7.13.
        double rounded = (double) Math.round(money * 100) / 100;
        String bals = Double.toString(rounded);
        // Singular only when the rounded value is exactly 1, so 1.004 rounds to 1.0 and reads
        // singular, while 1.5 and 0 read plural.
        if (rounded == 1)
        {
            bals = bals + " " + this.economy.currencyNameSingular();
        }
        else
        {
            bals = bals + " " + this.economy.currencyNamePlural();
        }
        return bals;
    }
  
    @Override
    public void onEnable()
    {
        //listeners
        PluginManager pm = this.getServer().getPluginManager();
        pm.registerEvents(this.myListener, this);
        
        //prepare the logger and log that the plugin is enabled
        PluginDescriptionFile pdffile = this.getDescription();
        this.logger.info(pdffile.getName() + " version " + pdffile.getVersion() + " is now enabled.");
        
        //Load banks config, create if needed
        this.banks = new CustomConfig(this,"banks");
        
        //Vault set up
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
        // Without an economy provider the plugin disables itself and returns, so banks, transfers
        // and the timer are never set up, although banks.yml has already been loaded by then.
        if (economyProvider != null)
        {
            this.economy = economyProvider.getProvider();
        }
        else
        {
            this.logger.info("[RealMoney] You need an economy for this!");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
        
        //Create config
        File config = new File(this.getDataFolder(), "config.yml");
        // Writes the bundled default config.yml only when none exists, so edited settings such as
        // transfer-time and default-loan-settings are kept.
        if (!config.exists())
        {
            this.saveDefaultConfig();
        }
        
        //Bank load
        if(this.banks.getConfig().isConfigurationSection("Banks"))
        {
            for (String bankName : this.banks.getConfig().getConfigurationSection("Banks").getKeys(false))
            {
               this.allBanks.add(new Bank(bankName,this));
            }
        }
        else
        {
            // Creates the empty Banks section in memory only; it reaches the file when banks.yml
            // is next saved.
            this.banks.getConfig().createSection("Banks");
        }
        
        //Transfer load
        if(this.banks.getConfig().isConfigurationSection("Transfers"))
        {
            // Each key under Transfers is a player name; this runs after the banks are loaded
            // because the Transfer constructor resolves its from and to bank names through
            // getBank.
            for (String transferPlayer : this.banks.getConfig().getConfigurationSection("Transfers").getKeys(false))
            {
               this.transfers.add(new Transfer(transferPlayer,this));
            }
        }
        
        //In game timer
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this,new TimePass(this),100L,100L);
    }
 
    @Override
    public void onDisable()
    {
        //log shutdown
    	PluginDescriptionFile pdffile = this.getDescription();
        this.logger.info(pdffile.getName() + " is now disabled");
        
        //Bank save
        for(Bank bank : this.allBanks)
        {
           bank.save();
        }
        
        //Transfer save, so that transfers still under way load at the next start
        for(Transfer transfer : this.transfers)
        {
           transfer.save();
        }
    }
    
    /**
     * Handles /bank for every player, and /createbank and /loansetting for ops only. It returns
     * true for every handled case so the server prints no usage text; false comes back only when
     * /createbank has no arguments, /loansetting has 2 or more than 3 arguments, or the command is
     * none of these.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
    {
    	//Be sure sender is a player before doing anything.
        if(!(sender instanceof Player))
        {
            sender.sendMessage("You must be a player to do that!");
            // Returns before any command name is checked, so the console gets this reply even for
            // the op commands.
            return true;
        }
        
        if (cmd.getName().equalsIgnoreCase("bank"))
        {
            if(args.length <= 0)
            {
                this.properTransactions((Player)sender);
                return true;                
            }
            // Matching uses args[0] only; the other arguments are stored as typed and checked only
            // when the transaction completes.
            for (String action : this.transact)
            {
                if(action.equalsIgnoreCase(args[0]))
                {
                    //Init
                    Transaction remove = null;
                    
                    //Check for existing transaction record.
                    for (Transaction act : transactions)
                    {
                        // Finds any earlier pending request from this player so it can be
                        // replaced, which keeps at most one pending transaction per player.
                        if(act.player.equals(sender))
                        {
                            remove = act;
                        }
                    }
                    //If player has a transaction pending completion, remove it, it will be replaced.
                    if (remove != null)
                    {
                        this.transactions.remove(remove);
                    }
                    
                    //Note transaction will begin on completion of bank sign.
                    this.transactions.add(new Transaction((Player)sender,args,this));
                    sender.sendMessage("Right-click a bank sign to complete transaction.");
                return true;
                }
            }
            
            //If person couldn't select a valid transaction then tell them what to do.
            this.properTransactions((Player)sender);
            return true;
        }
        
        //op only commands
        if(!sender.isOp())
        {
            // The op check comes after the /bank branch, so /bank needs no op but every later
            // command does.
            sender.sendMessage("You must be op to use that.");
            return true;
        }
        
        if (cmd.getName().equalsIgnoreCase("createbank"))
        {
            if(args.length > 0)
            {
                String bankNameCheck = "";
                
                //Build bank name from arguments
                boolean first = true;
                for(String arg : args)
                {
                    if(first)
                    {
                        first = false;
                    }
                    else
                    {
                        bankNameCheck = bankNameCheck + " ";
                    }
                    // Arguments are joined with single spaces and underscores become spaces, so
                    // the arguments Iron_Bank, of and Ore give the bank name Iron Bank of Ore.
                    bankNameCheck = bankNameCheck + arg.replace("_", " ");
                }
                
                //Create the bank
                if (this.createBank(bankNameCheck))
                {
                    sender.sendMessage("Bank " + bankNameCheck + " successfully created.");
                    // createBank does not save, so the new bank is written here at once.
                    this.getBank(bankNameCheck).save();
                }
                else
                {
                    sender.sendMessage("That bank already exists.");
                }
                
                //Always return true so players don't get the command syntax message.
                return true;
            }
        }
        
        if (cmd.getName().equalsIgnoreCase("loansetting"))
        {
            if (args.length == 0)
            {
                sender.sendMessage("All loan settings and their defaults:");
                // Defaults come from config.yml, while per-bank values come from the
                // Banks.<name>.loan-settings section of banks.yml.
                ConfigurationSection defaultCS = this.getConfig().getConfigurationSection("default-loan-settings");
                for (String key : defaultCS.getKeys(false))
                {
                    sender.sendMessage("  " + key + ": " + defaultCS.get(key));
                }
                sender.sendMessage("");
                sender.sendMessage("You may slso use:");
                sender.sendMessage(" /loansetting <bank_name> to view all settings and their value for this bank.");
                sender.sendMessage(" /loansetting <bank_name> <setting> <value> to change the value of a setting.");
                return true;
            }
            else if (args.length == 1)
            {
                // Here the bank name is a single argument, so spaces in it are typed as
                // underscores.
                Bank bank = this.getBank(args[0].replace("_", " "));
                if(bank == null)
                {
                    sender.sendMessage(args[0].replace("_", " ") + " is not a valid bank!");
                    return true;
                }
                sender.sendMessage("Loan settings for " + bank.getName() + " and their values:");
                ConfigurationSection bankCS = this.banks.getConfig().getConfigurationSection("Banks." + bank.getName() + ".loan-settings");
                for (String key : bankCS.getKeys(false))
                {
                    sender.sendMessage("  " + key + ": " + bankCS.get(key));
                }
                sender.sendMessage("");
                sender.sendMessage("You may slso use:");
                sender.sendMessage(" /loansetting to view all settings and their default values.");
                sender.sendMessage(" /loansetting <bank_name> <setting> <value> to change the value of a setting.");
                return true;
            }
            else if (args.length == 3)
            {
                Bank bank = this.getBank(args[0].replace("_", " "));
                if(bank == null)
                {
                    sender.sendMessage(args[0].replace("_", " ") + " is not a valid bank!");
                    return true;
                }
                ConfigurationSection bankCS = this.banks.getConfig().getConfigurationSection("Banks." + bank.getName() + ".loan-settings");
                // Only keys already present in the bank's loan-settings are accepted, and the type
                // of the stored value picks the check: a String must be two whole numbers split by
                // a slash, and anything else must parse as a long.
                Object value = bankCS.get(args[1]);
                if(value == null)
                {
                    sender.sendMessage(args[1] + " is not a valid setting!");
                    return true;
                }
                else if(value instanceof String)
                {
                    try
                    {
                        // For example 5/100 splits into 5 and 100 and is stored as that same text;
                        // 5 alone or 5/a/b gives the wrong number of parts, and 5/x fails parsing.
                        String values[] = args[2].split("/");
                        if(values.length != 2)
                        {
                            sender.sendMessage("That is not a valid value!");
                            sender.sendMessage("That must be in the format number/number.");
                            return true;
                        }
                        // Parsed only to validate; the numbers are discarded and the original text
                        // is what gets stored.
                        Long.parseLong(values[0]);
                        Long.parseLong(values[1]);
                    }
                    catch (NumberFormatException e)
                    {
                        sender.sendMessage("That is not a valid value!");
                        sender.sendMessage("That must be in the format number/number.");
                        return true;
                    }
                    // The change goes only to the loaded banks config; nothing in this method
                    // writes banks.yml.
                    bankCS.set(args[1], args[2]);
                    sender.sendMessage("Setting successfully changed.");
                    return true;
                }
                else
                {
                    try
                    {
                        // Stored as a Long, whatever numeric type the key held before.
                        bankCS.set(args[1], Long.parseLong(args[2]));
                    }
                    catch (NumberFormatException e)
                    {
                        sender.sendMessage("That is not a valid value!");
                        sender.sendMessage("That must be a number.");
                        return true;
                    }
                    sender.sendMessage("Setting successfully changed.");
                    return true;
                }
            }
        }
        return false;
    }
}
