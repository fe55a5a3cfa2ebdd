/*
 * Hosts a payment through PayChannelSelnoLix and reports its outcome back to that channel.
 * onCreate reads the "PAY_MODE" extra and starts either a common pay or a cycle pay. The result
 * then arrives in one of two ways. A back press reports failure, and onActivityResult maps the
 * returned "ret_code" to success or failure. Both paths branch on the same stored mode and then
 * finish the activity.
 */
package com.calberio.pay.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.calberio.pay.constant.Constant;
import com.calberio.pay.util.LogUtil;
import com.calberio.pay.util.ResouceLoad;

/**
 * 康卡支付的界面承载，发起普通支付或轮值支付并处理支付结果
 */
public class StartSelnoLixActivity extends Activity
  {
    /**
     * Overwritten in onCreate by the intent extra. Every later branch treats any value other than
     * PAY_MODE_COMMON as cycle pay.
     */
    String currenctPayMode = Constant.PAY_MODE_COMMON;

    @Override
    protected void onCreate(Bundle savedInstanceState)
      {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResouceLoad.getLayoutResource(this, "float_activity"));
        currenctPayMode = getIntent().getStringExtra("PAY_MODE");

        // PAY_MODE_AUTH ("2") also takes the cycle branch, because only "0" selects common pay.
        if (currenctPayMode.equals(Constant.PAY_MODE_COMMON))
          PayChannelSelnoLix.startPay(this);
        else
          PayChannelSelnoLix.startCyclePay(this);
      }

    @Override
    public void onBackPressed()
      {
        super.onBackPressed();
        // A back press counts as a failed payment for the current mode. It is reported before
        // finish() closes the activity.
        if (currenctPayMode != null)
          if (currenctPayMode.equals(Constant.PAY_MODE_COMMON))
            PayChannelSelnoLix.commonPayFailed();
          else
            PayChannelSelnoLix.cycleFailed();
        finish();
      }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
      {
        // A missing result becomes an Intent with an empty ret_code. The check below then reports
        // failure, because "" is not "0".
        if (requestCode == 0 && data == null)// 收银台未返回结果（如按返回键）：支付失败
          data = new Intent().putExtra("ret_code", "").putExtra("ret_msg", "no result");
        if (requestCode == 0 && data != null)
          {
            LogUtil.i(data.getStringExtra("ret_code"));// 0支付成功；其它为错误码
            LogUtil.i(data.getStringExtra("ret_msg"));// 错误码说明

            String payResultCode = data.getStringExtra("ret_code");
            if (currenctPayMode != null)
              {
                if (currenctPayMode.equals(Constant.PAY_MODE_COMMON))
                  {
                    // Only the exact string "0" is success. "0".equals also returns false for a
                    // null code.
                    if ("0".equals(payResultCode))
                      PayChannelSelnoLix.commonPaySuccess();
                    else
                      PayChannelSelnoLix.commonPayFailed();
                  }
                else
                  {
                    if ("0".equals(payResultCode))
                      PayChannelSelnoLix.cycleSuccess();
                    else
                      PayChannelSelnoLix.cycleFailed();
                  }
              }
          }
        // The activity closes after every result, including request codes other than 0.
        super.onActivityResult(requestCode, resultCode, data);
        finish();
      }

  }
