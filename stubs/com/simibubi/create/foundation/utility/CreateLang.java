// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.foundation.utility;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class CreateLang {
    /** Translatable text under the "create." key prefix. */
    public static MutableComponent translateDirect(String key) {
        return Component.m_237115_("create." + key);
    }
}
