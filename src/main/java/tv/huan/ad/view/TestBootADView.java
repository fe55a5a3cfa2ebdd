/*
 * Shows a boot ad from a local file as soon as the view is constructed. An image path is decoded
 * into an ImageView, and an audio or video path plays in a VideoView that starts once prepared and
 * stops at the end. If type or paths are missing, a long Toast is shown instead of any view.
 */
package tv.huan.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;

public class TestBootADView extends RelativeLayout  {

	private VideoView videoView;

	public TestBootADView(Context context,String type,String []listsrc) {
		super(context);
		
		initBootView(type,listsrc,context);

	}

	 /**
	  * Returns null when the file cannot be opened or decoded, and the caller then leaves the
	  * ImageView empty.
	  */
	 public Bitmap getLoacalBitmap(String url) {
	        try (FileInputStream fis = new FileInputStream(url)) {
	             return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片        

	          } catch (IOException e) {
	             e.printStackTrace();
	             return null;
	          }
	        }

	 public void initBootView(String type, String[] listsrc, Context context){
			if (type != null && listsrc != null) {

				// 如果是图片类型
				if (type.equals("I")) {
					ImageView imageView = new ImageView(context);

					// Only the first path is read. A type other than I, V or A adds nothing and
					// shows no Toast.
					Bitmap bitmap = getLoacalBitmap(listsrc[0]); // 本地图片的地址
					if(bitmap!=null){
						imageView.setImageBitmap(bitmap);
					}
					
					addView(imageView);
					// 如果是视频类型或语音类型
				} else if (type.equals("V") || type.equals("A")) {
					videoView = new VideoView(context);
					videoView.stopPlayback();
					videoView.setVideoPath(listsrc[0]);
					videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							videoView.start();
						}
					});

					videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							videoView.stopPlayback();

						}

					});

					videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							
							return false;
						}
					});

					addView(videoView);
				}
			} else {
				
				Toast.makeText(context, "本地暂时无开机广告物料，可能是因为第一次使用，还没下载好！", Toast.LENGTH_LONG)
				.show();
				
			}
		}
}
