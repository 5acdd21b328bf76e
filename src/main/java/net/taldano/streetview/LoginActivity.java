/*
 * Sign-in screen for a phone number and password. onLoginClick checks both fields with
 * StringUtils, then signs in through AGConnect Auth with the country code fixed to 86, and success
 * closes the screen. onRegisterClick opens RegisterActivity on top without closing this one. When
 * the user comes back, onResume closes the screen whenever AGConnect reports a current user, so
 * any path that leaves someone signed in also ends the login flow.
 */
package net.taldano.streetview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.PhoneAuthProvider;
import com.huawei.agconnect.auth.SignInResult;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

import net.taldano.streetview.utils.StringUtils;

/**
 * 描述：手机号+密码登录界面
 */
public class LoginActivity extends AppCompatActivity {
    private EditText etPhoneNumber, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        TextView txtTitle = findViewById(R.id.navigation_title);
        txtTitle.setText("登录");

        etPhoneNumber = findViewById(R.id.et_phoneNumber);
        etPassword = findViewById(R.id.et_password);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a successful registration, which signs the new account in: the login is done.
        if (AGConnectAuth.getInstance().getCurrentUser() != null) {
            finish();
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * This does not finish the screen: the user returns here after registering, and onResume then
     * decides whether to close.
     */
    public void onRegisterClick(View view) {
        Intent intent = new Intent(view.getContext(), RegisterActivity.class);
        startActivity(intent);
    }

    public void onLoginClick(View view) {
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // The || stops at the first failure, so an invalid phone such as a 10-digit number is
        // refused before the password is checked. Either failure gets the same toast, and no
        // network call is made.
        if (!StringUtils.isMobileNumber(phoneNumber) || !StringUtils.validePassword(password)) {
            Toast.makeText(LoginActivity.this, "请输入正确的手机号码和密码.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The trimmed strings are what gets sent, so the password must match the one stored at
        // registration after trimming.
        AGConnectAuth.getInstance().signIn(PhoneAuthProvider.credentialWithPassword("86", phoneNumber, password))
                .addOnSuccessListener(new OnSuccessListener<SignInResult>() {
                    @Override
                    public void onSuccess(SignInResult signInResult) {
                        Toast.makeText(LoginActivity.this, "登录成功.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Failure leaves the screen and both fields as they are, so the user can
                        // correct the input and try again.
                        Toast.makeText(LoginActivity.this, "登录失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
