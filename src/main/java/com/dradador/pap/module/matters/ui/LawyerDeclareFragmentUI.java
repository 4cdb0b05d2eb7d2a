/*
 * Switches a container between the fragments from LawyerDeclareNewFragment and
 * LawyerDeclareOldFragment with a radio group. Both fragments receive the projectId and deptId
 * from the launching intent as arguments. The new fragment is shown first, and the title bar's
 * operation button is visible only while it is selected. That button opens LawyerModuleUI for a
 * result, and a returned LawyerBean found under "lawyerBean" is handed to the new fragment.
 */
package com.dradador.pap.module.matters.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.dradador.pap.R;
import com.dradador.pap.module.matters.bean.LawyerBean;
import com.dradador.pap.widget.titlebar.TitleBar;

/**
 * 律师承诺书　fragment 切换
 *
 */
public class LawyerDeclareFragmentUI extends FragmentActivity implements TitleBar.OnClickOperButtonListener {

    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setupView, so the argument bundle built there already holds both values.
        projectId = getIntent().getStringExtra("projectId");
        deptId = getIntent().getStringExtra("deptId");
        setContentView(R.layout.lawyer_declare_fragment);
        setupView();
    }

    private Fragment currentFragment = null;
    private Fragment newFragment = null;
    private Fragment oldFragment = null;
    private String projectId;
    private String deptId;

    /**
     * 初始化View
     */
    private void setupView() {
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        newFragment = LawyerDeclareNewFragment.getInstance();
        oldFragment = LawyerDeclareOldFragment.getInstance();
        ((TitleBar) findViewById(R.id.tb_title))
                .setOnOperButtonClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putString("deptId", deptId);
        // Both fragments share the same Bundle object as their arguments.
        newFragment.setArguments(bundle);
        oldFragment.setArguments(bundle);
        currentFragment = newFragment;
        // currentFragment is newFragment here, so this sets the same bundle on it a second time.
        currentFragment.setArguments(bundle);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_new:
                        currentFragment = newFragment;
                        ((TitleBar) findViewById(R.id.tb_title))
                                .setOperButtonVisible(true);
                        break;
                    case R.id.radio_old:
                        currentFragment = oldFragment;
                        ((TitleBar) findViewById(R.id.tb_title))
                                .setOperButtonVisible(false);
                        break;
                }
                // replace removes the fragment currently in the container and adds the chosen one,
                // while both instances live on in the fields.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.containerlayout, currentFragment).commit();
            }
        });
        // Shows the new fragment first, since the listener only fires when the checked button
        // changes.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.containerlayout, currentFragment).commit();
    }

    @Override
    public void onOperClick() {
        Intent lawyerIntent = new Intent(this, LawyerModuleUI.class);
        // Request code 0 is not checked in onActivityResult, so any OK result carrying a
        // lawyerBean is used.
        startActivityForResult(lawyerIntent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            LawyerBean lawyerBean = data.getParcelableExtra("lawyerBean");
            // The bean goes to the new fragment even when the old one is shown, through a cast to
            // LawyerDeclareNewFragment.
            if (lawyerBean != null) {
                ((LawyerDeclareNewFragment) newFragment).setLawyerBean(lawyerBean);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
