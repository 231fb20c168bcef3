// Stand-in for Jade's IWailaPlugin: only what this mod implements.
package snownee.jade.api;

public interface IWailaPlugin {
    /** Called on the client so the plug-in can register its tooltip providers. */
    void registerClient(IWailaClientRegistration registration);
}
