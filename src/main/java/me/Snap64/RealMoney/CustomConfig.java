package me.Snap64.RealMoney;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Wraps one YAML file, <name>.yml in the plugin data folder, and loads it as soon as it is built.
 */
public class CustomConfig
{
    //Create a CustomConfig object, and then use CustomConfig.getConfig() to receive a FileConfiguration
    
    private RealMoney plugin;
        // A reference to the plugin instance
    private String name;
        // The config name, used as the file name without the .yml extension
    private FileConfiguration config = null;
        // The underlying config object
    private File configFile = null;
        // The underlying File object for saving and reloading
    private boolean reload = false;
    
    public CustomConfig(RealMoney plugin, String name)
    {
        this.plugin = plugin;
        this.name = name;
        this.reload();
    }
    
    public CustomConfig(RealMoney plugin, String name, boolean reload)
    {
        this.plugin = plugin;
        this.name = name;
        this.reload = reload; //Whether or not you want to do everything using the File object rather than the config.
        this.reload();
    }
    
    /**
     * The File is resolved only once. Each later call re-reads the file and replaces config, so
     * changes that were never saved are dropped.
     */
    public void reload()
    {
        if(this.configFile == null)
        {
            this.configFile = new File(plugin.getDataFolder(),this.name + ".yml");
        }
        this.config = YamlConfiguration.loadConfiguration(this.configFile);
    }
    
    public FileConfiguration getConfig()
    {
        // With reload set, every call re-reads the file, so edits made through an earlier returned
        // object are lost unless save() ran first.
        if(this.reload || this.config == null)
        {//config is requested, and a reload is deemed necessary
            this.reload();
        }
        return this.config;
    }
    
    public void save()
    {
        if (this.config == null || this.configFile == null)
        {
            if(this.reload)
            {
                this.reload();
            }
            return;
        }
        else
        {
            try
            {
                // A failed write is only logged, so callers cannot tell that the save failed.
                this.config.save(this.configFile);
            }
            catch (IOException ex)
            {
                Logger.getLogger(JavaPlugin.class.getName()).log(Level.SEVERE, "Could not save config to " + this.configFile, ex);
            }
        }
    }
}
