/*
 * Builds a corner ad view: startLoad asks the shared ads manager for a corner ad, and the manager
 * answers through the AdsListener callbacks on this view. Only the first content item is used. An
 * image is loaded into an ImageView and, once loaded, gets a countdown badge, while video or audio
 * content plays in a video view. Progress goes to the listener set with setCornerViewListener,
 * which must be set before results arrive, since every notification is skipped while it is null.
 */
package tv.huan.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import tv.huan.ad.bean.Ad;
import tv.huan.ad.bean.Content;
import tv.huan.ad.net.AdsListener;
import tv.huan.ad.net.HuanAdsManager;
import tv.huan.ad.util.AppUtils;
import tv.huan.ad.util.Log;

/** 添加view 角标广告
 *
 */
public class AdCornerView extends RelativeLayout implements AdsListener {

    private static final String TAG = AdCornerView.class.getSimpleName();

    private HuanAdsManager huanAdsManager;

    private CornerADListener viewListener;

    private TextView text;

    private VideoView videoView;

    private Ad ad;

    /**
     * Whether the countdown badge is added; the constructor always overwrites this default.
     */
    private boolean isVisibleButton = true;

    /**
     * Display time of the ad in seconds, copied from the content; zero is treated as a failure,
     * and the countdown runs for this many seconds plus one.
     */
    private int show_time = 0;

    private Context context;

    private MyCountDownTimer countDownTimer;

    private String mCookieKey;

    /**
     * Fixed size for image content; when either value is zero the image gets default layout
     * params.
     */
    private int width;
    private int height;

    /**
     * Only the context, slot name, size and badge flag are kept here; nothing is loaded until
     * startLoad is called.
     */
    public AdCornerView(String ua, String lid, String appid, String c1id, String c2id, String ct, String adt, String mn, Context context, int width, int height,
                        boolean isVisibleButton) {
        super(context);
        this.context = context;
        viewListener = null;
        mCookieKey = lid;
        this.width = width;
        this.height = height;
        this.isVisibleButton = isVisibleButton;
    }

    public void startLoad(String ua, String lid, String appid, String c1id, String c2id, String ct, String adt, String mn) {
        // The manager is obtained through getInstance with the context and user agent; passing
        // this view as the listener routes the reply to requestSuccess, requestFail or
        // parseJsonError.
        huanAdsManager = HuanAdsManager.getInstance(context, ua);
        huanAdsManager.loadCornerAd(lid, appid, c1id, c2id, ct, adt, this);
    }

    /**
     * Decodes the file at the given path; an IO failure is printed and null is returned, and the
     * stream is closed in either case.
     */
    public Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap=null;
        try (FileInputStream fis = new FileInputStream(url)) {
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void requestSuccess(Ad ad) {
        this.ad = ad;
        final List<Content> contentList = ad.getContent();
        // Failure is reported for a null or empty content list, a null first item or a zero
        // display time; later items are ignored.
        if (contentList == null || contentList.size() <= 0) {
            if (viewListener != null) {
                viewListener.onLoadFailure();
            }
        } else {
            if (contentList.get(0) == null) {
                if (viewListener != null) {
                    viewListener.onLoadFailure();
                }
            } else {
                final Content content = contentList.get(0);
                String type = content.getType();
                final String src = content.getSrc();
                show_time = content.getShow_time();
                if (show_time == 0) {
                    if (viewListener != null) {
                        viewListener.onLoadFailure();
                    }
                } else {
                    if (type.equals("I")) {
                        // 加载图片
                        if (viewListener != null) {
                            // For images the start notice fires before loading, whereas for video
                            // it fires once the player is prepared.
                            viewListener.onLoadStart();
                        }
                        ImageView imageView = new ImageView(context);
                        if (width != 0 && height != 0) {
                            imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        huanAdsManager.loadImg(src, imageView, new IAdContentLoad() {
                            @Override
                            public void loadSuccess() {
                                // The tag and countdown are set only when a listener exists, so
                                // with no listener the image shows without a badge.
                                if (viewListener != null) {
                                    setTag(src);
                                    setCountTimeView();
                                    viewListener.onLoadSuccess();
                                }
                            }

                            @Override
                            public void loadFailed() {
                                if (viewListener != null) {
                                    viewListener.onLoadFailure();
                                }
                            }
                        });
                        // The image view is added at once, before the load finishes.
                        addView(imageView);
                    } else if (type.equals("V") || type.equals("A")) {
                        // 加载视频
                        videoView = new VideoView(context);
                        videoView.stopPlayback();
                        videoView.setVideoPath(src);
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                videoView.start();
                                if (viewListener != null) {
                                    viewListener.onLoadStart();
                                }
                            }
                        });
                        // Success for video is reported only when playback completes, and video
                        // never gets a countdown badge.
                        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                videoView.stopPlayback();
                                if (viewListener != null) {
                                    viewListener.onLoadSuccess();
                                }
                            }
                        });
                        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                if (viewListener != null) {
                                    viewListener.onLoadFailure();
                                }
                                // Handled here: with false the video view shows its own error
                                // prompt, whose button calls the completion listener (onLoadSuccess).
                                return true;
                            }
                        });
                        addView(videoView);
                    } else {
                        Log.d(TAG, "see the density ====1.3");
                        ImageView imageView = new ImageView(context);
                        if (width != 0 && height != 0) {
                            imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            // Without a fixed size the placeholder is centred unscaled rather than
                            // stretched.
                            imageView.setScaleType(ImageView.ScaleType.CENTER);
                        }
                        // 给一个占位图
                        InputStream is = null;
                        // If the asset cannot be opened, the exception is swallowed and no view is
                        // added.
                        try {
                            is = this.context.getAssets().open("pic/loading.png");
                            Bitmap pic = BitmapFactory.decodeStream(is);
                            imageView.setImageBitmap(pic);
                            addView(imageView);
                        } catch (Exception e) {
                        }
                    }

                }
            }
        }
    }

    /**
     * Request errors and parse errors map to the same failure notice; the message is not passed
     * on.
     */
    @Override
    public void requestFail(String errorMsg) {
        if (viewListener != null) {
            viewListener.onLoadFailure();
        }
    }

    @Override
    public void parseJsonError(String errorMsg) {
        if (viewListener != null) {
            viewListener.onLoadFailure();
        }
    }

    public void setCornerViewListener(CornerADListener listener) {
        this.viewListener = listener;
    }

    public Ad getAd() {
        return this.ad;
    }

    /**
     * Adds a translucent rounded badge in the top right corner with 5 dp margins and starts the
     * countdown that fills its text; does nothing when the badge is disabled.
     */
    public void setCountTimeView() {
        // 倒计时的时间
        if (isVisibleButton) {
            //设置开关广告关闭的title显示
            text = new TextView(context);
            //设置倒计时时间的位置
            RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            text.setLayoutParams(textparams);
            // The rule is added to the same params object already set on the view, so it still
            // applies.
            textparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            text.setBackgroundDrawable(getDrawable(context));
            text.setPadding(AppUtils.dip2px(context, 4), AppUtils.dip2px(context, 3), AppUtils.dip2px(context, 4),
                    AppUtils.dip2px(context, 3));
            textparams.setMargins(AppUtils.dip2px(context, 5), AppUtils.dip2px(context, 5), AppUtils.dip2px(context, 5),
                    AppUtils.dip2px(context, 5));
            addView(text, textparams);
            //开启倒计时
            countDownTimer = new MyCountDownTimer(show_time * 1000 + 1000, 1000);
            countDownTimer.start();
            text.setTextColor(Color.WHITE);
            text.setFocusable(false);
        }
    }

    private ShapeDrawable getDrawable(Context context) {
        // RoundRectShape takes eight radii, an x and y pair for each corner, here all the same
        // px2dip value of 20.
        float[] outerRadian = {AppUtils.px2dip(context, 20), AppUtils.px2dip(context, 20), AppUtils.px2dip(context, 20),
                AppUtils.px2dip(context, 20), AppUtils.px2dip(context, 20), AppUtils.px2dip(context, 20),
                AppUtils.px2dip(context, 20), AppUtils.px2dip(context, 20)};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadian, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(Color.BLACK);
        // Alpha 50 of 255 leaves the black fill mostly transparent.
        drawable.getPaint().setAlpha(50);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;

    }

    /**
     * Drives the badge text: each tick shows the remaining whole seconds, and at the end it
     * notifies the listener's onTimeFinish before switching the text to a closing message.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Log.e("AdWelcomeView", "see the == 倒计结束");
            if (viewListener != null) {
                viewListener.onTimeFinish();
            }
            text.setText("关闭中...");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("AdWelcomeView", "see the == 倒计进行中=" + millisUntilFinished + "秒");
            // Remaining milliseconds are truncated to seconds, so 3999 shows 3.
            text.setText("剩余" + (millisUntilFinished / 1000) + "秒");

        }
    }
}
