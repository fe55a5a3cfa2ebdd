/*
 * Runs the login screen: it picks a phone or a large-screen layout, then drives a ViewFlipper
 * whose children are 0 for the WeChat QR code, 1 for account and password login, 2 for entering a
 * phone number and verify code, and 3 for setting a password. Network calls to LoginUtils,
 * HttpHelper and the WeChat OAuth endpoints run on plain worker threads. Each thread reports
 * through a message code to mHandler, which updates the views on the main thread. The register and
 * reset-password flow depends on state set by earlier steps: mFunctionType and mActiontype are
 * chosen by the button that opened child 2, and mUserPhone and mResultCode are stored before the
 * password step reads them. A successful login ends in displayUserView, which shows the user panel
 * and, for type 0, closes the activity after five seconds.
 */
package com.calberio.luserlib;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.calberio.lusersdk.LUserCenter;
import com.calberio.lusersdk.LUserPaerntActivity;
import com.calberio.lusersdk.callback.TimerFinishListener;
import com.calberio.lusersdk.entity.LUserInfo;
import com.calberio.lusersdk.entity.WechatResult;
import com.calberio.lusersdk.utils.Constants;
import com.calberio.lusersdk.utils.HttpHelper;
import com.calberio.lusersdk.utils.LUserUtils;
import com.calberio.pay.util.LogUtil;
import com.calberio.lusersdk.utils.LoginUtils;
import com.calberio.lusersdk.utils.QRCodeUtils;
import com.evrevio.sdk.utils.UuidUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fields such as mUserStatus, existUserInfo, mFunctionType, mUserPhone, mResultCode, wechatUrl,
 * searchId, mAppId, mBrand, unExit and the message constants come from LUserPaerntActivity. This
 * class only reads and writes them.
 */
public class LUserActivity extends LUserPaerntActivity {

    static final String TAG = "LUserActivity";

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * Chooses both which verify-code check checkVerifyCode runs and whether the set-password
     * button calls registerUser or resetPwd. The register and refind-password buttons rewrite it
     * each time child 2 is opened.
     */
    private int mActiontype = Constants.TYPR_REGISTER;


    /**
     * Set once in onCreate. It decides the layout, whether WeChat login uses an in-app button or a
     * QR code, and whether Back walks the flipper pages.
     */
    private boolean isTelePhone = false;

    private ViewFlipper mViewFlipper;
    private TextView mTvTitle;
    private TextView mTvWarning;
    private ImageView mIvArrowLeft;
    private ImageView mIvArrowRight;
    private ViewGroup mLyQuickLogin;
    private ViewGroup mLyWaiting;

    private ViewGroup mLyInputLogin;
    private EditText mEtUserId;
    private EditText mEtPwd;
    private ImageView mBtnShowPwd;
    private Button mBtnLogin;
    private TextView mBtnRegister;
    private TextView mBtnRefindPwd;

    private ImageView mIvWechatCode;
    private Button mBtnWechat;
    private ImageButton mBtnWxLogin;
    private TextView mTvWaiting;
    private TextView mTvWechatLogin;

    private ViewGroup mLyRegister;
    private EditText mEtPhoneNum;
    private EditText mEtVerifyCode;
    private Button mBtnGetVerifyCode;
    private Button mBtnConfirmPwd;

    private ViewGroup mLySetPwd;
    private EditText mEtSetPwd;
    private EditText mEtConfirmPwd;
    private Button mBtnConfirm;

    private ViewGroup mLyAuthority;
    private ViewGroup mLyBtns;
    private ImageView mIvIcon;
    private TextView mTvUserName;
    private TextView mTvAuthHint;
    private Button mBtnAuthority;
    private Button mBtnCancel;

    private ViewGroup mLyLoginParent;

    private Context mContext;

    /**
     * Loaded by initAnimation. Used by displayTargetLayout as flipper in/out animations and for
     * the arrow fades, so they must be loaded before the first page switch.
     */
    Animation left_in;
    Animation right_out;
    Animation right_in;
    Animation left_out;
    Animation alpha_in, alpha_out;

    /**
     * Created at the end of onCreate. The WeChat buttons only call it after the user taps them, so
     * their listeners can be set up before it exists.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature request must come before setContentView, so this call has to stay ahead
        // of either layout branch.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mContext = this;
        // Only logged. Touch mode plays no part in choosing the layout.
        boolean isTouchMode = isInTouchmode(mContext);
        boolean isTablet = isTablet(mContext);
        boolean isPhone = isTelephone(mContext);
        boolean hasSimCard = hasSimCard(mContext);
        LogUtil.d("isTouchMode = " + isTouchMode + " , isTablet = " + isTablet + " , isPhone = " + isPhone + " , hasSimCard = " + hasSimCard);
        // Anything that is not clearly a large-screen device without telephony uses the phone layout
        isTelePhone = isPhone || hasSimCard || !isTablet;
        LogUtil.d("isTelePhone = " + isTelePhone);
        if (isTelePhone) {
            // The layout must be inflated before initPhoneView, because every findViewById in the
            // init methods searches this content view.
            setContentView(LPayResourceManager.getLayoutId(mContext, "activity_phone_login"));
            initPhoneView();
        } else {
            WindowManager wm = getWindowManager();
            wm.getDefaultDisplay();
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // Shrinks the window to a fixed 342 by 342 pixel box for the non-phone layout. Alpha
            // 1.0 keeps it fully opaque.
            attr.height = 342;
            attr.width = 342;
            attr.alpha = 1.0f;
            getWindow().setAttributes(attr);
            getWindow().setBackgroundDrawableResource(LPayResourceManager.getDrawableId(mContext, "bg_base"));
            setContentView(LPayResourceManager.getLayoutId(mContext, "activity_login"));
            // initAnimation runs before initTvView because initTvView can reach displayUserView
            // and the arrow listeners, and page switches use these animations.
            initAnimation();
            initTvView();
        }
        // The WeChat API is created with signature checking on, then registered under the same app
        // id. A SendAuth request from initWXApi needs this registration first.
        wxApi = WXAPIFactory.createWXAPI(mContext, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    /**
     * Phone path: binds the phone-only WeChat button, builds the shared views, then opens the
     * account login page (child 1). Opening child 1 also stops any QR scan polling.
     */
    private void initPhoneView() {
        mBtnWxLogin = (ImageButton) findViewById(LPayResourceManager.getId(mContext, "btn_login_wx"));
        initAnimation();
        initTvView();
        displayTargetLayout(1);
        mBtnWxLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.d("mBtnWxLogin ---- onClick ");
                // A missing WeChat app only shows a toast. The label change and the auth request
                // in initWXApi still run.
                boolean isWXInstalled = wxApi.isWXAppInstalled();
                if (!isWXInstalled) {
                    Toast.makeText(mContext, getString(LPayResourceManager.getStringId(mContext, "wechat_not_installed")), Toast.LENGTH_SHORT).show();
                }
                // The null check covers a phone layout that lacks btn_wechat inside
                // ly_quick_login.
                if (mBtnWechat != null) {
                    mBtnWechat.setText(getString(LPayResourceManager.getStringId(mContext, "title_wechat_login_wait")));
                }
                initWXApi();
            }
        });
    }

    /**
     * Binds the views shared by both layouts and the four flipper pages. The arrows move between
     * child 0 (QR) and child 1 (input login).
     */
    private void initTvView() {
        mLyLoginParent = (ViewGroup) findViewById(LPayResourceManager.getId(mContext, "layout_login"));
        mTvTitle = (TextView) findViewById(LPayResourceManager.getId(mContext, "tv_title"));
        mTvWarning = (TextView) findViewById(LPayResourceManager.getId(mContext, "text_warning"));
        mIvArrowLeft = (ImageView) findViewById(LPayResourceManager.getId(mContext, "arrow_left"));
        mIvArrowRight = (ImageView) findViewById(LPayResourceManager.getId(mContext, "arrow_right"));
        mViewFlipper = (ViewFlipper) findViewById(LPayResourceManager.getId(mContext, "view_flipper"));
        mLyWaiting = (ViewGroup) findViewById(LPayResourceManager.getId(mContext, "layout_waiting"));

        initInputLoginViews();
        initQuickLoginViews();
        initAuthorityViews();
        initRegisterViews();
        initSetPwdViews();
        // The stored user panel is shown with type 1 (confirm or cancel) unless mUserStatus is
        // TYPE_SHOW_USER. This has to run after initAuthorityViews, because displayUserView uses
        // mLyAuthority and mLyLoginParent.
        if (mUserStatus != TYPE_SHOW_USER && existUserInfo != null) {
            displayUserView(existUserInfo, 1);
        }

        mIvArrowRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	displayTargetLayout(1);
            }
        });

        mIvArrowLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	displayTargetLayout(0);
            }
        });

    }

    /**
     * Lookups are scoped to mLyInputLogin because ly_set_pwd also contains an et_pwd and a
     * btn_confirm. A search from the window root could return the wrong one.
     */
    private void initInputLoginViews() {
        mLyInputLogin = (ViewGroup) findViewById(LPayResourceManager.getId(mContext, "ly_input_login"));
        mEtUserId = (EditText) mLyInputLogin.findViewById(LPayResourceManager.getId(mContext, "et_name"));
        mEtPwd = (EditText) mLyInputLogin.findViewById(LPayResourceManager.getId(mContext, "et_pwd"));
        mBtnShowPwd = (ImageView) mLyInputLogin.findViewById(LPayResourceManager.getId(mContext, "btn_show_pwd"));
        mBtnLogin = (Button) mLyInputLogin.findViewById(LPayResourceManager.getId(mContext, "btn_login"));
        mBtnRegister = (TextView) mLyInputLogin.findViewById(LPayResourceManager.getId(mContext, "btn_register"));
        mBtnRefindPwd = (TextView) mLyInputLogin.findViewById(LPayResourceManager.getId(mContext, "btn_refind_pwd"));

        // Toggles between showing and masking the password. isShowPwd starts true, so the first
        // tap takes the else branch: it applies PasswordTransformationMethod and the bg_btn_show
        // background.
        mBtnShowPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isShowPwd) {
                    mBtnShowPwd.setBackgroundResource(LPayResourceManager.getDrawableId(mContext, "bg_btn_showpwd"));
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShowPwd = true;
                } else {
                    mBtnShowPwd.setBackgroundResource(LPayResourceManager.getDrawableId(mContext, "bg_btn_show"));
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShowPwd = false;
                }
            }
        });

        // Gives the two text links a visible highlight while focused, for D-pad navigation. The
        // cast to TextView means this listener may only be attached to TextView subclasses.
        View.OnFocusChangeListener l = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((TextView) v).setTextColor(Color.parseColor("#fff0f0f0"));
                    v.setBackgroundColor(Color.parseColor("#9033cc33"));
                } else {
                    ((TextView) v).setTextColor(Color.parseColor("#ff6a75c9"));
                    v.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
        };
        mBtnRegister.setOnFocusChangeListener(l);
        mBtnRefindPwd.setOnFocusChangeListener(l);

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only has its hint replaced with an error prompt. inputLogin runs
                // only when both the id and the password are non-empty.
                String userid = mEtUserId.getText().toString();
                String userpwd = mEtPwd.getText().toString();
                if (TextUtils.isEmpty(userid)) {
                    mEtUserId.setHint(getString(LPayResourceManager.getStringId(mContext, "hint_userid_empty")));
                }
                if (TextUtils.isEmpty(userpwd)) {
                    mEtPwd.setHint(getString(LPayResourceManager.getStringId(mContext, "hint_pwd_empty")));
                }
                if (!TextUtils.isEmpty(userpwd) && !TextUtils.isEmpty(userid)) {
                    inputLogin(userid, userpwd);
                }
            }
        });

        mBtnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// mFunctionType must be set before displayTargetLayout(2), which reads it to
            	// choose the page title. mActiontype is set afterwards because the page switch
            	// does not read it.
            	mFunctionType = FUNCTION_REGISTER;
                displayTargetLayout(2);
                mActiontype = Constants.TYPR_REGISTER;
            }
        });

        mBtnRefindPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Same as the register link, but it selects the reset-password title, verify type
            	// 2 in getVerifyCode, and resetPwd as the final action.
            	mFunctionType = FUNCTION_REFIND_PWD;
                displayTargetLayout(2);
                mActiontype = Constants.TYPR_RESETPWD;
            }
        });
    }

    private void initQuickLoginViews() {
        mLyQuickLogin = (ViewGroup) findViewById(LPayResourceManager.getId(mContext, "ly_quick_login"));
        mIvWechatCode = (ImageView) mLyQuickLogin.findViewById(LPayResourceManager.getId(mContext, "code_wechat"));
        mBtnWechat = (Button) mLyQuickLogin.findViewById(LPayResourceManager.getId(mContext, "btn_wechat"));
        mTvWaiting = (TextView) mLyQuickLogin.findViewById(LPayResourceManager.getId(mContext, "tv_waiting"));
        mTvWechatLogin = (TextView) mLyQuickLogin.findViewById(LPayResourceManager.getId(mContext, "tv_wechat_login"));

        // Phones get a button that starts the in-app WeChat auth. Other devices hide the button
        // and fetch a login URL to render as a QR code while tv_waiting is shown.
        if (isTelePhone) {
            mBtnWechat.setVisibility(View.VISIBLE);
            mIvWechatCode.setVisibility(View.GONE);
            mTvWaiting.setVisibility(View.GONE);
            mTvWechatLogin.setVisibility(View.GONE);
            mBtnWechat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isWXInstalled = wxApi.isWXAppInstalled();
                    if (!isWXInstalled) {
                        Toast.makeText(mContext, getString(LPayResourceManager.getStringId(mContext, "wechat_not_installed")), Toast.LENGTH_SHORT).show();
                    }
                    mBtnWechat.setText(getString(LPayResourceManager.getStringId(mContext, "title_wechat_login_wait")));
                    initWXApi();
                }
            });
        } else {
            mBtnWechat.setVisibility(View.GONE);
            mIvWechatCode.setVisibility(View.VISIBLE);
            mTvWaiting.setVisibility(View.VISIBLE);
            mTvWechatLogin.setVisibility(View.VISIBLE);

            getWechatQRCodeUrl();
        }

    }

    /**
     * True for any radio type other than PHONE_TYPE_NONE (for example GSM or CDMA). A device that
     * reports a radio counts as a phone even without a SIM.
     */
    public static boolean isTelephone(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = tm.getPhoneType();
        if (phoneType != TelephonyManager.PHONE_TYPE_NONE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Masks out the screen-size bucket and compares it with LARGE, so both LARGE and XLARGE count
     * as tablets. SMALL and NORMAL do not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Touch mode is a window-wide state, so a throwaway TextView reports the same value any view
     * would.
     */
    public static boolean isInTouchmode(Context context) {
        return new TextView(context).isInTouchMode();
    }

    /**
     * Starts from true and clears it only for ABSENT and UNKNOWN. States such as PIN_REQUIRED or
     * READY therefore count as having a SIM.
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        boolean result = true;
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false; // 没有SIM卡
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        return result;
    }

    private void initRegisterViews() {
        mLyRegister = (ViewGroup) findViewById(LPayResourceManager.getId(mContext, "ly_register"));
        mEtPhoneNum = (EditText) mLyRegister.findViewById(LPayResourceManager.getId(mContext, "et_phone_number"));
        mEtVerifyCode = (EditText) mLyRegister.findViewById(LPayResourceManager.getId(mContext, "et_verify_code"));
        mBtnGetVerifyCode = (Button) mLyRegister.findViewById(LPayResourceManager.getId(mContext, "btn_get_verify"));
        // This is the btn_confirm inside ly_register, which submits the verify code. The
        // set-password page's btn_confirm is held separately in mBtnConfirmPwd.
        mBtnConfirm = (Button) mLyRegister.findViewById(LPayResourceManager.getId(mContext, "btn_confirm"));

        mBtnGetVerifyCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phoneNumber = mEtPhoneNum.getText().toString();
                // Only the length is checked: any text of 11 or more characters passes, and 10
                // characters shows the phone-number warning.
                if (phoneNumber.length() < 11) {
                    showWarningToast(getString(LPayResourceManager.getStringId(mContext, "hint_phone_number")));
                } else {
                    // Verify type 1 is sent for registration and 2 for any other function. This is
                    // how the server call tells the two SMS purposes apart.
                    if (mFunctionType == FUNCTION_REGISTER) {
                        getVerifyCode(phoneNumber, 1);
                    } else {
                        getVerifyCode(phoneNumber, 2);
                    }

                }
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phoneNumber = mEtPhoneNum.getText().toString();
                if (phoneNumber.length() < 11) {
                    showWarningToast(getString(LPayResourceManager.getStringId(mContext, "hint_phone_number")));
                } else {
                    String verifyCode = mEtVerifyCode.getText().toString();
                    // A code needs at least 4 characters. mUserPhone is saved only after both
                    // checks pass, because registerUser and resetPwd later read it rather than the
                    // text field.
                    if (verifyCode.length() < 4) {
                        showWarningToast(getString(LPayResourceManager.getStringId(mContext, "hint_warning_verifycode")));
                    } else {
                        mUserPhone = phoneNumber;
                        checkVerifyCode(phoneNumber, verifyCode);
                    }
                }
            }
        });

    }

    private void initSetPwdViews() {
        mLySetPwd = (ViewGroup) findViewById(LPayResourceManager.getId(mContext, "ly_set_pwd"));
        mEtSetPwd = (EditText) mLySetPwd.findViewById(LPayResourceManager.getId(mContext, "et_pwd"));
        mEtConfirmPwd = (EditText) mLySetPwd.findViewById(LPayResourceManager.getId(mContext, "et_comfirm"));
        mBtnConfirmPwd = (Button) mLySetPwd.findViewById(LPayResourceManager.getId(mContext, "btn_confirm"));

        mBtnConfirmPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String pwd = mEtSetPwd.getText().toString();
                String reset = mEtConfirmPwd.getText().toString();
                // Rejects empty, mismatched or short input with one warning. For example, "abc12"
                // typed twice fails because it has only 5 characters. Six or more matching
                // characters go on to the action chosen by mActiontype, and any other action value
                // does nothing.
                if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(reset) || !pwd.equals(reset)
                        || pwd.length() < 6 || reset.length() < 6) {
                    showWarningToast(getString(LPayResourceManager.getStringId(mContext, "hint_same_pwd")));
                    return;
                }
                if (mActiontype == Constants.TYPR_REGISTER) {
                    registerUser(pwd);
                } else if (mActiontype == Constants.TYPR_RESETPWD) {
                    resetPwd(pwd);
                }
            }
        });
    }

    private void initAuthorityViews() {
        mLyAuthority = (ViewGroup) findViewById(LPayResourceManager.getId(mContext, "ly_authority"));
        mIvIcon = (ImageView) mLyAuthority.findViewById(LPayResourceManager.getId(mContext, "img_icon"));
        mLyBtns = (ViewGroup) mLyAuthority.findViewById(LPayResourceManager.getId(mContext, "authority_btns"));
        mBtnAuthority = (Button) mLyAuthority.findViewById(LPayResourceManager.getId(mContext, "btn_authority"));
        mBtnCancel = (Button) mLyAuthority.findViewById(LPayResourceManager.getId(mContext, "btn_cancel"));
        mTvUserName = (TextView) mLyAuthority.findViewById(LPayResourceManager.getId(mContext, "tv_username"));
        mTvAuthHint = (TextView) mLyAuthority.findViewById(LPayResourceManager.getId(mContext, "tv_hint"));

        // Both listeners do nothing until displayUserView with a nonzero type installs the real
        // confirm and cancel handlers.
        mBtnAuthority.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }

    private void initAnimation() {
        left_in = AnimationUtils.loadAnimation(mContext, LPayResourceManager.getAnimId(mContext, "translate_left_in"));
        right_out = AnimationUtils.loadAnimation(mContext, LPayResourceManager.getAnimId(mContext, "translate_right_out"));
        right_in = AnimationUtils.loadAnimation(mContext, LPayResourceManager.getAnimId(mContext, "translate_right_in"));
        left_out = AnimationUtils.loadAnimation(mContext, LPayResourceManager.getAnimId(mContext, "translate_left_out"));
        alpha_in = AnimationUtils.loadAnimation(mContext, LPayResourceManager.getAnimId(mContext, "alpha_in"));
        alpha_out = AnimationUtils.loadAnimation(mContext, LPayResourceManager.getAnimId(mContext, "alpha_out"));
    }

    /**
     * Shows the waiting overlay, sends the SMS request off the main thread, and reports through
     * mHandler. Both outcomes hide the overlay there. On success the handler also starts the 60
     * second resend countdown.
     */
    private void getVerifyCode(final String phoneNumber, final int type) {
        showWaitingDialog(true);
        new Thread() {

            @Override
            public void run() {
                boolean hasSend = LoginUtils.sendVerifyCode(phoneNumber, type);
                if (hasSend) {
                    mHandler.sendEmptyMessage(SEND_VERIFY_CODE_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(SEND_VERIFY_CODE_FAILED);
                }
            }

        }.start();
    }

    private void checkVerifyCode(final String phoneNumber, final String verifyCode) {
        showWaitingDialog(true);
        new Thread() {

            @Override
            public void run() {
                // Registration returns a result code rather than a boolean. The code is stored in
                // mResultCode for registerUser, and an empty or null code counts as failure. The
                // reset branch needs only a yes or no answer.
                if (mActiontype == Constants.TYPR_REGISTER) {
                    String resultCode = LoginUtils.checkRegisterVerifyCode(phoneNumber, verifyCode);
                    mResultCode = resultCode;
                    if (!TextUtils.isEmpty(resultCode)) {
                        mHandler.sendEmptyMessage(CHECK_VERIFY_CODE_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(CHECK_VERIFY_CODE_FAILED);
                    }
                } else {
                    boolean isSuccess = LoginUtils.checkResetPwdVerifyCode(phoneNumber, verifyCode);
                    if (isSuccess) {
                        mHandler.sendEmptyMessage(CHECK_VERIFY_CODE_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(CHECK_VERIFY_CODE_FAILED);
                    }
                }
            }
        }.start();

    }

    private void registerUser(final String pwd) {
        showWaitingDialog(true);

        new Thread() {

            @Override
            public void run() {
                // Uses mUserPhone and mResultCode from the verify step, so this only succeeds
                // after checkVerifyCode has stored them. The page order 2 then 3 enforces that.
                boolean isRegister = LoginUtils.registerUser(mUserPhone, pwd, mResultCode, "phone");
                if (isRegister) {
                    mHandler.sendEmptyMessage(REGISTER_USER_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(REGISTER_USER_FAILED);
                }
            }
        }.start();
    }

    private void resetPwd(final String pwd) {
        showWaitingDialog(true);

        new Thread() {

            @Override
            public void run() {
                // Sends the phone saved at the verify step with the new password. The result maps
                // to RESET_PWD_SUCCESS or RESET_PWD_FAILED for mHandler.
                boolean isReset = LoginUtils.resetPwd(mUserPhone, pwd);
                if (isReset) {
                    mHandler.sendEmptyMessage(RESET_PWD_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(RESET_PWD_FAILED);
                }
            }
        }.start();

    }

    /**
     * targetIndex is the flipper child index. Each case sets the animations before the switch at
     * the end so they apply to it. Child 0 schedules scan polling through REFRESH_CODE_URL, and
     * children 1 to 3 stop it. Other indexes skip the switch block but still reach
     * setDisplayedChild.
     */
    private void displayTargetLayout(int targetIndex) {
        switch (targetIndex) {
            case 0:
                mViewFlipper.setInAnimation(left_in);
                mViewFlipper.setOutAnimation(right_out);
                mTvTitle.setText(getString(LPayResourceManager.getStringId(mContext, "title_quick_login")));
                mIvArrowLeft.setVisibility(View.INVISIBLE);
                mIvArrowRight.setVisibility(View.VISIBLE);
                mIvArrowRight.startAnimation(alpha_in);
                mHandler.sendEmptyMessage(REFRESH_CODE_URL);
                break;

            case 1:
                mViewFlipper.setInAnimation(right_in);
                mViewFlipper.setOutAnimation(left_out);
                mTvTitle.setText(getString(LPayResourceManager.getStringId(mContext, "title_input_login")));
                mIvArrowLeft.setVisibility(View.VISIBLE);
                mIvArrowRight.setVisibility(View.INVISIBLE);
                mIvArrowLeft.startAnimation(alpha_in);
                mIvArrowRight.startAnimation(alpha_out);
                stopCheckScan();
                break;

            case 2:
                if (mFunctionType == FUNCTION_REGISTER) {
                    mTvTitle.setText(getString(LPayResourceManager.getStringId(mContext, "title_register")));
                } else {
                    mTvTitle.setText(getString(LPayResourceManager.getStringId(mContext, "title_refind_pwd")));
                }
                mIvArrowLeft.setVisibility(View.INVISIBLE);
                mIvArrowRight.setVisibility(View.INVISIBLE);
                mViewFlipper.setInAnimation(alpha_in);
                mViewFlipper.setOutAnimation(alpha_out);
                stopCheckScan();
                break;

            case 3:
                if (mFunctionType == FUNCTION_REGISTER) {
                    mTvTitle.setText(getString(LPayResourceManager.getStringId(mContext, "title_register")));
                } else {
                    mTvTitle.setText(getString(LPayResourceManager.getStringId(mContext, "title_refind_pwd")));
                }
                mIvArrowLeft.setVisibility(View.INVISIBLE);
                mIvArrowRight.setVisibility(View.INVISIBLE);
                mViewFlipper.setInAnimation(alpha_in);
                mViewFlipper.setOutAnimation(alpha_out);
                stopCheckScan();

                break;

            default:
                break;
        }
        // Fields are reset and focus moved only on a real page change. Calling this for the page
        // already shown just refreshes the title and arrows.
        if (mViewFlipper.getDisplayedChild() != targetIndex) {
            mViewFlipper.setDisplayedChild(targetIndex);
            if (targetIndex == 1) {
                mEtUserId.requestFocus();
                // Copies the phone saved in mUserPhone into the register page's phone field, so
                // reopening child 2 starts with that number.
                mEtPhoneNum.setText(mUserPhone);
            } else if (targetIndex == 2) {
                mEtPhoneNum.requestFocus();
                mEtPhoneNum.setText(mUserPhone);
                mEtConfirmPwd.setText("");
            } else if (targetIndex == 3) {
                mEtSetPwd.requestFocus();
                mEtSetPwd.setText("");
                mEtConfirmPwd.setText("");
            }
        }
    }

    /**
     * Hides the login panel and shows the user panel with a default icon, then starts an icon
     * download that replaces it through message 1000. Type 0 reports success and closes after 5000
     * ms. Any other type asks the user to confirm the stored account.
     */
    private void displayUserView(final LUserInfo info, int type) {
        Log.d("ddp", "displayUserView --- " + info.toString());
        mLyLoginParent.setVisibility(View.GONE);
        mLyAuthority.setVisibility(View.VISIBLE);
        mIvIcon.setImageResource(LPayResourceManager.getDrawableId(mContext, "user_icon_default"));
        getHttpBitmap(info.getUserIcon());
        if (type == 0) {

            Log.d("ddp", "showUserInfo --- ");
            mLyBtns.setVisibility(View.INVISIBLE);
            mTvUserName.setVisibility(View.VISIBLE);
            mTvUserName.setText(info.getUserName() + getString(LPayResourceManager.getStringId(mContext, "user_login_success")));
            // Posted on mHandler, so sendGameOpen and finish run on the main thread five seconds
            // later, even if the user does nothing.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    sendGameOpen();
                    finish();
                }
            }, 5000L);

        } else {
            mLyBtns.setVisibility(View.VISIBLE);
            mTvUserName.setVisibility(View.INVISIBLE);
            String hint = getResources().getString(LPayResourceManager.getStringId(mContext, "user_exist"));
            mTvAuthHint.setText(String.format(hint, info.getUserName()));

            // Confirming re-enters through receiveUserinfo with type 0, which calls this method
            // again in type 0 mode and so leads to the delayed finish. Cancel only swaps the
            // panels back.
            mBtnAuthority.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    receiveUserinfo(info, 0); // 更新当前用户
                    LUserCenter.getInstance(getApplicationContext()).onLoginStatus(0);
                }
            });

            mBtnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mLyLoginParent.setVisibility(View.VISIBLE);
                    mLyAuthority.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Fetches a login URL only while the QR page (child 0) is showing. The spinner text stays
     * visible until initWechatCode draws the code.
     */
    private void getWechatQRCodeUrl() {
        if (mViewFlipper.getDisplayedChild() == 0) {
            mTvWaiting.setVisibility(View.VISIBLE);
            mIvWechatCode.setVisibility(View.INVISIBLE);

            new Thread() {

                @Override
                public void run() {
                    // wechatUrl and searchId are written on this worker thread and read on the
                    // main thread once the success message arrives. Success is posted only when
                    // both are non-empty.
                    WechatResult result = LoginUtils.getWechatCode(mAppId, mBrand);
                    if (result != null) {
                        wechatUrl = result.getWechatUrl();
                        searchId = result.getSearchId();
                    } else {
                        mHandler.sendEmptyMessage(GET_WECHAT_URL_FAILED);
                    }
                    if (!TextUtils.isEmpty(wechatUrl) && !TextUtils.isEmpty(searchId)) {
                        mHandler.sendEmptyMessage(GET_WECHAT_URL_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(GET_WECHAT_URL_FAILED);
                    }
                }
            }.start();
        }
    }

    /**
     * Draws wechatUrl as a 400 by 400 QR bitmap and keeps it in qrCodeBitmap so that finish can
     * recycle it. Polling starts 3 seconds later if child 0 is still shown.
     */
    private void initWechatCode() {
        LogUtil.d(TAG, "--initWechatCode--" + wechatUrl);
        int qrWidth = 400;
        int qrHeight = 400;
        qrCodeBitmap = QRCodeUtils.createImage(wechatUrl, qrWidth, qrHeight);
        mIvWechatCode.setImageBitmap(qrCodeBitmap);
        mIvWechatCode.setVisibility(View.VISIBLE);
        mTvWaiting.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mViewFlipper.getDisplayedChild() == 0) {
                    startCheckScan();
                }

            }
        }, 3000L);
        // Removing first keeps at most one REFRESH_CODE_URL pending. When it fires after
        // COUNT_REFRESH_TIME, the handler schedules another scan check.
        mHandler.removeMessages(REFRESH_CODE_URL);
        mHandler.sendEmptyMessageDelayed(REFRESH_CODE_URL, COUNT_REFRESH_TIME);

    }

    @Override
    protected void receiveWechatCode(String code) {
        super.receiveWechatCode(code);
        // An empty code puts the button label back from its waiting text. A real code goes on to
        // the token exchange.
        if (TextUtils.isEmpty(code)) {
            if (mBtnWechat != null) {
                mBtnWechat.setText(getString(LPayResourceManager.getStringId(mContext, "title_wechat_login")));
            }
        } else {
            getToken(code);
        }
    }

    @Override
    protected void scanTimeOut() {
        super.scanTimeOut();
        // Moving to child 1 also calls stopCheckScan inside displayTargetLayout, so polling ends
        // after a timeout.
        displayTargetLayout(1);
    }

    private void getToken(final String code) {
        // OAuth token exchange: the authorization code plus the app id and secret are traded for
        // an access_token and openid.
        final String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WX_APP_ID + "&secret=" + WX_APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
        new Thread() {

            @Override
            public void run() {
                String json = HttpHelper.getJsonContent(url);
                Log.d("ddp", "getToken --- " + (json != null ? "received" : "null"));
                try {
                    // optString returns an empty string for a missing key. A null or non-JSON
                    // reply throws, the exception is printed, and no handler message is sent.
                    JSONObject result = new JSONObject(json);
                    getWXUserInfo(result.optString("access_token"), result.optString("openid"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Blocking network call that must run off the main thread. Its only caller here is getToken's
     * worker thread.
     */
    private void getWXUserInfo(String token, String openid) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openid;
        String json = HttpHelper.getJsonContent(url);
        Log.d("ddp", "getWXUserInfo --- " + json);
        try {
            LUserInfo info = LoginUtils.getUserByWXInfo(mAppId, mBrand, json);
            // Posts the user only when it has a non-empty openId. Otherwise no message is sent and
            // the WeChat button keeps its waiting label.
            if (info != null && !TextUtils.isEmpty(info.getOpenId())) {
                Message msg = new Message();
                msg.what = GET_WECHAT_USER_SUCCESS;
                msg.obj = info;
                mHandler.sendMessage(msg);
                Log.d("ddp", "getUserInfo --- " + info.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void receiveUserinfo(LUserInfo info, int type) {
        super.receiveUserinfo(info, type);
        // Drops the pending QR refresh so that no further scan checks are scheduled once a user
        // has logged in.
        mHandler.removeMessages(REFRESH_CODE_URL);
        showWarningToast(getString(LPayResourceManager.getStringId(mContext, "hint_login_success")));
        displayUserView(info, type);
    }

    /**
     * If a warning is already visible, its animation is cleared so that the new text restarts the
     * blink from the beginning.
     */
    private void showWarningToast(String msg) {
        if (mTvWarning.isShown()) {
            mTvWarning.clearAnimation();
            mTvWarning.setVisibility(View.INVISIBLE);
        }
        mTvWarning.setText(msg);
        mTvWarning.setVisibility(View.VISIBLE);

        // Built once and reused. It fades from 0 to 1 over 500 ms and repeats 4 times, for 5 runs
        // or about 2.5 seconds, then the end listener hides the text.
        if (mWarningAnim == null) {
            mWarningAnim = new AlphaAnimation(0, 1);
            mWarningAnim.setDuration(500);
            mWarningAnim.setRepeatCount(4);

            mWarningAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mTvWarning.setVisibility(View.INVISIBLE);
                }
            });
        }

        mTvWarning.startAnimation(mWarningAnim);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // While unExit is set, Back only shows a toast and the activity stays open.
        if (unExit) {
            Toast.makeText(getApplicationContext(), getString(LPayResourceManager.getStringId(mContext, "hint_exit_waiting")), Toast.LENGTH_SHORT).show();
        } else {
            if (!isTelePhone) {
                if (mViewFlipper != null) {
                    // On the non-phone layout, Back from child 2 or 3 returns to child 1 and
                    // stays. Back from child 1 enters visitor mode before exiting, and child 0
                    // exits directly.
                    if (mViewFlipper.getDisplayedChild() >= 2) {
                        displayTargetLayout(1);
                        return;
                    } else if (mViewFlipper.getDisplayedChild() == 1) {
                        // 设置为访客模式
                        enterVisitorModel();
                    }
                }
            }
            // breakOut runs before the normal Back handling. finish then runs the cleanup override
            // below.
            breakOut();
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void finish() {
        // Cleanup runs after super.finish. Nulling each bitmap after recycle means a second finish
        // call skips them. Message 1000 checks isRecycled before drawing the icon.
        super.finish();
        try {
            stopCheckScan();
            LogUtil.d("activity finish ---- recycle bitmap ");
            if (qrCodeBitmap != null) {
                qrCodeBitmap.recycle();
                qrCodeBitmap = null;
            }
            if (iconBitmap != null) {
                iconBitmap.recycle();
                iconBitmap = null;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enterVisitorModel() {
        // Only calls UuidUtils.getUUID. The returned value is not kept here.
        UuidUtils.getUUID(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // D-pad paging applies only while the login panel is visible, not the user panel.
        if (mLyLoginParent != null && mLyLoginParent.isShown()) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left on child 1 goes to the QR page unless the refind-password link has focus.
                // In that case the key falls through to default handling. Returning true consumes
                // the key.
                if (mViewFlipper.getDisplayedChild() == 1
                        && !mBtnRefindPwd.hasFocus()) {
                    displayTargetLayout(0);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && mViewFlipper.getDisplayedChild() == 0) {
                displayTargetLayout(1);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onTimerFinish(TimerFinishListener l) {
        super.onTimerFinish(l);
        // Restores the label when the countdown ends, then runs the listener passed to
        // MyCountDownTimer, which re-enables the button.
        mBtnGetVerifyCode.setText(getString(LPayResourceManager.getStringId(mContext, "get_verify_code")));
        if (l != null) {
            l.onTimerFinish();
        }
    }

    @Override
    public void onTimerTick(long millisUntilFinished) {
        super.onTimerTick(millisUntilFinished);
        // Whole seconds are shown by integer division. For example, 59500 ms left shows 59
        // followed by the suffix string.
        mBtnGetVerifyCode.setText((millisUntilFinished / 1000)
                + getString(LPayResourceManager.getStringId(mContext, "hint_verify_time_count")));
    }

    @Override
    public void showWaitingDialog(boolean show) {
        super.showWaitingDialog(show);
        if (show) {
            mLyWaiting.setVisibility(View.VISIBLE);
            // isWaiting mirrors the overlay's visibility.
            isWaiting = true;
        } else {
            mLyWaiting.setVisibility(View.GONE);
            isWaiting = false;
        }
    }

    /**
     * A Handler built with no looper binds to the looper of the thread that creates it. This field
     * is initialised while the activity is constructed on the main thread, so every case below can
     * touch views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_VERIFY_CODE_SUCCESS:
                    showWaitingDialog(false);
                    showWarningToast(getString(LPayResourceManager.getStringId(mContext, "hint_send_success")));
                    // Blocks resending for 60 seconds, ticking every second. The
                    // TimerFinishListener clears isCounting and re-enables the button when time
                    // runs out.
                    isCounting = true;
                    mBtnGetVerifyCode.setEnabled(false);
                    MyCountDownTimer t = new MyCountDownTimer(60 * 1000L, 1000L, new TimerFinishListener() {
                        @Override
                        public void onTimerFinish() {
                            isCounting = false;
                            mBtnGetVerifyCode.setEnabled(true);
                        }
                    });
                    t.start();
                    break;

                case CHECK_VERIFY_CODE_SUCCESS:
                    showWaitingDialog(false);
                    // A verified code moves on to the set-password page. That page then uses
                    // mActiontype to register or reset.
                    displayTargetLayout(3);
                    break;

                case REGISTER_USER_SUCCESS:
                    showWaitingDialog(false);
                    showWarningToast(getString(LPayResourceManager.getStringId(mContext, "hint_register_success")));
                    displayTargetLayout(1);
                    break;

                case SEND_VERIFY_CODE_FAILED:
                    showWaitingDialog(false);
                    showWarningToast(getString(LPayResourceManager.getStringId(mContext, "hint_send_failed")));
                    break;

                case CHECK_VERIFY_CODE_FAILED:
                    showWaitingDialog(false);
                    showWarningToast(getString(LPayResourceManager.getStringId(mContext, "hint_verifycode_error")));
                    break;

                case REGISTER_USER_FAILED:
                    showWaitingDialog(false);
                    showWarningToast(getString(LPayResourceManager.getStringId(mContext, "hint_register_failed")));
                    break;

                case RESET_PWD_SUCCESS:
                    showWaitingDialog(false);
                    showWarningToast(getString(LPayResourceManager.getStringId(mContext, "hint_reset_success")));
                    displayTargetLayout(1);
                    break;

                case RESET_PWD_FAILED:
                    showWaitingDialog(false);
                    showWarningToast(getString(LPayResourceManager.getStringId(mContext, "hint_reset_failed")));
                    break;

                case GET_WECHAT_URL_SUCCESS:
                    // Runs on the main thread after the worker has filled in wechatUrl and
                    // searchId.
                    initWechatCode();
                    break;

                case GET_WECHAT_URL_FAILED:
                    showWarningToast(getString(LPayResourceManager.getStringId(mContext, "hint_ewm_failed")));
                    break;

                case REFRESH_CODE_URL:
                    // Called from inside handleMessage, so this is the handler's own postDelayed.
                    // Polling resumes 3 seconds later only if the QR page is still shown.
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mViewFlipper.getDisplayedChild() == 0) {
                                startCheckScan();
                            }

                        }
                    }, 3000L);
                    break;

                case GET_WECHAT_USER_SUCCESS:
                    if (mBtnWechat != null) {
                        mBtnWechat.setText(getString(LPayResourceManager.getStringId(mContext, "title_wechat_login")));
                    }
                    LUserInfo info = (LUserInfo) msg.obj;
                    // Saves the user and reports login status 0 before showing the panel in type 0
                    // mode, which finishes the activity after 5 seconds.
                    LUserUtils.saveUserInfo(getApplicationContext(), info);
                    LUserCenter.getInstance(getApplicationContext()).onLoginStatus(0);
                    displayUserView(info, 0);
                    break;

                // Sent by getHttpBitmap when an icon was decoded. The isRecycled check skips a
                // bitmap already recycled in finish.
                case 1000:
                    if (iconBitmap != null && !iconBitmap.isRecycled()) {
                        mIvIcon.setImageBitmap(iconBitmap);
                    }
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Starts true, so the first tap on the show-password button masks the field.
     */
    boolean isShowPwd = true;
    private boolean isWaiting = false;

    /**
     * Created lazily by showWarningToast and shared by every warning.
     */
    AlphaAnimation mWarningAnim;

    /**
     * Written by the download thread and read on the main thread in message 1000. finish recycles
     * both bitmaps.
     */
    Bitmap iconBitmap = null;
    Bitmap qrCodeBitmap = null;

    public void getHttpBitmap(final String url) {
        // An empty url starts no download, and the default icon stays in place.
        if (!TextUtils.isEmpty(url)) {
            new Thread() {

                @Override
                public void run() {
                    super.run();

                    URL fileUrl;

                    try {
                        fileUrl = new URL(url);
                        HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
                        // Only the connect timeout is set, at 6 seconds. Any failure while
                        // connecting or decoding is printed and nothing is posted.
                        conn.setConnectTimeout(6 * 1000);
                        conn.setDoInput(true);
                        conn.setUseCaches(false);

                        InputStream inputStream = conn.getInputStream();

                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                        // RGB_565 uses 2 bytes per pixel, and a sample size of 4 keeps every
                        // fourth pixel in each direction. For example, a 640 by 640 image decodes
                        // to 160 by 160, which is 1/16 of the pixels.
                        opts.inSampleSize = 4;
                        iconBitmap = BitmapFactory.decodeStream(inputStream, null, opts);
                        inputStream.close();

                        if (iconBitmap != null) {
                            mHandler.sendEmptyMessage(1000);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    private void initWXApi() {
        final SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope requests user-profile access, which getWXUserInfo then reads
        // through the /sns/userinfo call.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }
}
