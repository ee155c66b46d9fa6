/*
 * Implements a boss enemy that appears at a screen-width-based position, then alternates between a
 * rising and a diving animation, takes damage from player hits, and flashes until it marks the
 * fight over. The constructor loads one image and a sprite sheet into the layer. update(cmd) runs
 * the logic for the current state. draw() both renders and advances the layer, and sets ready when
 * an animation finishes, which update consumes to start the next move. update adds hit markers
 * into the shared slots and draw plays and frees them.
 */
package com.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Layer;
import unnamed.SpriteSheet;

/** 运动小BOSS */
public final class BossScreen extends Boss {

	// 运动模式：上浮-下潜
	private byte phase;
	// 运动控制计数器
	private int stepCount;
	// 可以执行下个动作的标记
	private boolean ready;
	// 命中特效数据 {帧, x, y}，帧为 -1 表示空闲
	private int[][] markers = new int[3][3];

	private int flashTimer;
	/**
	 * Static, so the values are shared by all instances; an unlisted screen width keeps whatever
	 * was set last, 0 at first.
	 */
	private static int startX = 0;
	private static int startY = 0;

	private Image[] images = null;

	/** 运动小BOSS构造函数 */
	public BossScreen(int wave) {
		super(80);

		// 根据屏幕宽度设置坐标偏移
		switch (GameConfig.screenWidth) {
		case 176:		
			startX = 104;
			startY = 84;
			break;

		case 208:		
			startX = 103;
			startY = 84;
			break;

		case 240:
			startX = 104;
			startY = 86;
			break;

		case 320:
			startX = 103;
			startY = 80;
			break;

		case 360:
			startX = 103;
			startY = 83;
			break;
		}

		// 设置初始状态
		setState((byte) 0);

		phase = 0;

		// 重置运动模式切换计数器
		stepCount = 0;

		// 可以执行下个动作
		ready = true;

		// 重置命中特效
		for (int i = 0; i < 3; i++) {
			// Frame -1 marks a slot free for update to fill.
			markers[i][0] = -1;
		}

		try {
			// 读取配置
			int[] keys = { 0 };
			int[] parts = {};

			// 加载资源文件
			images = new Image[1];
			images[0] = null;
			images[0] = ImageUtil.loadImage(GameConfig.resourcePath + "boss3");

			spriteSheet = new SpriteSheet();
			spriteSheet.load(GameConfig.resourcePath + "boss3.dat", keys, parts);

			for (int i = 0; i < 1; i++) {
				// The loop body always uses index 0, so it sets the one image once.
				spriteSheet.setImage(0, images[0]);
			}

			layer = new Layer(spriteSheet);

			// 自动执行显现动画
			playAnimation(0, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setPhase(byte cmd) {
		// 根据执行指令进行状态设置
		switch (cmd) {
		// 设置坐标偏移并播放一次出场动画
		case 0:
			// Places the boss at the width-based offset before replaying the entrance animation
			// once.
			moveTo(startX, startY);
			playAnimation(0, false);
			break;

		// 复位运动状态
		case 1:
			ready = true;
			phase = 0;
			stepCount = 0;
			break;

		// 重置闪动计时
		case 2:
			flashTimer = 0;
			break;
		}
	}

	// 敌人AI
	public final void update(byte cmd) {
		// 根据当前状态执行不同刷新策略
		switch (cmd) {
		// 初始状态：显现动画结束后开始运动
		case 0:
			if (layer.isFinished()) {
				setState((byte) 1);
			}

			break;

		// 运动状态：动画结束后更新计数器 切换运动模式
		case 1:
			// Waits while a hit lock is active or draw has not yet reported the current animation
			// finished.
			if (hitLocked || !ready) {
				break;
			}

			ready = false;

			// 切换运动模式
			if (stepCount >= 1) {
				stepCount = 0;
				// After the first move stepCount is 1, so every later move toggles phase: phase 0
				// plays animation 1, then phase 1 plays animation 2, and so on.
				phase = (byte) (phase ^ 0x01);
			}

			// 递增运动模式切换计数器
			stepCount++;

			// Always false, so both moves pass the same loop setting.
			boolean reverse = false;

			if (phase == 0) {
				// 上浮
				layer.setAnimation(1);
				layer.setLoop(reverse);
			} else {
				// 下潜
				layer.setAnimation(2);
				layer.setLoop(reverse);
			}

			break;

		// 闪动状态
		case 2:
			// Counts updates since command 2 cleared flashTimer; from 32 on, the fight-over flag
			// is set every update.
			if (flashTimer >= 32) {
				GameContext.bossDefeated = true;
			}

			flashTimer++;

			break;
		}

		// 检测處理碰撞
		int mode = checkPlayerHit();

		if (mode == 0) {
			if (isAlive()) {
				// 被命中
				PlayerStats.refresh();
				int damage = PlayerStats.damage;

				// 扣除生命值
				if (!hitLocked) {
					// Health drops only when no hit lock is active; hits during the lock still add
					// markers but deal no damage.
					hitTimer = 0;
					hitLocked = true;
					health -= damage;

					if (health <= 0) {
						// 敌人死亡
						health = 0;
						die();
					} else {
						// 播放受击动画
						layer.setAnimation(3);
						layer.setLoop(true);
						ready = true;
						stepCount = 0;
						// With stepCount 0 the next move skips the toggle, so the boss switches to
						// the opposite move from the one it was playing.
						phase = (byte) (phase ^ 0x01);
					}
				}

				// 显示命中
				int px = PlayerStats.playerX;
				int py = PlayerStats.playerY;

				int x = px;

				// 添加命中特效
				for (int i = 0; i < 3; i++) {
					// Uses the first free slot; when all three are busy the hit shows no marker.
					if (markers[i][0] == -1) {
						// 重新显示命中特效
						markers[i][0] = 0;
						markers[i][1] = x;
						markers[i][2] = py;
						break;
					}
				}
			} else {
				// 没有打中敌人
				onMiss();
			}
		} else if (mode == 2 || mode == 1) {
			onTouch();
		}

	}

	// 进入闪动状态
	public final void leave() {
		setState((byte) 2);

		// 播放闪动动画
		layer.setAnimation(3);
		layer.setLoop(true);
	}

	/** 绘制人物精灵 */
	public final void draw(Graphics g) {
		if (layer != null) {
			// 绘制动画图层
			layer.draw(g, posX + GameContext.shakeX, posY + GameContext.shakeY);
			// Advancing here means ready only turns true if draw keeps being called.
			layer.update();

			if (layer.isFinished()) {
				ready = true;
			}
		}

		// 绘制命中特效动画
		for (int i = 0; i < 3; i++) {
			if (markers[i][0] != -1) {
				int w = GameContext.hitMarkerImage.getWidth();
				int h = GameContext.hitMarkerImage.getHeight() / 4;

				// 小屏幕上每帧占图片高度的一半
				if (GameConfig.screenWidth == 128 || GameConfig.screenWidth == 176) {
					h = GameContext.hitMarkerImage.getHeight() / 2;
				}

				// Centers the marker frame on the scaled hit point.
				int dx = GameContext.scaleX(markers[i][1]) - w / 2;
				int dy = GameContext.toScreenY(GameContext.scaleY(markers[i][2])) - h / 2;
				ImageUtil.drawRegion(g, GameContext.hitMarkerImage, dx, dy, 0, markers[i][0] * h, w, h);

				// Each marker plays frames 0, 1 and 2 (0 and 1 where a frame is half the image),
				// reading rows at y = frame * h, then frees its slot.
				if (++markers[i][0] == Math.min(3, GameContext.hitMarkerImage.getHeight() / h)) {
					// 重置帧
					markers[i][0] = -1;
				}
			}
		}
	}

	public final void release() {
		super.release();

		for (int i = 0; i < 1; i++) {
			// Free memory
			images[0] = null;
		}
	}

}
