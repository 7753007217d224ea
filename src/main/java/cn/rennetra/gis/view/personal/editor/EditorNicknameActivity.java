/*
 * Lets the user edit their nickname. start passes the current nickname as an extra, onCreate
 * prefills the input with it, and the OK button submits the trimmed text through UserInfoUpdater
 * under the change_nickname key. The activity is its own InfoCallback, so success shows a toast
 * and closes the screen. Failure only shows the message and keeps the input for another try.
 */
package cn.rennetra.gis.view.personal.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import cn.rennetra.gis.R;
import cn.rennetra.gis.view.base.BaseActivity;

import app.crypto.ToastUtils;

import app.request.InfoCallback;
import app.request.UserInfoUpdater;

public class EditorNicknameActivity extends BaseActivity implements InfoCallback{

    private UserInfoUpdater presenter;
    private EditText nameInput;

    public static void start(Context context, String nickname){
        Intent intent = new Intent(context, EditorNicknameActivity.class);
        intent.putExtra("nickname",nickname);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_name);
        // setStatusBarColor exists only from Lollipop on, so older devices skip the tint. The
        // system-bar-backgrounds flag is needed for the color to take effect.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.parseColor("#0086DC"));
        }
        nameInput = (EditText) findViewById(R.id.et_name);
        // A missing extra yields null, which leaves the input empty.
        String nickname = getIntent().getStringExtra("nickname");
        nameInput.setText(nickname);
        presenter = new UserInfoUpdater(this,this);
    }

    @Override
    public void onSuccess(Object obj) {
        ToastUtils.showShort(this, "修改昵称成功");
        finish();
    }

    @Override
    public void onFailure(String message) {
        ToastUtils.showShort(this, message);
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_arrow:
                finish();
                break;
            case R.id.btn_ok:
                String nickname = nameInput.getText().toString().trim();
                // An empty or all-whitespace entry is rejected on the device with a toast, and no
                // request is made.
                if(!"".equals(nickname)){
                    presenter.updateUserInfo("change_nickname",nickname);
                }else{
                    ToastUtils.showShort(this,"请输入您的昵称");
                }
                break;
        }
    }
}
