/*
 * Registers or checks a lock pattern by starting LockPatternActivity and keeping the pattern in
 * PatternDBHelper as a hex string. onCreate reads the "user", "keyid" and "reg" extras: "reg"
 * opens pattern creation, while "auth" loads the stored pattern and passes it in for comparison.
 * onActivityResult saves a newly drawn pattern and then forwards RESULT_OK or RESULT_CANCELED to
 * the caller.
 */
package com.alnolia.fidocombo.authenticator.pattern.local;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alnolia.fidocombo.authenticator.common.auth.utility.ByteHelper;
import com.alnolia.fidocombo.authenticator.pattern.LockPatternActivity;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

public class PatternVerificationActivity extends Activity {

    public static final int DELAYED_RESPONSE = 2000;
    int i = 0;

    Activity act = this;


    private PatternDBHelper m_patternDBHelper;

    private static final int REQ_CREATE_PATTERN = 1;
    private static final int REQ_ENTER_PATTERN = 2;
    char[] pattern = null;

    private String user = null;
    /**
     * Overwritten by the "keyid" extra in onCreate; the database calls themselves pass the literal
     * "keyid".
     */
    private String keyId = "keyid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_patternDBHelper = PatternDBHelper.getInstance(this);

        user = getIntent().getStringExtra("user");
        keyId = getIntent().getStringExtra("keyid");
        if (getIntent() != null) {
            // A "reg" value other than "reg" or "auth" starts nothing, and the activity stays open
            // with no result set.
            if (getIntent().getStringExtra("reg").equals("reg")) {
                startActivityForResult(new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null,this, LockPatternActivity.class),REQ_CREATE_PATTERN);
            } else if (getIntent().getStringExtra("reg").equals("auth")) {
                Intent intent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null, this, LockPatternActivity.class);
                CustomLog.s("FIDO", "pattern auth user : "+user + " keyId : "+keyId);
                // The literal "keyid" makes getValue match on the user alone, whatever key id came
                // in the intent.
                intent.putExtra(LockPatternActivity.EXTRA_PATTERN, loadPattern_DB(user, "keyid"));
                startActivityForResult(intent, REQ_ENTER_PATTERN);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Intent intent = new Intent();
        switch (requestCode) {
            case REQ_CREATE_PATTERN: {
                if (resultCode == RESULT_OK) {
                    pattern = data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
                    CustomLog.s("FIDO","pattern : " + pattern.length + " user : " + user);

                    // store the new pattern as hex in the DB
                    savePattern_DB(toBytes(pattern), user);

                    setResult(RESULT_OK, intent);
                    finish();
                }
                else{
                    setResult(RESULT_CANCELED,intent);
                    finish();
                }
                break;
            }

            case REQ_ENTER_PATTERN: {
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK,intent);
                    finish();
                }
                else{
                    setResult(RESULT_CANCELED,intent);
                    finish();
                }
                break;
            }
        }
    }

    private void savePattern_DB(byte[] pattern, String user) {
        CustomLog.s("FIDO","patternDBHelper : " + m_patternDBHelper.insertDB(user, "keyid", ByteHelper.byteArrayToHexString(pattern)));
    }

    private char[] loadPattern_DB(String user, String keyid) {
        // Reverses savePattern_DB: hex string to bytes, then the first 40 bytes to chars.
        return toChars(ByteHelper.hexToByteArray(m_patternDBHelper.getValue(user, keyid)));
    }

    /**
     * Copies exactly the first 40 chars and keeps the low 8 bits of each, so '3' (0x33) becomes
     * byte 0x33.
     */
    private byte[] toBytes(char[] chars) {
        byte[] bytes = new byte[40];
        for (int i = 0; i < 40; i++)
            bytes[i] = (byte) chars[i];

        return bytes;
    }

    /**
     * Each byte is sign-extended on the cast, so byte 0x33 gives back '3', but byte 0x80 gives
     * char 0xFF80.
     */
    private char[] toChars(byte[] bytes) {
        char[] chars = new char[40];
        for (int i = 0; i < 40; i++)
            chars[i] = (char) bytes[i];

        return chars;
    }

}
