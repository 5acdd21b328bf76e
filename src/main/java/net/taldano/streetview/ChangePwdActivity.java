/*
 * Lets the signed-in user set a new password. The input is checked locally with
 * StringUtils.validePassword and then sent to AGConnect Auth for the current user. Success closes
 * the screen; failure keeps it open and shows the SDK's message in a toast.
 */
package net.taldano.streetview;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

import net.taldano.streetview.utils.StringUtils;

/**
 * 描述：修改当前登录账号的密码
 */
public class ChangePwdActivity extends AppCompatActivity {
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

        TextView txtTitle = findViewById(R.id.navigation_title);
        txtTitle.setText("修改密码");

        etPassword = findViewById(R.id.et_password);
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onChangePwdClick(View view) {
        // The input is trimmed before validation, so leading or trailing spaces never count toward
        // the 8 to 16 characters or become part of the new password.
        String password = etPassword.getText().toString().trim();
        if (!StringUtils.validePassword(password)) {
            Toast.makeText(ChangePwdActivity.this, "密码为8至16位字母和数字组合.", Toast.LENGTH_SHORT).show();
            return;
        }
        // 已登录用户直接设置新密码，不需要验证码
        AGConnectAuth.getInstance().getCurrentUser()
                .updatePassword(password, null, AGConnectAuthCredential.Phone_Provider)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        Toast.makeText(ChangePwdActivity.this, "修改成功.", Toast.LENGTH_SHORT).show();
                        // Finishing returns the user to whichever screen opened this one.
                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The SDK's exception message is appended so the user can see why the
                        // change was refused, and the field keeps its text for a retry.
                        Toast.makeText(ChangePwdActivity.this, "修改密码失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
