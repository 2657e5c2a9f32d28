// Stand-in for Minecraft's AttributeInstance (host engine; not rebuilt).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** One entity's attribute: a base value and its modifiers. */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.getDefaultValue();
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    /** addTransientModifier; a modifier whose UUID is already present is refused, as in the game. */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id, modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** removeModifier */
    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }

    /**
     * getValue: base plus every ADDITION; then each MULTIPLY_BASE adds that sum times its amount;
     * then each MULTIPLY_TOTAL multiplies by (1 + amount); clamped to the attribute's range.
     */
    public double m_22135_() {
        double sum = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation == AttributeModifier.Operation.ADDITION) sum += m.amount;
        }
        double value = sum;
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation == AttributeModifier.Operation.MULTIPLY_BASE) value += sum * m.amount;
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0 + m.amount;
        }
        return attribute.sanitizeValue(value);
    }
}
