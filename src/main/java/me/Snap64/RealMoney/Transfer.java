/*
 * Moves a player's money between two banks over a number of in-game days. checkTime is called once
 * per day and counts days up to the transfer-time setting; a plain transfer then credits the
 * destination, while a travelling one first debits the source in arrive and starts a second count.
 * save keeps the state under Transfers.<player name> in banks.yml and the String constructor reads
 * it back; after finish, save deletes that entry instead.
 */
package me.Snap64.RealMoney;

import me.Snap64.RealMoney.ConfigClasses.Account;
import me.Snap64.RealMoney.ConfigClasses.Bank;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class Transfer
{
    private RealMoney plugin;
    private double amount;
    private Bank from;
    private Bank to;
    public OfflinePlayer player;
    private boolean travelling;//Whether this is a check still travelling to the bank it was written to before the money moves.
    private int days = 0;
    private boolean finished = false;
    
    public Transfer(double amount,Bank from,Bank to,Player player,boolean travel,RealMoney plugin)
    {
        this.amount = amount;
        this.from = from;
        this.to = to;
        this.player = player;
        this.travelling = travel;
        this.plugin = plugin;
    }
    
    /**
     * Rebuilds a transfer from Transfers.<player>; the bank names go through getBank, so the banks
     * must already be loaded.
     */
    public Transfer(String player, RealMoney plugin)
    {
        ConfigurationSection section = plugin.banks.getConfig().getConfigurationSection("Transfers." + player);
        this.amount = section.getDouble("amount");
        this.from = plugin.getBank(section.getString("from"));
        this.to = plugin.getBank(section.getString("to"));
        this.player = Bukkit.getOfflinePlayer(player);
        this.travelling = section.getBoolean("travelling");
        this.plugin = plugin;
    }
    
    public void save()
    {
        if(finished)
        {
            this.plugin.banks.getConfig().set("Transfers." + this.player.getName(),null);
            this.plugin.banks.save();
            return;
        }
        // createSection replaces any earlier entry for this player name, so at most one transfer
        // per player name is kept in the file.
        ConfigurationSection section = this.plugin.banks.getConfig().createSection("Transfers." + this.player.getName());
        section.set("amount", this.amount);
        section.set("from", this.from.getName());
        section.set("to", this.to.getName());
        section.set("travelling", this.travelling);
        this.plugin.banks.save();
    }
    
    public boolean checkTime()
    {
        if(this.finished)
        {
            return true;
        }
        
        this.days++;
        
        // With transfer-time 3, the third call reaches the limit; a travelling check then debits
        // the source and restarts the count, so its credit comes on the sixth day.
        if(this.days >= this.plugin.getConfig().getInt("transfer-time"))
        {
            //transfer done, time to do something about it.
            
            if (this.travelling)
            {
                //now collect the cash from the bank the cheque was written to
                this.travelling = false;
                this.days = 0;//reset count
                // arrive returns false after a successful debit, which keeps the transfer alive
                // for its second period; true on failure ends it.
                return this.arrive();
            }
            else
            {
                //finally at the bank, transfer money between bank accounts
                transfer();
                return true;
            }
        }
        else
        {
            return false;
        }
    }
    
    private boolean arrive()
    {
        Account acc = this.from.getAccount(this.player);
        if(acc == null)
        {
            this.failedMessage("Your bank transfer from " + this.from.getName() + " failed because you have no account there");
            return true;
        }
        if(acc.balance < this.amount)
        {
            this.failedMessage("Your bank transfer from " + this.from.getName() + " failed due to insufficient funds.");
            return true;
        }
        
        acc.pay(0 - this.amount);
        return false;//did not complete transfer
    }
    
    private void failedMessage(String msg)
    {
        // Offline players get no message; the outcome of the transfer is the same either way.
        if(this.player.isOnline())
        {
            this.player.getPlayer().sendMessage(msg);
        }
    }
    
    private void transfer()
    {
        Account acc = this.to.getAccount(this.player);
        if(acc == null)
        {
            // With no account at the destination, the money goes back to the player's account at
            // the source bank.
            this.failedMessage("Your bank transfer to " + this.to.getName() + " failed because you have no account there");
            //refund the money to the sending bank account
            this.from.getAccount(this.player).pay(this.amount);
        }
        else
        {
            acc.pay(this.amount);
        }
    }
    
    public void finish()
    {
        this.finished = true;
    }
}
