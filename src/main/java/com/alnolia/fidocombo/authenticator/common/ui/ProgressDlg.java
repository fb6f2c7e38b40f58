/*
 * Shows a horizontal progress dialog on the UI thread, then a background loop advances a counter
 * in random steps up to the maximum passed as the first execute argument, sleeping 100 ms per
 * step. Each update goes through publishProgress as a string tuple tagged "max" or "progress",
 * which onProgressUpdate parses to set the bar's maximum or its value and message. When the loop
 * ends the dialog is dismissed; for the message "삭제중" the pv_delete string resource is looked up
 * and handed to showMessage.
 */
package com.alnolia.fidocombo.authenticator.common.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.Random;

/**
 * Asynctask - 장치 데이터 삭제시 삭제 ProgressBar를 다이얼로그로 구현
 */
public class ProgressDlg extends AsyncTask<Integer, String, Integer>{


    private ProgressDialog mDlg;
    private Context mContext;
    private String message;

    public ProgressDlg(Context c, String msg) {
        mContext = c;
        message = msg;
    }

    @Override
    protected void onPreExecute() {
        mDlg = new ProgressDialog(mContext);
        mDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDlg.setMessage(message);
        mDlg.show();
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // execute must be called with at least one Integer, or this index throws.
        int maxVal = params[0];
        int totVal = 0;
        publishProgress("max",Integer.toString(maxVal));
        Random rand = new Random();
        while(totVal < maxVal){
            // nextInt(10)+1 gives 1..10, so each step adds 2..11. For max 20, totVal might go 0,
            // 5, 12, 20, and the loop stops there.
            int incVal = rand.nextInt(10)+1;

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            publishProgress("progress",Integer.toString(totVal),message);
            // the reported value lags one step behind; each step advances by incVal + 1
            totVal += incVal + 1;
        }
        return maxVal;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // A "progress" tuple carries three strings (tag, value, message) and a "max" tuple carries
        // two, so values[2] is read only for "progress".
        if(values[0].equals("progress")){
            mDlg.setProgress(Integer.parseInt(values[1]));
            mDlg.setMessage(values[2]);
        }else if (values[0].equals("max")) {
            mDlg.setMax(Integer.parseInt(values[1]));
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        mDlg.dismiss();
        if (message.equals("삭제중")) {
            showMessage(mContext.getString(mContext.getResources().getIdentifier("pv_delete", "string", mContext.getPackageName())));
        }
    }

    private void showMessage(String message)
    {
    }
}
