// Stand-in for Forge (net.minecraftforge): plain host type, called members only.
package net.minecraftforge.client.event;

import java.util.function.Consumer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;

/** Shader registration: each registered shader is handed to its callback at once. */
public class RegisterShadersEvent extends net.minecraftforge.eventbus.api.Event {
    private final ResourceProvider resourceProvider;

    public RegisterShadersEvent(ResourceProvider resourceProvider) { this.resourceProvider = resourceProvider; }

    public ResourceProvider getResourceProvider() { return resourceProvider; }

    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        // Called at once here; Forge runs callbacks after all listeners have registered.
        onLoaded.accept(shader);
    }
}
