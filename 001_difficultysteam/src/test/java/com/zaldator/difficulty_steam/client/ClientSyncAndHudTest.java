/*
 * Checks the client half of the mod. After each command, the sync packet leaves the sent values in
 * DifficultyClientData. The packet's wire order is fixed, and the HUD overlay is drawn from that
 * data. player() swaps in a new local player for each login. frame() posts client ticks and then
 * one render event, and reads back what GuiGraphics recorded, so each HUD check reflects the
 * detector scan those ticks trigger.
 */
package com.zaldator.difficulty_steam.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldator.difficulty_steam.TestGame;
import com.zaldator.difficulty_steam.config.Config;
import com.zaldator.difficulty_steam.network.PacketSyncDifficulty;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/** What reaches the client over the mod's channel, and the HUD drawn from it. */
class ClientSyncAndHudTest {
    static final TestGame GAME = new TestGame();
    /**
     * Declared after GAME, so the registry lookup runs only once the mod has been loaded. Swapping
     * the two fields would look the item up before it is registered.
     */
    static final Item DETECTOR = ForgeRegistries.ITEMS.getValue(new ResourceLocation("difficulty_steam", "difficulty_detector"));

    static ServerPlayer player(String name) {
        ServerPlayer p = GAME.server.logIn(name, 4);
        // Every login also replaces the client's local player, so client-side checks apply to the
        // player who just logged in.
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(new ClientLevel(), name);
        return p;
    }

    /** Ten client ticks (one detector scan), then one HUD frame. */
    static List<GuiGraphics.Drawn> frame() {
        // Only END-phase ticks are posted. Equipment changes made just before a frame are picked
        // up by the scan these ten ticks cover.
        for (int i = 0; i < 10; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
        GuiGraphics g = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(g));
        return g.getDrawn();
    }

    @Test
    void everySyncLeavesTheSentValuesOnTheClient() {
        ServerPlayer p = player("Ida");
        GAME.run(p, "difficulty_steam all add 3.25");
        assertEquals(3.25, DifficultyClientData.getAllDifficulty());
        GAME.run(p, "difficulty_steam boss add 4");
        assertEquals(4.0, DifficultyClientData.getEliteDifficulty());
        assertEquals(3.25, DifficultyClientData.getAllDifficulty());
        // -1 is the int with all 32 bits set.
        assertEquals(-1, DifficultyClientData.getPersonalSettings());
        assertTrue(DifficultyClientData.isDisplayEnabled());
    }

    @Test
    void thePacketWritesDisplayEliteAllKillsSettingsInThatOrder() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // The constructor order is display, elite, all, kills, settings. The bytes follow it as a
        // boolean, two doubles and two ints, with nothing left over.
        PacketSyncDifficulty.encode(new PacketSyncDifficulty(true, 1.5, 2.5, 7, 9), buf);
        assertTrue(buf.readBoolean());
        assertEquals(1.5, buf.readDouble());
        assertEquals(2.5, buf.readDouble());
        assertEquals(7, buf.readInt());
        assertEquals(9, buf.readInt());
        assertEquals(0, buf.readableBytes());

        buf = new FriendlyByteBuf().writeBoolean(false).writeDouble(6.0).writeDouble(8.0).writeInt(3).writeInt(5);
        // decode reads the same order, so 6.0 lands as elite and 8.0 as all, and the false display
        // flag turns the HUD flag off.
        PacketSyncDifficulty.handle(PacketSyncDifficulty.decode(buf), NetworkEvent.Context::new);
        assertEquals(6.0, DifficultyClientData.getEliteDifficulty());
        assertEquals(8.0, DifficultyClientData.getAllDifficulty());
        assertEquals(3, DifficultyClientData.getKillCount());
        assertEquals(5, DifficultyClientData.getPersonalSettings());
        assertFalse(DifficultyClientData.isDisplayEnabled());
    }

    @Test
    void hudDrawsTheTwoLinesOnlyWhileTheDetectorIsWornAndTheDisplayOn() {
        ServerPlayer p = player("Jo");
        GAME.run(p, "difficulty_steam all add 2");
        GAME.run(p, "difficulty_steam boss add 5");
        // Nothing is drawn until the detector is worn in a Curios charm slot.
        assertEquals(List.of(), frame());

        ICuriosItemHandler inv = CuriosApi.getCuriosInventory(p).resolve().get();
        inv.equip("charm", 0, new ItemStack(DETECTOR));
        // Default layout: x 10, with lines at y 30 and 40, 10 apart. Global is silver and elite
        // gold, both drawn with shadow.
        assertEquals(List.of(new GuiGraphics.Drawn("Global difficulty: 2.00", 10, 30, 0xC0C0C0, true),
                new GuiGraphics.Drawn("Elite difficulty: 5.00", 10, 40, 0xFFD700, true)), frame());

        GAME.run(p, "difficulty_steam boss add 1.5");
        Config.DISPLAY_X.set(50);
        Config.DISPLAY_Y.set(60);
        Config.DISPLAY_ALL_COLOR.set("#00FF00");
        // Moving the origin to 50,60 moves both lines, and the second stays 10 below. Only the
        // global colour follows DISPLAY_ALL_COLOR. Elite reads 6.50, from 5 plus 1.5.
        assertEquals(List.of(new GuiGraphics.Drawn("Global difficulty: 2.00", 50, 60, 0x00FF00, true),
                new GuiGraphics.Drawn("Elite difficulty: 6.50", 50, 70, 0xFFD700, true)), frame());

        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DETECTOR));
        p.setShiftKeyDown(true);
        // A sneaking use of the held detector turns the display off, and a second use turns it
        // back on. Unequipping the charm then removes the HUD even with the display on.
        p.useItem(InteractionHand.MAIN_HAND);
        assertEquals(List.of(), frame());
        p.useItem(InteractionHand.MAIN_HAND);
        assertEquals(2, frame().size());
        inv.unequip("charm", 0);
        assertEquals(List.of(), frame());
    }
}
