/*
 * Collects sign-up details, passes them through terms, birth-date and age checks, and then sends
 * them to the account server on a background thread. The create button runs the checks in order
 * and, when they pass, calls validateCredentialsAndCreateUser, which checks the required fields
 * and the matching repeats before calling createUser. createUser shows a progress dialog and
 * starts a thread that sends the request. The thread hands the raw reply, or the string "error",
 * to a main-thread Handler. On success that Handler stores the session in shared preferences and
 * finishes with TO_CREATE_ACC once the user acknowledges the verification notice.
 */
package com.midevan.community.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.BadTokenException;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.DateUtils;
import com.midevan.babybumpcore.util.TermsOfUseUtils;
import com.midevan.community.model.GlobalConfig;
import com.midevan.community.parsers.JsonResponseParser;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class CreateAccountActivity extends BaseActivity {
	private static String TAG="CreateAccountActivity";
	private ProgressDialog createAccProgressDialog;
	/**
	 * Chosen birth date, null until the date picker sets it; the create button will not proceed
	 * while it is null, and createUser sends it converted to UTC.
	 */
	private Date birthDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Either layout must define every view id looked up below, since the lookups are used
		// without null checks.
		if (isNormalDensityTablet()) {
			this.setContentViewWithGCRetry(R.layout.community_create_acc_xlarge);
		} else {
			this.setContentViewWithGCRetry(R.layout.community_create_acc);
		}
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		final EditText emailText = (EditText) this.findViewById(R.id.email);
		final EditText emailRepeatText = (EditText) this.findViewById(R.id.email_repeat);
		final EditText passwordText = (EditText) this.findViewById(R.id.pwd);
		final EditText usernameText = (EditText) this.findViewById(R.id.username);
		final EditText pwdRepText = (EditText) this.findViewById(R.id.pwd_re);
		final Button createAccBtn = (Button) this.findViewById(R.id.create_button);
		final CheckBox tosCheckBox = (CheckBox) this.findViewById(R.id.agreeToTermsOfUseCheckBox);
		TextView tosTextView = (TextView) this.findViewById(R.id.tosText);
		tosTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TermsOfUseUtils.showTermsOfUse(CreateAccountActivity.this);
			}
		});
		final RadioButton femaleRadioButton = (RadioButton) findViewById(R.id.femaleRadioButton);
		final RadioButton maleRadioButton = (RadioButton) findViewById(R.id.maleRadioButton);
		final Button birthDateButton = (Button) findViewById(R.id.birthDateButton);

		birthDateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the picker on the previously chosen date, or on today when none has been
				// picked yet.
				Calendar cal = Calendar.getInstance();
				if (birthDate != null) {
					cal.setTime(birthDate);
				}
				Dialog dialog = new DatePickerDialog(CreateAccountActivity.this, new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePicker reports a zero-based month (January is 0), the same
						// convention as the Calendar.MONTH value used to seed it.
						birthDate = (DateUtils.dateForMonthDayYear(month, day, year));
						birthDateButton.setText(DateUtils.shortDateString(birthDate));
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
				dialog.show();
			}
		});

		createAccBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String email = emailText.getText().toString().trim();
				final String emailRepeat = emailRepeatText.getText().toString().trim();
				final String password = passwordText.getText().toString().trim();
				final String repPwd = pwdRepText.getText().toString().trim();
				final String username = usernameText.getText().toString().trim();
				// Any state other than the female button checked, including neither button
				// checked, is sent as male.
				final String gender = femaleRadioButton.isChecked() ? "female" : "male";

				// The checks run in order and only the first failing one shows its dialog; only
				// the last two branches can lead to account creation.
				if (!tosCheckBox.isChecked()) {
					AlertDialog.Builder alert = new AlertDialog.Builder(CreateAccountActivity.this);
					alert.setTitle("Terms of Service");
					alert.setMessage("You must agree to the Terms of Service before you can create an account. " + "You can tap the text next to the Terms of Service checkbox to view the Terms of Service.");
					alert.setPositiveButton("OK", null);
					alert.show();
				} else if (birthDate == null) {
					AlertDialog.Builder alert = new AlertDialog.Builder(CreateAccountActivity.this);
					alert.setTitle("Birth Date");
					alert.setMessage("You must enter your birth date.");
					alert.setPositiveButton("OK", null);
					alert.show();
				} else if (birthDate != null && birthDate.getTime() > DateUtils.subtractFromDate(CreateAccountActivity.this.getApplicationContext(), DateUtils.todayWithoutTime(), 4745).getTime()) {
					// less than 4745 = 13 years of age
					AlertDialog.Builder alert = new AlertDialog.Builder(CreateAccountActivity.this);
					alert.setTitle("Age");
					alert.setMessage("You must be at least 13 years old to use this site.");
					alert.setPositiveButton("OK", null);
					alert.show();
				} else if (birthDate != null && 
						birthDate.getTime() < DateUtils.subtractFromDate(CreateAccountActivity.this.getApplicationContext(), DateUtils.todayWithoutTime(), 4745).getTime() &&
						birthDate.getTime() > DateUtils.subtractFromDate(CreateAccountActivity.this.getApplicationContext(), DateUtils.todayWithoutTime(), 6570).getTime()) {
					// 6570 = 18 years of age
					AlertDialog.Builder alert = new AlertDialog.Builder(CreateAccountActivity.this);
					alert.setTitle("Age");
					alert.setMessage("IF YOU ARE 13 OR OLDER BUT UNDER THE AGE OF 18, OR THE LEGAL AGE OF MAJORITY " +
							"WHERE YOU RESIDE IF THAT JURISDICTION HAS AN OLDER AGE OF MAJORITY, THEN YOU AGREE " +
							"TO REVIEW THE TERMS OF USE WITH YOUR PARENT OR GUARDIAN TO MAKE SURE THAT BOTH YOU " +
							"AND YOUR PARENT OR GUARDIAN UNDERSTAND AND AGREE TO THIS TERMS OF USE.");
					
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							validateCredentialsAndCreateUser(email, emailRepeat, password, repPwd, username, gender);
						}
						
					} );
					alert.show();
				}else {
					validateCredentialsAndCreateUser(email, emailRepeat, password, repPwd, username, gender);
				}
			}
		});

		// Shown each time the screen is created, on top of the form.
		AlertDialog.Builder alert = new AlertDialog.Builder(CreateAccountActivity.this);
		alert.setTitle("Email Required");
		alert.setMessage("NOTE: Be sure to enter a valid email address when creating an account. A confirmation email will be sent to the email address you provide with instructions on how to validate your account." + 
				" You must validate your account according to the instructions in the email before you can post to the forums.");
		alert.setPositiveButton("OK", null);
		alert.show();
	}
	
	/**
	 * Checks that the credentials entered were valid and then attempts to create a user
	 * @param email
	 * @param emailRepeat
	 * @param password
	 * @param repPwd
	 * @param username
	 * @param gender
	 */
	void validateCredentialsAndCreateUser(String email, String emailRepeat, String password, String repPwd, String username, String gender) {
		// The inputs arrive already trimmed, so entries made only of whitespace count as empty
		// here.
		if (username == null || username.equals("") || email == null
				|| email.equals("") || emailRepeat == null
				|| emailRepeat.equals("") || password == null
				|| password.equals("") || repPwd == null
				|| repPwd.equals("")) {
			AlertDialog.Builder alert = new AlertDialog.Builder(
					CreateAccountActivity.this);
			alert.setTitle("Create Account Error");
			alert
					.setMessage("Username, Email, and Password are all required.  You must enter your email and password twice and they must match.");
			alert.setCancelable(true);
			alert.setPositiveButton("OK", null);
			alert.show();
		}else
			if (!email.equals(emailRepeat)) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Create Account Error");
				alert
						.setMessage("Email and Email (Repeat) must match.");
				alert.setCancelable(true);
				alert.setPositiveButton("OK", null);
				alert.show();
			} else if (!repPwd.equals(password)) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Create Account Error");
				alert
						.setMessage("Password and Password (Repeat) must match.");
				alert.setCancelable(true);
				alert.setPositiveButton("OK", null);
				alert.show();
			} else {
				// Only the email, password, username and gender move on; the repeated fields
				// served only for matching.
				createUser(email, password, username, gender);
			}
	}

	/**
	 * creates a new user Account
	 * 
	 * @param email
	 * @param password
	 */
	void createUser(final String email, final String password,
			final String username, final String gender) {
		// Created here on the main thread, so handleMessage runs there and may touch dialogs and
		// views; the worker thread only posts messages to it.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// hide progress dialog
				if (createAccProgressDialog != null
						&& createAccProgressDialog.isShowing()) {
					try {
						createAccProgressDialog.dismiss();
					} catch (Exception exp) {
						GlobalConfig.printLoge(TAG, exp.getMessage(), exp);
					}
				}

				// obj is either the server body or the literal "error", which the worker sends
				// when there was no response or an exception was thrown.
				String returnMsg = message.obj.toString();
				if (returnMsg.equals("error")) {
					GlobalConfig.showToast(CreateAccountActivity.this,
							"Error in connecting to the server. Please try again",
							Toast.LENGTH_SHORT);
				} else {
					String resp = JsonResponseParser.getStrResponse(returnMsg);
					if (!resp.equals("error")) {
						// For example, a parsed reply "false,Name taken,try again" splits into
						// three parts, and the loop below rejoins parts 1 onward with commas to
						// give "Name taken,try again".
						String[] result = resp.split(",");// format for
															// result:['true/false',
															// authentication
															// token, username,
															// email, (userid
															// [OPTIONAL])]
						if (result[0].equals("false")) {
							// account creation failed
							try {
								AlertDialog.Builder alert = new AlertDialog.Builder(
										CreateAccountActivity.this);
								alert.setTitle("Create Account Error");
								// The server marker noErrMsg means no message was supplied, so a
								// generic one is shown instead.
								if (!result[1].equals("noErrMsg")) {
									String msge = "";
									for (int i = 1; i < result.length; i++) {
										msge += (i > 1 ? "," : "") + result[i];
									}
									alert.setMessage(msge);
								} else {
									alert.setMessage("Error! Please try again");
								}
								alert.setCancelable(true);
								alert.setPositiveButton("OK", null);
								alert.show();
							} catch (BadTokenException btexp) {
							} catch (Exception exp) {
							}
						} else {
							// account created
							Editor e = GlobalConfig.getSharedPreferences(
									CreateAccountActivity.this).edit();
							e.putString("token", result[1]);
							e.putString("username", result[2]);
							e.putString("email", result[3]);
							// userId is saved only when exactly five parts arrive; with four
							// parts, any previously stored userId stays as it was.
							if (result.length == 5)
								e.putString("userId", result[4]);
							// commit writes synchronously on the main thread, before the
							// verification dialog appears.
							e.commit();
							try {
								AlertDialog.Builder alert = new AlertDialog.Builder(
										CreateAccountActivity.this).setTitle(
										"Verify Account").setMessage(
										"A confirmation email has been sent to the email you used in your registration. " +
										"Please verify your email address by going to your email and following the link in the confirmation email. " +
										"Also check your email's spam folder in case it ends up there. " +
										"You must verify your account before you can post in the forums.")
										.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The caller receives TO_CREATE_ACC only after the
												// user taps OK on the verification notice.
												CreateAccountActivity.this
														.setResult(GlobalConfig.TO_CREATE_ACC);
												CreateAccountActivity.this
														.finish();
											}
										});
								alert.show();
							} catch (BadTokenException btexp) {
							} catch (Exception exp) {
							}
						}
					} else {
						// Server could not respond with the response
						GlobalConfig
								.showToast(
										CreateAccountActivity.this,
										"Error in getting response from the server. Please try again",
										Toast.LENGTH_SHORT);
					}
				}
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					String deviceType = null, deviceId = null;
					TelephonyManager manager = (TelephonyManager) CreateAccountActivity.this
							.getSystemService(Context.TELEPHONY_SERVICE);
					deviceId = manager.getDeviceId();
					deviceType = android.os.Build.MODEL;
					// the password goes in the POST body, out of the URL and its log
					String createAccUrl = GlobalConfig.accURL + "register?username=" + URLEncoder.encode(username, "UTF-8") + "&device_type=" + URLEncoder.encode(deviceType, "UTF-8") + "&hardware_id=" + deviceId + "&email=" + URLEncoder.encode(email, "UTF-8") + "&gender="
							+ URLEncoder.encode(gender, "UTF-8") + "&birth_date=" + DateUtils.toUtc(CreateAccountActivity.this.getApplicationContext(), birthDate.getTime());
					GlobalConfig.printLogv(TAG, "createAccUrl: " + createAccUrl);
					// The body is a one-field JSON object, for example {"password":"abc"}.
					HttpResponse response = GlobalConfig.sendHttpRequest(CreateAccountActivity.this.getApplicationContext(), createAccUrl, new JSONObject().put("password", password).toString());

					// A null response and any exception both become the "error" message, which the
					// handler reports as a connection failure.
					if (response == null) {
						Message message = handler.obtainMessage(1, "error");
						handler.sendMessage(message);
					} else {
						String resp = GlobalConfig.getStringFromResponse(response);
						GlobalConfig.printLogv(TAG, "createUser: " + resp);
						Message message = handler.obtainMessage(1, resp);
						handler.sendMessage(message);
					}
				} catch (Exception exp) {
					exp.printStackTrace();
					Message message = handler.obtainMessage(1, "error");
					handler.sendMessage(message);
				}
			}
		};

		// The dialog is prepared and shown before the thread starts, so it is already up before
		// any reply can reach the handler.
		setUpDialog(1);
		showMyDialog(1);
		thread.start();
	}

	/**
	 * Set up the progress bar dialog
	 * 
	 * @param dialogID
	 *            - The id of the progress dialog you want to set up
	 */
	void setUpDialog(int dialogID) {
		if (dialogID == 1) {
			// The dialog is built once and reused on later attempts; 1 is the only id these dialog
			// helpers act on.
			if (createAccProgressDialog == null) {
				createAccProgressDialog = new ProgressDialog(
						CreateAccountActivity.this);
				createAccProgressDialog
						.setMessage("Please wait. Creating your account.");
			}
		}
	}

	/**
	 * Show progress bar dialog
	 * 
	 * @param dialogID
	 *            - The id of the progress dialog you want to show
	 */
	void showMyDialog(int dialogID) {
		if (dialogID == 1) {
			if (createAccProgressDialog != null) {
				// show is skipped when the dialog is already visible.
				if (!createAccProgressDialog.isShowing()) {
					createAccProgressDialog.show();
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// fromWelcome becomes true only when login reports TO_GLOGIN as its result; any other
		// result from that request clears it.
		if(requestCode == GlobalConfig.TO_GLOGIN){
			if(resultCode == GlobalConfig.TO_GLOGIN){
				fromWelcome = true;
			} else {
				fromWelcome = false;
			}
		}
	}
}
