package com.game;

/**
 * Texts of the screens. Chapters come in stage pairs, so chapter n belongs to currentStage 2n and
 * 2n + 1. '\n' breaks a line in the wrapped text box.
 */
public final class TextResources
{
    /**
     * One line per chapter, scrolled under the stage select on wide screens.
     */
    public static String[] chapterLines = {
        "第一章：在草原上练习跳跃。",
        "第二章：穿过林间的小路。",
        "第三章：越过山谷里的空地。",
        "第四章：在沙漠中寻找足迹。",
        "第五章：登上积雪的山顶。",
        "第六章：在海岛上跃过浪花。",
        "第七章：踩着云朵走向城堡。",
        "第八章：最后的决战。"
    };
    /**
     * Story lines shown by the typewriter before each chapter; the last entry is the ending.
     */
    public static String[][] storyLines = {
        { "天亮了，伙伴们在草原上醒来。", "远处的天空中有一座高高的城堡。", "出发吧，一路向上跳！" },
        { "树林里藏着很多敌人。", "跳跃时蜷成一团就能把它们撞飞。" },
        { "山谷里的踏板会消失。", "踩上去以后要赶快跳走。" },
        { "沙漠的风很大。", "注意踏板底下的尖刺！" },
        { "雪山很高，一眼望不到顶。", "弹簧踏板可以帮你跳得更高。" },
        { "海岛上开满了花。", "穿过花环可以快速上升。" },
        { "城堡就在云的上面。", "收集足够的勋章，才能走进去。" },
        { "最后的敌人在城堡顶上等着。", "打败它，就能回家了！" },
        { "敌人被打败了。", "伙伴们回到了草原。", "谢谢你的陪伴！" }
    };
    /**
     * Chapter names, one per stage pair.
     */
    public static String[] pageNames = {
        "草原出发", "林间小路", "山谷探险", "沙漠寻踪",
        "雪山之巅", "海岛奇遇", "云上城堡", "最终决战"
    };
    /**
     * Pieces of the purchase text of states 50 and 51. The canvas puts the price, the message
     * count, the price of one message, the part number and its price between them; [4] is unused.
     */
    public static String[] codeParts = {
        "免费体验已结束。开启全部关卡需",
        "元，共发送",
        "条短信，每条",
        "元(不含通信费)。",
        "",
        "\n现在发送第",
        "条短信，资费",
        "元。\n按确定键发送，按返回键放弃。"
    };
    public static String aboutText = "竖版跳跃闯关游戏。\n版本：1.0\n\n按上下键翻页，按返回键回到主菜单。";
    public static String helpText = "跳跃中蜷成一团时可以撞飞敌人。否则碰到敌人会受伤，并损失勋章。";
    public static String tipShort = "每一关都拿到 50 枚以上的勋章，才能挑战最终关卡。";
    public static String tipLong = "本关已拿到 50 枚以上的勋章！\n每一关都达到 50 枚，就能挑战最终关卡。";
    public static String promptText = "还有关卡没拿到 50 枚勋章，暂时不能挑战最终关卡。";
    public static String holdUprightText = "请竖握手机继续游戏。";
    public static String noticeText = "生命已用完。发送一条短信即可原地复活，继续本关。\n按确定键发送，按返回键放弃。";
    public static String buttonText = "正在发送短信，请稍候…";
    public static String menuText = "购买成功，谢谢您的支持！\n按确定键继续。";
    public static String warnText = "复活成功！\n按确定键回到本关继续挑战。";
    public static String exitText = "短信发送失败，请稍后再试。\n按确定键返回。";
}
