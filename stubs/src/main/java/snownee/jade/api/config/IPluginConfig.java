// Stand-in for Jade's IPluginConfig: the mod only receives it, so it has no members.
package snownee.jade.api.config;

public interface IPluginConfig {
}
