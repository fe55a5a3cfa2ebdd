/*
 * Builds a non-cancelable loading dialog from resources looked up by name. It inflates the loading
 * layout, starts the named animation on its image, sets the message text, and wraps the layout in
 * a Dialog with the loading_dialog style. The dialog is returned unshown, so the caller shows and
 * dismisses it.
 */
package com.calberio.pay.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calberio.pay.util.ResouceLoad;

/**
 * 显示等待Dialog
 * 
 */
public class LoadingDialog {

	/**
	 * InflateParams is suppressed because inflation passes no parent; layout params are supplied
	 * instead when the content is set.
	 */
	@SuppressLint("InflateParams")
	public static Dialog createLoadingDialog(Context context, int msg) {
		// 得到LayoutInflater用于扩展xml
		LayoutInflater inflater = LayoutInflater.from(context);
		// 加载布局
		View v = inflater.inflate(
				ResouceLoad.getLayoutResource(context, "calberio_dialog_loading"), null);
		LinearLayout layout = (LinearLayout) v
				.findViewById(ResouceLoad.getIDResource(context, "calberio_dialog_view"));
		ImageView spaceshipImage = (ImageView) v
				.findViewById(ResouceLoad.getIDResource(context, "calberio_dialog_img_loading"));
		TextView tipTextView = (TextView) v
				.findViewById(ResouceLoad.getIDResource(context, "calberio_dialog_tv_loading"));
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, ResouceLoad.getAnimResource(context, "anim_loading_dialog"));
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		// msg is a string resource id, not text; setText(int) looks it up in the context's
		// resources.
		tipTextView.setText(msg);

		// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context,
				ResouceLoad.getStyleResource(context, "loading_dialog"));

		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		return loadingDialog;

	}
}
