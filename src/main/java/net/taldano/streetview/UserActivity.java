/*
 * Shows the signed-in AGConnect user's phone and display name, and lets the user change the
 * nickname, sign out, or open the log-off and password screens. A nickname change is checked for
 * length and written to the AGConnect profile. Only after that succeeds does updateUser send the
 * user id, nickname and phone to the server, and that request closes the screen whether it
 * succeeds or fails.
 */
package net.taldano.streetview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.ProfileRequest;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

import net.taldano.streetview.api.ApiService;
import net.taldano.streetview.model.BaseResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：“我的”界面Activity
 */
public class UserActivity extends AppCompatActivity {
    private TextView txPhoneNumber; //手机号文本框
    private EditText etNickName; //昵称文本框
    private Button btnEditName; //修改昵称按钮
    /**
     * Read in onCreate and again in updateUser; when it is null, the text fields keep their layout
     * defaults.
     */
    private AGConnectUser userInfo; //定义用户实体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        TextView txtTitle = findViewById(R.id.navigation_title);
        txtTitle.setText("设置");

        txPhoneNumber = findViewById(R.id.tv_phoneNumber);
        etNickName = findViewById(R.id.et_nickName);
        btnEditName = findViewById(R.id.btn_modify_nickname);

        //获取当前登录账户信息
        if (AGConnectAuth.getInstance() != null)
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        if (userInfo != null) {
            String phone = userInfo.getPhone();
            // Displays the phone string without its first four characters; updateUser sends the
            // same cut to the server.
            txPhoneNumber.setText(phone.substring(4));
            String nickName = userInfo.getDisplayName();

            // A missing display name shows the placeholder 新用户, which is three characters long and
            // so passes the length check if submitted unchanged.
            if (nickName != null) {
                etNickName.setText(nickName);
            } else {
                etNickName.setText("新用户");
            }
        }

    }

    public void onLogOffClick(View view) {
        Intent intent = new Intent(view.getContext(), LogoffActivity.class);
        startActivity(intent);
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * 描述：退出登录
     */
    public void onLogoutClick(View view) {//警告框设置
        // Confirming signs out and finishes this screen; cancelling only prints to standard output
        // and leaves the user signed in.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        //设置内容
        builder.setMessage("确定退出登录？");

        //添加确定按钮点击事件
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //确定按钮点击后退出登录
                AGConnectAuth.getInstance().signOut();
                finish();
            }
        });

        //添加取消按钮点击事件
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消按钮点击后不退出登录
                System.out.println("点了取消");
            }
        });
        //显示对话框
        builder.show();
    }

    /**
     * 描述：修改昵称
     */
    public void onModifyNickNameClick(View view) {

        //获取昵称EditText内容
        String nickName = etNickName.getText().toString().trim();

        // Length is measured after trimming, so "  ab  " passes as "ab", while "a" or a
        // seven-character name shows the toast and leaves the field editable.
        if (nickName.length() < 2 || nickName.length() > 6) {
            Toast.makeText(UserActivity.this, "昵称长度2至6个字符", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // 设置按钮文字为修改
            btnEditName.setText("修改");
            // 设置昵称文本框为不可编辑状态
            etNickName.setEnabled(false);
            // The field stays disabled while the profile update and the server sync run.
            updateNickName(nickName);
        }
    }

    public void updateNickName(String nickName) {

        ProfileRequest profileRequest = new ProfileRequest.Builder().setDisplayName(nickName).build();

        // Uses the auth instance's current user directly, not the userInfo field.
        AGConnectAuth.getInstance().getCurrentUser().updateProfile(profileRequest)

                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        //修改昵称成功后，同步到服务器
                        Toast.makeText(UserActivity.this, "修改成功.", Toast.LENGTH_SHORT)
                                .show();
                        // The server sync runs only after the profile update succeeds, so
                        // updateUser reads back the new display name.
                        updateUser();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        //修改昵称失败.
                        Toast.makeText(UserActivity.this, "修改昵称失败:" + e, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 描述：修改密码
     */
    public void onModifyPasswordClick(View view) {
        Intent intent = new Intent(view.getContext(), ChangePwdActivity.class);
        startActivity(intent);
    }


    //远程更新用户信息
    public void updateUser() {
        //获取当前登录的用户信息
        if (AGConnectAuth.getInstance() != null)
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        // Re-reads the current user so the nickname sent is the one just saved to the profile;
        // with no user signed in, nothing is sent and the screen stays open.
        if (userInfo != null) {
            String userId = userInfo.getUid();
            String nickname = userInfo.getDisplayName();
            // Sends the same phone string shown on screen, without its first four characters.
            String phone = userInfo.getPhone().substring(4);

            ApiService.getInstance().updateUser(userId, nickname, phone).enqueue(new Callback<BaseResp>() {
                @Override
                public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                    BaseResp resp = response.body();
                    Log.d("XDY", "addUser" + (resp != null ? resp.msg : null));
                    // The screen closes once the server answers, whether or not a body came back,
                    // and onFailure closes it too.
                    finish();
                }

                @Override
                public void onFailure(Call<BaseResp> call, Throwable t) {
                    t.printStackTrace();
                    finish();
                }
            });
        }
    }

}
