/*
 * Settings screen with a header row that opens the account page or the login page, and a fixed
 * six-row menu in which the clicked position picks the action. onCreate builds the rows through
 * getData, which also stores them in the list field, and then fires requestConfig; its reply
 * overwrites row 0's label and refreshes the adapter. The userInfo field holds the current
 * AGConnect user. onResume refreshes it, and toNewActivity reads it to decide whether row 0 may
 * open PayActivity. When the analytics channel equals "VIVO", the help and privacy URLs switch to
 * their own pages, and so does the share title.
 */
package net.taldano.streetview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.taldano.streetview.adapter.SetAdapter;
import net.taldano.streetview.api.ApiService;
import net.taldano.streetview.bean.SetBean;
import net.taldano.streetview.model.ConfigResp;
import net.taldano.streetview.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SettingActivity extends Activity {


    private ListView listView;
    private View topView;
    TextView mtvNickName;

    /**
     * Backing data for the adapter; requestConfig changes element 0 in place and then calls
     * notifyDataSetChanged.
     */
    List<SetBean> list;
    SetAdapter adapter = null;

    /**
     * Current signed-in user, or null. It stays null until onResume or a header click reads it
     * from AGConnectAuth, so requestConfig, called from onCreate, sees null on a fresh start.
     */
    private AGConnectUser userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        TextView title = findViewById(R.id.navigation_title);
        title.setText("设置");

        topView = findViewById(R.id.topView);
        // Reads the signed-in user at click time, so a login made on another screen is seen before
        // choosing between UserActivity and LoginActivity.
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AGConnectAuth.getInstance() != null) {
                    userInfo = AGConnectAuth.getInstance().getCurrentUser();
                }

                if (userInfo != null) {
                    // 已经登录，进入用户信息页
                    Intent intent = new Intent(v.getContext(), UserActivity.class);
                    startActivity(intent);
                } else {
                    // 进入登录页
                    Intent intent = new Intent(v.getContext(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        mtvNickName = findViewById(R.id.tv_nick_name);


        listView = findViewById(R.id.listView);
        // getData must run before requestConfig, because the config reply writes into list.get(0).
        adapter = new SetAdapter(this, R.layout.set_item, getData());
        listView.setAdapter(adapter);
        // The position passed on is the row index in getData's order, which toNewActivity maps to
        // actions by number.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toNewActivity(position);

            }
        });

        // Fires an asynchronous config request; the header nickname is filled later in onResume,
        // not here.
        requestConfig();

    }

    /**
     * Sends uid, app version and channel to the config endpoint with Retrofit's enqueue, so the
     * callbacks arrive later. uid falls back to the empty string when no user is known.
     */
    public void requestConfig() {

        String versionName = CommonUtils.getVersion();
        String channelName = CommonUtils.getChannelName();
        String uid = "";

        if (userInfo != null)
            uid = userInfo.getUid();

        ApiService.getInstance().getConfig(uid, versionName, channelName).enqueue(new Callback<ConfigResp>() {
            public void onResponse(Call<ConfigResp> call, Response<ConfigResp> response) {
                // A non-success status has no body and counts as a failed request.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Stores the config app-wide first, so other screens can read
                // BaseApplication.config after this reply.
                BaseApplication.config = response.body().config;

                // Row 0 takes its label from the config's menu field; its icon and click action
                // stay unchanged.
                SetBean bean = list.get(0);
                bean.menuName = BaseApplication.config.menu;

                adapter.notifyDataSetChanged();
            }

            // Errors are only printed, and the menu keeps its built-in labels.
            public void onFailure(Call<ConfigResp> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }



    //返回按钮被点击
    public void onBackClick(View view) {
        finish();
    }


    /**
     * Builds the six menu rows in display order. That order is the contract with toNewActivity, so
     * inserting or moving a row means renumbering its branches.
     */
    private List<SetBean> getData() {
        list = new ArrayList<SetBean>();

        SetBean bean0 = new SetBean();
        bean0.iconId = R.drawable.icon_pay;
        bean0.menuName = "打赏开发者";
        list.add(bean0);


        SetBean bean1 = new SetBean();
        bean1.iconId = R.drawable.icon_share;
        bean1.menuName = "分享给好友";
        list.add(bean1);


        SetBean bean2 = new SetBean();
        bean2.iconId = R.drawable.icon_help;
        bean2.menuName = "使用帮助";
        list.add(bean2);

        SetBean bean3 = new SetBean();
        bean3.iconId = R.drawable.icon_protol;
        bean3.menuName = "服务协议";
        list.add(bean3);

        SetBean bean4 = new SetBean();
        bean4.iconId = R.drawable.icon_auth;
        bean4.menuName = "隐私政策";
        list.add(bean4);

        SetBean bean5 = new SetBean();
        bean5.iconId = R.drawable.icon_about;
        bean5.menuName = "关于";
        list.add(bean5);

        return list;
    }


    /**
     * Positions 0 to 4 map to the rows built in getData. Any other position, in practice 5, opens
     * the about dialog.
     */
    private void toNewActivity(int position) {

        // The channel is read once here and compared with "VIVO" in the help and privacy branches.
        String channelName = AnalyticsConfig.getChannel(getApplicationContext());

        if (position == 0) {

            // Row 0 checks the userInfo field as last refreshed by onResume or a header click.
            // With no user, a toast shows and LoginActivity opens instead of PayActivity.
            if (userInfo != null) {
                Intent intent = new Intent(this, PayActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(this, "请先登录.", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }


        } else if (position == 1) {
            shareToWeChat();
        } else if (position == 2) {

            Intent intent = new Intent(this, WebViewActivity.class);

            // Help page URL depends on the channel: "VIVO" gets its own page, and every other
            // channel gets the default.
            if (channelName.equals("VIVO")) {
                intent.putExtra("url", AppConfig.HELP_PAGE_URL_VIVO);
            } else {
                intent.putExtra("url", AppConfig.HELP_PAGE_URL);
            }


            intent.putExtra("name", "使用帮助");
            startActivity(intent);

        } else if (position == 3) {

            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", AppConfig.PROTOCOL_PAGE_URL);
            intent.putExtra("name", "用户协议");
            startActivity(intent);

        } else if (position == 4) {

            Intent intent = new Intent(this, WebViewActivity.class);

            // The privacy page follows the same channel rule as the help page; the agreement row
            // above has one URL for all channels.
            if (channelName.equals("VIVO")) {
                intent.putExtra("url", AppConfig.PRIVACY_PAGE_URL_VIVO);
            } else {
                intent.putExtra("url", AppConfig.PRIVACY_PAGE_URL);
            }

            intent.putExtra("name", "隐私政策");
            startActivity(intent);

        } else {

            // Builds the about dialog: an inflated layout with a version line and a clickable
            // ICP_CODE text.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View layout = LayoutInflater.from(this).inflate(R.layout.layout_about, null);
            TextView tvVersion = layout.findViewById(R.id.version);
            String versionName = getAppVersionName(this);
            // The version text is versionName, a dot, then the channel; for example, version "2.1"
            // on channel "demo" shows "2.1.demo".
            tvVersion.setText(versionName + "." + AnalyticsConfig.getChannel(getApplicationContext()));

            TextView tvIcp = layout.findViewById(R.id.icp);
            tvIcp.setText(AppConfig.ICP_CODE);
            tvIcp.setTextColor(Color.BLUE);  //要设置字体颜色的代码

            // Tapping the ICP_CODE text opens a fixed web page in the browser through ACTION_VIEW.
            tvIcp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/#/home"));
                    startActivity(intent);
                }
            });


            builder.setView(layout);
            builder.show();
        }

    }



    /***********分享到微信*************************/
    public void shareToWeChat() {

        // Shares the app's download page as a link card to a WeChat chat. A new IWXAPI handle is
        // created on every call.
        String channelName = AnalyticsConfig.getChannel(getApplicationContext());

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=net.taldano.streetview";

        WXMediaMessage msg = new WXMediaMessage(webpage);

        // The title depends on the channel, like the help and privacy URLs.
        if (channelName.equals("VIVO")) {
            msg.title = "才牛图街景图-足不出户看世界";
        } else {
            msg.title = "街景图-足不出户看世界";
        }

        msg.description = "一款查看全国300多个城市高清街景的软件";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        // The launcher drawable is decoded and turned into bytes to serve as the card's thumbnail.
        msg.thumbData = CommonUtils.bmpToByteArray(thumb, true);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = CommonUtils.buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends the card to a chat conversation rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }


    //获取当前的版本号
    public static String getAppVersionName(Context context) {
        // Returns the manifest versionName, or "" when it is null or empty or the package lookup
        // throws, so callers never get null.
        String versionName = "";
        try {

            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }


    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);


        // Re-reads the user on every resume. Coming back from LoginActivity or UserActivity
        // therefore updates both the header and the row 0 check.
        if (AGConnectAuth.getInstance() != null) {
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }

        //获取当前用户，并把昵称或电话号码更新到界面上
        if(userInfo !=null){
            String phone = userInfo.getPhone();
            String displayName = userInfo.getDisplayName();

            // The display name wins. Otherwise the phone number is shown without its first four
            // characters; for example, "abcd5678" shows "5678".
            if(displayName !=null){
                mtvNickName.setText(displayName);
            }else{
               mtvNickName.setText(phone.substring(4));
            }

        }else{
            // With no signed-in user, the header shows the register/login prompt, and clicking it
            // opens LoginActivity.
            mtvNickName.setText("注册/登录");
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with the MobclickAgent.onResume call so the analytics SDK can time this page's
        // visit.
        MobclickAgent.onPause(this);

    }


    public void onDestroy() {
        super.onDestroy();
    }
}
