/*
 * Shows the privacy policy by loading a fixed web page into the layout's WebView as soon as the
 * activity is created.
 */
package com.cylerex.fcsocial.signup;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.cylerex.fcsocial.R;

public class PrivacyPolicyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);
		WebView wv = findViewById(R.id.wv);
		wv.loadUrl("http://app.sample-host.example/support/policy.html");
	}
}
