/*
 * Shows an ad image full-screen in a focusable popup over the activity held by the ads manager,
 * and does so as soon as an instance is built. The image is loaded into a fresh ImageView through
 * the manager. dismiss closes the popup only while it is showing.
 */
package tv.huan.ad.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import tv.huan.ad.net.HuanAdsManager;

/*加载图片然后弹出-关闭oom*/
public class PopupWindowFactory {
	private HuanAdsManager huanAdsManager;
	private Activity activity = null;
	private PopupWindow popupWindow;
	private Bitmap bm = null;
	private ImageView iv = null;
	/**
	 * 类的实例化
	 * @param huanAdsManager
	 * @param imgPath
	 */
	public PopupWindowFactory(HuanAdsManager huanAdsManager,String imgPath){
		this.huanAdsManager = huanAdsManager;
		// The activity must already be available from the manager, since showAdsView uses it at
		// once.
		this.activity = huanAdsManager.getActivity();
		showAdsView(imgPath);
	}
	/**dismiss popupwindow
	 */
	public void dismiss(){
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	/**
	 * show popupwindow in window
	 * @param imgPath
	 */
	public void showAdsView(String imgPath){
		try{
			iv = new ImageView(this.activity);
			huanAdsManager.loadImg(imgPath, iv, null);
			popupWindow = new PopupWindow(iv, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
			ViewGroup vg = (ViewGroup)this.activity.findViewById(android.R.id.content);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Only when a bitmap is held is it recycled and the activity reference
					// cleared.
					if (bm != null) {
						bm.recycle();
						activity=null;
					}
				}
			});
			View parent=null;
			if(vg!=null) parent=vg.getChildAt(0);
			// The popup is anchored to the first child of the content view; with no such child it
			// is created but never shown.
			if(parent!=null){
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
				popupWindow.update();
			}
		}
		catch (Exception e) {
			android.util.Log.e("PopupWindowFactory", "Exception: "+e.getMessage());
		}
	}
	
}
