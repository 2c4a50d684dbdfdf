/*
 * Holds one player's /bank request as the raw argument array until complete(bank) applies it to
 * the bank the player then picks. args[0] selects a branch; a create request first opens an
 * account, and every branch needs an account at that bank. Amounts typed by the player are parsed
 * and checked before any Account method is called, and bad input shows the /bank usage instead.
 * Transfers are not carried out here: a Transfer is added to the plugin's transfers list and
 * finished later.
 */
package me.Snap64.RealMoney;

import me.Snap64.RealMoney.ConfigClasses.Account;
import me.Snap64.RealMoney.ConfigClasses.Bank;

import org.bukkit.entity.Player;

public class Transaction
{
    private RealMoney plugin;
    public Player player;
    /**
     * Kept exactly as typed, including the subcommand in args[0]; onCommand only builds a
     * Transaction when at least one argument exists.
     */
    private String[] args;
    
    public Transaction(Player player, String[] args, RealMoney plugin)
    {
        this.player = player;
        this.args = args;
        this.plugin = plugin;
    }
    
    /**
     * Rejects NaN, both infinities and negatives; zero passes.
     */
    private static boolean invalidAmount(double amount)
    {
        return Double.isNaN(amount) || Double.isInfinite(amount) || amount < 0;
    }
    
    public void complete(Bank bank)
    {
        // After creating the account the method still reaches the lookup below, and no later
        // branch matches create, so nothing else happens.
        if(this.args[0].equalsIgnoreCase("create"))
        {
            bank.createAccount(this.player);
        }
        
        Account account = bank.getAccount(this.player);
        
        if(account == null)
        {
            this.player.sendMessage("You do not have an account with this bank.");
            player.sendMessage("To fix this, type /bank create to make one.");
            return;
        }
        
        // args[0] matches at most one of these branches, since each compares it with a different
        // word.
        if(this.args[0].equalsIgnoreCase("deposit"))
        {
            if(this.args.length <= 1)
            {
                this.plugin.properTransactions(this.player);
                return;
            }
            
            double amount;
            
            try
            {
                amount = Double.parseDouble(this.args[1]);
            }
            catch (NumberFormatException e)
            {
                this.plugin.properTransactions(this.player);
                return;
            }
            
            if(invalidAmount(amount))
            {
                this.plugin.properTransactions(this.player);
                return;
            }
            
            account.deposit(amount);
        }
        
        if(this.args[0].equalsIgnoreCase("withdraw"))
        {
            // A frozen account blocks withdrawals before the amount is even read.
            if (account.state.equalsIgnoreCase("frozen"))
            {
                this.player.sendMessage("Your account is currently frozen, type /bank loan pay to pay off your loan");
                return;
            }
            if(this.args.length <= 1)
            {
                this.plugin.properTransactions(this.player);
                return;
            }
            
            int amount;
            
            try
            {
                // Withdrawals take whole numbers only: 20 works, while 20.5 fails parsing and
                // shows the usage, unlike deposit and loan, which accept decimals.
                amount = Integer.parseInt(this.args[1]);
            }
            catch (NumberFormatException e)
            {
                this.plugin.properTransactions(this.player);
                return;
            }
            
            if(amount < 0)
            {
                this.plugin.properTransactions(this.player);
                return;
            }
            
            account.withdraw(amount);
        }
        
        if(this.args[0].equalsIgnoreCase("balance"))
        {
            this.player.sendMessage("Your balance is currently " + this.plugin.currency(account.balance) + ".");
        }
                
        if(this.args[0].equalsIgnoreCase("loan"))
        {
            if(this.args.length <= 1)
            {
                this.plugin.properTransactions(this.player);
                return;
            }
            
            // pay is checked before any parsing, so /bank loan pay never reaches the amount
            // parser.
            if(this.args[1].equalsIgnoreCase("pay"))
            {
                if(account.loan == null)
                {
                    this.player.sendMessage("You do not have a loan.");
                }
                else
                {
                    account.loan.pay();
                }
                return;
            }
            
            double amount;
            
            try
            {
                amount = Double.parseDouble(this.args[1]);
            }
            catch (NumberFormatException e)
            {
                this.plugin.properTransactions(this.player);
                return;
            }

            if(invalidAmount(amount))
            {
                this.plugin.properTransactions(this.player);
                return;
            }

            account.loan(amount);
        }
        
        if(this.args[0].equalsIgnoreCase("transfer"))
        {
            String bankCheck;
            
            // Needs an amount, a direction and at least one word of bank name: /bank transfer 50
            // to Iron_Bank has four arguments.
            if(this.args.length <= 3)
            {
                this.plugin.properTransactions(this.player);
                return;
            }
            
            bankCheck = "";
            boolean first = true;
            
            // Words from index 3 on are joined with spaces and underscores replaced, so Iron_Bank
            // and Iron Bank both name the bank Iron Bank.
            for(int loop = 3; loop < this.args.length; loop++)
            {
                if(first)
                {
                    first = false;
                }
                else
                {
                    bankCheck = bankCheck + " ";
                }
                bankCheck = bankCheck + this.args[loop].replace("_", " ");
            }
            
            Bank bankTo = this.plugin.getBank(bankCheck);

            if(bankTo == null)
            {
                this.player.sendMessage(bankCheck + " is not a valid bank!");
                return;
            }
            
            double amount;
            
            try
            {
                amount = Double.parseDouble(this.args[1]);
            }
            catch (NumberFormatException e)
            {
                this.plugin.properTransactions(this.player);
                return;
            }
            
            if(invalidAmount(amount))
            {
                this.plugin.properTransactions(this.player);
                return;
            }
            
            // If args[2] is neither to nor from, the method ends without a message.
            if(this.args[2].equalsIgnoreCase("to"))
            {
                if (account.state.equalsIgnoreCase("frozen"))
                {
                    this.player.sendMessage("Your account is currently frozen, type /bank loan pay to pay off your loan");
                    return;
                }
                if(account.balance < amount)
                {
                    this.player.sendMessage("You do not have that much money in your bank account.");
                    return;
                }
                
                //take from account in bank transfer *from*
                account.pay(0 - amount);

                //note that this is sent from the current bank and to bankTo, is not a travelling check
                this.plugin.transfers.add(new Transfer(amount,bank,bankTo,this.player,false,this.plugin));
                // With to, the money leaves this bank's account now, and the transfer waits one
                // transfer-time period.
                this.player.sendMessage("Transfer will take " + this.plugin.getConfig().getInt("transfer-time") + " Minecraft days.");
                return;
            }
            else if(this.args[2].equalsIgnoreCase("from"))
            {
                //note that this is sent from bankTo and to the current bank, is a travelling check
                this.plugin.transfers.add(new Transfer(amount,bankTo,bank,this.player,true,this.plugin));
                // With from, nothing is debited now; the Transfer waits twice, first to collect
                // from bankTo and then to pay in here, so it can still fail for lack of funds.
                this.player.sendMessage("Transfer will take " + (this.plugin.getConfig().getInt("transfer-time") * 2) + " Minecraft days, if successful.");
                return;
            }
        }
    }
}
