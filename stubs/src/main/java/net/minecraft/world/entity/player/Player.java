// Stand-in for Minecraft's Player (host engine; not rebuilt).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A player: its name and the messages it was shown, in order (kept for the host to read). */
public abstract class Player extends LivingEntity {
    private final String name;
    private final List<Component> messages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public String getScoreboardName() {
        return name;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_(name);
    }

    /** displayClientMessage: chat, or the action bar when actionBar is true; both are kept. */
    public void m_5661_(Component message, boolean actionBar) {
        // Both kinds go into one list and actionBar is ignored, so action-bar text cannot be told
        // apart from chat here. In the game the flag decides where the text shows.
        messages.add(message);
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    /**
     * Host: a right-click with the stack in that hand, as the game's item-use path does: the
     * item's use (m_7203_) runs with this player's level, and the stack it returns goes back into
     * the hand. An empty hand passes.
     */
    public InteractionResultHolder<ItemStack> useItem(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_()) {
            return InteractionResultHolder.m_19098_(stack);
        }
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(m_9236_(), this, hand);
        setItemInHand(hand, result.getObject());
        return result;
    }

    /** Every message this player received, oldest first; the host may clear it. */
    public List<Component> getMessages() {
        return messages;
    }
}
