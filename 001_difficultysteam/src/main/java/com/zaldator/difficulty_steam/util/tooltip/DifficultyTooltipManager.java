/*
 * Keeps static client-side paging state for a detailed tooltip. Rendering marks it active,
 * scrolling while active accumulates scrollDelta, and each client tick drains that delta into
 * nowProgress. Once progress reaches PROGRESS_LENGTH the tooltip moves to the next of ten pages,
 * wrapping to zero. Turning the config option off resets everything on the next tick.
 */
package com.zaldator.difficulty_steam.util.tooltip;

import com.zaldator.difficulty_steam.config.Config;

import net.minecraft.network.chat.Component;

public class DifficultyTooltipManager {
    public static final int TOTAL_PAGES = 10;
    private static int currentPage = 0;
    private static int nowProgress = 0;
    private static int scrollDelta = 0;
    // 툴팁이 활성화되어 있는 시간
    private static boolean isActive = false;
    private static int activeTicks = 0;

    // 쿨타임
    private static int pageCooldown = 5;

    public static final int PROGRESS_LENGTH = 10;
    public static final int BAR_SIZE = 20;
    public static final String STYLE = ">";

    /**
     * 클라이언트 틱마다 호출되어 쿨다운 갱신
     */
    public static void onClientTick() {
        if (!Config.SHOW_DETAILED_TOOLTIP.get()) {
            isActive = false;
            activeTicks = 0;
            nowProgress = 0;
            scrollDelta = 0;
            currentPage = 0;
            pageCooldown = 0;
            return;
        }

        if (pageCooldown > 0) {
            pageCooldown--;
        }

        if (activeTicks > 0) {
            activeTicks--;
            if (activeTicks == 0) {
                isActive = false;
                nowProgress = 0;
                scrollDelta = 0;
            }
        }

        // 툴팁이 비활성 상태면 스크롤 로직 스킵
        if (!isActive) return;

        if (pageCooldown == 0) {
            // One sixth of the pending scroll moves per tick by integer division. Scrolling 1.0
            // adds 8, which drains 1, 1, 1 and leaves 5; a remainder under 6 stays until activity
            // ends.
            int progress = scrollDelta / 6;  // 1. 시도할 증가 속도 계산
            scrollDelta -= progress;         // 2. scrollDelta에서 해당 값 만큼 제거
            nowProgress += progress;         // 3. nowProgress에 해당 값 만큼 추가
            if (nowProgress >= PROGRESS_LENGTH) {
                toNextPage();
                // A ten-tick cooldown after a page change blocks both further draining and new
                // scroll input.
                pageCooldown = 10;
            } else if (nowProgress < 0) {
                nowProgress = 0;
            }
        }
    }

    private static void toNextPage(){
        nowProgress = 0;
        currentPage += 1;
        if (currentPage >= TOTAL_PAGES) {
            currentPage = 0;
        }
        scrollDelta = 0;
    }

    /**
     * 마우스 스크롤
     */
    public static void onMouseScrolled(double scrollDeltaY) {
        if (!Config.SHOW_DETAILED_TOOLTIP.get()) {
            return;
        }
        if (isActive) {
            // 아직 쿨타임이 끝나지 않았다면 바로 return
            if (pageCooldown > 0)
                return;

            if (Config.TOOLTIP_SCROLL_UP.get()){
                // With TOOLTIP_SCROLL_UP set, only positive scroll counts, otherwise only
                // negative; each unit becomes 8 after truncation toward zero.
                scrollDelta += Math.max(0, (int)(scrollDeltaY * 8));
            } else {
                if (scrollDeltaY < 0) {
                    scrollDelta += (int)Math.abs(scrollDeltaY * 8);
                }
            }

            activeTicks = 20;  // 인게임 1초간 활성화
        }
    }

    /**
     * 툴팁 렌더링
     */
    public static void onTooltipRender() {
        if (!Config.SHOW_DETAILED_TOOLTIP.get()) {
            return;
        }
        isActive = true;
        // Scrolling sets 20 active ticks, but each render resets the count to 2, so rendering
        // after a scroll shortens it.
        activeTicks = 2;   // 2틱 동안 활성화 (렌더링 중)
    }

    /**
     * 현재 페이지 반환
     */
    public static int getCurrentPage() {
        return currentPage;
    }

    /**
     * 전진도를 렌더링할 Component 생성 [>>>>>>>>>>]
     */
    public static Component getProgressBarComponent() {
        // filled is twice nowProgress: progress 3 gives 6 '>' under §7, then 14 after §8. Progress
        // never stays at 10, so the §8 switch always appears.
        int filled = nowProgress * BAR_SIZE / PROGRESS_LENGTH;
        StringBuilder bar = new StringBuilder("§7");
        for (int i = 0; i < BAR_SIZE; i++) {
            if (i == filled) {
                bar.append("§8");
            }
            bar.append(STYLE);
        }
        return Component.m_237113_(bar.toString());
    }

}
