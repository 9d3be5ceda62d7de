/*
 * Runs a timing game in one activity that swaps screens with setContentView. A background thread
 * adds one to timer every 100 ms while isRunning is set; each game's touch listener sets the flag
 * on press and compares timer with targetTime * 10 on release. Control flows from zkc to kaishi to
 * moshi, then into play, playc, playm or playp. Modes 1 to 3 end in dayin, which checks goal
 * against the best score kept in private files 1.txt to 4.txt through save and read; PK builds its
 * own winner screen. The modes share field state such as goal, timer, targetTime and offset.
 */
package com.lanlevo.heartbeats;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends Activity {
	int a;
	private Button startButton;
	private ImageView animation2;
	private AnimationDrawable animationDrawable1;
	private ImageView animationIV;
	private AnimationDrawable animationDrawable;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView text1;
	private TextView ktv1;
	private TextView ktv2;

	private Handler handler;

	private ImageButton buttonA;

	private ImageButton buttonB;
	private ImageButton buttonC;
	private ImageButton mb1;
	private Button buttonD;

	private Button buttonE;
	private Button s1;
	private Button s2;
	private Button s3;
	private Button s4;
	private Button s5;
	private Button k1;
	private Button k2;
	private Button k3;
	private Button k4;
	private Button k5;

	private Button buttonj1;
	private Button buttonj2;
	private Button buttonj3;

	private Button kb1;
	private Button kb2;
	private Button kb3;

	private Button mButton;
	private Thread mThread;
	/**
	 * Written by touch listeners on the UI thread and polled by the worker thread, hence volatile;
	 * the worker counts only while it is true.
	 */
	private volatile boolean isRunning = false;
	/**
	 * Elapsed hold time in 100 ms ticks, reset to 0 on each press; one second of targetTime equals
	 * 10 ticks.
	 */
	private volatile int timer = 0;
	/**
	 * Seconds the player must hold, always compared with timer as targetTime * 10.
	 */
	private int targetTime = 0;
	/**
	 * Best score parsed from highScoreText in dayin; if parsing fails it keeps its previous value.
	 */
	private int highScore = 0;
	/**
	 * Absolute difference in ticks between the hold time and the target, used by playm and playp.
	 */
	private int offset = 0;
	private int spareA = 0;
	/**
	 * Misses left in playc before the next miss ends the run.
	 */
	private int lives = 5;
	/**
	 * Tick budget in playm; each release subtracts that release's offset.
	 */
	private int countdown = 200;
	private int spareB = 0;
	/**
	 * Largest miss in ticks, exclusive, that still counts as a hit in play and playc.
	 */
	private int tolerance = 0;
	private int spareC = 0;
	/**
	 * Score of the current run; the game-over paths reset it to 0 only after dayin has read it.
	 */
	private int goal = 0;
	private int pkRes1 = 0;
	private int pkRes2 = 0;
	private int pointsP = 0;
	private int pointsK = 0;
	private int errorP = 0;
	private int errorK = 0;
	/**
	 * Counts releases in playp; even values are P's turn and odd values are K's.
	 */
	private int turn = 0;
	private int errorDiff = 0;
	/**
	 * Window in milliseconds within which a second back press exits.
	 */
	long waitTime = 2000;
	long touchTime = 0;
	AutoCompleteTextView autoCompleteTextView2;
	/**
	 * Digit string that read extracts from a score file and dayin parses.
	 */
	String highScoreText;
	private TextView mTextView;
	long exitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back works as a two-press exit: exitTime starts at 0, so the first press always lands in
		// the toast branch and records the time, and a second press within waitTime finishes the
		// activity and ends the process.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > waitTime) {
				Toast.makeText(getApplicationContext(), "真的要离开？再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The worker's tick messages arrive here, but neither case acts on them; the game logic
		// reads the timer field directly on release.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					break;

				default:
					break;
				}
			}
		};
		// Counts tenths of a second while the button is held, until onDestroy interrupts it
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (!Thread.currentThread().isInterrupted()) {
						if (isRunning) {
							// Sleeping before the increment means a hold shorter than 100 ms
							// leaves timer at 0; an interrupt during the sleep throws and leaves
							// the loop.
							Thread.sleep(100);
							timer++;
							Message msg = new Message();
							msg.obj = timer;
							msg.what = 0;
							handler.sendMessage(msg);
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		// The thread lives for the whole activity, and handler is assigned above, so it is already
		// set before any message is sent.
		mThread.start();

		super.onCreate(savedInstanceState);
		// zkc shows the first screen; every later screen is set by the listener of the previous
		// screen's button.
		zkc();
	}

	@Override
	protected void onDestroy() {
		// The interrupt either wakes the sleep with InterruptedException or is seen by the loop
		// condition, so the worker stops in both cases.
		mThread.interrupt();
		super.onDestroy();
	}

	/**
	 * Mode 1: a single miss ends the run, and the hit window starts at 30 ticks on either side of
	 * the target, shrinking by one tick per point.
	 */
	public void play() {

		setContentView(R.layout.am2);

		mb1 = (ImageButton) findViewById(R.id.imageButton11);
		tv1 = (TextView) findViewById(R.id.textView1);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv1.setTextColor(Color.parseColor("#1E90FF"));
		tv2.setTextColor(Color.parseColor("#FF0000"));
		tv2.setText("得分:" + goal);

		animation2 = (ImageView) findViewById(R.id.animation2);
		animation2.setImageResource(R.drawable.animation2);
		animationDrawable1 = (AnimationDrawable) animation2.getDrawable();

		// A window of 30 ticks accepts a release within 3 s of the target on either side.
		tolerance = 30;
		// The target is 1 to 20 s and is eased while the score is low. At goal < 5, a value above
		// 10 is halved (17 becomes 8), so the second rule can't fire. At goal 5 to 8, only values
		// above 15 shrink to two thirds (18 becomes 12).
		targetTime = (int) (Math.random() * 20) + 1;
		if (targetTime > 10 && goal < 5) {
			targetTime = targetTime / 2;
		}
		if (targetTime > 15 && goal < 9) {
			targetTime = targetTime * 2 / 3;
		}
		tv1.setText("您需要感知的时间是" + targetTime + "s");
		mb1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ImageButton imageButton = (ImageButton) v;
					imageButton
							.setImageDrawable(getResources().getDrawable(
									R.drawable.m2));
					// Clearing timer on press makes it measure only this hold; the worker starts
					// counting once isRunning is true.
					timer = 0;
					isRunning = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					ImageButton imageButton = (ImageButton) v;
					imageButton.setImageDrawable(getResources().getDrawable(
							R.drawable.ma1));
					isRunning = false;
					// Stopping the animation first lets a hit restart it from its first frame.
					animationDrawable1.stop();

					// A hit means the absolute value of targetTime*10 - timer is below tolerance.
					// For example, a 5 s target is 50 ticks, and a release at timer 25 gives 25,
					// which is inside the starting window of 30.
					if (targetTime * 10 - timer > -tolerance
							&& targetTime * 10 - timer < tolerance) {
						animationDrawable1.start();
						goal++;
						// Tolerance is 30 - goal up to goal 19, where it reaches 11 ticks, and it
						// stays at 11 after that.
						if (goal < 20) {
							tolerance = 30 - goal;
						}

						tv2.setText("得分:" + goal);
					} else {
						// dayin compares goal with the stored best, so goal is cleared only after
						// dayin returns.
						dayin(goal, 1);
						goal = 0;
					}
					targetTime = (int) (Math.random() * 20) + 1;
					if (targetTime > 10 && goal < 5) {
						targetTime = targetTime / 2;
					}
					if (targetTime > 15 && goal < 9) {
						targetTime = targetTime * 2 / 3;
					}
					tv1.setText("您需要感知的时间是" + targetTime + "s");
				}

				return false;
			}

		});

	}

	/**
	 * Start screen; its button leads to the home screen built by kaishi.
	 */
	public void zkc() {
		setContentView(R.layout.am6);

		startButton = (Button) findViewById(R.id.button1);

		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				kaishi();
			}
		});

	}

	/**
	 * Home screen with a looping animation. Its buttons act on finger release rather than press,
	 * and each listener returns false, so the touch is not consumed.
	 */
	public void kaishi() {

		setContentView(R.layout.activity_main);

		s1 = (Button) findViewById(R.id.button1);
		s2 = (Button) findViewById(R.id.button2);
		s3 = (Button) findViewById(R.id.button3);
		s4 = (Button) findViewById(R.id.button4);

		s1.setTextColor(Color.parseColor("#FFFFFF"));
		s2.setTextColor(Color.parseColor("#FFFFFF"));
		s3.setTextColor(Color.parseColor("#FFFFFF"));
		s4.setTextColor(Color.parseColor("#FFFFFF"));

		animationIV = (ImageView) findViewById(R.id.animationIV);
		animationIV.setImageResource(R.drawable.animation1);
		animationDrawable = (AnimationDrawable) animationIV.getDrawable();
		animationDrawable.start();

		// s1 opens the mode menu in moshi.
		s1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					moshi();
				}

				return false;

			}
		});
		s2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Shows the rules; the dialog's button only closes it and leaves this screen
					// in place.
					new AlertDialog.Builder(MainActivity.this)
							.setTitle("游戏说明")
							.setMessage(
									"请用首页的模拟时钟调整你的心跳吧!玩家通过对时间的不同感应程度，在给定的数字下，触摸屏幕停留相应的时间，力求准确.有冒险、末日、PK和禅模式四种可供选择!")
							.setPositiveButton("回到主页", null).show();
				}

				return false;

			}
		});
		s3.setOnTouchListener(new View.OnTouchListener() {
			@Override

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
				}

				return false;

			}
		});

		s4.setOnTouchListener(new View.OnTouchListener() {
			@Override

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Shows a contact dialog that closes on its button.
					new AlertDialog.Builder(MainActivity.this)
							.setTitle("联系作者")
							.setMessage(
									"本游戏由Example Team独家制作   联系方式 contact@mail.example ")
							.setPositiveButton("回到主页", null).show();
				}

				return false;

			}
		});
	}
	/**
	 * Results screen for modes 1 to 4: mode picks the score file n.txt and the mode label. The
	 * score passed in is displayed, while the best-score check uses goal, which the callers still
	 * hold at the ended run's value.
	 */
	public void dayin(int score, int mode) {

		setContentView(R.layout.am3);
		// buttonj2 goes home, buttonj3 exits, and buttonj1 replays the mode.
		buttonj2 = (Button) findViewById(R.id.buttonj2);
		buttonj3 = (Button) findViewById(R.id.buttonj3);
		buttonj1 = (Button) findViewById(R.id.buttonj1);
		buttonj2.setTextColor(Color.parseColor("#FFFF00"));
		buttonj3.setTextColor(Color.parseColor("#EE2C2C"));
		buttonj1.setTextColor(Color.parseColor("#00FF7F"));
		tv3 = (TextView) findViewById(R.id.textView8);
		tv4 = (TextView) findViewById(R.id.textViewj1);
		tv5 = (TextView) findViewById(R.id.textView7);
		tv6 = (TextView) findViewById(R.id.textView6);
		tv6.setTextColor(Color.parseColor("#FF8C00"));
		tv3.setTextColor(Color.parseColor("#B23AEE"));
		tv4.setTextColor(Color.parseColor("#1E90FF"));
		tv5.setTextColor(Color.parseColor("#FFFFFF"));
		tv3.setText(" " + score + " ");

		// This first read only loads highScoreText, because show is false; if the file is missing,
		// read creates it holding 0.
		if (mode == 1) {
			read("1.txt", tv4, false, mode);
		}
		if (mode == 2) {
			read("2.txt", tv4, false, mode);
		}
		if (mode == 3) {
			read("3.txt", tv4, false, mode);
		}
		if (mode == 4) {
			read("4.txt", tv4, false, mode);
		}

		// If highScoreText does not parse, highScore keeps its value from an earlier call.
		try {
			highScore = Integer.parseInt(highScoreText);
		} catch (Exception e) {

		}

		// tv4 gets a fixed message here; read never writes to it when show is false.
		tv4.setText("截图和朋友们分享吧");
		switch (mode) {
		case 1:

			// A new best is saved before the displaying read, so tv6 shows the updated value; for
			// example, best 4 and goal 7 writes 7 and then shows it.
			if (goal > highScore) {
				save(goal, "1.txt");

				read("1.txt", tv6, true, 1);
			} else {

				read("1.txt", tv6, true, 1);
			}
			break;
		case 2:

			if (goal > highScore) {
				save(goal, "2.txt");

				read("2.txt", tv6, true, 2);
			} else {

				read("2.txt", tv6, true, 2);
			}
			break;
		case 3:

			if (goal > highScore) {
				save(goal, "3.txt");

				read("3.txt", tv6, true, 3);
			} else {

				read("3.txt", tv6, true, 3);
			}
			break;
		case 4:

			if (goal > highScore) {
				save(goal, "4.txt");

				read("4.txt", tv6, true, 4);
			} else {

				read("4.txt", tv6, true, 4);
			}
			break;
		}

		if (mode == 1) {
			tv5.setText("冒险模式");
		}
		if (mode == 2) {
			tv5.setText("禅模式");
		}
		if (mode == 3) {
			tv5.setText("末日模式");
		}
		if (mode == 4) {
			tv5.setText("pk模式");
		}
		// The score colour steps with goal: 1 to 5 white, 6 to 10 purple, above 10 red; at 0 the
		// colour set earlier stays.
		if (goal > 0) {
			tv3.setTextColor(Color.parseColor("#FFFFFF"));
		}

		if (goal > 5) {
			tv3.setTextColor(Color.parseColor("#BF3EFF"));
		}
		if (goal > 10) {
			tv3.setTextColor(Color.parseColor("#FF0000"));
		}

		buttonj2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				kaishi();
			}
		});
		buttonj3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				System.exit(0);
			}
		});
		// Replays the same mode by calling its setup method, which rebuilds the game screen; goal
		// was already reset by the caller after dayin returned.
		buttonj1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mode == 1) {
					play();
				}
				if (mode == 2) {
					playc();
				}

				if (mode == 3) {
					playm();
				}
				if (mode == 4) {
					playp();
				}
			}
		});

	}

	/**
	 * Writes the score as decimal text and replaces the file's contents, since MODE_PRIVATE does
	 * not append. The new-record toast appears after every successful write, including the 0 that
	 * read writes for a missing file.
	 */
	public void save(int score, String name) {
		String scoreText = Integer.toString(score);
		FileOutputStream out;
		try {
			out = openFileOutput(name, Context.MODE_PRIVATE);
			out.write(scoreText.getBytes());
			out.flush();
			out.close();
			Toast.makeText(this, "新的纪录", Toast.LENGTH_LONG).show();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads the stored score into highScoreText and, when show is true, writes it into tv; mode is
	 * used only when the file is missing, to create that mode's file with 0.
	 */
	private void read(String name, TextView tv, Boolean show, int mode) {// 文件读取
		FileInputStream in;
		String str = null;
		// Every chunk is appended as a whole 5-byte buffer. For example, a file holding "12" gives
		// '1', '2' and then three zero bytes from the buffer's initial contents.
		byte[] buf = new byte[5];
		try {
			in = openFileInput(name);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while (in.read(buf) != -1) {
				baos.write(buf, 0, buf.length);
			}
			in.close();
			baos.close();
			str = new String(baos.toByteArray());
			// charAt(4) needs at least five characters, which the whole-buffer appends above give
			// for a non-empty file.
			char a5 = str.charAt(4);
			char a4 = str.charAt(3);
			char a3 = str.charAt(2);
			char a2 = str.charAt(1);
			char a1 = str.charAt(0);
			// Keeps the leading digits of the stored score
			if (('0' <= a2 && a2 <= '9')) {
				// Example: for "12" followed by zero bytes, a2 passes and a3 fails, so
				// highScoreText becomes "12"; a1 is taken without a digit check.
				if (('0' <= a3 && a3 <= '9')) {
					if (('0' <= a4 && a4 <= '9')) {
						if (('0' <= a5 && a5 <= '9')) {

						} else {
							highScoreText = "" + a1 + a2 + a3 + a4;
						}
					} else {
						highScoreText = "" + a1 + a2 + a3;
					}
				} else {
					highScoreText = "" + a1 + a2;
				}
			} else {
				highScoreText = "" + a1;
			}

			if (show == true) {
				// Shows str as it was read, not the trimmed highScoreText.
				tv.setText("最高纪录" + str);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing file is created holding 0 for modes 1 to 4, so later reads succeed and the
			// first finished run with a positive score counts as a new best.
			switch (mode) {
			case 1:
				save(0, "1.txt");
				highScoreText = "" + 0;
				break;
			case 2:
				save(0, "2.txt");
				highScoreText = "" + 0;

				break;
			case 3:
				save(0, "3.txt");
				highScoreText = "" + 0;
				break;
			case 4:
				save(0, "4.txt");
				highScoreText = "" + 0;

				break;

			default:
				break;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mode menu: k1 to k4 start play, playc, playm and playp (modes 1 to 4), and k5 returns home.
	 * None of these calls resets goal; each game-over path in modes 1 to 3 sets it back to 0.
	 */
	public void moshi() {

		setContentView(R.layout.am4);

		k1 = (Button) findViewById(R.id.button1);
		k2 = (Button) findViewById(R.id.button2);
		k3 = (Button) findViewById(R.id.button3);
		k4 = (Button) findViewById(R.id.button4);
		k5 = (Button) findViewById(R.id.button5);

		k1.setTextColor(Color.parseColor("#FF0000"));
		k2.setTextColor(Color.parseColor("#FFFF00"));
		k3.setTextColor(Color.parseColor("#FF8C00"));
		k4.setTextColor(Color.parseColor("#00EE76"));
		k5.setTextColor(Color.parseColor("#BF3EFF"));

		k1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				play();
			}
		});
		k2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				playc();
			}
		});
		k3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				playm();
			}
		});

		k4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				playp();
			}
		});

		k5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				kaishi();
			}
		});
	}

	/**
	 * Mode 2: a fixed window of 15 ticks (1.5 s on either side). A miss costs one life, and a miss
	 * with no lives left ends the run, so the sixth miss ends it. lives is reset to 5 on each
	 * call.
	 */
	public void playc() {
		lives = 5;
		setContentView(R.layout.am2);

		mb1 = (ImageButton) findViewById(R.id.imageButton11);
		tv1 = (TextView) findViewById(R.id.textView1);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv1.setTextColor(Color.parseColor("#1E90FF"));
		tv2.setTextColor(Color.parseColor("#FF0000"));
		tv2.setText("得分:" + goal + "  血量:" + lives);

		animation2 = (ImageView) findViewById(R.id.animation2);
		animation2.setImageResource(R.drawable.animation2);
		animationDrawable1 = (AnimationDrawable) animation2.getDrawable();

		tolerance = 15;
		targetTime = (int) (Math.random() * 20) + 1;
		if (targetTime > 10 && goal < 5) {
			targetTime = targetTime / 2;
		}
		if (targetTime > 15 && goal < 9) {
			targetTime = targetTime * 2 / 3;
		}
		tv1.setText("您需要感知的时间是" + targetTime + "s");
		mb1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ImageButton imageButton = (ImageButton) v;
					imageButton
							.setImageDrawable(getResources().getDrawable(
									R.drawable.m2));
					timer = 0;
					isRunning = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					ImageButton imageButton = (ImageButton) v;
					imageButton.setImageDrawable(getResources().getDrawable(
							R.drawable.ma1));
					isRunning = false;
					animationDrawable1.stop();

					// Same hit test as play, but tolerance stays 15 whatever the score. For a 3 s
					// target (30 ticks), a release at 44 gives -14, a hit; a release at 45 gives
					// -15, a miss.
					if (targetTime * 10 - timer > -tolerance
							&& targetTime * 10 - timer < tolerance) {
						animationDrawable1.start();
						goal++;
						tv2.setText("得分:" + goal + "  血量:" + lives);
					} else {
						// The fifth miss brings lives to 0, which is still displayed; only the
						// next miss ends the run.
						if (lives > 0) {
							lives--;
							tv2.setText("得分:" + goal + "  血量:" + lives);
						} else {

							dayin(goal, 2);

							goal = 0;
						}
					}
					targetTime = (int) (Math.random() * 20) + 1;
					if (targetTime > 10 && goal < 5) {
						targetTime = targetTime / 2;
					}
					if (targetTime > 15 && goal < 9) {
						targetTime = targetTime * 2 / 3;
					}
					tv1.setText("您需要感知的时间是" + targetTime + "s");
				}

				return false;
			}

		});

	}

	/**
	 * Mode 3 has no hit window: each release subtracts its absolute error in ticks from a 300-tick
	 * budget and scores a point while the budget stays above 0.
	 */
	public void playm() {
		offset = 0;

		countdown = 300;

		setContentView(R.layout.am2);

		mb1 = (ImageButton) findViewById(R.id.imageButton11);
		tv1 = (TextView) findViewById(R.id.textView1);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv1.setTextColor(Color.parseColor("#1E90FF"));
		tv2.setTextColor(Color.parseColor("#FF0000"));
		tv2.setText("得分:" + goal + "  倒计时:" + countdown);

		animation2 = (ImageView) findViewById(R.id.animation2);
		animation2.setImageResource(R.drawable.animation2);
		animationDrawable1 = (AnimationDrawable) animation2.getDrawable();

		tolerance = 15;
		targetTime = (int) (Math.random() * 20) + 1;
		if (targetTime > 10 && goal < 5) {
			targetTime = targetTime / 2;
		}
		if (targetTime > 15 && goal < 9) {
			targetTime = targetTime * 2 / 3;
		}
		tv1.setText("您需要感知的时间是" + targetTime + "s");
		mb1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ImageButton imageButton = (ImageButton) v;
					imageButton
							.setImageDrawable(getResources().getDrawable(
									R.drawable.m2));
					timer = 0;
					isRunning = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					ImageButton imageButton = (ImageButton) v;
					imageButton.setImageDrawable(getResources().getDrawable(
							R.drawable.ma1));
					isRunning = false;
					animationDrawable1.stop();

					// offset is the absolute error; for example, a 4 s target (40 ticks) released
					// at 55 gives 15, leaving 285 of 300.
					if (targetTime * 10 - timer > 0) {
						offset = targetTime * 10 - timer;
					} else {
						offset = timer - targetTime * 10;
					}
					countdown = countdown - offset;
					// A release that brings countdown to 0 or below ends the run without scoring;
					// exact timing costs nothing and still scores.
					if (countdown > 0) {
						goal++;
						tv2.setText("得分:" + goal + "  倒计时:" + countdown);
					} else {
						dayin(goal, 3);

						goal = 0;

					}
					targetTime = (int) (Math.random() * 20) + 1;
					if (targetTime > 10 && goal < 5) {
						targetTime = targetTime / 2;
					}
					if (targetTime > 15 && goal < 9) {
						targetTime = targetTime * 2 / 3;
					}
					tv1.setText("您需要感知的时间是" + targetTime + "s");
				}

				return false;
			}

		});

	}

	/**
	 * PK mode: two players alternate on one device, P on even turns and K on odd ones, against the
	 * same 1 to 15 s target with no easing. After K's release, the smaller absolute error wins a
	 * point and a new target is drawn. All counters reset here, so kb1 can restart by calling this
	 * method.
	 */
	public void playp() {
		turn = 0;
		errorK = 0;
		errorP = 0;
		pointsP = 0;
		pointsK = 0;
		pkRes2 = 0;
		pkRes1 = 0;

		countdown = 200;

		setContentView(R.layout.am2);

		mb1 = (ImageButton) findViewById(R.id.imageButton11);
		tv1 = (TextView) findViewById(R.id.textView1);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv1.setTextColor(Color.parseColor("#1E90FF"));
		tv2.setTextColor(Color.parseColor("#FF0000"));
		tv2.setText("比分 P :" + pointsP + "  K :" + pointsK);

		animation2 = (ImageView) findViewById(R.id.animation2);
		animation2.setImageResource(R.drawable.pk1);

		targetTime = (int) (Math.random() * 15) + 1;
		tv1.setText("您需要感知的时间是" + targetTime + "s");
		mb1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ImageButton imageButton = (ImageButton) v;
					imageButton
							.setImageDrawable(getResources().getDrawable(
									R.drawable.m2));
					timer = 0;
					isRunning = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					ImageButton imageButton = (ImageButton) v;
					imageButton.setImageDrawable(getResources().getDrawable(
							R.drawable.ma1));
					isRunning = false;
					if (targetTime * 10 - timer > 0) {
						offset = targetTime * 10 - timer;
					} else {
						offset = timer - targetTime * 10;
					}
					// The error is stored for whoever just played; P's error waits until K
					// releases.
					if (turn % 2 == 0) {
						errorP = offset;
					} else {
						errorK = offset;
					}
					// The picture shows whose turn is next: pk2 after P, pk1 after K.
					if (turn % 2 == 0) {
						animation2.setImageResource(R.drawable.pk2);
					} else {
						animation2.setImageResource(R.drawable.pk1);
					}

					if (turn % 2 == 1) {
						// The smaller error wins the round. errorDiff is a difference in timer
						// ticks of 100 ms each, so the toasts show it times 100 in ms.
						if (errorP < errorK) {
							errorDiff = errorK - errorP;

							Toast.makeText(getApplicationContext(),
									"P 以" + errorDiff * 100 + "ms赢得一分",
									Toast.LENGTH_SHORT).show();

							pointsP++;
							tv2.setText("比分 P :" + pointsP + "  K :" + pointsK);
							targetTime = (int) (Math.random() * 15) + 1;
							tv1.setText("您需要感知的时间是" + targetTime + "s");
						}
						if (errorP > errorK) {
							errorDiff = errorP - errorK;

							Toast.makeText(getApplicationContext(),
									"K 以" + errorDiff * 100 + "ms赢得一分",
									Toast.LENGTH_SHORT).show();

							pointsK++;
							tv2.setText("比分 P :" + pointsP + "  K :" + pointsK);
							targetTime = (int) (Math.random() * 15) + 1;
							tv1.setText("您需要感知的时间是" + targetTime + "s");
						}
						// A tie scores nothing but still draws a new target.
						if (errorP == errorK) {
							errorDiff = errorP - errorK;

							Toast.makeText(getApplicationContext(), "太巧了平手",
									Toast.LENGTH_SHORT).show();

							tv2.setText("比分 P :" + pointsP + "  K :" + pointsK);
							targetTime = (int) (Math.random() * 15) + 1;
							tv1.setText("您需要感知的时间是" + targetTime + "s");
						}

					}
					// turn is incremented after the checks, so turn % 2 above refers to the
					// release just made.
					turn++;
					// First to 3 points wins. Only one side can score per round, so the other side
					// has at most 2 and winner is always the side that reached 3.
					if (pointsP > 2 || pointsK > 2) {

						setContentView(R.layout.ma5);

						// As in dayin, kb2 goes home, kb3 exits, and kb1 restarts PK.
						kb2 = (Button) findViewById(R.id.buttonj2);
						kb3 = (Button) findViewById(R.id.buttonj3);
						kb1 = (Button) findViewById(R.id.buttonj1);
						kb2.setTextColor(Color.parseColor("#FFFF00"));
						kb3.setTextColor(Color.parseColor("#EE2C2C"));
						kb1.setTextColor(Color.parseColor("#00FF7F"));
						ktv1 = (TextView) findViewById(R.id.textVieww1);
						ktv2 = (TextView) findViewById(R.id.textVieww2);
						char winner;
						if (pointsP > pointsK) {
							winner = 'P';
						} else {
							winner = 'K';
						}
						ktv1.setTextColor(Color.parseColor("#FF8C00"));
						ktv2.setTextColor(Color.parseColor("#B23AEE"));
						// ktv2 shows only the winner's letter; no score file is written for this
						// mode.
						ktv2.setText("" + winner);
						kb2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								kaishi();
							}
						});
						kb3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								System.exit(0);
							}
						});
						kb1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								playp();
							}
						});
					}

				}
				return false;
			}

		});

	}
}
