// Stand-in for Minecraft (net.minecraft.client): the client singleton, called members only.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** level: set by whoever starts the client. */
    public ClientLevel f_91073_;
    /** player: the local player, set by whoever starts the client. */
    public Player f_91074_;
    /** options */
    public final Options f_91066_ = new Options();
    /** font */
    public final Font f_91062_ = new Font();
    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer();
    /** screen */
    public Screen f_91080_;
    /** Scaled GUI size handed to screens. */
    public int guiWidth = 427, guiHeight = 240;
    private final RenderTarget mainRenderTarget = new RenderTarget();
    private final SoundManager soundManager = new SoundManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ModelManager modelManager = new ModelManager();

    /** getInstance */
    public static Minecraft m_91087_() { return INSTANCE; }

    /** setScreen: closes nothing, sets and initialises the new screen. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        // Null only clears the screen here; Minecraft swaps in the title screen when no level is
        // loaded.
        if (screen != null) screen.m_6575_(this, guiWidth, guiHeight);
    }

    /** getMainRenderTarget */
    public RenderTarget m_91385_() { return mainRenderTarget; }

    /** getSoundManager */
    public SoundManager m_91106_() { return soundManager; }

    /** getBlockRenderer */
    public BlockRenderDispatcher m_91289_() { return blockRenderer; }

    /** getModelManager */
    public ModelManager m_91304_() { return modelManager; }
}
