package com.midevan.community.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;
import com.midevan.community.model.GlobalConfig;
import com.midevan.community.parsers.JsonResponseParser;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * Logs in user using Emailid and Password
 *
 */
public class LoginActivity extends BaseActivity {

	private static String TAG = "LoginActivity";
	private ProgressDialog loginProgressDialog;
	private ProgressDialog resetProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTheme(GlobalConfig.CURRENT_THEME);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if(isNormalDensityTablet()) {
			setContentViewWithGCRetry(R.layout.community_login_xlarge);
		}else{
			setContentViewWithGCRetry(R.layout.community_login);
		}
		// forcing your app not to rotate to landscape mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// set the windowSoftInputMode so that the keyboard would not show while
		// coming to this screen
		try {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			//JUST BEING VERY SAFE
		}

		final EditText emailEditText = (EditText) findViewById(R.id.email);
		final EditText passwordEditText = (EditText) findViewById(R.id.pwd);

		Button loginBtn = (Button) findViewById(R.id.login_button);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String email = emailEditText.getText().toString().trim();
				String password = passwordEditText.getText().toString().trim();
				if (email == null || email.equals("") || password == null
						|| password.equals("")) {
					try {
						AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
						alert.setTitle("Login Error");
						alert.setMessage("Email and password are required.");
						alert.setCancelable(true);
						alert.setPositiveButton("OK", null);
						alert.show();
					} catch (WindowManager.BadTokenException e) {
					} catch (Exception e) {
					}
				} else {

					validateLogin(email, password);
				}
			}
		});
		
		Button resetPwdBtn = (Button) findViewById(R.id.reset_button);
		resetPwdBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String email = emailEditText.getText().toString().trim();
				if (email == null || email.equals("")) {
					try {
						AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
						alert.setTitle("Error");
						alert.setMessage("Email is required for password reset.");
						alert.setCancelable(true);
						alert.setPositiveButton("OK", null);
						alert.show();
					} catch (WindowManager.BadTokenException e) {
					} catch (Exception e) {
					}
				} else {

					resetPassword(email);
				}
			}
		});
		
		Button createAccBtn = (Button) findViewById(R.id.create_button);
		createAccBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// will go to create account screen

				Intent goToCreateAccScreen = new Intent(LoginActivity.this,
						CreateAccountActivity.class);

				startActivityForResult(goToCreateAccScreen,
						GlobalConfig.TO_CREATE_ACC);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// fromWelcome tells the system that the previous screen was the
		// welcome screen
		if (requestCode == GlobalConfig.TO_CREATE_ACC) {
			fromWelcome = true;
		}

		if (requestCode == GlobalConfig.TO_CREATE_ACC
				&& resultCode == GlobalConfig.TO_CREATE_ACC) {
			nextScreen();
		}
		
		if (resultCode == RESULT_CANCELED && requestCode == GlobalConfig.NEW_POST) {
			finish();

		} else if (resultCode == GlobalConfig.REFRESH_ACTIVITY) {

			setResult(GlobalConfig.REFRESH_ACTIVITY);
			finish();

		} else if (resultCode == GlobalConfig.CLOSE_ACTIVITY) {

			setResult(GlobalConfig.CLOSE_ACTIVITY);
			finish();
		}
		
		if (requestCode == GlobalConfig.NEW_THEME
				|| requestCode == GlobalConfig.NEXT_ACTIVITY
				|| requestCode == GlobalConfig.TO_LOGIN) {
			fromWelcome = true;
		}

		if (requestCode == GlobalConfig.NEXT_ACTIVITY
				|| requestCode == GlobalConfig.TO_LOGIN) {
			if (GlobalConfig.REFRESH_PREVIOUS_ACTIVITY) {
				//setting to false so dont get any chance of infinite loop
				GlobalConfig.REFRESH_PREVIOUS_ACTIVITY = false;
				
				Intent intent = getIntent();
				startActivity(intent);
				finish();
			}
		}
		if (requestCode == GlobalConfig.TO_GLOGIN) {
			if (resultCode == GlobalConfig.TO_GLOGIN) {
				fromWelcome = true;
			} else {
				fromWelcome = false;
			}
		}

	}

	void nextScreen() {
		String whichClass = getIntent().getStringExtra("WHICHCLASS");
		boolean fromReport = getIntent().getBooleanExtra("REPORTABUSE", false);
		boolean fromReportAbusiveReply = getIntent().getBooleanExtra("REPORTABUSIVEREPLY", false);
		
		
		if (whichClass == null || whichClass.equals("")) {
			if (fromReport) {
				setResult(GlobalConfig.REPORT_ABUSE);
				finish();
			}else if(fromReportAbusiveReply) {
				setResult(GlobalConfig.REPORT_ABUSIVE_REPLY);
				finish();
			} else {
				finish();
			}
		} else {
			Intent goToNextScreen = new Intent();
			goToNextScreen.setClassName(this, whichClass);

			goToNextScreen
					.putExtra("POSTID", getIntent().getStringExtra("POSTID"));

			goToNextScreen.putExtra("FORUMID",
					getIntent().getStringExtra("FORUMID"));
			startActivityForResult(goToNextScreen, GlobalConfig.NEW_POST);
		}
	}

	void validateLogin(final String email, final String password) {

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {

				if (loginProgressDialog != null
						&& loginProgressDialog.isShowing()) {
					try {
						loginProgressDialog.dismiss();
					} catch (Exception e) {
						GlobalConfig.printLoge(TAG, e.getMessage(), e);

					}

				}
				String returnMsg = message.obj.toString();
				if (returnMsg.equals("error")) {
					GlobalConfig
							.showToast(LoginActivity.this,
									"Error in connecting to the server. Please try again",
									Toast.LENGTH_SHORT);
				} else {
					if(returnMsg.equals("invalid")) {
						try {
							AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
							alert.setTitle("Login Error");
							alert.setMessage("Invalid email or password.");
							alert.setCancelable(true);
							alert.setPositiveButton("OK", null);
							alert.show();
						} catch (WindowManager.BadTokenException e) {
						} catch (Exception e) {
						}
					}
					else {
					String resp = JsonResponseParser.getStrResponse(returnMsg);
					
					// if the response is not equal to error then extract the
					// required data from the response which is formatted as
					// comma separated values

					if (!resp.equals("error")) {

						String[] result = resp.split(",");
						if (result[0].equals("true")) {
							
							//on a successful login, we store the token, username and email in the preferences
							SharedPreferences.Editor editor = GlobalConfig.getSharedPreferences(LoginActivity.this).edit();
							editor.putString("token", result[1]);
							editor.putString("username", result[2]);
							editor.putString("email", result[3]);
							
							if (result.length == 5) {
								editor.putString("userId", result[4]);
							}
							
							editor.commit();
							//go to next screen - this is handled by the nextScreen Method
							nextScreen();

						} else {
							// in case of an error, a pop up will be shown
							// containing an ok button and a message
							try {
								AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
								alert.setTitle("Login Error");
								// unless the message is "noErrMsg", the message
								// is put together from all the other
								// parts, else a generic message is shown
								
								if (!result[1].equals("noErrMsg")) {
									String msge = "";
									for (int i = 1; i < result.length; i++) {
										msge = msge + (i > 1 ? "," : "") + result[i];
									}
									alert.setMessage(msge);
								} else
									alert.setMessage("Error! Please try again");

								alert.setCancelable(true);
								alert.setPositiveButton("OK", null);
								alert.show();
							} catch (WindowManager.BadTokenException e) {
							} catch (Exception e) {
							}
						}

					} else {
						GlobalConfig
								.showToast(LoginActivity.this,
										"Error in getting response from the server. Please try again",
										Toast.LENGTH_SHORT);
					}
					}
				}

			}
		};

		// making a new thread as the network data transmission should not
		// happen on the main thread
		final Thread thread = new Thread() {
			public void run() {
				try {

					// the password goes in the POST body, out of the logged URL
					String loginUrl = GlobalConfig.accURL
							+ "login?include_data=false&email=" + URLEncoder.encode(email, "UTF-8");

					HttpResponse response = GlobalConfig
							.sendHttpRequest(getApplicationContext(), loginUrl, new JSONObject().put("password", password).toString());
					if (response == null) {
						Message message = handler.obtainMessage(1, "error");
						handler.sendMessage(message);
					} else {

						String resp = GlobalConfig
								.getStringFromResponse(response);
						// the response carries the login token, so it is not logged
						GlobalConfig.printLogv(TAG, "validatelogin: response received");
						if (resp.contains("{\"success\":false}")) {
							Message message = handler
									.obtainMessage(1, "invalid");
							handler.sendMessage(message);
						} else {
							Message message = handler.obtainMessage(1, resp);
							handler.sendMessage(message);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Message message = handler.obtainMessage(1, "error");
					handler.sendMessage(message);
				}
			}
		};

		setUpDialog(1);
		showMyDialog(1);
		thread.start();
	}
	
	void resetPassword(final String email) {

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				resetProgressDialog.dismiss(); 
				String returnMsg = message.obj.toString();
				if (returnMsg.equals("error")) {
					GlobalConfig
							.showToast(LoginActivity.this,
									"Error in connecting to the server. Please try again",
									Toast.LENGTH_SHORT);
				} else {
					if(returnMsg.equals("reset")) {
						try {
							AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
							alert.setTitle("Password Reset");
							alert.setMessage("You have been sent an email with instructions on how to reset your password.");
							alert.setCancelable(true);
							alert.setPositiveButton("OK", null);
							alert.show();
						} catch (WindowManager.BadTokenException e) {
						} catch (Exception e) {
						}
					}
					else {
					String resp = JsonResponseParser.getStrResponse(returnMsg);
					
					// if the response is not equal to error then extract the
					// required data from the response which is formatted as
					// comma separated values

					if (!resp.equals("error")) {

						String[] result = resp.split(",");
						if (result[0].equals("false")) {
							// in case of an error, a pop up will be shown
							// containing an ok button and a message
							try {
								AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
								alert.setTitle("Error");
								// unless the message is "noErrMsg", the message
								// is put together from all the other
								// parts, else a generic message is shown
								
								if (!result[1].equals("noErrMsg")) {
									String msge = "";
									for (int i = 1; i < result.length; i++) {
										msge = msge + (i > 1 ? "," : "") + result[i];
									}
									alert.setMessage(msge);
								} else
									alert.setMessage("Error! Please try again");

								alert.setCancelable(true);
								alert.setPositiveButton("OK", null);
								alert.show();
							} catch (WindowManager.BadTokenException e) {
							} catch (Exception e) {
							}
						}

					} else {
						GlobalConfig
								.showToast(LoginActivity.this,
										"Error in getting response from the server. Please try again",
										Toast.LENGTH_SHORT);
					}
					}
				}

			}
		};

		// making a new thread as the network data transmission should not
		// happen on the main thread
		final Thread thread = new Thread() {
			public void run() {
				try {

					String resetPwdUrl = GlobalConfig.accURL + "resetPassword?email=" + URLEncoder.encode(email, "UTF-8");

					HttpResponse response = GlobalConfig
							.sendHttpGetRequest(getApplicationContext(), resetPwdUrl);
					if (response == null) {
						Message message = handler.obtainMessage(1, "error");
						handler.sendMessage(message);
					} else {
						String resp = GlobalConfig.getStringFromResponse(response);
						GlobalConfig.printLogv(TAG, "resetPwd: " + resp);
						if (resp.contains("{\"success\":true}")) {
							Message message = handler.obtainMessage(1, "reset");
							handler.sendMessage(message);
						} else {
							Message message = handler.obtainMessage(1, resp);
							handler.sendMessage(message);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Message message = handler.obtainMessage(1, "error");
					handler.sendMessage(message);
				}
			}
		};

		setUpDialog(2);
		showMyDialog(2);
		thread.start();
	}

	void setUpDialog(int id) {
		switch (id) {
		case 1:
			if (loginProgressDialog == null) {
				loginProgressDialog = new ProgressDialog(this);
				loginProgressDialog.setMessage("Please wait. Validating your login details.");
			}
			break;
		case 2:
			if (resetProgressDialog == null) {
				resetProgressDialog = new ProgressDialog(this);
				resetProgressDialog.setMessage("Please wait. ");
			}
			break;
		}
	}
	
	/**
	* This method shows the required progress dialog to the user 
	* @param id
	*/
	void showMyDialog(int id) {
		switch (id) {
		case 1:
			if (loginProgressDialog != null && !loginProgressDialog.isShowing()) {
				loginProgressDialog.show();
			}
			break;
		case 2:
			if (resetProgressDialog != null && !resetProgressDialog.isShowing()) {
				resetProgressDialog.show();
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
