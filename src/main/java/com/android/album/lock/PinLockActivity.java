/*
 * Runs a four-digit PIN screen that verifies, sets and confirms the password kept under the
 * "PASSWORD" preference. Each keypad click goes through onClick to addDigit, which appends to
 * pinDigits, redraws the four dots through updateDots and styleDot, and acts once four digits are
 * in. The shared step field drives the flow. At 0 it checks the stored PIN, at 1 it records a new
 * one in pendingPin, and at 2 or above it compares a second entry with it, saving on a match and
 * opening MainActivity. updateTitle shows the prompt for the current step, and onCreate picks the
 * starting step from the "type" intent extra.
 */
package com.android.album.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.album.activities.MainActivity;
import com.android.gallery.GalleryUtils;
import com.quick.gallery.phonephoto.R;

import java.util.ArrayList;

public class PinLockActivity extends Activity implements View.OnClickListener {
	/**
	 * Digits typed for the current entry, in order. A decision is taken as soon as the fourth
	 * arrives. resetInput replaces the list rather than clearing it.
	 */
	ArrayList<Integer> pinDigits;

	protected Button zeroButton;
	protected Button oneButton;
	protected Button twoButton;
	protected Button threeButton;
	protected Button fourButton;
	protected Button fiveButton;
	protected Button sixButton;
	protected Button sevenButton;
	protected Button eightButton;
	protected Button nineButton;
	protected Button backButton;

	protected View dotOne;
	protected View dotTwo;
	protected View dotThree;
	protected View dotFour;

	/**
	 * Holds the first entry of a new PIN until the confirming entry is compared with it. In step 0
	 * it also holds the entered old PIN for the comparison.
	 */
	public String pendingPin = null;
	/**
	 * Stage of the flow: 0 verifies the stored PIN, 1 takes a new PIN, 2 or more confirms it. It
	 * stays at 1 when the intent names none of the known types.
	 */
	public int step = 1;

	private TextView titleText;
	/**
	 * Both colours are read in onCreate before initViews runs, because initViews paints the keypad
	 * text and the dots with them.
	 */
	int strokeColor;
	int fillColor;
	TextView forgotPasswordText;
	private Context context;

	/**
	 * Builds a fresh drawable on every call. It is an oval with a 1-pixel outline in strokeColor
	 * and is filled with fillColor only when isFilled, so an empty slot shows just its ring.
	 */
	public static void styleDot(View dot, int fillColor, int strokeColor,
			boolean isFilled) {
		GradientDrawable drawable = new GradientDrawable();

		float[] radii = { 4, 4, 4, 4, 0, 0, 0, 0 };
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setCornerRadii(radii);

		if (isFilled) {
			drawable.setColor(fillColor);
		}

		drawable.setStroke(1, strokeColor);

		dot.setBackgroundDrawable(drawable);
	}
	
	/**
	 * Binds the keypad and dot views and makes this activity the click listener for every digit,
	 * back and forgot-password view. It then draws all four dots empty, since pinDigits starts out
	 * empty.
	 */
	private void initViews() {
		pinDigits = new ArrayList<Integer>();

		titleText = (TextView) findViewById(R.id.txt_title);
		forgotPasswordText = (TextView) findViewById(R.id.txt_forgotpassword);
		forgotPasswordText.setOnClickListener(this);
		forgotPasswordText.setTextColor(strokeColor);
		oneButton = (Button) findViewById(R.id.btn_1);
		oneButton.setOnClickListener(this);
		oneButton.setTextColor(strokeColor);
		twoButton = (Button) findViewById(R.id.btn_2);
		twoButton.setOnClickListener(this);
		twoButton.setTextColor(strokeColor);
		threeButton = (Button) findViewById(R.id.btn_3);
		threeButton.setOnClickListener(this);
		threeButton.setTextColor(strokeColor);
		fourButton = (Button) findViewById(R.id.btn_4);
		fourButton.setOnClickListener(this);
		fourButton.setTextColor(strokeColor);
		oneButton.setTextColor(strokeColor);
		fiveButton = (Button) findViewById(R.id.btn_5);
		fiveButton.setOnClickListener(this);
		fiveButton.setTextColor(strokeColor);
		sixButton = (Button) findViewById(R.id.btn_6);
		sixButton.setOnClickListener(this);
		sixButton.setTextColor(strokeColor);
		sevenButton = (Button) findViewById(R.id.btn_7);
		sevenButton.setOnClickListener(this);
		sevenButton.setTextColor(strokeColor);
		eightButton = (Button) findViewById(R.id.btn_8);
		eightButton.setOnClickListener(this);
		eightButton.setTextColor(strokeColor);
		nineButton = (Button) findViewById(R.id.btn_9);
		nineButton.setOnClickListener(this);
		nineButton.setTextColor(strokeColor);
		zeroButton = (Button) findViewById(R.id.btn_0);
		zeroButton.setOnClickListener(this);
		zeroButton.setTextColor(strokeColor);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		dotOne = (View) findViewById(R.id.dot_one);
		dotTwo = (View) findViewById(R.id.dot_two);
		dotThree = (View) findViewById(R.id.dot_three);
		dotFour = (View) findViewById(R.id.dot_four);

		updateDots(pinDigits, strokeColor, fillColor);
	}

	/**
	 * Appends each digit as text, so leading zeros survive: [0, 7, 0, 1] gives "0701". This string
	 * is what gets stored and compared as the PIN.
	 */
	public String toDigitString(ArrayList<Integer> digits) {
		String pin = "";
		for (int i : digits) {
			pin += i;
		}
		return pin;
	}

	/**
	 * Steps 0 and 1 only change the prompt. Any other step also clears the typed digits, so the
	 * confirming entry starts from empty dots.
	 */
	public void updateTitle() {
		String password = (String) PreferenceHelper.get(context, String.class,
				"PASSWORD", "");
		if (step == 0) {
			titleText.setText("Enter your old password");
		} else if (step == 1) {
			titleText.setText("Set a new password");
		} else {
			titleText.setText("Confirm new password");
			resetInput();
		}
	}

	 /**
	  * Appends a digit and redraws the dots. The completion check sits only in the non-empty
	  * branch, which is enough because the fourth digit can only arrive when the list already
	  * holds three.
	  */
	 public void addDigit(int digit) {
         if(pinDigits.size() > 0) {
                 pinDigits.add(digit);
                 updateDots(pinDigits, strokeColor, fillColor);
                 // Runs once four digits are in. For example, from step 1, typing 1,2,3,4 stores
                 // "1234" in pendingPin and moves to step 2, where typing 1,2,3,4 again matches
                 // and saves it.
                 if (pinDigits.size() > 3) {
                         if(step>=2) {
                                 // The entry holds only digits, so the case-insensitive match
                                 // behaves like an exact string comparison.
                                 if (pendingPin.equalsIgnoreCase(toDigitString(pinDigits))) {
                                         // On a match the confirmed PIN is written and
                                         // MainActivity replaces this screen.
                                         PreferenceHelper.put(context, "PASSWORD", pendingPin);
                                         if(GalleryUtils.isActivityAlive(this)){
                                                 Toast.makeText(getApplicationContext(), "Password set successfully", Toast.LENGTH_SHORT).show();
                                         }
                                         Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                         startActivity(intent);
                                         finish();
                                 } else {
                                         // On a mismatch the device vibrates for 200 ms, and the
                                         // dots are cleared after the same delay, so the four
                                         // filled dots stay visible briefly.
                                         Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                         v.vibrate(200);
                                         if(GalleryUtils.isActivityAlive(this)){
                                                 Toast.makeText(context, "Enter correct password",
                                                     Toast.LENGTH_SHORT).show();
                                         }
                                         Handler handler = new Handler();
                                         handler.postDelayed(new Runnable() {
                                                 public void run() {
                                                         // reset code
                                                         resetInput();
                                                 }
                                         }, 200);
                                 }
                                 // The step advances in both outcomes. Because it stays at 2 or
                                 // above, updateTitle keeps the confirm prompt and clears the
                                 // entry.
                                 step++;
                                 updateTitle();
                         } else {
                                 if (step == 1) {
                                         // First entry of a new PIN: it is kept and the flow moves
                                         // to confirmation, where updateTitle clears the dots.
                                         pendingPin = toDigitString(pinDigits);
                                         //Set a new password
                                         step++;
                                         updateTitle();                                    
                                 }
                                 else if(step == 0){
                                         // change password
                                         String password = (String) PreferenceHelper.get(context, String.class,
                                                         "PASSWORD", "");
                                         pendingPin=toDigitString(pinDigits);
                                         if(pendingPin.equalsIgnoreCase(password)){
                                                 // A correct old PIN moves the flow to step 1, where
                                                 // the user types the new one.
                                                 step++;
                                                 updateTitle();
                                         }                                                                           
                                         else 
                                         {
                                                 Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                                 v.vibrate(200);
                                                 Handler handler = new Handler();
                                                 handler.postDelayed(new Runnable() {
                                                 public void run() {
                                                         resetInput();
                                                 }
                                         }, 200);
                                         if(GalleryUtils.isActivityAlive(this)){   
                                                 Toast.makeText(context, "Please enter correct password", Toast.LENGTH_SHORT).show();
                                         }
                                         }
                                         
                                         // Runs after either outcome of the old-PIN check, so the
                                         // next entry starts from empty dots.
                                         resetInput();
                                 }
                         }

                 }
         }
         else {
                 pinDigits.add(digit);
                 updateDots(pinDigits, strokeColor, fillColor);
         }
}
	
	/**
	 * Swaps the button background to the pressed drawable on touch-down and back to the normal one
	 * on touch-up. It is attached from onClick, so the effect applies from the next touch on that
	 * button.
	 */
	public void bindPressEffect(final Button button) {
		button.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					button.setBackgroundResource(R.drawable.pin_button_pressed);
					break;
				case MotionEvent.ACTION_UP:
					button.setBackgroundResource(R.drawable.pin_button_normal);
					break;
				}
				// Return false so that the button still responds to the click
				// action to add a character to the code.
				return false;
			}
		});
	}

	/**
	 * Fills the first n dots, where n is the list size, and leaves the rest hollow; a size above
	 * four changes nothing. For example, two digits fill dotOne and dotTwo only.
	 */
	public void updateDots(ArrayList<Integer> pinDigits, int strokeColor,
			int fillColor) {
		if (pinDigits.size() <= 0) {
			styleDot(dotOne, fillColor, strokeColor, false);
			styleDot(dotTwo, fillColor, strokeColor, false);
			styleDot(dotThree, fillColor, strokeColor, false);
			styleDot(dotFour, fillColor, strokeColor, false);
		} else if (pinDigits.size() == 1) {
			styleDot(dotOne, fillColor, strokeColor, true);
			styleDot(dotTwo, fillColor, strokeColor, false);
			styleDot(dotThree, fillColor, strokeColor, false);
			styleDot(dotFour, fillColor, strokeColor, false);
		} else if (pinDigits.size() == 2) {
			styleDot(dotOne, fillColor, strokeColor, true);
			styleDot(dotTwo, fillColor, strokeColor, true);
			styleDot(dotThree, fillColor, strokeColor, false);
			styleDot(dotFour, fillColor, strokeColor, false);
		} else if (pinDigits.size() == 3) {
			styleDot(dotOne, fillColor, strokeColor, true);
			styleDot(dotTwo, fillColor, strokeColor, true);
			styleDot(dotThree, fillColor, strokeColor, true);
			styleDot(dotFour, fillColor, strokeColor, false);
		} else if (pinDigits.size() == 4) {
			styleDot(dotOne, fillColor, strokeColor, true);
			styleDot(dotTwo, fillColor, strokeColor, true);
			styleDot(dotThree, fillColor, strokeColor, true);
			styleDot(dotFour, fillColor, strokeColor, true);
		}

	}

	/**
	 * With two or more digits the last one is dropped. With one or none the whole entry is reset,
	 * which ends in the same empty dots either way.
	 */
	public void removeLastDigit() {
		if (pinDigits.size() > 1) {
			pinDigits.remove(pinDigits.size() - 1);
			updateDots(pinDigits, strokeColor, fillColor);
		} else {
			resetInput();
		}
	}

	/**
	 * Starts a new digit list and draws all four dots hollow.
	 */
	public void resetInput() {
		pinDigits = new ArrayList<Integer>();
		styleDot(dotOne, fillColor, strokeColor, false);
		styleDot(dotTwo, fillColor, strokeColor, false);
		styleDot(dotThree, fillColor, strokeColor, false);
		styleDot(dotFour, fillColor, strokeColor, false);
	}

	/**
	 * Each digit button carries its value as a numeric string tag, which is parsed here before
	 * addDigit. The back button removes one digit instead.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.btn_1) {
			bindPressEffect(oneButton);
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_2) {
			bindPressEffect(twoButton);
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_3) {
			bindPressEffect(threeButton);
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_4) {
			bindPressEffect(fourButton);
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_5) {
			bindPressEffect(fiveButton);
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_6) {
			bindPressEffect(sixButton);
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_7) {
			bindPressEffect(sevenButton);
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_8) {
			bindPressEffect(eightButton);
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_9) {
			bindPressEffect(nineButton);
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_0) {
			bindPressEffect(zeroButton);
			addDigit(Integer.parseInt((String) v.getTag()));
		} else if (v.getId() == R.id.btn_back) {
			bindPressEffect(backButton);
			removeLastDigit();
		} else if (v.getId() == R.id.txt_forgotpassword) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin_lock);

		// Stroke and fill use the same colour, so a filled dot reads as solid and an empty one as
		// a ring.
		strokeColor = getResources().getColor(R.color.white);
		fillColor = getResources().getColor(R.color.white);
		// Must be set before updateTitle and addDigit use it to read preferences and system
		// services.
		context = this;
		if (getIntent() != null)
		{
			// changepassword starts by verifying the stored PIN, while forgotpassword and
			// newpassword go straight to setting a new one. Any other value keeps step at 1.
			switch (getIntent().getStringExtra("type")) {
			case "changepassword":
				step = 0;
				break;
			case "forgotpassword":
				step = 1;
				break;
			case "newpassword":
				step = 1;
				break;

			default:
				break;
			}
        }
		// Views must be bound before updateTitle writes the prompt into titleText.
		initViews();
		updateTitle();
	}
}
