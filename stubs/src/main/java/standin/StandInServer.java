// Stand-in for a game server (none can be had here): it loads one plug-in the way a server does and
// lets a person drive it with typed console lines, listed in README.md. It does the host's part and no more.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads one plug-in from its plugin.yml and turns typed console lines into the calls a server
 * would make. handle parses each line into an action, which fires events at the registered
 * handlers, passes a /command to onCommand, or advances ticks that run due repeating tasks. The
 * enabled flag, set just before onEnable and cleared by disablePlugin, gates events, tasks and
 * commands. Players are kept once per lower-case name, so a name met before its join is the same
 * object later.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler {
	private final File root;
	private final Logger logger = Logger.getLogger("Server");
	private final ServicesManager services = new ServicesManager();
	private final World world = new World();
	/** Every player whose name has been seen, by lower-case name; those who joined are online. */
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();
	private static class Task {
		final Runnable runnable;
		final long period;
		long next;
		Task(Runnable runnable, long next, long period) {
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}
	private final List<Task> tasks = new ArrayList<Task>();
	/** Every message the console was sent, oldest first. */
	public final List<String> consoleMessages = new ArrayList<String>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			consoleMessages.add(message);
			System.out.println("[console] " + message);
		}
		public boolean isOp() {
			return true;
		}
	};
	private JavaPlugin plugin;
	private Map<?, ?> commands;
	private boolean enabled;
	private long ticks;

	/** Becomes the server that Bukkit answers for; the plug-in's data folder will be plugins/NAME under root. */
	public StandInServer(File root) {
		this.root = root;
		Bukkit.setServer(this);
	}

	/** Loads the plug-in from a jar or classes folder by its plugin.yml and enables it; economy, unless null, is registered first, as Vault would. */
	public void load(File jarOrFolder, Economy economy) throws Exception {
		if (economy != null) {
			services.register(Economy.class, economy);
		}
		URLClassLoader loader = new URLClassLoader(new URL[] {jarOrFolder.toURI().toURL()}, getClass().getClassLoader());
		Map<?, ?> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		commands = (Map<?, ?>) description.get("commands");
		String name = String.valueOf(description.get("name"));
		plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
		plugin.init(this, new PluginDescriptionFile(name, String.valueOf(description.get("version"))), new File(root, "plugins/" + name));
		enabled = true;
		plugin.onEnable();
	}

	/** Carries out one console line; one that doesn't parse prints a line saying so. */
	public void handle(String line) {
		String[] words = line.trim().split("\\s+");
		Runnable action;
		try {
			action = parse(words);
		} catch (RuntimeException ex) {
			System.out.println("Cannot understand \"" + line.trim() + "\": " + ex.getMessage());
			return;
		}
		action.run();
	}

	private Runnable parse(String[] words) {
		switch (words[0]) {
		case "":
			return () -> { };
		case "join": {
			String name = words[1];
			List<String> flags = Arrays.asList(words).subList(2, words.length);
			if (!List.of("op", "creative", "adventure").containsAll(flags)) {
				throw new IllegalArgumentException("join takes only op, creative and adventure");
			}
			GameMode mode = flags.contains("creative") ? GameMode.CREATIVE : flags.contains("adventure") ? GameMode.ADVENTURE : GameMode.SURVIVAL;
			return () -> known(name).join(new Location(world, 0, 64, 0), flags.contains("op"), mode);
		}
		case "as":
			return command(online(words[1]), Arrays.copyOfRange(words, 2, words.length));
		case "sign": {
			Player player = online(words[1]);
			Block block = block(words, 2);
			String[] lines = String.join(" ", Arrays.copyOfRange(words, 5, words.length)).split("\\|", -1);
			if (lines.length > 4) {
				throw new IllegalArgumentException("a sign has four lines");
			}
			String[] four = {"", "", "", ""};
			System.arraycopy(lines, 0, four, 0, lines.length);
			return () -> placeSign(player, block, four);
		}
		case "click": {
			Player player = online(words[1]);
			Block block = block(words, 2);
			if (words.length > 5 && !(words.length == 6 && words[5].equals("left"))) {
				throw new IllegalArgumentException("click ends with left or nothing");
			}
			Action action = words.length > 5 ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
			return () -> call(new PlayerInteractEvent(player, action, block));
		}
		case "hold": {
			Player player = online(words[1]);
			ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase()), Integer.parseInt(words[3]));
			return () -> player.setItemInHand(item);
		}
		case "die": {
			Player player = online(words[1]);
			EntityDamageEvent.DamageCause cause = words.length > 2 ? EntityDamageEvent.DamageCause.valueOf(words[2].toUpperCase()) : EntityDamageEvent.DamageCause.ENTITY_ATTACK;
			return () -> {
				player.setLastDamageCause(new EntityDamageEvent(cause));
				call(new EntityDeathEvent(player));
			};
		}
		case "pay": {
			String name = known(words[1]).getName();
			double amount = Double.parseDouble(words[2]);
			Economy economy = economy();
			return () -> economy.bankDeposit(name, amount);
		}
		case "money": {
			String name = known(words[1]).getName();
			Economy economy = economy();
			return () -> System.out.println(name + " has " + economy.bankBalance(name).balance + " " + economy.currencyNamePlural());
		}
		case "tick": {
			long count = Long.parseLong(words[1]);
			return () -> {
				for (long i = 0; i < count; i++) {
					tick();
				}
			};
		}
		case "look": {
			Block block = block(words, 1);
			return () -> System.out.println(block.getType() + (block.getState() instanceof Sign ? " " + lines((Sign) block.getState()) : ""));
		}
		case "stop":
			return () -> disablePlugin(plugin);
		default:
			return command(console, words);
		}
	}

	private Player online(String name) {
		Player player = getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private Block block(String[] words, int from) {
		return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
	}

	private Economy economy() {
		RegisteredServiceProvider<Economy> registration = services.getRegistration(Economy.class);
		if (registration == null) {
			throw new IllegalStateException("no economy is registered");
		}
		return registration.getProvider();
	}

	private static String lines(Sign sign) {
		return sign.getLine(0) + "|" + sign.getLine(1) + "|" + sign.getLine(2) + "|" + sign.getLine(3);
	}

	private Runnable command(CommandSender sender, String[] words) {
		if (!words[0].startsWith("/") || words[0].length() < 2) {
			throw new IllegalArgumentException("not a console line or a /command");
		}
		String label = words[0].substring(1);
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		return () -> {
			String name = label.toLowerCase();
			// Only command names listed in plugin.yml are matched here; aliases given there are
			// not, though a Bukkit server also accepts them.
			if (!enabled || commands == null || !commands.containsKey(name)) {
				sender.sendMessage("Unknown command");
			} else if (!plugin.onCommand(sender, new Command(name), label, args)) {
				sender.sendMessage(String.valueOf(((Map<?, ?>) commands.get(name)).get("usage")).replace("<command>", label));
			}
		};
	}

	/** A sign post goes there; the player's lines are written unless the SignChangeEvent is cancelled. */
	private void placeSign(Player player, Block block, String[] lines) {
		block.setType(Material.SIGN_POST);
		SignChangeEvent event = new SignChangeEvent(block, player, lines);
		call(event);
		if (!event.isCancelled() && block.getState() instanceof Sign) {
			Sign sign = (Sign) block.getState();
			for (int i = 0; i < lines.length; i++) {
				sign.setLine(i, event.getLine(i));
			}
			sign.update();
		}
	}

	private void call(Object event) {
		// Handlers run in registration order, and an exception from one is thrown on to the
		// console line; a Bukkit server orders handlers by priority and logs such an exception
		// instead.
		for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
			if (enabled && handler.getKey().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getKey().invoke(handler.getValue(), event);
				} catch (InvocationTargetException ex) {
					throw new RuntimeException("Could not pass " + event.getClass().getSimpleName() + " to the plug-in", ex.getCause());
				} catch (IllegalAccessException ex) {
					throw new IllegalStateException(ex);
				}
			}
		}
	}

	/** One tick: the world's time goes on by one, and tasks that are due run. */
	private void tick() {
		ticks++;
		world.setTime(world.getTime() + 1);
		for (Task task : new ArrayList<Task>(tasks)) {
			if (enabled && ticks >= task.next) {
				task.next += task.period;
				task.runnable.run();
			}
		}
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(task, ticks + delay, period));
		return tasks.size();
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Only public methods are found here; Bukkit also registers the listener class's own
		// non-public @EventHandler methods.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.put(method, listener);
			}
		}
	}

	public void disablePlugin(JavaPlugin plugin) {
		if (enabled) {
			enabled = false;
			plugin.onDisable();
		}
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public ServicesManager getServicesManager() {
		return services;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public List<World> getWorlds() {
		return List.of(world);
	}

	public Player getPlayer(String name) {
		// Only an exact name matches, ignoring case; Bukkit's getPlayer(String) also accepts the
		// start of an online player's name.
		Player player = players.get(name.toLowerCase());
		return player != null && player.isOnline() ? player : null;
	}

	/** The one Player object for this name, made offline when the name is new, so that it is the same object once the player joins. */
	private Player known(String name) {
		return players.computeIfAbsent(name.toLowerCase(), key -> new Player(name));
	}

	/** The online player, else, as a server gives it, a record of the name that is no Player and goes on telling whether the player is online. */
	public OfflinePlayer getOfflinePlayer(String name) {
		Player player = known(name);
		if (player.isOnline()) {
			return player;
		}
		return new OfflinePlayer() {
			public String getName() {
				return player.getName();
			}
			public boolean isOnline() {
				return player.isOnline();
			}
			public Player getPlayer() {
				return player.getPlayer();
			}
		};
	}

	/** java -jar standin-server.jar PLUGIN-JAR-OR-CLASSES: loads the plug-in into plugins/ under the working folder, then reads console lines until stop or the end of input. */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		if (args.length != 1) {
			System.err.println("Usage: java -jar stubs/target/standin-server.jar target/RealMoney-1.0.jar");
			System.exit(2);
		}
		StandInServer server = new StandInServer(new File("."));
		try {
			server.load(new File(args[0]), new StandInEconomy());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				server.handle(line);
			} catch (RuntimeException ex) {
				ex.printStackTrace();
			}
		}
		server.disablePlugin(server.plugin);
	}
}
