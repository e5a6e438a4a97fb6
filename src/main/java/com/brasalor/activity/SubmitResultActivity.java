/*
 * Shows a fixed success screen after a submission: onCreate fills in the icon, the headline, the
 * explanation and a white-on-blue finish button, and the title back button and that button both
 * close the activity.
 */
package com.brasalor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.umengsocial.R;

public class SubmitResultActivity extends BaseActivity {

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.result)
    TextView result;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.tvPay)
    TextView tvPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actity_submit_result);
        setupTitleBarWithRight("提交成功", R.drawable.back_black, 0);
        // Must follow setContentView, because the bound views are looked up in that layout;
        // without this order the setters below would hit null fields.
        ButterKnife.bind(this);
        image.setImageResource(R.drawable.icon_yes_yuanxing);
        result.setText("提交成功");
        description.setText("信息核实后我们会严肃处理\n感谢您的理解和支持！");
        tvPay.setText("完成");
        tvPay.setTextColor(Color.WHITE);
        tvPay.setBackgroundResource(R.drawable.xuanze_car_blue_r20);
    }

    @OnClick({ R.id.title_left_button, R.id.tvPay })
    @Override
    public void onClick(View v) {
        // Every handled id ends in finish(), and any other id is ignored.
        switch (v.getId()) {
            case R.id.tvPay:
                finish();
                break;
            case R.id.icon1:
            case R.id.title_left_button:
                finish();
                break;
            default:
                break;
        }
    }
}
