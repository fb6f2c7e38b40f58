/*
 * Shows two license texts. The layout, the tv1 and tv4 views and the desc_license_information1 and
 * desc_license_information4 strings are all found by name. Each string is parsed as HTML before it
 * is set, so its markup shows as styled text.
 */
package com.alnolia.fidocombo.authenticator.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class LicenseActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getIdentifier returns 0 when a name is not found, so each name looked up here has to
		// exist in the package's resources.
		int layout = getResources().getIdentifier("activity_license", "layout", getPackageName());
		setContentView(layout);

		int tv1 = getResources().getIdentifier("tv1", "id", getPackageName());
		int tv4 = getResources().getIdentifier("tv4", "id", getPackageName());

		TextView tv1Data = (TextView)findViewById(tv1);
		TextView tv4Data = (TextView)findViewById(tv4);

		int desc_license_information1 = getResources().getIdentifier("desc_license_information1", "string", getPackageName());
		int desc_license_information4 = getResources().getIdentifier("desc_license_information4", "string", getPackageName());

		tv1Data.setText(Html.fromHtml(this.getString(desc_license_information1)));
		tv4Data.setText(Html.fromHtml(this.getString(desc_license_information4)));
	}
}
