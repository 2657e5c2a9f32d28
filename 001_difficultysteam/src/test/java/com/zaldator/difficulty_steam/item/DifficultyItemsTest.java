/*
 * Drives the detector, controller and configurator items as a player would: holding, using and
 * sneak-using them, wearing them in curios slots, and reading their tooltips. player() logs in an
 * operator and installs a LocalPlayer of the same name as the client's, so tooltips and
 * DifficultyClientData reflect that player. use() asserts SUCCESS and returns the newest chat
 * message, so each item's reply is checked as plain text. Config values and the client player are
 * static and shared, and several tests restore what they change.
 */
package com.zaldator.difficulty_steam.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldator.difficulty_steam.TestGame;
import com.zaldator.difficulty_steam.client.DifficultyClientData;
import com.zaldator.difficulty_steam.config.Config;
import com.zaldator.difficulty_steam.util.tooltip.DifficultyTooltipManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/** The three items as a player holds, uses and wears them; the client side is that player's. */
class DifficultyItemsTest {
    static final TestGame GAME = new TestGame();
    /**
     * Looked up by id in the Forge item registry when the class loads.
     */
    static final Item DETECTOR = item("difficulty_detector");
    static final Item CONTROLLER = item("difficulty_controller");
    static final Item CONFIGURATOR = item("difficulty_configurator");

    static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("difficulty_steam", id));
    }

    /** A logged-in operator whose client is the local one. */
    static ServerPlayer player(String name) {
        ServerPlayer p = GAME.server.logIn(name, 4);
        // Replaces the client's player on every call, so client-side paths such as tooltips see
        // the player logged in last.
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(new ClientLevel(), name);
        return p;
    }

    static ItemStack hold(ServerPlayer p, Item item) {
        ItemStack stack = new ItemStack(item);
        // A fresh stack in the main hand; the returned stack is the one whose tag later checks
        // read.
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    static String use(ServerPlayer p) {
        assertEquals(InteractionResult.SUCCESS, p.useItem(InteractionHand.MAIN_HAND).getResult());
        // The newest message is the item's reply to this use.
        return p.getMessages().get(p.getMessages().size() - 1).getString();
    }

    static String sneakUse(ServerPlayer p) {
        // Shift is reset after the use, so later plain use() calls are not read as sneaking.
        p.setShiftKeyDown(true);
        String message = use(p);
        p.setShiftKeyDown(false);
        return message;
    }

    static List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // Called with a null level, so tooltip code runs without one.
        stack.m_41720_().m_7373_(stack, null, lines, TooltipFlag.NORMAL);
        return lines;
    }

    static ICuriosItemHandler curios(ServerPlayer p) {
        // resolve().get() throws if the player has no curios inventory.
        return CuriosApi.getCuriosInventory(p).resolve().get();
    }

    @Test
    void detectorUsePrintsBothDifficultiesWithCappedPercentages() {
        ServerPlayer p = player("Ann");
        GAME.run(p, "difficulty_steam all add 12.5");
        GAME.run(p, "difficulty_steam boss add 100");
        // Global 12.5 gives 1.25% for both values, 0.1% per point. Elite 100 would give 10% at
        // that rate and does so for damage (+10.00%), but resistance shows 5.00%: the cap applies
        // to resistance only.
        Config.ELITE_MAX_DAMAGE_REDUCTION.set(0.05);
        hold(p, DETECTOR);
        assertEquals("Global difficulty: 12.50 (mob resistance 1.25%, mob damage +1.25%)\n"
                + "Elite difficulty: 100.00 (mob resistance 5.00%, mob damage +10.00%)", use(p));
        // A cap high enough not to bind, which the detailed-tooltip test relies on for its 2.00%.
        Config.ELITE_MAX_DAMAGE_REDUCTION.set(0.99999);
        // The client's own use changes nothing and passes.
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        local.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DETECTOR));
        assertEquals(InteractionResult.PASS, local.useItem(InteractionHand.MAIN_HAND).getResult());
        assertTrue(local.getMessages().isEmpty());
    }

    @Test
    void sneakUseTogglesTheDisplayMirrorsItOnTheStackAndSyncs() {
        ServerPlayer p = player("Bea");
        ItemStack stack = hold(p, DETECTOR);
        assertTrue(DifficultyClientData.isDisplayEnabled());
        // No choice stored yet counts as on, so the first toggle turns it off.
        assertEquals("Difficulty display: §cOFF", sneakUse(p));
        assertFalse(DifficultyClientData.isDisplayEnabled());
        // The flag on the stack is what the short tooltip colours its wear line by.
        assertFalse(stack.m_41784_().m_128471_("display_on"));
        assertEquals("Difficulty display: §aON", sneakUse(p));
        assertTrue(DifficultyClientData.isDisplayEnabled());
        assertTrue(stack.m_41784_().m_128471_("display_on"));
    }

    @Test
    void wearingTurnsTheDisplayOnUnlessChosenOffAndTakingItOffSendsTheBlankState() {
        ServerPlayer p = player("Cal");
        GAME.run(p, "difficulty_steam boss add 7");
        ICuriosItemHandler inv = curios(p);
        // Equipping sets display_enabled in the player's data and syncs the client, including the
        // stored elite difficulty of 7.
        assertTrue(inv.equip("charm", 0, new ItemStack(DETECTOR)));
        assertTrue(p.getPersistentData().m_128471_("difficulty_steam:display_enabled"));
        assertTrue(DifficultyClientData.isDisplayEnabled());
        assertEquals(7.0, DifficultyClientData.getEliteDifficulty());

        // Unequipping sends the blank state to the client (display off, elite difficulty 0,
        // personal settings 0), while the server data still holds 7.
        inv.unequip("charm", 0);
        assertFalse(DifficultyClientData.isDisplayEnabled());
        assertEquals(0.0, DifficultyClientData.getEliteDifficulty());
        assertEquals(0, DifficultyClientData.getPersonalSettings());
        assertEquals(7.0, p.getPersistentData().m_128459_("difficulty_steam:elite_difficulty"));

        hold(p, DETECTOR);
        // A sneak-use on a held detector chooses off. That choice survives the next equip, which
        // syncs the difficulty but leaves the display off.
        sneakUse(p);
        inv.equip("charm", 0, new ItemStack(DETECTOR));
        assertFalse(DifficultyClientData.isDisplayEnabled());
        assertEquals(7.0, DifficultyClientData.getEliteDifficulty());
    }

    @Test
    void aSecondDetectorIsRefusedUntilTheFirstComesOff() {
        ServerPlayer p = player("Dee");
        ICuriosItemHandler inv = curios(p);
        ItemStack first = new ItemStack(DETECTOR);
        assertTrue(inv.equip("charm", 0, first));
        // A second detector is refused in another slot type and in the taken slot alike, and the
        // first stack stays the one equipped.
        assertFalse(inv.equip("ring", 0, new ItemStack(DETECTOR)));
        assertFalse(inv.equip("charm", 0, new ItemStack(DETECTOR)));
        assertEquals(first, inv.findFirstCurio(DETECTOR).get().stack());
        inv.unequip("charm", 0);
        // Once the first is off, the ring slot that refused before accepts a detector.
        assertTrue(inv.equip("ring", 0, new ItemStack(DETECTOR)));
    }

    @Test
    void shortTooltipColoursTheWearLineByTheStackFlag() {
        ServerPlayer p = player("Eli");
        Config.SHOW_DETAILED_TOOLTIP.set(false);
        ItemStack stack = hold(p, DETECTOR);
        List<Component> lines = tooltip(stack);
        // Two lines with the detailed tooltip off. The wear line is green while the stack flag is
        // unset, and red after a sneak-use sets it off.
        assertEquals(2, lines.size());
        assertEquals("Display while worn", lines.get(1).getString());
        assertEquals(ChatFormatting.GREEN.getColor(), colour(lines.get(1)));
        sneakUse(p);
        assertEquals(ChatFormatting.RED.getColor(), colour(tooltip(stack).get(1)));
        // Restored because the detailed-tooltip test expects the full page.
        Config.SHOW_DETAILED_TOOLTIP.set(true);
    }

    static int colour(Component line) {
        // The casts assume a MutableComponent with a colour set; a line without a colour throws
        // here.
        return ((MutableComponent) line).getStyle().getColor().getValue();
    }

    @Test
    void detailedTooltipShowsThePageOfTheTooltipManager() {
        ServerPlayer p = player("Fay");
        GAME.run(p, "difficulty_steam boss add 20");
        ItemStack stack = hold(p, DETECTOR);
        List<Component> page = tooltip(stack);
        assertEquals("Difficulty Detector", page.get(0).getString());
        assertEquals("Elite difficulty 20.00: mob resistance 2.00%, mob damage +2.00%", page.get(1).getString());
        // Ten pages, and the last line starts with the page counter.
        assertTrue(page.get(page.size() - 1).getString().startsWith("Page 1/10 "));
        // Pages turn as the client does it: the wheel over the screen, then client ticks.
        for (int i = 0; i < 100 && DifficultyTooltipManager.getCurrentPage() == 0; i++) {
            // Each round shows the tooltip and posts one scroll event and one end-of-tick client
            // event. Up to 100 rounds are tried until the page index leaves 0.
            tooltip(stack);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(1.0));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
        page = tooltip(stack);
        assertTrue(page.get(1).getString().startsWith("Dynamic damage reduction: "));
        assertTrue(page.get(page.size() - 1).getString().startsWith("Page 2/10 "));
        // Without a client player the item adds nothing, leaving the name line alone.
        Minecraft.m_91087_().f_91074_ = null;
        assertEquals(1, tooltip(stack).size());
    }

    @Test
    void controllerCyclesModesAndChangesTheChosenDifficultyWithinBounds() {
        ServerPlayer p = player("Gus");
        ItemStack stack = hold(p, CONTROLLER);
        assertEquals("Current mode: Increase elite difficulty", tooltip(stack).get(1).getString());
        // A plain use adds 1 and a sprinting use adds 10, so 1 then 11.
        assertEquals("Elite difficulty: 1.00", use(p));
        p.setSprinting(true);
        assertEquals("Elite difficulty: 11.00", use(p));
        p.setSprinting(false);
        // Off the ground and moving up, a use steps by 100. The player stays airborne for the rest
        // of the test, so every later use steps by 100.
        p.setOnGround(false);
        p.setDeltaMovement(new Vec3(0, 0.4, 0));
        assertEquals("Elite difficulty: 111.00", use(p));
        Config.MAX_ELITE_DIFFICULTY.set(150.0);
        // 111 + 100 = 211, clamped to MAX_ELITE_DIFFICULTY, 150.
        assertEquals("Elite difficulty: 150.00", use(p));
        Config.MAX_ELITE_DIFFICULTY.set(1000.0);
        assertEquals(150.0, DifficultyClientData.getEliteDifficulty());

        assertEquals("Mode: Decrease elite difficulty", sneakUse(p));
        assertEquals("Current mode: Decrease elite difficulty", tooltip(stack).get(1).getString());
        assertEquals("Elite difficulty: 50.00", use(p));
        // 50 - 100 is clamped at 0.
        assertEquals("Elite difficulty: 0.00", use(p));
        assertEquals(0.0, DifficultyClientData.getEliteDifficulty());
        assertEquals("Mode: Increase global difficulty", sneakUse(p));
        // This player's global difficulty starts at 0, so one step of 100 shows 100.00.
        assertEquals("Global difficulty: 100.00", use(p));
        // The unasserted sneak-use moves past a fourth mode, and the next one wraps back to
        // increase elite, so the cycle has four modes.
        sneakUse(p);
        assertEquals("Mode: Increase elite difficulty", sneakUse(p));
    }

    @Test
    void configuratorCyclesElevenFeaturesAndFlipsTheChosenBit() {
        ServerPlayer p = player("Hal");
        ItemStack stack = hold(p, CONFIGURATOR);
        // -1 is the login default: all bits set, every feature on.
        assertEquals(-1, DifficultyClientData.getPersonalSettings());
        assertEquals("Feature: Dynamic damage reduction", tooltip(stack).get(1).getString());
        assertEquals("Personal setting: §aON", tooltip(stack).get(2).getString());
        // Feature 0 is bit 0, so flipping it turns -1 into -2.
        assertEquals("Dynamic damage reduction: §cOFF", use(p));
        assertEquals(-2, DifficultyClientData.getPersonalSettings());
        assertEquals("Personal setting: §cOFF", tooltip(stack).get(2).getString());
        // Ten sneak-uses move from feature 0 to feature 10.
        for (int i = 0; i < 10; i++) {
            sneakUse(p);
        }
        assertEquals("Feature: Friendly fire protection", tooltip(stack).get(1).getString());
        assertEquals("Friendly fire protection: §cOFF", use(p));
        // -2 with bit 10 cleared as well: -2 ^ 1024 = -1026.
        assertEquals(-2 ^ (1 << 10), p.getPersistentData().m_128451_("difficulty_steam:personal_settings"));
        // One more sneak-use wraps from feature 10 back to 0, so there are eleven features.
        assertEquals("Selected feature: Dynamic damage reduction", sneakUse(p));
        // A player without stored settings starts from 0: every feature off, so a flip turns it on.
        p.getPersistentData().m_128473_("difficulty_steam:personal_settings");
        assertEquals("Dynamic damage reduction: §aON", use(p));
        // 0 with bit 0 set is 1.
        assertEquals(1, DifficultyClientData.getPersonalSettings());
    }
}
