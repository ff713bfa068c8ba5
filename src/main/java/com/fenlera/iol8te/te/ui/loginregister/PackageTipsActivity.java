/*
 * Shows the new-user gift package tips screen. The title-bar back arrow and the system back key
 * both just finish the activity, the check button opens PurchasedSetmealActivity through
 * goActivity, and tapping the tip overlay hides it. The annotated view fields are read right after
 * setContentView, with no findViewById here.
 */
package com.fenlera.iol8te.te.ui.loginregister;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.fenlera.iol8te.te.ui.BaseActivity;
import com.fenlera.iol8te.te.ui.user.PurchasedSetmealActivity;

public class PackageTipsActivity extends BaseActivity {

    @JUIView(id = R.id.titlebar_title_tv)
    TextView title;
    @JUIView(id = R.id.titlebar_left_btn)
    ImageView back;
    @JUIView(id = R.id.package_tips_layout)
    RelativeLayout tipLayout;
    @JUIView(id = R.id.package_tips_button)
    Button check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.package_tips_layout);
        title.setText(R.string.new_user_gift_packs);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(PurchasedSetmealActivity.class,false);
            }
        });

        // The overlay is hidden with GONE, and nothing here shows it again during this activity
        // instance.
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();

    }
}
