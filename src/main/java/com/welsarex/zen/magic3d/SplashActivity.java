/*
 * Fills in the hooks of SimpleAdSplashActivity: the screen that follows the splash, the
 * permissions list, the agreement and policy links, and a style type.
 */
package com.welsarex.zen.magic3d;

import android.content.Intent;
import android.os.Bundle;

import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.app.SimpleAdSplashActivity;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends SimpleAdSplashActivity {

    /**
     * These are public, static and not final, so the getters return whatever value the fields hold
     * at call time.
     */
    public static String privacyPolicyUrl = "https://legal.example/default_privacy_policy.html?p0=demo&p1=0006";
    public static String userAgreementUrl = "https://legal.example/user_agreement.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void nextActivity() {
        // Opens MainTabActivity; overridePendingTransition must follow startActivity directly for
        // the fade animations to apply.
        Intent intent = new Intent(this, MainTabActivity.class);
        startActivity(intent);

        overridePendingTransition(R.anim.main_alpha_in, R.anim.main_alpha_out);
    }

    @Override
    public List<String> getPermissionList() {
        // Returns a new empty list on each call.
        return new ArrayList<>();
    }

    @Override
    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    @Override
    public String getDefaultPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    @Override
    public int getStyleType() {
        return 2;
    }

    @Override
    public void firstLoadNotShowSplash() {

    }
}
