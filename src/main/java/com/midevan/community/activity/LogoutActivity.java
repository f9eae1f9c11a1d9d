/*
 * Shows the account email and username passed in the launching intent, and lets the user log out
 * or ask the server to resend the verification email. Each action sets up and shows a progress
 * dialog, then starts a worker thread that sends an HTTP GET carrying the stored token and posts
 * one message to a Handler created on the UI thread. The worker sends "error" when there is no
 * response or an exception, "logout" or "reset" when the body contains {"success":true}, and
 * otherwise the raw body. The handler dismisses the dialog and turns that message into a toast or
 * an alert. A successful logout blanks the saved login fields and finishes the activity once OK is
 * pressed.
 */
package com.midevan.community.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.BadTokenException;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;
import com.midevan.community.model.GlobalConfig;
import com.midevan.community.parsers.JsonResponseParser;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;

public class LogoutActivity extends BaseActivity {
	private static String TAG = "LogoutActivity";
	/**
	 * Created lazily by setUpDialog and reused for later requests: id 1 selects the logout dialog
	 * and id 2 the resend dialog.
	 */
	private ProgressDialog logoutProgressDialog;
	private ProgressDialog resendVerificationEmailProgressDialog;
	/**
	 * Read from the "EMAIL" and "USERNAME" intent extras and null when an extra is absent; email
	 * is also sent in the resend request.
	 */
	private String email;
	private String username;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme and the no-title feature must be set before the layout is inflated, because
		// Android rejects requestWindowFeature once content has been added.
		setTheme(GlobalConfig.CURRENT_THEME);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isNormalDensityTablet())
			setContentViewWithGCRetry(R.layout.community_logout_xlarge);
		else
			setContentViewWithGCRetry(R.layout.community_logout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		email = getIntent().getStringExtra("EMAIL");
		username = getIntent().getStringExtra("USERNAME");

		TextView emailTextView = (TextView) findViewById(R.id.email);
		emailTextView.setText(email);

		TextView usernameTextView = (TextView) findViewById(R.id.username);
		usernameTextView.setText(username);

		Button logoutBtn = (Button) findViewById(R.id.logout_button);
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logout();
			}
		});

		Button verificationEmailBtn = (Button) findViewById(R.id.verification_email_button);
		verificationEmailBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showResendVerificationEmailAlert();
			}
		});
	}

	protected void showResendVerificationEmailAlert() {
		// The request is only sent after the user confirms; the Cancel button has no listener and
		// just closes the alert.
		OnClickListener clickOk = new OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				resendVerificationEmail();
			}
		};

		// Failures while showing the alert, such as BadTokenException when the activity window is
		// no longer valid, are ignored so the screen does not crash.
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.resend_verification_email));
			alert.setMessage(getString(R.string.resend_verification_email_instructions));
			alert.setCancelable(true);
			alert.setPositiveButton(
					getString(R.string.send_email),
					clickOk);
			alert.setNegativeButton(getString(R.string.cancel),
					null);
			alert.show();
		} catch (BadTokenException e) {

		} catch (Exception e) {

		}
	}

	/**
	 * The Handler is built here on the UI thread, so handleMessage runs there even though the
	 * worker thread posts the message.
	 */
	protected void resendVerificationEmail() {

		// Handler that receives the server response on the UI thread.
		Handler handler = new Handler() {
			/**
			 * Called on the UI thread for each message the worker thread sends.
			 */
			@Override
			public void handleMessage(Message message) {
				// Dismisses without checking isShowing, and any exception from dismiss is ignored.
				if (resendVerificationEmailProgressDialog != null) {
					try {
						resendVerificationEmailProgressDialog.dismiss();
					} catch (Exception e) {

					}
				}
				// obj is always a String from the worker: either a marker word or the raw server
				// body.
				String returnMsg = message.obj.toString();

				if (returnMsg.equals("error")) {
					GlobalConfig.showToast(LogoutActivity.this, 
							"Error in connecting to the server. Please try again", Toast.LENGTH_SHORT);
					return;
				}
				if (returnMsg.equals("reset")) {
					try {
						AlertDialog.Builder alert = new AlertDialog.Builder(LogoutActivity.this);
						alert.setTitle(getString(R.string.resend_verification_email));
						alert.setMessage(getString(R.string.verification_email_sent));
						alert.setCancelable(true);
						alert.setPositiveButton("OK", null);
						alert.show();
					} catch (BadTokenException e) {

					} catch (Exception e) {

					}
					return;
				}

				// Any other text is an unsuccessful server body; the parser reduces it to a
				// comma-separated string, and its "error" result is treated as an unreadable
				// reply.
				String resp = JsonResponseParser.getStrResponse(returnMsg);

				if (resp.equals("error")) {
					GlobalConfig.showToast(LogoutActivity.this, 
							"Error in getting response from the server. Please try again", Toast.LENGTH_SHORT);
					return;
				}
				// Splitting also splits the server message, so the loop joins fields 1..n with
				// their commas again: "false,Bad,email" shows "Bad,email".
				String[] result = resp.split(",");
				// A first field of "false" marks a failure; a second field of "noErrMsg" shows the
				// generic message instead of server text.
				if (result[0].equals("false")) {
					try {
						AlertDialog.Builder alert = new AlertDialog.Builder(LogoutActivity.this);
						alert.setTitle("Error");
						if (!result[1].equals("noErrMsg")) {
							String msge="";
							for (int i=1;i<result.length;i++) {
								msge = msge+(i > 1 ? "," : "")+result[i];
							}
							alert.setMessage(msge);

						} else {
							alert.setMessage("Error! Please try again");
						}
						alert.setCancelable(true);
						alert.setPositiveButton("OK", null);
						alert.show();
					} catch (BadTokenException e) {

					} catch (Exception e) {

					}
					return;
				}

				// When the first field is anything but "false", the handler ends without showing
				// anything.
				return;
			}
		};

		/*
		 * Thread that sends the request and posts the result to the handler
		 */
		Thread thread = new Thread() {
			public void run() {
				try {
					// The token defaults to an empty string when none is saved. String.valueOf
					// turns a null email into the text "null" before URL-encoding.
					String token = GlobalConfig.getSharedPreferences(LogoutActivity.this).getString("token", "");
					String resendEmailUrl = GlobalConfig.accURL + "resendVerificationEmail?token="+token+"&email="+URLEncoder.encode(String.valueOf(email), "UTF-8");
					HttpResponse response = GlobalConfig.sendHttpGetRequest(getApplicationContext(),resendEmailUrl);

					if (response == null) {
						Message message = handler.obtainMessage(1, "error");
						handler.sendMessage(message);
					} else {
						String resp = GlobalConfig.getStringFromResponse(response);
						GlobalConfig
						.printLogv(TAG, "resetPwd: " + resp);
						// Success is a plain substring match on the exact text {"success":true},
						// so a body spaced differently goes down the raw-body path.
						if (resp.contains("{\"success\":true}")) {
							// Verification email was sent
							Message message = handler.obtainMessage(1, "reset");
							handler.sendMessage(message);
							return;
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

		// The handler shares this UI thread, so it cannot dismiss the dialog until this method
		// returns; this keeps show and dismiss in order.
		setUpDialog(2);
		showMyDialog(2);
		thread.start(); // Start the new thread to make the http request and handle the
		// response

	}

	void logout() {
		// Handler that receives the server response on the UI thread.
		Handler handler = new Handler() {
			/**
			 * Called on the UI thread for each message the worker thread sends.
			 */
			@Override
			public void handleMessage(Message message) {
				// Unlike the resend handler, this one dismisses only a showing dialog and logs
				// dismiss failures.
				if (logoutProgressDialog != null && logoutProgressDialog.isShowing()) {
					try {
						logoutProgressDialog.dismiss();
					} catch (Exception e) {
						GlobalConfig.printLoge(TAG, e.getMessage(), e);
					}
				}
				String returnMsg = message.obj.toString();

				if (returnMsg.equals("error")) {
					GlobalConfig.showToast(LogoutActivity.this, 
							"Error in connecting to the server. Please try again", Toast.LENGTH_SHORT);
					return;
				}
				// Logout clears the token, username, email and userId by storing empty strings;
				// commit writes them synchronously before the alert is shown.
				if (returnMsg.equals("logout")) {
					// Clear the saved login details
					SharedPreferences.Editor editor = GlobalConfig
					.getSharedPreferences(LogoutActivity.this).edit();
					editor.putString("token", "");
					editor.putString("username", "");
					editor.putString("email", "");
					editor.putString("userId", "");
					editor.commit(); // Confirm all edits put
					// The activity only finishes when OK is pressed; dismissing the cancelable
					// alert some other way leaves the screen open.
					OnClickListener clickOk = new OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
						}
					};

					try {
						AlertDialog.Builder alert = new AlertDialog.Builder(LogoutActivity.this);
						alert.setTitle("Logged Out");
						alert.setMessage("You have been logged out. You will not be able to post to the community until you login again.");
						alert.setCancelable(true);
						alert.setPositiveButton("OK", clickOk);
						alert.show();
					} catch (BadTokenException e) {

					} catch (Exception e) {

					}
					return;
				}

				String resp = JsonResponseParser.getStrResponse(returnMsg);
				if (resp.equals("error")) {
					GlobalConfig.showToast(LogoutActivity.this, 
							"Error in getting response from the server. Please try again", Toast.LENGTH_SHORT);
					return;
				}
				// Same parsing as the resend reply: "false,noErrMsg" shows the generic text, and
				// "false,Bad,token" shows "Bad,token".
				String[] result = resp.split(",");
				if (result[0].equals("false")) {
					try {
						AlertDialog.Builder alert = new AlertDialog.Builder(LogoutActivity.this);
						alert.setTitle("Logout Error");
						if (!result[1].equals("noErrMsg")) {
							String msge="";
							for (int i=1;i<result.length;i++) {
								msge = msge+(i > 1 ? "," : "")+result[i];
							}
							alert.setMessage(msge);
						} else {
							alert.setMessage("Error! Please try again");
						}
						alert.setCancelable(true);
						alert.setPositiveButton("OK", null);
						alert.show();
					} catch (BadTokenException e) {

					} catch (Exception e) {

					}
					return ;
				} 

				return;
			}
		};

		/*
		 * Thread that sends the request and posts the result to the handler
		 */
		Thread thread = new Thread() {
			public void run() {
				try {
					String token = GlobalConfig.getSharedPreferences(LogoutActivity.this).getString("token", "");
					String logoutUrl = GlobalConfig.accURL + "logout?token="+token;
					HttpResponse response = GlobalConfig.sendHttpGetRequest(getApplicationContext(),logoutUrl);

					if (response == null) {
						Message message = handler.obtainMessage(1, "error");
						handler.sendMessage(message);
					} else {
						String resp = GlobalConfig.getStringFromResponse(response);
						GlobalConfig
						.printLogv(TAG, "logout: " + resp);
						if (resp.contains("{\"success\":true}")) {
							// User successfully logged out
							Message message = handler.obtainMessage(1, "logout");
							handler.sendMessage(message);
							return;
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
		thread.start(); // Start the new thread to make the http request and handle the
		// response
	}

	// Creates the progress dialog for the given id if it does not exist yet
	void setUpDialog(int id) {
		// The dialog is created only once per activity, so repeated logouts reuse the same
		// instance and message.
		if (id == 1 && logoutProgressDialog == null) {
			logoutProgressDialog = new ProgressDialog(this);
			logoutProgressDialog.setMessage("Logging out. ");
		} 
		if (id == 2 && resendVerificationEmailProgressDialog == null) {
			resendVerificationEmailProgressDialog = new ProgressDialog(this);
			resendVerificationEmailProgressDialog.setMessage("Resending Email...");
		} 
	}

	// Shows the progress dialog for the given id unless it is already showing
	void showMyDialog(int id) {

		// showMyDialog must follow setUpDialog for the same id; if that dialog is still null,
		// nothing is shown.
		if (id == 1 && logoutProgressDialog != null && !logoutProgressDialog.isShowing()) {
			logoutProgressDialog.show();
		}
		if (id == 2 && resendVerificationEmailProgressDialog != null && !resendVerificationEmailProgressDialog.isShowing()) {
			resendVerificationEmailProgressDialog.show();
		}

	}



}
