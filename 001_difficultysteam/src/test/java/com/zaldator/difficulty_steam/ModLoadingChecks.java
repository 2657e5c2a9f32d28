/*
 * Shared checks run by two subclasses, one loading the mod alone and one with the four compat
 * mods, each in its own JVM. Every compat-dependent assertion picks its expected value from
 * compat(). The same code therefore proves that compat listeners act when their mods are present
 * and that nothing of theirs acts when they are absent. Helpers log in players, build monsters and
 * a summon owned by a player, and measure the health a target has left after a fixed hit.
 */
package com.zaldator.difficulty_steam;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zaldator.difficulty_steam.config.Config;
import com.zaldator.difficulty_steam.effect.GluttonyEnhancementEffect;
import com.zaldator.difficulty_steam.item.DifficultyConfiguratorItem;
import com.zaldator.difficulty_steam.item.DifficultyControllerItem;
import com.zaldator.difficulty_steam.item.DifficultyDetectorItem;
import com.zaldator.difficulty_steam.registry.ModCreativeTab;
import com.zaldator.difficulty_steam.util.PersonalSettings;

import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** What loading the mod registers; run once without the compat mods and once with them (one JVM each). */
abstract class ModLoadingChecks {
    abstract TestGame game();

    /** Whether Iron's Spellbooks, Traveloptics, Sons of Sins and GoetyAwaken were given as present. */
    abstract boolean compat();

    /**
     * Implements IMagicSummon so code that asks for the summoner sees the player passed in. It is
     * built on a bare EntityType in the irons_spellbooks namespace.
     */
    static class Summon extends PathfinderMob implements IMagicSummon {
        final Entity summoner;

        Summon(Level level, Entity summoner) {
            super(new EntityType<>(new ResourceLocation("irons_spellbooks", "summoned_zombie")), level);
            this.summoner = summoner;
        }

        @Override
        public Entity getSummoner() {
            return summoner;
        }
    }

    ServerPlayer player() {
        // Names run P0, P1 and so on from the current player count, so each call logs in a new
        // player, always at permission level 4.
        return game().server.logIn("P" + game().server.getPlayers().size(), 4);
    }

    static Monster monster(Level level, String id) {
        // The id is split at ':' into namespace and path. An id with no colon throws
        // ArrayIndexOutOfBoundsException.
        return new Monster(new EntityType<>(new ResourceLocation(id.split(":")[0], id.split(":")[1])), level);
    }

    /** The health the entity is left with after the player hits it for 4. */
    static float hitBy(ServerPlayer player, LivingEntity target) {
        // Health is reset to 20 first so every result can be read the same way. 20 means the hit
        // was cancelled, 16 means it landed in full, and anything else means it was scaled.
        target.m_21153_(20);
        target.m_6469_(new DamageSource(new DamageType("player"), player), 4);
        return target.m_21223_();
    }

    @Test
    void itemsEffectTabCommandsAndSubscribersAreRegistered() {
        List<Class<?>> items = List.of(DifficultyDetectorItem.class, DifficultyControllerItem.class,
                DifficultyConfiguratorItem.class);
        List<String> ids = List.of("difficulty_detector", "difficulty_controller", "difficulty_configurator");
        // The three item classes are listed in the same order the creative tab must show them at
        // the later check.
        for (int i = 0; i < 3; i++) {
            assertEquals(items.get(i),
                    ForgeRegistries.ITEMS.getValue(new ResourceLocation(DifficultySteam.MODID, ids.get(i))).getClass());
        }
        assertEquals(GluttonyEnhancementEffect.class, ForgeRegistries.MOB_EFFECTS
                .getValue(new ResourceLocation(DifficultySteam.MODID, "gluttony_enhancement")).getClass());
        assertEquals(items, ModCreativeTab.DIFFICULTY_TAB.get().getDisplayItems().stream()
                .map(s -> s.m_41720_().getClass()).toList());
        assertEquals("Difficulty Steam", ModCreativeTab.DIFFICULTY_TAB.get().getDisplayName().getString());

        ServerPlayer p = player();
        p.setPos(1000, 0, 1000);
        // LoginAndCloneEvent wrote the personal default; the command tree answers; DifficultyEvents scales damage.
        assertEquals(PersonalSettings.ALL_ON, PersonalSettings.get(p));
        // A return of 1 means the command succeeded. It sets this player's global difficulty to
        // 1000 before the zombie is hit.
        assertEquals(1, game().run(p, "difficulty_steam all set 1000"));
        Monster zombie = monster(p.m_9236_(), "minecraft:zombie");
        zombie.setPos(1000, 0, 1000);
        // More than 16 health left means the hit of 4 dealt less than 4, so the difficulty scaling
        // reduced the player's damage.
        assertEquals(true, hitBy(p, zombie) > 16);
    }

    @Test
    void friendlyFireListenersAndCompatOnes() {
        ServerPlayer p = player();
        Level level = p.m_9236_();
        // Closes this player's friendly_fire switch before the hits below.
        game().run(p, "difficulty_steam friendly_fire close");
        TamableAnimal pet = new TamableAnimal(new EntityType<>(new ResourceLocation("minecraft", "wolf")), level);
        pet.tame(p);
        assertEquals(20, hitBy(p, pet), "HurtEvent always guards a player's pet");
        // With compat, the hit on the summon owned by p is cancelled and it keeps 20. Without
        // compat, the full 4 lands and it is left with 16.
        assertEquals(compat() ? 20 : 16, hitBy(p, new Summon(level, p)), "IronHurtEvent");

        // Both removal switches are on, so the only remaining variable is whether the compat
        // listeners exist. addFreshEntity returning false means a listener refused the spawn.
        Config.REMOVE_SONS_OF_SINS_GUZZLER.set(true);
        Config.goety_awaken_fix.set(true);
        assertEquals(!compat(), level.addFreshEntity(monster(level, "sons_of_sins:guzzler")), "SonsOfSinsEvent");
        assertEquals(!compat(), level.addFreshEntity(monster(level, "goetyawaken:endersent_servant")), "GoetyAwakenEvent");

        MobEffect collapse = new MobEffect(MobEffectCategory.HARMFUL, 0);
        // The ids are registered only when absent, so a second run in the same JVM does not
        // register them again.
        if (ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("traveloptics", "aerial_collapse")) == null) {
            ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("traveloptics", "aerial_collapse"), collapse);
            ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("traveloptics", "aerial_collapse_helper"),
                    new MobEffect(MobEffectCategory.HARMFUL, 0));
        }
        Monster zombie = monster(level, "minecraft:zombie");
        // A 200-tick effect is applied, then the zombie is ticked once with removal on. The effect
        // is gone only when the compat tick listener is registered.
        zombie.m_7292_(new MobEffectInstance(collapse, 200, 0));
        Config.aerial_collapse_remove.set(true);
        zombie.m_8119_();
        assertEquals(!compat(), zombie.m_21023_(collapse), "TOtickEvent");
    }
}
