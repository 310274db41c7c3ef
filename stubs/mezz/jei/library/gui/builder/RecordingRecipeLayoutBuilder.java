// Stand-in for JEI (mezz.jei): the host's layout builder, which records every slot a category lays out.
package mezz.jei.library.gui.builder;

import java.util.ArrayList;
import java.util.List;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class RecordingRecipeLayoutBuilder implements IRecipeLayoutBuilder {
    /** Type under which addItemStack(s) records item stacks. */
    public static final IIngredientType<ItemStack> ITEM_STACK = () -> ItemStack.class;

    public final List<Slot> slots = new ArrayList<>();

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        Slot slot = new Slot(role, x, y);
        slots.add(slot);
        return slot;
    }

    public record Entry(IIngredientType<?> type, Object ingredient) {}

    public static final class Slot implements IRecipeSlotBuilder, IRecipeSlotView {
        public final RecipeIngredientRole role;
        public final int x;
        public final int y;
        public final List<Entry> ingredients = new ArrayList<>();
        public final List<IRecipeSlotRichTooltipCallback> tooltipCallbacks = new ArrayList<>();
        public IDrawable background;
        public int backgroundX;
        public int backgroundY;

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public RecipeIngredientRole getRole() { return role; }

        /** The ingredient values recorded in this slot, in order. */
        public List<Object> getIngredientValues() {
            List<Object> out = new ArrayList<>();
            for (Entry e : ingredients) out.add(e.ingredient());
            return out;
        }

        /** Runs the rich tooltip callbacks and returns the lines they added. */
        public List<Component> tooltip() {
            List<Component> lines = new ArrayList<>();
            // Only lines the callbacks add are returned; in JEI the tooltip builder already holds
            // the ingredient's own tooltip lines when callbacks run.
            for (IRecipeSlotRichTooltipCallback c : tooltipCallbacks) c.onRichTooltip(this, lines::add);
            return lines;
        }

        @Override
        public IRecipeSlotBuilder setBackground(IDrawable background, int xOffset, int yOffset) {
            this.background = background;
            this.backgroundX = xOffset;
            this.backgroundY = yOffset;
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) { return addIngredient(ITEM_STACK, stack); }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) { return addIngredients(ITEM_STACK, stacks); }

        @Override
        public <I> IRecipeSlotBuilder addIngredient(IIngredientType<I> type, I ingredient) {
            ingredients.add(new Entry(type, ingredient));
            return this;
        }

        @Override
        public <I> IRecipeSlotBuilder addIngredients(IIngredientType<I> type, List<I> list) {
            for (I i : list) addIngredient(type, i);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback) {
            tooltipCallbacks.add(callback);
            return this;
        }
    }
}
