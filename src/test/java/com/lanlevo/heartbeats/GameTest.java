/*
 * Robolectric tests that drive MainActivity through each game mode with real touch holds on
 * imageButton11, then check the score texts, the end screen, toasts and the record files under
 * getFilesDir. Each test enters a mode through mode(), which relies on MenuTest's launch and tap
 * helpers. hit and miss size a hold from the target shown in textView1, and hold waits in real
 * time. Holds must run one after another, because each hold's trailing sleep lets the timer settle
 * before the next one starts.
 */
package com.lanlevo.heartbeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// The timer counts real tenths of a second, so each hold is a real wait.
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	static MainActivity mode(int button) throws Exception {
		// Clicks start, opens the mode list with a touch down/up pair on the menu's button1, then
		// clicks the mode button, the same path MenuTest walks through the menu.
		MainActivity a = MenuTest.launch();
		a.findViewById(R.id.button1).performClick();
		MenuTest.tap(a.findViewById(R.id.button1));
		a.findViewById(button).performClick();
		return a;
	}

	static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int target(MainActivity a) {
		// Keeps only the digits of textView1 and parses them, so text around the number is
		// ignored; hit, miss and playDoomsday treat the result as whole seconds of ten ticks each.
		return Integer.parseInt(text(a, R.id.textView1).replaceAll("\\D", ""));
	}

	static void hold(MainActivity a, long ms) throws InterruptedException {
		View button = a.findViewById(R.id.imageButton11);
		MenuTest.touch(button, MotionEvent.ACTION_DOWN);
		Thread.sleep(ms);
		MenuTest.touch(button, MotionEvent.ACTION_UP);
		// lets the timer's last tick land before the next hold resets it
		Thread.sleep(150);
	}

	// A hold that ends at least 5 ticks inside, or outside, the window of ± tolerance ticks
	static void hit(MainActivity a, int tolerance) throws InterruptedException {
		// Releases 5 ticks past the lower edge of the window, plus 50 ms so the release falls
		// mid-tick; e.g. target 3 with tolerance 30 gives (30 - 30 + 5) * 100 + 50 = 550 ms.
		// Math.max stops the wait going negative when tolerance exceeds the target by more than 5
		// ticks.
		hold(a, Math.max(0, target(a) * 10 - tolerance + 5) * 100 + 50);
	}

	static void miss(MainActivity a, int tolerance) throws InterruptedException {
		int ticks = target(a) * 10;
		// A target of at least tolerance ticks is missed by releasing at once; a shorter one is
		// overshot 5 ticks past the upper edge, e.g. target 1 with tolerance 15 waits (10 + 15 +
		// 5) * 100 = 3000 ms.
		hold(a, ticks >= tolerance ? 0 : (ticks + tolerance + 5) * 100);
	}

	static String file(MainActivity a, String name) throws Exception {
		return new String(Files.readAllBytes(new File(a.getFilesDir(), name).toPath()));
	}

	static void write(MainActivity a, String name, String score) throws Exception {
		Files.write(new File(a.getFilesDir(), name).toPath(), score.getBytes());
	}

	// Holds for 0 s until the budget runs out: each hold costs the whole target
	static int playDoomsday(MainActivity a) throws Exception {
		int countdown = 300;
		int score = 0;
		while (true) {
			// The target is read before the hold, whose result may bring a new one, and the whole
			// target is charged because a 0 ms hold falls short by all of it; e.g. target 5 leaves
			// 250.
			countdown -= target(a) * 10;
			hold(a, 0);
			// Once the budget reaches 0 or less the game is over and that last hold earns no
			// point, so the returned score counts only the holds before it.
			if (countdown <= 0) {
				return score;
			}
			score++;
			assertEquals("得分:" + score + "  倒计时:" + countdown, text(a, R.id.textView2));
		}
	}

	@Test
	public void adventureHitScoresAndMissEnds() throws Exception {
		MainActivity a = mode(R.id.button1);
		hit(a, 30);
		assertEquals("得分:1", text(a, R.id.textView2));
		assertTrue(((AnimationDrawable) ((ImageView) a.findViewById(R.id.animation2)).getDrawable()).isRunning());

		// Tolerance 29 keeps this release outside the window, which ends the run; the result
		// screen then shows the single point and a record of 1.
		miss(a, 29);
		assertEquals("冒险模式", text(a, R.id.textView7));
		assertEquals(" 1 ", text(a, R.id.textView8));
		assertTrue(text(a, R.id.textView6).startsWith("最高纪录1"));
	}

	@Test
	public void zenMissCostsALifeUntilNoneAreLeft() throws Exception {
		MainActivity a = mode(R.id.button2);
		// Five misses take the lives from 5 down to 0 while the score stays 0; only a sixth miss,
		// made with no lives left, ends the game.
		for (int lives = 4; lives >= 0; lives--) {
			miss(a, 15);
			assertEquals("得分:0  血量:" + lives, text(a, R.id.textView2));
		}
		miss(a, 15);
		assertEquals("禅模式", text(a, R.id.textView7));
		assertEquals(" 0 ", text(a, R.id.textView8));
		// the first result of a mode creates its record with 0
		assertEquals("0", file(a, "2.txt"));
	}

	@Test
	public void doomsdayEndsWhenTheBudgetIsSpentThenGoesHome() throws Exception {
		MainActivity a = mode(R.id.button3);
		int score = playDoomsday(a);
		assertEquals("末日模式", text(a, R.id.textView7));
		// The end screen repeats the score counted by playDoomsday, and buttonj2 goes back to the
		// menu, which holds animationIV.
		assertEquals(" " + score + " ", text(a, R.id.textView8));

		a.findViewById(R.id.buttonj2).performClick();
		assertNotNull(a.findViewById(R.id.animationIV));
	}

	@Test
	public void pkCloserHoldWinsTheRoundAndThreeWinTheMatch() throws Exception {
		MainActivity a = mode(R.id.button4);
		ImageView turn = a.findViewById(R.id.animation2);
		// Both players use the same button in turn: animation2 shows pk2 after the first hold and
		// pk1 after the second, and two equal 0 ms holds tie the round.
		hold(a, 0);
		assertEquals(R.drawable.pk2, shadowOf(turn.getDrawable()).getCreatedFromResId());
		hold(a, 0);
		assertEquals("太巧了平手", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.pk1, shadowOf(turn.getDrawable()).getCreatedFromResId());

		// P releases at once and K after 550 ms, and K's closer hold takes the point; the toast
		// names the winner and a margin in whole hundreds of ms.
		hold(a, 0);
		hold(a, 550);
		assertTrue(ShadowToast.getTextOfLatestToast().matches("K 以[1-9]00ms赢得一分"));
		// Three rounds of P at 550 ms against K at 0 give P three points; the score text is
		// checked only after the first two, since the third ends the match and textVieww2 then
		// names P.
		for (int round = 1; round <= 3; round++) {
			hold(a, 550);
			hold(a, 0);
			if (round < 3) {
				assertTrue(ShadowToast.getTextOfLatestToast().matches("P 以[1-9]00ms赢得一分"));
				assertEquals("比分 P :" + round + "  K :1", text(a, R.id.textView2));
			}
		}
		assertEquals("P", text(a, R.id.textVieww2));

		// buttonj1 starts a fresh match with both scores back at 0.
		a.findViewById(R.id.buttonj1).performClick();
		assertEquals("比分 P :0  K :0", text(a, R.id.textView2));
	}

	@Test
	public void betterScoreReplacesTheRecordOfItsModeOnly() throws Exception {
		MainActivity a = mode(R.id.button3);
		// Seeds doomsday's record at 0 and adventure's at 7, so the run below beats the first and
		// must leave the second alone.
		write(a, "3.txt", "0");
		write(a, "1.txt", "7");
		int score = playDoomsday(a);
		assertEquals("新的纪录", ShadowToast.getTextOfLatestToast());
		assertEquals("" + score, file(a, "3.txt"));

		// Raises the stored record behind the game's back; a replay that cannot beat 99 must
		// neither toast nor rewrite the file, and since 99 exists only in the file, the record
		// shown must come from it.
		write(a, "3.txt", "99");
		ShadowToast.reset();
		a.findViewById(R.id.buttonj1).performClick();
		assertEquals("得分:0  倒计时:300", text(a, R.id.textView2));
		playDoomsday(a);
		assertNull(ShadowToast.getLatestToast());
		assertEquals("99", file(a, "3.txt"));
		assertTrue(text(a, R.id.textView6).startsWith("最高纪录99"));
		assertEquals("7", file(a, "1.txt"));
	}
}
