/*
 * Runs phone-number sign-up against AppGallery Connect Auth, then records the new account with the
 * app's own backend through ApiService. Three text watchers keep one validity flag each for phone,
 * code and password, and recolour the send and register buttons from those flags. onSendClick
 * requests an SMS code and starts a Handler countdown that re-enables the send button 60 s later.
 * onRegisterClick makes sure the agreement flag is set, possibly through a dialog, and then calls
 * doRegister. doRegister creates the user, then addUser posts it to the backend, and the screen
 * closes only when that post finishes.
 */
package net.taldano.streetview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.auth.AGCAuthException;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.PhoneUser;
import com.huawei.agconnect.auth.SignInResult;
import com.huawei.agconnect.auth.VerifyCodeResult;
import com.huawei.agconnect.auth.VerifyCodeSettings;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;

import java.util.Locale;

import net.taldano.streetview.api.ApiService;
import net.taldano.streetview.model.BaseResp;
import net.taldano.streetview.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {
    private RadioGroup radGroup;
    private AGConnectUser userInfo;
    private Button btnVerifyCode, btnRegister;
    private EditText etPhoneNumber, etVerifyCode, etPassword;
    /**
     * Each flag is written only by its own field's text watcher; doRegister and onSendClick read
     * them instead of re-validating the text.
     */
    private boolean validePhoneNumber = false, valideVerifyCode = false, validePassword = false;
    /**
     * Seconds left in the resend countdown; the handler counts it down to 0 and then puts it back
     * to 60 for the next send.
     */
    private int sendTime = 60;
    /**
     * Set by any change in the agreement radio group or by the dialog's confirm button; nothing
     * shown here sets it back to false.
     */
    private boolean hasAgreed = false;
    /**
     * Used as the Message "what" value, both for the first countdown message and for each delayed
     * repost.
     */
    private int COUNT_TIME = 0;
    // 发送验证码后的倒计时，每秒更新一次按钮文字
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Trace: the first message turns 60 into 59 and shows "59 s"; each repost one second
            // later lowers it again, the message at about 59 s shows "0 s", and the one at about
            // 60 s lands here, so the button unlocks about 60 s after the code was sent.
            if (sendTime <= 0){
                sendTime = 60;
                btnVerifyCode.setText("发送");
                btnVerifyCode.setClickable(true);
                btnVerifyCode.setBackgroundResource(R.drawable.shape_button);
                return ;
            }
            sendTime--;
            btnVerifyCode.setText(sendTime+" s");
            //1s后再执行一次
            sendEmptyMessageDelayed(COUNT_TIME,1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        TextView navigationTitle = findViewById(R.id.navigation_title);
        navigationTitle.setText("注册");
        // The current user is read again after a successful createUser, so this early value
        // matters only if no registration succeeds.
        if (AGConnectAuth.getInstance() != null){
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }

        btnVerifyCode = findViewById(R.id.btn_send);
        btnRegister = findViewById(R.id.btn_register);
        etPhoneNumber = findViewById(R.id.et_phoneNumber);
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The input is trimmed before the check, so leading or trailing spaces do not make
                // the number invalid.
                String phone_number = charSequence.toString().trim();
                if (StringUtils.isMobileNumber(phone_number)){
                    validePhoneNumber = true;
                    btnVerifyCode.setBackgroundResource(R.drawable.shape_button);
                    // The register button gets the active background only when the other two flags
                    // are already true; the other watchers repeat this check, so whichever field
                    // becomes valid last turns it active.
                    if (valideVerifyCode && validePassword){
                        btnRegister.setBackgroundResource(R.drawable.shape_button);
                    }
                }else{
                    validePhoneNumber = false;
                    // An invalid number greys both buttons, because neither sending a code nor
                    // registering can go ahead without it.
                    btnVerifyCode.setBackgroundResource(R.drawable.grey_button);
                    btnRegister.setBackgroundResource(R.drawable.grey_button);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etVerifyCode = findViewById(R.id.et_verify_code);
        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String code = charSequence.toString().trim();
                // Any trimmed code of 4 to 6 characters counts as valid, with no check for digits:
                // "12345" passes, while "123" and "1234567" fail.
                if (code.length() >= 4 && code.length() <= 6){
                    valideVerifyCode = true;
                    if (validePhoneNumber && validePassword){
                        btnRegister.setBackgroundResource(R.drawable.shape_button);
                    }
                }else{
                    valideVerifyCode = false;
                    btnRegister.setBackgroundResource(R.drawable.grey_button);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etPassword = findViewById(R.id.et_password);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String password = charSequence.toString().trim();
                // What counts as a valid password is decided entirely by
                // StringUtils.validePassword on the trimmed text.
                if (StringUtils.validePassword(password)){
                    validePassword = true;
                    if (validePhoneNumber && valideVerifyCode){
                        btnRegister.setBackgroundResource(R.drawable.shape_button);
                    }
                }else{
                    validePassword = false;
                    btnRegister.setBackgroundResource(R.drawable.grey_button);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        radGroup = findViewById(R.id.radioGroup);
        radGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is ignored, so selecting any button in the group sets the flag.
                hasAgreed = true;
            }
        });
    }

    public void onBackClick(View view){
        finish();
    }

    /**
     * Sends a request only when the phone flag is set; otherwise it shows a toast and makes no
     * network call.
     */
    public void onSendClick(View view){
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        if (validePhoneNumber){
            // The 60 s send interval matches the countdown length in sendTime, so the button
            // unlocks at about the moment a new request is allowed.
            VerifyCodeSettings settings = new VerifyCodeSettings.Builder()
                    .action(VerifyCodeSettings.ACTION_REGISTER_LOGIN)
                    .sendInterval(60)
                    .locale(Locale.CHINA)
                    .build();

            // The country code is fixed as "86", so the text field is expected to hold the
            // national number without that prefix.
            Task<VerifyCodeResult> task = AGConnectAuth.getInstance().requestVerifyCode("86", phoneNumber, settings);
            task.addOnSuccessListener(TaskExecutors.uiThread(), new OnSuccessListener<VerifyCodeResult>() {
                @Override
                public void onSuccess(VerifyCodeResult verifyCodeResult) {
                    // The countdown starts and the button is disabled only once the request
                    // succeeds, so a failed request leaves the button usable.
                    handler.sendEmptyMessage(COUNT_TIME);
                    btnVerifyCode.setClickable(false);
                    btnVerifyCode.setBackgroundResource(R.drawable.grey_button);
                }
            }).addOnFailureListener(TaskExecutors.uiThread(), new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    try {
                        // If the failure is not an AGCAuthException the cast throws, and the catch
                        // below shows the generic failure toast with the exception text.
                        AGCAuthException e1 = (AGCAuthException)e;
                        // Two specific auth error codes get their own messages; any other code
                        // shows the exception text.
                        if (e1.getCode() == 203817224){
                            Toast.makeText(RegisterActivity.this, "手机号码格式错误.", Toast.LENGTH_SHORT).show();
                        }else if (e1.getCode() == 203818048){
                            Toast.makeText(RegisterActivity.this, "发送太频繁了.", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(RegisterActivity.this, "发送失败:"+e, Toast.LENGTH_SHORT).show();
                        }
                    }catch(Exception ex){
                        Toast.makeText(RegisterActivity.this, "发送失败:"+e, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            Toast.makeText(RegisterActivity.this, "请输入正确的手机号码.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The agreement must be accepted before registering; the dialog lets the user accept it and
     * register in one step, while cancelling does nothing.
     */
    public void onRegisterClick(View view){
        if(hasAgreed){
            doRegister();
        }else{
            AlertDialog.Builder dialog = new AlertDialog.Builder(RegisterActivity.this);
            dialog.setTitle("提示");
            dialog.setMessage("为了更好地保护您的合法权益，请您阅读并同意页面下方的用户协议和隐私政策。");
            dialog.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Checking the agree button keeps the radio group in line with the flag, so
                    // later taps skip the dialog.
                    radGroup.check(R.id.agreeRadio);
                    hasAgreed = true;
                    doRegister();
                }
            });
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.show();
        }
    }

    public void doRegister(){
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        String verifyCode = etVerifyCode.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // The flags are checked again here because the watchers only change the register button's
        // background and never disable it, so taps still arrive while fields are invalid.
        if (validePhoneNumber && valideVerifyCode && validePassword){
            PhoneUser user = new PhoneUser.Builder()
                    .setCountryCode("86")
                    .setPhoneNumber(phoneNumber)
                    .setVerifyCode(verifyCode)
                    .setPassword(password)
                    .build();

            // These listeners are added without an executor, unlike the ones in onSendClick.
            AGConnectAuth.getInstance().createUser(user)
            .addOnSuccessListener(new OnSuccessListener<SignInResult>() {
                @Override
                public void onSuccess(SignInResult signInResult) {
                    if (AGConnectAuth.getInstance() != null){
                        // The signed-in user is read from AGConnectAuth rather than from
                        // signInResult; if it is null, no toast is shown and the screen stays
                        // open.
                        userInfo = AGConnectAuth.getInstance().getCurrentUser();
                    }
                    if (userInfo != null){
                        Toast.makeText(RegisterActivity.this, "注册成功.", Toast.LENGTH_SHORT).show();
                        addUser(userInfo);
                    }
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception ex) {
                    try {
                        // A non-AGCAuthException failure makes this cast throw, which is reported
                        // as a network error in the catch.
                        AGCAuthException e1 = (AGCAuthException)ex;
                        if (e1.getCode() == 203817224){
                            Toast.makeText(RegisterActivity.this, "手机号码格式错误.", Toast.LENGTH_SHORT).show();
                        }else if (e1.getCode() == 203818130){
                            Toast.makeText(RegisterActivity.this, "已注册用户.", Toast.LENGTH_SHORT).show();
                        }else if (e1.getCode() == 203818032 ||
                                e1.getCode() == 203818129){
                            Toast.makeText(RegisterActivity.this, "验证码错误.", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(RegisterActivity.this, "注册失败:"+ex, Toast.LENGTH_SHORT).show();
                        }
                    }catch(Exception e){
                        Toast.makeText(RegisterActivity.this, "网络错误.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            Toast.makeText(RegisterActivity.this, "请输入正确的手机号验证码和密码.", Toast.LENGTH_SHORT).show();
        }
    }

    public void addUser(AGConnectUser userInfo){
        String uid = userInfo.getUid();
        // The first four characters of the auth user's phone string are dropped, and the rest is
        // sent as the user name.
        String userName = userInfo.getPhone().substring(4);
        ApiService.getInstance()
                .addUser(uid, "新用户", userName)
                .enqueue(new Callback<BaseResp>() {
                    @Override
                    public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                        BaseResp body = response.body();
                        // body() is null for an unsuccessful HTTP status, hence the null guard
                        // before reading msg.
                        Log.d("XDY", "addUser" + (body != null ? body.msg : null));
                        //结束注册界面
                        finish();
                    }

                    @Override
                    public void onFailure(Call<BaseResp> call, Throwable t) {
                        t.printStackTrace();
                        //结束注册界面
                        finish();
                    }
                });
    }

    public void onBtnProtolClick(View view){
        showWebView(AppConfig.PROTOCOL_PAGE_URL, "用户协议");
    }

    public void onBtnPrivacyClick(View view){
        showWebView(AppConfig.PRIVACY_PAGE_URL, "隐私政策");
    }

    public void onBtnVipProtolClick(View view){
        showWebView(AppConfig.VIP_PROTOCOL_PAGE_URL, "VIP会员协议");
    }

    /**
     * Opens WebViewActivity with the page address and the title passed as "url" and "name" extras;
     * the three link handlers above differ only in which AppConfig page and title they pass.
     */
    public void showWebView(String url,String name){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        startActivity(intent);
    }
}
