/*
 * Plays one video from a file path in a full-screen dialog and shows a countdown label row at the
 * top right, with a centred spinner until playback is ready. onCreate builds the views and wires
 * three player listeners. Once the video is prepared, the spinner is hidden, playback starts, the
 * start position is recorded, and a handler loop begins that re-posts itself every 100 ms to
 * refresh the countdown. On completion or a playback error, pending ticks are removed, the dialog
 * is dismissed if it is showing, and the supplied listener is called. onStop also clears pending
 * ticks.
 */
package tv.huan.ad.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.huan.ad.net.HuanAdsManager;
import tv.huan.ad.util.AdsUtils;

public class VideoDialog extends Dialog {
	private FrameLayout mFrameLayout = null;
	private VideoView videoView = null;
	private TextView countdownText = null;
	/**
	 * Holds -1 until the first tick seeds it from the duration; once it reaches 1, the handler
	 * loop stops re-posting.
	 */
	private int second = -1;
	/**
	 * Playback position read right after start. The countdown text is refreshed only once playback
	 * has moved more than 950 ms past it.
	 */
	private int position = -1;
	private HuanAdsManager.OnVideoCompletionListener onVideoCompletionListener = null;
	private int textSize;

	private String path;
	
	/**
	 * The listener is called without a null check on both completion and error, so it must not be
	 * null.
	 */
	public VideoDialog(Context context, String path, HuanAdsManager.OnVideoCompletionListener onVideoCompletionListener, int textSize) {  
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.onVideoCompletionListener = onVideoCompletionListener;
		this.path = path;
		this.position = -1;
		this.textSize = textSize;
	}
	
	private static final int PROGRESS_CHANGED = 0;
	Handler myHandler = new Handler() {  
		
			@Override  
			public void handleMessage(Message msg) {   
				switch (msg.what) {  
				case PROGRESS_CHANGED:  
					
						// The first tick shows the full duration as the starting count.
						if(second == -1){
							second = AdsUtils.toTime(videoView.getDuration());
							countdownText.setText(Html.fromHtml("<B>" + second + "</B>"));
							sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
							
						}else{
							// When the count is 1 no message is posted, so the label keeps its
							// last value until playback completes.
							if(second != 1){
								int currentPosition = videoView.getCurrentPosition();
								// Both branches re-post, so the loop keeps running; the nested
								// check only decides whether the text is refreshed.
								if(currentPosition - position > 450){
									if(currentPosition - position > 950){
										// The remaining time in milliseconds is converted, e.g.
										// duration 15000 and position 5000 pass 10000 to toTime.
										second = AdsUtils.toTime(videoView.getDuration() - currentPosition);
										// The count is clamped so zero or a negative value is
										// never shown.
										countdownText.setText(Html.fromHtml("<B>" + (second > 0 ? second : 1) + "<B>"));
									}
									sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
								}else
									sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
							
							}
						}
						break; 
				}   
				super.handleMessage(msg);  
   
			}   
	
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset here so a dialog created again starts its countdown from the full duration.
		second = -1;
		mFrameLayout = new FrameLayout(getContext());
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT;
		LinearLayout labelRow = new LinearLayout(getContext());
		labelRow.setOrientation(LinearLayout.HORIZONTAL);
		labelRow.setPadding(0,10, 30, 0);
		
		labelRow.setLayoutParams(params);
		labelRow.setGravity(Gravity.CENTER);
		
		ProgressBar pb = new ProgressBar(getContext());

		TextView titleText = new TextView(getContext());
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(textSize);
		titleText.setText(Html.fromHtml("<B>" + AdsUtils.getAdsText1() + "</B>"));
		TextView unitText = new TextView(getContext());
		unitText.setTextColor(Color.WHITE);
		unitText.setTextSize(textSize);
		unitText.setText(Html.fromHtml("<B>" + AdsUtils.getAdsText2() + "</B>"));
		
		videoView = new VideoView(getContext());
		countdownText = new TextView(getContext());
		countdownText.setWidth(50);
		countdownText.setGravity(Gravity.CENTER);
		countdownText.setTextColor(Color.WHITE);
		countdownText.setTextSize(textSize);
		labelRow.addView(titleText);
		labelRow.addView(countdownText);
		labelRow.addView(unitText);
		
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER;
		mFrameLayout.addView(videoView);
		mFrameLayout.addView(labelRow);
		// Added last so the spinner draws above the video and the label row, centred by its own
		// params.
		mFrameLayout.addView(pb, param);
		
		setContentView(mFrameLayout);
		
		videoView.stopPlayback();
        videoView.setVideoPath(path);
        
        videoView.setVideoScale(HuanAdsManager.getScreenWidth(), HuanAdsManager.getScreenHeight());
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaplayer) {
				pb.setVisibility(View.GONE);
				videoView.start();
				// Baseline for the 950 ms check in the handler; read after start so it reflects
				// the actual start position.
				position = videoView.getCurrentPosition();
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}
			});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				myHandler.removeMessages(PROGRESS_CHANGED);
				videoView.stopPlayback();
				if(isShowing())
					dismiss();
				onVideoCompletionListener.onCompletion();
			}
		});
		
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() { 
	       	@Override
	       	public boolean onError(MediaPlayer mp, int what, int extra) {
	       		myHandler.removeMessages(PROGRESS_CHANGED);
	       		if(isShowing())
					dismiss();
	       		onVideoCompletionListener.onCompletion();
	       		return false;
	       	}
	    });  
    }

	@Override
	protected void onStop() {
		// Dismissed while counting down (e.g. by the back key): no tick is left to re-post itself.
		myHandler.removeMessages(PROGRESS_CHANGED);
		super.onStop();
	}
}
