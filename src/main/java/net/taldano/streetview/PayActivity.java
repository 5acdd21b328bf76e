/*
 * Turns a tap into a WeChat payment request. onPayClick requires a signed-in AGConnect user, posts
 * that user's uid to the backend's createOrder endpoint, and passes the returned order to
 * sendPayReq. sendPayReq copies the order's fields into a PayReq and hands it to the WeChat
 * OpenSDK. Every failure along the way ends in a toast, and the screen stays open.
 */
package net.taldano.streetview;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.taldano.streetview.api.ApiService;
import net.taldano.streetview.model.OrderResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：支付界面，向后台下单后调起微信支付
 */
public class PayActivity extends AppCompatActivity {
    private static final String TAG = "XDY-PayActivity";
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        TextView txtTitle = findViewById(R.id.navigation_title);
        txtTitle.setText("支付");
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onPayClick(View view) {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user == null) {
            Toast.makeText(this, "请先登录.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Retrofit runs the call off the main thread. ApiService's callback executor posts
        // onResponse and onFailure back to the main looper, so the toasts here run on the UI
        // thread.
        ApiService.getInstance().createOrder(user.getUid()).enqueue(new Callback<OrderResp>() {
            @Override
            public void onResponse(Call<OrderResp> call, Response<OrderResp> response) {
                OrderResp order = response.body();
                // For a non-2xx reply Retrofit's body() is null, so HTTP errors and orders without
                // a prepayId both end in this message.
                if (order == null || order.prepayId == null) {
                    Toast.makeText(PayActivity.this, "下单失败.", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendPayReq(order);
            }

            @Override
            public void onFailure(Call<OrderResp> call, Throwable t) {
                // Network or parse failures land here. The stack trace goes to the log, while the
                // user sees the same message as for a rejected order.
                t.printStackTrace();
                Toast.makeText(PayActivity.this, "下单失败.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 把订单交给微信SDK
    private void sendPayReq(OrderResp order) {
        // The third argument asks the SDK to check the app's signature when it creates the API
        // object.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        PayReq req = new PayReq();
        // The appId comes from this class, not from the order, while every other field is copied
        // unchanged from the backend's reply.
        req.appId = WX_APP_ID;
        req.partnerId = order.partnerId;
        req.prepayId = order.prepayId;
        req.packageValue = order.packageValue;
        req.nonceStr = order.nonceStr;
        req.timeStamp = order.timeStamp;
        req.sign = order.sign;
        // sendReq reports whether the request could be handed to WeChat. False is read below as
        // WeChat being missing or too old.
        boolean sent = api.sendReq(req);
        Log.d(TAG, "sendReq=" + sent);
        if (!sent) {
            Toast.makeText(this, "未安装微信或微信版本过低，无法支付.", Toast.LENGTH_SHORT).show();
        }
    }
}
