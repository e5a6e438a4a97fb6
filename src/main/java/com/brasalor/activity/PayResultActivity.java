/*
 * Shows the outcome of a payment passed in through the launching intent and hands the user's next
 * step back to the caller. onCreate reads a boolean "result" and a string "type". It switches the
 * layout to its failure state or, on success, picks a hint text by type. The action button then
 * finishes with an OK result whose "do" extra records which step to take.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.umengsocial.R;

public class PayResultActivity extends BaseActivity{
    @BindView(R.id.result) TextView result;
    @BindView(R.id.description) TextView description;
    @BindView(R.id.tv_pay) TextView tvPay;
    @BindView(R.id.image) ImageView image;
    @BindView(R.id.attention) TextView attention;
    private boolean paySuccess;
    private String orderType;


    /**
     * tv_pay returns -1, the value of RESULT_OK, with "do" set to "history" after a success and
     * "rePay" after a failure, so the caller can branch on that extra. icon1 just finishes without
     * setting a result.
     */
    @Override
    @OnClick({R.id.icon1,R.id.tv_pay})
    public  void onClick(View v) {
        switch (v.getId()) {

            case R.id.icon1:
                finish();
                break;
            case R.id.tv_pay:
                Intent intent = new Intent();
                if (paySuccess) {
                    intent.putExtra("do", "history");
                } else {
                    intent.putExtra("do", "rePay");
                }
                setResult(-1, intent);
                finish();
                break;

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result_activity);

        setupTitleBarWithRight("支付结果", R.drawable.newcar_redo_white, 0);

        // Binding runs after setContentView because the lookups need the inflated layout.
        ButterKnife.bind(this);

        orderType = getIntent().getStringExtra("type");
        // A missing "result" extra defaults to false, so the screen then shows the failure state.
        paySuccess = this.getIntent().getBooleanExtra("result", false);
        if (!paySuccess) {
            image.setImageResource(R.drawable.newcar_fail_icon);
            result.setText("支付失败");
            description.setText("哎呀，支付失败了，尝试重新支付吧~");
            tvPay.setText("重新支付");
            tvPay.setTextColor(Color.WHITE);
            tvPay.setBackgroundResource(R.drawable.newcar_shape_fillet_ordinary);
        }else {
            // Only types "7" and "3" change the hint; on success, any other type leaves the
            // layout's own text.
            if("7".equals(orderType)){
                attention.setText("订单状态可在我的-车史订单中查询");
            }
            if("3".equals(orderType)){
                attention.setText("订单状态可在我的-维保订单中查询");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
