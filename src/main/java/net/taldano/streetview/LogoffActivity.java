/*
 * Deletes the signed-in account. The button opens a confirmation dialog, and only its positive
 * button calls deleteUser, which asks AGConnect Auth to delete the current account. On success it
 * shows a toast and brings SettingActivity to the front, clearing the screens above it. On failure
 * it shows the SDK's message and stays.
 */
package net.taldano.streetview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

/**
 * 描述：注销账号界面，确认后删除当前登录的账号
 */
public class LogoffActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logoff);

        TextView txtTitle = findViewById(R.id.navigation_title);
        txtTitle.setText("注销账号");
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onLogoffClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定注销账号？注销后账号及其数据将被删除，无法恢复。");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteUser();
            }
        });
        // A null listener just dismisses the dialog, so cancelling leaves the account untouched.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * This runs only from the dialog's positive button. The SDK call is asynchronous, so the
     * screen stays visible until one of the two listeners fires.
     */
    private void deleteUser() {
        AGConnectAuth.getInstance().deleteUser()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        Toast.makeText(LogoffActivity.this, "注销成功.", Toast.LENGTH_SHORT).show();
                        // Back to the settings screen, closing the user screen of the deleted account on the way.
                        Intent intent = new Intent(LogoffActivity.this, SettingActivity.class);
                        // CLEAR_TOP removes every activity above an existing SettingActivity in
                        // the task. SINGLE_TOP makes that instance receive the intent in
                        // onNewIntent instead of being recreated. If no SettingActivity is in the
                        // task, a new one starts.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        // Finishing makes sure this screen ends even when no SettingActivity lay
                        // below it to clear it.
                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(LogoffActivity.this, "注销失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
