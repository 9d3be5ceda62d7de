/*
 * Robolectric tests for the start screen, the menu reached from it, the back key and activity
 * recreation, plus the touch and launch helpers that GameTest reuses. launch starts MainActivity
 * through the package's launch intent and runs it to the resumed state. The tests then press views
 * with tap or performClick and inspect the latest dialog or toast through Robolectric shadows.
 */
package com.lanlevo.heartbeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	static void touch(View v, int action) {
		// Builds an event at (0, 0) with down and event time 0 and dispatches it straight to the
		// view, so the view's touch handling sees the same down/up sequence a finger would give.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN);
		touch(v, MotionEvent.ACTION_UP);
	}

	// MainActivity started as the launcher starts it
	@SuppressWarnings("unchecked")
	static MainActivity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The class comes from the manifest's launcher entry, so the cast fails if MainActivity is
		// no longer the launched activity; setup() takes it through create, start and resume.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return (MainActivity) Robolectric.buildActivity(main, intent).setup().get();
	}

	static void assertDialog(String title, String message) {
		// Reads the most recent AlertDialog, so it must be called right after the tap that opens
		// the dialog being checked.
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(title, dialog.getTitle().toString());
		assertEquals(message, dialog.getMessage().toString());
	}

	@Test
	public void startScreenOpensMenuWithDialogsAndModeList() throws Exception {
		MainActivity a = launch();
		// The start screen has no button2; the menu and its running clock animation appear only
		// after start is clicked.
		assertNull(a.findViewById(R.id.button2));
		a.findViewById(R.id.button1).performClick();

		ImageView clock = a.findViewById(R.id.animationIV);
		assertTrue(((AnimationDrawable) clock.getDrawable()).isRunning());

		// In the menu, button2 and button4 open information dialogs and button1 opens the mode
		// list, whose button5 returns to the menu.
		tap(a.findViewById(R.id.button2));
		assertDialog("游戏说明", "请用首页的模拟时钟调整你的心跳吧!玩家通过对时间的不同感应程度，在给定的数字下，触摸屏幕停留相应的时间，力求准确.有冒险、末日、PK和禅模式四种可供选择!");
		tap(a.findViewById(R.id.button4));
		assertDialog("联系作者", "本游戏由Example Team独家制作   联系方式 contact@mail.example ");

		tap(a.findViewById(R.id.button1));
		assertNotNull(a.findViewById(R.id.button5));
		a.findViewById(R.id.button5).performClick();
		assertNotNull(a.findViewById(R.id.animationIV));
	}

	@Test
	public void firstBackPressAsksAgain() throws Exception {
		MainActivity a = launch();
		// The first back press is consumed with a toast asking for a second press, and the
		// activity keeps running.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("真的要离开？再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void recreatingStopsTheOldTimerThread() throws Exception {
		MainActivity a = launch();
		// mThread is private, so reflection reads the first instance's timer thread before
		// recreate replaces that instance.
		Field field = MainActivity.class.getDeclaredField("mThread");
		field.setAccessible(true);
		Thread timer = (Thread) field.get(a);
		a.recreate();
		// Idling the main looper runs the old instance's teardown; the join then gives its thread
		// up to a second to end.
		shadowOf(Looper.getMainLooper()).idle();
		timer.join(1000);
		assertFalse(timer.isAlive());
	}
}
