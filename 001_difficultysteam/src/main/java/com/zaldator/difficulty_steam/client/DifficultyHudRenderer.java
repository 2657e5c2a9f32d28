/*
 * Draws two lines of difficulty text on the overlay when display is enabled and the player has the
 * difficulty detector in a Curios slot. The client tick rescans for the detector every ten ticks
 * and rebuilds the text only when rounded values, position or colours change. The overlay handler
 * just draws the cached components. Both handlers share these static fields, and the first render
 * fills them if no tick has filled them yet.
 */
package com.zaldator.difficulty_steam.client;

import com.zaldator.difficulty_steam.config.Config;
import com.zaldator.difficulty_steam.registry.ItemRegistry;
import com.zaldator.difficulty_steam.util.tooltip.DifficultyTooltipManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * 纯客户端 HUD 渲染器：在屏幕上渲染难度探测器文本。
 * <ul>
 *   <li>仅装备难度探测器时显示</li>
 *   <li>位置与颜色由配置项决定</li>
 * </ul>
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "difficulty_steam")
public class DifficultyHudRenderer {

    // ==================== 刷新频率 ====================
    /** 探测器装备缓存刷新间隔（ticks），无需每 tick 扫描 Curios */
    private static final int DETECTOR_REFRESH_TICKS = 10;
    /**
     * Counts END-phase ticks that have a local player, and only its multiples of ten trigger a
     * detector scan.
     */
    private static int tickCounter = 0;

    // ==================== 缓存状态（onRenderOverlay 直接读取） ====================
    private static boolean hasDetector = false;
    /**
     * Set once the first render has filled the cache, and never reset within this class.
     */
    private static boolean cacheReady = false;

    /**
     * Long.MIN_VALUE is a sentinel that a normal difficulty will not round to, so the first
     * refresh rebuilds the text.
     */
    private static long cachedAll = Long.MIN_VALUE;
    private static long cachedElite = Long.MIN_VALUE;

    // ==================== 预计算 Component / 位置 / 颜色 ====================
    private static Component allText = Component.m_237119_();
    private static Component eliteText = Component.m_237119_();
    private static int drawX;
    private static int drawY;
    private static int allColor;
    private static int eliteColor;

    static {
        // Seeded from config when the class loads. refreshTextIfChanged compares against these
        // fields, so a later config edit is detected and copied in.
        drawX = Config.DISPLAY_X.get();
        drawY = Config.DISPLAY_Y.get();
        allColor = parseColor(Config.DISPLAY_ALL_COLOR.get(), 0xC0C0C0);
        eliteColor = parseColor(Config.DISPLAY_ELITE_COLOR.get(), 0xFFD700);
    }

    // ==================== Client Tick：低频扫描探测器 + 刷新缓存 ====================
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Tick events fire in both START and END phases, and handling only END runs this once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        DifficultyTooltipManager.onClientTick();

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null) return;

        tickCounter++;

        // ---- 每 10 ticks 刷新一次探测器装备状态 ----
        if (tickCounter % DETECTOR_REFRESH_TICKS == 0) {
            // Scans run when the count reaches 10, 20, 30 and so on, so the equip state can lag by
            // up to nine ticks.
            refreshDetectorState(player);
        }

        // ---- 仅探测器装备时刷新文本 ----
        if (DifficultyClientData.isDisplayEnabled() && hasDetector) {
            // This runs every tick, but the rebuild inside happens only when something visible
            // changed.
            refreshTextIfChanged();
        }
    }

    /** Scrolling over a screen turns the detailed tooltip's pages. */
    @SubscribeEvent
    public static void onMouseScrolled(ScreenEvent.MouseScrolled.Pre event) {
        DifficultyTooltipManager.onMouseScrolled(event.getScrollDelta());
    }

    // ==================== 渲染：读取缓存 ====================
    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (!DifficultyClientData.isDisplayEnabled()) return;

        // ---- 首次渲染时懒初始化缓存 ----
        if (!cacheReady) {
            Minecraft mc = Minecraft.m_91087_();
            Player player = mc.f_91074_;
            if (player == null) return;
            refreshDetectorState(player);
            refreshTextIfChanged();
            cacheReady = true;
        }

        // 未装备探测器 → 静默跳过（无 Curios 调用）
        if (!hasDetector) return;

        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics guiGraphics = event.getGuiGraphics();
        if (mc.f_91062_ == null) return;

        // 绘制两行带阴影的文本：全局难度与精英难度
        guiGraphics.m_280614_(mc.f_91062_, allText, drawX, drawY, allColor, true);
        guiGraphics.m_280614_(mc.f_91062_, eliteText, drawX, drawY + 10, eliteColor, true);
    }

    // ==================== 工具方法 ====================

    /** 通过 Curios API 检查玩家是否装备难度探测器。 */
    private static void refreshDetectorState(Player player) {
        // Resolving the lazy Curios handler gives an Optional, and a player with no Curios
        // inventory counts as not having the detector.
        hasDetector = CuriosApi.getCuriosInventory(player)
                .resolve()
                .flatMap(handler -> handler.findFirstCurio(ItemRegistry.DIFFICULTY_DETECTOR.get()))
                .isPresent();
    }

    /**
     * 仅当配置项或难度值发生变化时才重新创建 Component 和重新解析颜色。
     * <p>难度值按百分位数（0.01）缓存，避免无意义的重建。</p>
     */
    private static void refreshTextIfChanged() {
        // Position and colours are re-read on each call, so config edits take effect while
        // running.
        int x = Config.DISPLAY_X.get();
        int y = Config.DISPLAY_Y.get();
        int aColor = parseColor(Config.DISPLAY_ALL_COLOR.get(), 0xC0C0C0);
        int eColor = parseColor(Config.DISPLAY_ELITE_COLOR.get(), 0xFFD700);

        double all = DifficultyClientData.getAllDifficulty();
        double elite = DifficultyClientData.getEliteDifficulty();
        // Values are compared in hundredths: 1.231 and 1.234 both round to 123 and cause no
        // rebuild, while 1.236 rounds to 124 and causes one.
        long allHundredths = Math.round(all * 100);
        long eliteHundredths = Math.round(elite * 100);

        if (allHundredths != cachedAll || eliteHundredths != cachedElite
                || x != drawX || y != drawY
                || aColor != allColor || eColor != eliteColor) {
            cachedAll = allHundredths;
            cachedElite = eliteHundredths;
            drawX = x;
            drawY = y;
            allColor = aColor;
            eliteColor = eColor;
            allText = Component.m_237110_("common.all_difficulty", String.format("%.2f", all));
            eliteText = Component.m_237110_("common.boss_difficulty", String.format("%.2f", elite));
        }
    }

    private static int parseColor(String colorStr, int fallback) {
        // Integer.decode accepts forms such as 0xFFD700, #FFD700 or plain decimal, and a malformed
        // or null string gives the fallback colour.
        try { return Integer.decode(colorStr); } catch (NumberFormatException | NullPointerException e) { return fallback; }
    }
}
