/*
 * Plays the video at the URI given in the launching intent's "url" string extra. The VideoView is
 * built in code with a MediaController for playback controls and starts playing as soon as the
 * activity is created.
 */
package com.midevan.babybumpcore.view;

import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.midevan.babybumpcore.BaseActivity;

public class VideoPlayerActivity extends BaseActivity {
	protected String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get url from intent data
		Bundle extras = this.getIntent().getExtras();
		String url = extras.getString("url");

		// Use a translucent window format
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		VideoView videoHolder = new VideoView(this);
		videoHolder.setMediaController(new MediaController(this));
		setContentView(videoHolder);
		Uri video = Uri.parse(url);
		videoHolder.setVideoURI(video);
		videoHolder.requestFocus();
		videoHolder.start();
	}

}
