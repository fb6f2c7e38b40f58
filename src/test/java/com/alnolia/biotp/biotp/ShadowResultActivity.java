package com.alnolia.biotp.biotp;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test helper: two things Android does that Robolectric's activity does not. The result an
 * activity hands back is the one set when it finished (a setResult after finish() no longer
 * changes it), and an intent is copied when it is sent (the caller may reuse and change it).
 */
@Implements(Activity.class)
public class ShadowResultActivity extends ShadowActivity {
	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected void setResult(int resultCode, Intent data) {
		if (!activity.isFinishing())
			super.setResult(resultCode, data);
	}

	@Implementation
	protected void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		reflector(ActivityReflector.class, activity).startActivityForResult(new Intent(intent), requestCode, options);
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void startActivityForResult(Intent intent, int requestCode, Bundle options);
	}
}
