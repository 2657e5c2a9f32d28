// Stand-in for Minecraft's AttributeMap (host engine; not rebuilt).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

/** The attributes an entity has, each with its own instance. */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(Attribute... attributes) {
        for (Attribute a : attributes) {
            instances.put(a, new AttributeInstance(a));
        }
    }

    /** getInstance; null when the entity lacks the attribute. */
    public AttributeInstance m_22146_(Attribute attribute) {
        return instances.get(attribute);
    }

    /** hasAttribute */
    public boolean m_22171_(Attribute attribute) {
        return instances.containsKey(attribute);
    }
}
