// Stand-in for Bukkit's JavaPlugin: the server and config.yml in plugins/<name>/, read and written as YAML.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private Config config;

	public Server getServer() {
		return Bukkit.getServer();
	}

	public File getDataFolder() {
		return new File("plugins", getServer().pluginName());
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Config getConfig() {
		if (config == null) {
			config = new Config(new File(getDataFolder(), "config.yml"));
		}
		return config;
	}

	public void saveConfig() {
		getConfig().save();
	}

	/** Stand-in for Bukkit's FileConfiguration and its options. */
	public static class Config {
		private final File file;
		private final Map<String, Object> values = new LinkedHashMap<String, Object>();
		private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();

		Config(File file) {
			this.file = file;
			if (file.exists()) {
				try (InputStream in = new FileInputStream(file)) {
					Map<String, Object> read = new Yaml().load(in);
					if (read != null) {
						values.putAll(read);
					}
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}

		public void addDefault(String path, Object value) {
			defaults.put(path, value);
		}

		public Config options() {
			return this;
		}

		/** Puts each default whose key is missing into the values, so the next save writes it. */
		public void copyDefaults(boolean copy) {
			if (copy) {
				defaults.forEach(values::putIfAbsent);
			}
		}

		public int getInt(String path) {
			Object value = values.containsKey(path) ? values.get(path) : defaults.get(path);
			// A value that is not a number gives 0 here, whereas Bukkit's getInt falls back to the
			// default's number.
			return value instanceof Number ? ((Number) value).intValue() : 0;
		}

		void save() {
			file.getParentFile().mkdirs();
			DumperOptions options = new DumperOptions();
			options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
			try (Writer out = new FileWriter(file)) {
				// Keys are written as they stand, so a dotted path stays one flat key, whereas
				// Bukkit nests it at each dot.
				new Yaml(options).dump(values, out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
