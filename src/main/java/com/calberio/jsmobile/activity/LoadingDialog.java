/*
 * Builds a modal loading dialog. It inflates a named layout, starts a named animation on its
 * image, sets the prompt text and wraps the inner layout in a dialog with a named style. Every
 * resource is looked up by name through ResouceLoad, so those names must exist in the host app's
 * resources. The dialog is returned unshown, and the caller shows and dismisses it.
 */
package com.calberio.jsmobile.activity;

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
 * 
 * 加载动画对话框工具类
 * 
 */
public class LoadingDialog {
	/**
	 * 
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 *            上下文对象
	 * @param msg
	 *            提示信息
	 */
	@SuppressLint("InflateParams")
	public static Dialog createLoadingDialog(Context context, int msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(ResouceLoad.getLayoutResource(context, "calberio_dialog_loading"), null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(ResouceLoad.getIDResource(context, "calberio_dialog_view"));// 加载布局
		// 加载图标
		ImageView spaceshipImage = (ImageView) v.findViewById(ResouceLoad.getIDResource(context, "calberio_dialog_img_loading"));
		TextView tipTextView = (TextView) v.findViewById(ResouceLoad.getIDResource(context, "calberio_dialog_tv_loading"));// 提示文字

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, ResouceLoad.getAnimResource(context, "anim_loading_dialog"));
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		// msg is a string resource ID, not text; setText(int) looks up the string it names.
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, ResouceLoad.getStyleResource(context, "loading_dialog"));// 创建自定义样式dialog

		// The back key does not close it, so the caller must call dismiss once loading ends.
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;

	}
}
