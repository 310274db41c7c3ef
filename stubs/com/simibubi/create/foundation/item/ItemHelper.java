// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.foundation.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.createmod.catnip.data.Pair;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class ItemHelper {
    /** Merges equal ingredients (same alternative items, in order), counting how often each occurs; empty ones are skipped. */
    public static List<Pair<Ingredient, MutableInt>> condenseIngredients(Collection<Ingredient> recipeIngredients) {
        List<Pair<Ingredient, MutableInt>> out = new ArrayList<>();
        outer:
        for (Ingredient ingredient : recipeIngredients) {
            if (ingredient.m_43908_().length == 0) continue;
            for (Pair<Ingredient, MutableInt> pair : out) {
                if (sameItems(pair.getFirst(), ingredient)) {
                    pair.getSecond().value++;
                    continue outer;
                }
            }
            out.add(Pair.of(ingredient, new MutableInt(1)));
        }
        return out;
    }

    private static boolean sameItems(Ingredient a, Ingredient b) {
        if (a == b) return true;
        ItemStack[] x = a.m_43908_();
        ItemStack[] y = b.m_43908_();
        if (x.length != y.length) return false;
        for (int i = 0; i < x.length; i++) if (x[i].getItem() != y[i].getItem()) return false;
        return true;
    }

    /**
     * Create returns Apache Commons Lang's MutableInt here, read with getValue() and bumped with
     * increment(); this stub class exposes a bare public field instead.
     */
    public static final class MutableInt {
        public int value;

        public MutableInt(int value) { this.value = value; }
    }
}
