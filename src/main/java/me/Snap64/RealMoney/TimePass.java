package me.Snap64.RealMoney;

import java.util.ArrayList;
import java.util.List;

import me.Snap64.RealMoney.ConfigClasses.Account;
import me.Snap64.RealMoney.ConfigClasses.Bank;

import org.bukkit.Bukkit;

/**
 * Scheduled every 100 ticks, but does its work only once per Minecraft day.
 */
public class TimePass implements Runnable
{
    private RealMoney plugin;
    
    public TimePass(RealMoney plugin)
    {
        this.plugin = plugin;
    }
    
    @Override
    public void run()
    {        
        // Only world times 0–99 give 0. With a 100-tick period, one run falls in that window per
        // 24000-tick day while time moves forward normally.
        int window = (int) (Bukkit.getWorlds().get(0).getTime() / 100);
        if(window != 0)
        {
            //not the start of a day, time only processed once per day.
            return;
        }
        
        for(Bank bank : this.plugin.allBanks)
        {
            for (Account acc : bank.getAccounts())
            {
                acc.inactiveCheck();
                if (acc.loan != null)
                {
                    acc.loan.expireCheck();
                }
            }
        }

        //Remove transfers that are completed.  Not actually removed until next loop.
        List<Transfer> toRemove = new ArrayList<Transfer>();

        // Removals are collected and applied after the loop, because removing from
        // plugin.transfers while iterating over it would throw ConcurrentModificationException.
        for(Transfer trans : this.plugin.transfers)
        {
            //transfers that are completed
            if(trans.checkTime())
            {
                //remove from transfers list
                toRemove.add(trans);

                //finish transfer
                trans.finish();
            }
            
            //save this transfer
            trans.save();
        }
        
        //Actually remove transfers marked for removal
        for (Transfer rem : toRemove)
        {
            // finish() has already made save() clear this entry. This also drops it from memory.
            plugin.transfers.remove(rem);
            plugin.banks.getConfig().set("Transfers."+rem.player.getName(), null);
            plugin.banks.save();
        }
    }
}
